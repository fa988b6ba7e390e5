/*
 * Holds one list row of a month and project with amount totals as nullable Double values.
 */
package jp.co.selnoto.financialsystem.data;

public class StuBZJListData {
	public String yearMonth;//所属月份
	public String proj;//所属项目
	public Double yfValue;//应发
	public Double sfValue;//实发
	public Double kkValue;//扣款合计
	public Double ffValue;
}
