/*
 * Holds a year with its shouldby and overdue amounts as BigDecimal.
 */
package jp.co.selnoto.financialsystem.data;

import java.math.BigDecimal;

public class StuJFListData {
	public String year;
	public BigDecimal shouldby;
	public BigDecimal overdue;
}
