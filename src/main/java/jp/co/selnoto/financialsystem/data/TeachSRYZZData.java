/*
 * Holds six String fields and no logic, all starting null.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachSRYZZData {
	public String xmmc;
	public String nian;
	public String je;
	public String sfje;
	public String bcks;
	public String yue;
}
