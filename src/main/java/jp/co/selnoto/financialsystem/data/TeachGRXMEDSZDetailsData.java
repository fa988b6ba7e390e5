/*
 * Holds thirteen String fields plus an int type that defaults to 0, with no methods, so every
 * string starts null.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMEDSZDetailsData {
	public String edkzmc;   //额度控制名称
	public String edkzbm;  //额度控制编码
	public String kjnd;
	public String kjqj;
	public String lxbh;
	public String pzbh;
	public String pzrq;
	public String zy;
	public String kmbh;
	public String dje;
	public String jje;
	public String fzr;
	public String pznm; //凭证内码
	public int type = 0;
}
