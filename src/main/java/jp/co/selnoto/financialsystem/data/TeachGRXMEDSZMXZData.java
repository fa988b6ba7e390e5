/*
 * Holds eight String fields and no methods, each null until a caller fills it.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMEDSZMXZData {
	public String edkzmc;  //额度控制名称
	public String edkzbm;  //额度控制编码
	public String pzrq;
	public String pzbh;
	public String zy;
	public String kmbh;
	public String dje;
	public String jje;
}
