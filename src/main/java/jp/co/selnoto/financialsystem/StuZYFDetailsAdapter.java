/*
 * Binds a list of StuZYFeeDetails records to stu_zyf_details_listitem rows, showing the day,
 * project and amount. The adapter keeps the list it gives to ArrayAdapter and reads that list
 * directly for the count, the items and each row. getView recycles rows, caching the three
 * TextViews in a ViewHolder stored as the row's tag.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.StuZYFeeDetails;
import jp.co.selnoto.financialsystem.data.TextEllipsize;

/**
 * 
 * 学生杂费报表适配器
 *
 */
public class StuZYFDetailsAdapter extends ArrayAdapter<StuZYFeeDetails> {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Same object as the base adapter's data; changes need a notify call before they appear.
	 */
	private ArrayList<StuZYFeeDetails> list = null;

	public StuZYFDetailsAdapter(Context context, int textViewResourceId, ArrayList<StuZYFeeDetails> list) {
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
	public StuZYFeeDetails getItem(int position) {
		return list.get(position);
	}

	/**
	 * @see android.widget.ArrayAdapter#getItemId()
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place and not the record.
		return position;
	}

	/**
	 * @see android.widget.ArrayAdapter#getView()
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflation and view lookup happen only for a new row; a recycled row brings its holder in
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stu_zyf_details_listitem, null);

			holder = new ViewHolder();
			holder.year = (TextView) convertView.findViewById(R.id.stu_zy_details_year);
			holder.proj = (TextView) convertView.findViewById(R.id.stu_zy_details_proj);
			holder.value = (TextView) convertView.findViewById(R.id.stu_zy_details_value);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StuZYFeeDetails data = list.get(position);
		// The date field gets "日" appended, so a date of "15" shows as "15日". The view is still
		// named year because it fills the stu_zy_details_year slot.
		holder.year.setText(data.date + "日");
		// Unlike the other reports, this one passes 5 and 1 to TextEllipsize.ellipsText for the
		// project text.
		holder.proj.setText(TextEllipsize.ellipsText(data.proj, 5, 1));

		// Two decimals in the default locale; for example, 60.0 is shown as "60.00".
		String tt = String.format("%.2f", data.value);

		holder.value.setText(tt);

		return convertView;
	}

	class ViewHolder {
		TextView year;

		TextView proj;

		TextView value;
	}

}
