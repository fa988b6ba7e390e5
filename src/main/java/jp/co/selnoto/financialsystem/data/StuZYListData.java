/*
 * Pairs a year string with an amount total.
 */
package jp.co.selnoto.financialsystem.data;

public class StuZYListData {
	public String year;
	public double amount;

	public StuZYListData() {
		
	}
}
