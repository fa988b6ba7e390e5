/*
 * Holds one fee detail row with person, period, project and amount fields.
 */
package jp.co.selnoto.financialsystem.data;

public class StuBZJFeeDetails {
	public String xh;//序号
	public String xm;//姓名
	/**
	 * yfValue, sfValue, kkValue and ffValue are boxed Double and default to null, unlike the
	 * primitive value field; unboxing a null one throws NullPointerException.
	 */
	public Double yfValue;//应发
	public Double sfValue;//实发
	public Double kkValue;//扣款
	
	public String year;//年度
	public String month;//月份
	public String proj;//所属项目
	public double value;//总价格
	public String admin;//执行人
	public String xmdm;//项目代码
	public String date;//制单日期
	public Double ffValue;
	public StuBZJFeeDetails() {
		
	}
}
