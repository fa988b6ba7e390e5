/*
 * Holds five public String fields and a Double list, and toString reports only colTypes, colNames
 * and values.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.ArrayList;

public class TeachGZDetails {
	@Override
	public String toString() {
		return "TeachGZDetails [colTypes=" + colTypes + ", colNames=" + colNames + ", values=" + values + "]";
	}

	public String colTypes;
	public String colNames;
	public String values;
	public String year;
	public String month;
	
	/**
	 * Package-private, so only classes in this package can reach the list directly, and toString
	 * leaves it out.
	 */
	ArrayList<Double> gzValues = new ArrayList<Double>();
}
