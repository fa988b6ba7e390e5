/*
 * Holds fourteen String fields and no methods, so every value stays null until a caller assigns
 * it.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachXMEDMXData {
	public String kjnd;
	public String kjqj;
	public String lx;
	public String pzbh;
	public String pzrq;
	public String zy;
	public String kmbh;
	public String kmmc;
	public String dje;
	public String jje;
	public String ye;
	public String fzr;
	public String fzrbh;
	public String pzz;
}
