/*
 * Holds seven String fields and no methods, each null until set.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachKTJSMBData {
	public String xmbh;
	public String xmmc;
	public String zje;
	public String lrrq;
	public String mbbh;
	public String mbmc;
	public String jtkmmc;
}
