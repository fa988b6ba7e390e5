/*
 * Holds five String fields and no logic, all starting null.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGeneralData {
	public String month;
	public String year;
	
	public String name;
	
	public String value;
	public String type;
}
