/*
 * Passes every argument unchanged to DatePickerDialog, so month is zero-based and the picked date
 * goes to the listener's onDateSet.
 */
package jp.co.selnoto.financialsystem.controls;

import android.app.DatePickerDialog;
import android.content.Context;

/** The date picker of the drag-down date panels: one date, reported to the given listener. */
public class CustomDatePickerDialog extends DatePickerDialog {
	public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}
}
