/*
 * Holds one fee record for a year and project. Its amounts are BigDecimal rather than double, so
 * decimal values are held without binary rounding; toString prints every field.
 */
package jp.co.selnoto.financialsystem.data;

import java.math.BigDecimal;

public class StuFeeDetails {
	public String yearCode;
	public String year;
	public String proj;
	public String projCode;
	/**
	 * These amount fields start as null until set, so arithmetic on them needs a null check first.
	 */
	public BigDecimal yjValue;//应缴
	public BigDecimal sjValue;//实缴
	public BigDecimal jmValue;//减免
	public BigDecimal tfValue;//退费
	public BigDecimal qfValue;//欠费
	@Override
	public String toString() {
		return "StuFeeDetails [yearCode=" + yearCode + ", year=" + year + ", proj=" + proj + ", projCode=" + projCode
				+ ", yjValue=" + yjValue + ", sjValue=" + sjValue + ", jmValue=" + jmValue + ", tfValue=" + tfValue
				+ ", qfValue=" + qfValue + "]";
	}
	
	
}
