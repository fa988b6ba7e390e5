/*
 * Holds one overdue amount for a year and project; toString prints all three fields.
 */
package jp.co.selnoto.financialsystem.data;

public class StuOverDueFee {
	public String year;
	public String proj;
	public double value;
	
	public StuOverDueFee() {
		
	}

	@Override
	public String toString() {
		return "StuOverDueFee [year=" + year + ", proj=" + proj + ", value=" + value + "]";
	}
}
