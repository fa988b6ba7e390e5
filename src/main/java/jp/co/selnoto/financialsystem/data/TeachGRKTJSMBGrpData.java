/*
 * Pairs one jtkmmc string with two String lists, dje and jje, which the constructor creates empty
 * so callers can add to them right away.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.ArrayList;

public class TeachGRKTJSMBGrpData {
	public String jtkmmc;
	public ArrayList<String>  dje = null;
	public ArrayList<String>  jje = null;
	
	public TeachGRKTJSMBGrpData() {
		super();		
		dje = new ArrayList<String>();
		jje = new ArrayList<String>();
	}	
}
