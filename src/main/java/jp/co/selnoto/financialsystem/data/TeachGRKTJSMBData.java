/*
 * Holds twelve public String fields and no methods, so every value stays null until a caller
 * assigns it.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRKTJSMBData {
	public String kjnd;
	public String mbbh;
	public String bz;
	public String lmmc;
	public String jjflkmbh;
	public String kmbh;
	public String sx;
	public String xh;
	public String jtkmmc;
	public String lmbh;
	public String dje;
	public String jje;
}
