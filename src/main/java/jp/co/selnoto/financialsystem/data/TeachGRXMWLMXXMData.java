/*
 * Holds ten String fields and no methods, so each stays null until a caller assigns it.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMWLMXXMData {
	public String bmbh;
	public String xmbh;
	public String kmbh;
	public String dch;
	public String pzbh;
	public String pzrq;
	public String zy;
	public String jkje;
	public String hkje;	
	public String jkye;
}
