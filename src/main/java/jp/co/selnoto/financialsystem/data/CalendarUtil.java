/*
 * Computes the first or last day of the month or quarter before or after a given month. Every
 * public method reduces to first or end with a month offset, measured from the month itself or
 * from its quarter's first month.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.Calendar;

// month is 1-12; each answer is a whole month or a whole season (quarter)
public class CalendarUtil {

	private static Calendar first(int year, int month, int addMonths) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Clearing first zeroes the time fields, and add rolls across year ends: month 1 with an
		// offset of -1 gives the first of December of the year before.
		c.set(year, month - 1, 1);
		c.add(Calendar.MONTH, addMonths);
		return c;
	}

	private static Calendar end(int year, int month, int addMonths) {
		Calendar c = first(year, month, addMonths);
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		return c;
	}

	private static int seasonStart(int month) {
		// Maps a month to the first month of its quarter: month 5 gives (4 / 3) * 3 + 1 = 4.
		return (month - 1) / 3 * 3 + 1;
	}

	public static Calendar getPreviousMonthFirst(int year, int month, int day) {
		return first(year, month, -1);
	}

	public static Calendar getPreviousMonthEnd(int year, int month, int day) {
		return end(year, month, -1);
	}

	public static Calendar getNextMonthFirst(int year, int month, int day) {
		return first(year, month, 1);
	}

	public static Calendar getNextMonthEnd(int year, int month, int day) {
		return end(year, month, 1);
	}

	public static Calendar getPreviousSeasonFirstTime(int year, int month, int day) {
		return first(year, seasonStart(month), -3);
	}

	public static Calendar getPreviousSeasonFinallyTime(int year, int month, int day) {
		return end(year, seasonStart(month), -1);
	}

	public static Calendar getNextSeasonFirstTime(int year, int month, int day) {
		return first(year, seasonStart(month), 3);
	}

	public static Calendar getNextSeasonFinallyTime(int year, int month, int day) {
		// An offset of +5 from the quarter start lands on the last month of the next quarter:
		// month 5 gives 4 + 5 = 9, so the end of September.
		return end(year, seasonStart(month), 5);
	}
}
