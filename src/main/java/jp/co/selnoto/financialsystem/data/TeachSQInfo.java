/*
 * Exposes four String fields to ksoap2 serialization by index. getProperty, getPropertyInfo and
 * setProperty must all map indexes 0 to 3 to the same field, and getPropertyCount gives the bound
 * ksoap2 iterates to. getPropertyInfo names each value and marks it as a string, while setProperty
 * writes parsed values back into the fields.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TeachSQInfo implements KvmSerializable {

	String bmbh;
	String xmbh;
	String bsqrzjh;
	String sqjzrq;

	/**
	 * Each index from 0 to 3 returns its field's current value. Any other index falls through the
	 * switch and returns null.
	 */
	@Override
	public Object getProperty(int paramInt) {
		Object obj = null;
		switch (paramInt) {
			case 0:
				obj = bmbh;
				break;
			case 1:
				obj = xmbh;
				break;
			case 2:
				obj = bsqrzjh;
				break;
			case 3:
				obj = sqjzrq;
				break;
		}
		return obj;
	}

	/**
	 * This must equal the number of cases in the three switches, since indexes from 0 up to this
	 * count are requested.
	 */
	@Override
	public int getPropertyCount() {
		return 4;
	}

	/**
	 * Sets the name and string type for each index. The name here must sit at the same index as
	 * its field in getProperty and setProperty, or values get labelled with the wrong name.
	 */
	@Override
	public void getPropertyInfo(int paramInt, Hashtable paramHashtable,
			PropertyInfo paramPropertyInfo) {
		switch (paramInt) {
			case 0:
				paramPropertyInfo.type = PropertyInfo.STRING_CLASS;
				paramPropertyInfo.name = "bmbh";
				break;
			case 1:
				paramPropertyInfo.type = PropertyInfo.STRING_CLASS;
				paramPropertyInfo.name = "xmbh";
				break;
			case 2:
				paramPropertyInfo.type = PropertyInfo.STRING_CLASS;
				paramPropertyInfo.name = "bsqrzjh";
				break;
			case 3:
				paramPropertyInfo.type = PropertyInfo.STRING_CLASS;
				paramPropertyInfo.name = "sqjzrq";
				break;

		}
	}

	/**
	 * Stores paramObject.toString() into the field for the index, so a null paramObject throws
	 * NullPointerException. Indexes outside 0 to 3 change nothing.
	 */
	@Override
	public void setProperty(int paramInt, Object paramObject) {
		switch (paramInt) {
			case 0:
				bmbh = paramObject.toString();
				break;
			case 1:
				xmbh = paramObject.toString();
				break;
			case 2:
				bsqrzjh = paramObject.toString();
				break;
			case 3:
				sqjzrq = paramObject.toString();
				break;
		}
	}

}
