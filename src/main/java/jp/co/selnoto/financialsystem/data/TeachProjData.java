/*
 * Holds four String fields plus an isChecked flag that starts false.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachProjData {
	public String xmbh;
	public String xmmc;
	public String bmbh;
	public String bmmc;
	public boolean isChecked = false;
}
