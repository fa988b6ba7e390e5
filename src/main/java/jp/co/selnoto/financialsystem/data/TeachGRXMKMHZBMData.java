/*
 * Holds four String fields and no logic, all starting null.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMKMHZBMData {
	public String kmbh;
	public String kmmc;
	public String dje;
	public String jje;
}
