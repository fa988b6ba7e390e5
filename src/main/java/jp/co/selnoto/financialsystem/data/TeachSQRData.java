/*
 * Holds six String fields plus an isChecked flag that defaults to false.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachSQRData {
	public String xmbh;
	public String xmmc;
	public String bmbh;
	public String bmmc;
	public String bsqrzjh;
	public String sqjzrq;
	public boolean isChecked;
}
