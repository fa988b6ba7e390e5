/*
 * Shows StuJFListData rows with a year and two amounts, each rounded to two decimals, e.g. 800
 * shows as "800.00". Rows come from ArrayAdapter's own getItem.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.StuJFListData;

/** One row per fee year: the year, the amount due and the amount overdue. */
public class StuJFAdapter extends ArrayAdapter<StuJFListData> {
	private LayoutInflater inflater;

	public StuJFAdapter(Context context, int textViewResourceId, ArrayList<StuJFListData> list) {
		super(context, textViewResourceId, list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stujf_item, parent, false);
		}
		// No holder is kept, so the three TextViews are looked up again on every bind.
		StuJFListData data = getItem(position);
		((TextView) convertView.findViewById(R.id.stujf_item_year)).setText(data.year);
		((TextView) convertView.findViewById(R.id.stujf_item_shouldby)).setText(String.format("%.2f", data.shouldby));
		((TextView) convertView.findViewById(R.id.stujf_item_overdue)).setText(String.format("%.2f", data.overdue));
		return convertView;
	}
}
