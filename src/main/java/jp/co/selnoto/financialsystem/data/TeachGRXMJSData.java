/*
 * Holds ten String fields plus a String-to-String map that each instance creates empty, so callers
 * can put entries without creating it first.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.HashMap;

public class TeachGRXMJSData {
	public String xmbh;
	public String xmmc;
	public String zje;
	public String nmye;	
	public String ncjy;
	public String lrrq;
	public String mbbh;
	public String mbmc;
	public String jtkmmc;
	public String kjnd;
	public HashMap<String, String> jtkmhashMap = new HashMap<String,String>();
}
