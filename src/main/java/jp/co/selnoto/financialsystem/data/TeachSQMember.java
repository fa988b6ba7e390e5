/*
 * Holds six String fields and no methods, each null until set.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachSQMember {
	public String xmbh;
	public String xmmc;
	public String bmbh;
	public String bmmc;
	public String bsqrzjh;
	public String sqjzrq;
}
