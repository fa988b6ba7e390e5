/*
 * Holds three String fields and three boxed Double amounts, all null until set.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachQTSRData {
	public String year;
	public String month;
	public String proj;
	public Double sfje;
	public Double yfje;
	public Double bcks;
}
