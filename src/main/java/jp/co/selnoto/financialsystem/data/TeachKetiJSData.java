/*
 * Holds seven String fields and no logic, all starting null.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachKetiJSData {
	public String xmbh;
	public String xmmc;
	public String zje;
	public String lrrq;
	public String mbbh;
	public String mbmc;
	public String jtkmmc;
}
