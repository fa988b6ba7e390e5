/*
 * Holds one amount due for a year and project; toString prints all three fields.
 */
package jp.co.selnoto.financialsystem.data;

public class StuShouldPayFee {
	public String year;
	public String proj;
	public double value;
	
	public StuShouldPayFee() {
		
	}

	@Override
	public String toString() {
		return "StuShouldPayFee [year=" + year + ", proj=" + proj + ", value=" + value + "]";
	}
	
	
}
