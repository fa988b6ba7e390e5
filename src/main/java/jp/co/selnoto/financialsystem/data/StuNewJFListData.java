/*
 * Holds one project's fee amounts by code and name, all as BigDecimal. It has the same five amount
 * fields as StuFeeDetails but no year.
 */
package jp.co.selnoto.financialsystem.data;

import java.math.BigDecimal;

public class StuNewJFListData {
	public String projCode;//所属项目
	public String proj;//所属项目
	public BigDecimal yjValue;//应缴
	public BigDecimal sjValue;//实缴
	public BigDecimal jmValue;//减免
	public BigDecimal tfValue;//退费
	public BigDecimal qfValue;//欠费
	


}
