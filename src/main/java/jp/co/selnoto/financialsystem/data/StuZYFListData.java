/*
 * Holds one month and project row with nullable Double amount totals.
 */
package jp.co.selnoto.financialsystem.data;

public class StuZYFListData {
	public String yearMonth;//所属月份
	public String proj;//所属项目
	public String projCode;//项目代码
	public Double yfValue;//应收
	public Double sfValue;//实收
}
