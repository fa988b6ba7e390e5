/*
 * Pairs a String name with a boxed Double value, both null until set.
 */
package jp.co.selnoto.financialsystem.data;

public class TeachGZRowData {
	public String name;
	public Double value;
}
