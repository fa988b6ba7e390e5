/*
 * Holds one return record of year, project, date, preparer and amount.
 */
package jp.co.selnoto.financialsystem.data;

public class StuReturnFee {
	public String year;
	public String proj;
	public String date;
	public String preparedBy;//制单人
	public double value;
	
	public StuReturnFee() {
		
	}
}
