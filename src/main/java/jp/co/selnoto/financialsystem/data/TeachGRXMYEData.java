/*
 * Holds four String fields and no methods, all null until set.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMYEData {
	public String bmbh;
	public String xmbh;
	public String xmmc;
	public String xmye;
}
