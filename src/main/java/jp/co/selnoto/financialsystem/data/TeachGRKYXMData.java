/*
 * Holds four String fields and no logic, each starting null.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRKYXMData {
	public String xmbh;
	public String xmmc;
	public String bmbh;
	public String kyxmbh;
}
