/*
 * Builds an AlertDialog from a layout holding two DatePickers, one preset to the start date and
 * one to the end date. The positive button reads both pickers and hands all six values to the
 * listener, if one is set.
 */
package jp.co.selnoto.financialsystem.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import jp.co.selnoto.financialsystem.R;

/** A dialog that asks a start and an end date at once; months count from 0. */
public class MyDatePickerDialog extends AlertDialog {

	public interface OnDateSetListener {
		void onDateSet(int start_year, int start_monthOfYear, int start_dayOfMonth,
				int end_year, int end_monthOfYear, int end_dayOfMonth);
	}

	/**
	 * Read only when the positive button is clicked, so it can be set after construction; while it
	 * is null, the click just closes the dialog.
	 */
	private OnDateSetListener listener;

	public MyDatePickerDialog(Context context, int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay) {
		super(context);
		View view = View.inflate(context, R.layout.my_date_picker_dialog, null);
		final DatePicker start = (DatePicker) view.findViewById(R.id.my_date_start);
		final DatePicker end = (DatePicker) view.findViewById(R.id.my_date_end);
		start.updateDate(startYear, startMonth, startDay);
		end.updateDate(endYear, endMonth, endDay);
		setView(view);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onDateSet(start.getYear(), start.getMonth(), start.getDayOfMonth(),
							end.getYear(), end.getMonth(), end.getDayOfMonth());
			}
		});
		// A null click listener leaves the negative button to dismiss the dialog with no callback.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		this.listener = listener;
	}
}
