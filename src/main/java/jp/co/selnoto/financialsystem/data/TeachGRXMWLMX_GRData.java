/*
 * Holds eleven String fields with no logic, so each stays null until a caller assigns it.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMWLMX_GRData {
	public String dch;
	public String pzbh;
	public String pzrq;
	public String zy;
	public String jje;
	public String dje;
	public String jkye;
	public String kmbh;
	public String bmbh;
	public String xmbh;
	public String pzz;
}
