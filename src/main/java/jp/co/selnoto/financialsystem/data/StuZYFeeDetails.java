/*
 * Holds one fee detail row with person, period, project, voucher and amount fields.
 */
package jp.co.selnoto.financialsystem.data;

public class StuZYFeeDetails {
	public String xh;//序号
	public String xm;//姓名
	/**
	 * value is a boxed Double that may be null, while yfValue and sfValue are primitives that
	 * default to 0.
	 */
	public Double value;//应收
	public double yfValue;//应收
	public double sfValue;//实收
	public String year;//年度
	public String month;//月份
	public String proj;//所属项目
	public String projCode;//项目代码
	public String date;//制单日期
	public String pznm;//凭证号码
	public String zy;//摘要
	public StuZYFeeDetails() {
		
	}
}
