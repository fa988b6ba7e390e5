/*
 * Splits three pipe-separated strings, keys, vals and types, into three lists through process(),
 * then takes year and month from the first two values.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.ArrayList;

public class TeachGZDetailsData {
	@Override
	public String toString() {
		return "TeachGZDetailsData [values=" + values + ", names=" + names + ", typeArray=" + typeArray + "]";
	}
	public ArrayList<String> values = new ArrayList<String>();
	public ArrayList<String> names = new ArrayList<String>();
	public ArrayList<String> typeArray = new ArrayList<String>();
	
	public String year = "";
	public String month = "";
	
	public String vals = "";
	public String types = "";
	public String keys = "";
	/**
	 * Run process() after setting keys, vals and types. It clears the lists first, so calling it
	 * again rebuilds them and does not append.
	 */
	public void process()
	{
		names.clear();
		values.clear();
		typeArray.clear();
		// The pipe is escaped because split takes a regex. Trailing empty pieces are dropped, so
		// "a|b|" gives two names.
		String[] key = keys.split("\\|");
		for (String string : key) {
			names.add(string);
		}
		String[] val = vals.split("\\|");
		for (String string : val) {
			values.add(string);
		}
		String[] type = types.split("\\|");
		for (String string : type) {
			typeArray.add(string);
		}
		// This needs at least two values. vals with no pipe, including the empty default, throws
		// IndexOutOfBoundsException at the next line.
		year = values.get(0);
		month = values.get(1);
	}
}
