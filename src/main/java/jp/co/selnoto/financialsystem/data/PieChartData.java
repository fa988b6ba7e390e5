/*
 * Holds one pie-chart slice: a numeric value and its title.
 */
package jp.co.selnoto.financialsystem.data;

public class PieChartData {
	public double value;
	public String title;
}
