/*
 * Holds nine String fields, edkzmc and edkzbm among them, with no methods, so each starts null.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMEDHZData {
	public String bmbh;
	public String xmbh;
	public String xmmc;
	public String bnzjed;
	public String bnedzc;
	public String jyed;
	public String snedjz;
	public String edkzmc;
	public String edkzbm;
}
