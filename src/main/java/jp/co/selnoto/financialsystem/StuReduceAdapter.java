/*
 * Binds a list of StuReduceFee records to stureduceitem rows, one row per record, showing the
 * date, preparer, project and amount. The adapter keeps the same list object it gives to
 * ArrayAdapter, so getCount and getItem read that list directly. getView reuses recycled rows
 * through a ViewHolder kept as each row's tag.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.StuReduceFee;
import jp.co.selnoto.financialsystem.data.TextEllipsize;

/**
 * 学生减免报表适配器
 *
 */
public class StuReduceAdapter extends ArrayAdapter<StuReduceFee> {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Same list instance as the base adapter's data. After changing it, callers must notify the
	 * adapter before the rows refresh.
	 */
	private ArrayList<StuReduceFee> list = null;

	public StuReduceAdapter(Context context, int textViewResourceId, ArrayList<StuReduceFee> list) {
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
	public StuReduceFee getItem(int position) {
		return list.get(position);
	}

	/**
	 * @see android.widget.ArrayAdapter#getItemId()
	 */
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes if the list is reordered.
		return position;
	}

	/**
	 * @see android.widget.ArrayAdapter#getView()
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A row is inflated only when no recycled view is offered. Its TextViews are looked up
		// once and cached in the tag, so rebinding skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stureduceitem, null);

			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.stu_reduce_date);
			holder.preparedBy = (TextView) convertView.findViewById(R.id.stu_reduce_people);
			holder.proj = (TextView) convertView.findViewById(R.id.stu_reduce_proj);
			holder.value = (TextView) convertView.findViewById(R.id.stu_reduce_fee);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StuReduceFee data = list.get(position);
		holder.date.setText(data.date);
		// The preparer and project texts pass through TextEllipsize.ellipsText with arguments 2
		// and 1 before display.
		holder.preparedBy.setText(TextEllipsize.ellipsText(data.preparedBy, 2, 1));
		holder.proj.setText(TextEllipsize.ellipsText(data.proj, 2, 1));

		// Formats to two decimals in the default locale; for example, 1500.0 becomes "1500.00" and
		// 3.1 becomes "3.10".
		String tt = String.format("%.2f", data.value);

		holder.value.setText(tt);

		return convertView;
	}

	/**
	 * Holds a row's four TextViews so a recycled row can be rebound directly. As a non-static
	 * inner class, each holder also refers to its adapter.
	 */
	class ViewHolder {
		TextView date;

		TextView proj;

		TextView preparedBy;

		TextView value;
	}

}
