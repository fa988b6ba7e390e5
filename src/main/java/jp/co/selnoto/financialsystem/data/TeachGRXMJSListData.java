/*
 * Holds one jszckm string, three String lists that each instance creates empty, and an int order
 * that defaults to 0.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.ArrayList;

public class TeachGRXMJSListData {
	public String jszckm;
	public ArrayList<String>  year = new ArrayList<String>();
	public ArrayList<String>  je = new ArrayList<String>();
	public ArrayList<String>  total = new ArrayList<String>();
	public int order;
}
