/*
 * Holds five String fields and no methods, each null until set.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachKetiXMHZData {
	public String kmbh;
	public String kmmc;
	public String jjflkmbh;
	public String jffs;
	public String dffs;
}
