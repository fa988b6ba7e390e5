/*
 * Holds four String fields and no methods, each null until set.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMJSMBData {
	public String xmlx;
	public String mbbh;
	public String mbmc;
	public String bz;
}
