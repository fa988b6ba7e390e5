/*
 * Holds nine String fields and no methods, so each stays null until assigned.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachXMWLMXData {
	public String bmbh;
	public String xmbh;
	public String kmbh;
	public String dch;
	public String pzrq;
	public String zy;
	public String jkje;
	public String hkje;
	public String jkye;
}
