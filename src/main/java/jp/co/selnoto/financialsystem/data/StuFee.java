/*
 * Pairs a fee name with its amount; toString prints both.
 */
package jp.co.selnoto.financialsystem.data;

public class StuFee {
	public String name;
	public double value;
	
	public StuFee() {
		
	}

	@Override
	public String toString() {
		return "StuFee [name=" + name + ", value=" + value + "]";
	}
	
	
}
