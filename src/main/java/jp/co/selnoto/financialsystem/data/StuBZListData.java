/*
 * Pairs a year string with an amount total.
 */
package jp.co.selnoto.financialsystem.data;

public class StuBZListData {
	public String year;
	public double amount;

	public StuBZListData() {
		
	}
}
