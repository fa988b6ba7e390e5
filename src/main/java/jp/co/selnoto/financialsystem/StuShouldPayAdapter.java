/*
 * Binds a list of StuShouldPayFee records to stushouldbyitem rows showing the year, project and
 * amount due. The list passed in is kept and read directly for the count, the items and each row,
 * and it is the same object ArrayAdapter holds. getView recycles rows, keeping each row's three
 * TextViews in a ViewHolder stored as its tag.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.StuShouldPayFee;
import jp.co.selnoto.financialsystem.data.TextEllipsize;

public class StuShouldPayAdapter extends ArrayAdapter<StuShouldPayFee> {
	private Context context;

	private LayoutInflater inflater;

	/**
	 * Shared with the base adapter; edits to it show only after the adapter is notified.
	 */
	private ArrayList<StuShouldPayFee> list = null;

	public StuShouldPayAdapter(Context context, int textViewResourceId, ArrayList<StuShouldPayFee> list) {
		super(context, textViewResourceId, list);
		this.list = list;

		inflater = LayoutInflater.from(context);
	}

	/**
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * @see android.widget.ArrayAdapter#getItem()
	 */
	@Override
	public StuShouldPayFee getItem(int position) {
		return list.get(position);
	}

	/**
	 * @see android.widget.ArrayAdapter#getItemId()
	 */
	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * @see android.widget.ArrayAdapter#getView()
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A row is inflated and its views are looked up only when no recycled view is supplied;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stushouldbyitem, null);

			holder = new ViewHolder();
			holder.year = (TextView) convertView.findViewById(R.id.stu_shouldby_year);
			holder.proj = (TextView) convertView.findViewById(R.id.stu_shouldby_proj);
			holder.value = (TextView) convertView.findViewById(R.id.stu_shouldby_value);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StuShouldPayFee data = list.get(position);
		holder.year.setText(data.year);
		// Only the project text is passed through TextEllipsize.ellipsText, here with 2 and 1; the
		// year is shown as given.
		holder.proj.setText(TextEllipsize.ellipsText(data.proj, 2, 1));

		// Two decimals in the default locale; for example, 4800.0 gives "4800.00".
		String tt = String.format("%.2f", data.value);

		holder.value.setText(tt);

		return convertView;
	}

	/**
	 * Caches the year, project and amount views of one row for rebinding.
	 */
	class ViewHolder {
		TextView year;

		TextView proj;

		TextView value;
	}

}
