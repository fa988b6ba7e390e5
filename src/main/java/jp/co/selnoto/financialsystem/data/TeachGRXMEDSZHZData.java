/*
 * Holds eight String fields and no methods, and every field stays null until assigned.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGRXMEDSZHZData {
	public String bmbh;
	public String xmbh;
	public String edkzmc;
	public String edkzbm;
	public String bnzjed;
	public String bnedzc;
	public String jyed;
	public String snedjz;
}
