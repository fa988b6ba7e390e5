/*
 * Holds five String fields with no methods, each starting null.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachXMKMData {
	public String kmbh;
	public String kmmc;
	public String jjflkmbh;
	public String jffs;
	public String dffs;
}
