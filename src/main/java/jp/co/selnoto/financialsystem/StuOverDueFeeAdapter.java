/*
 * Supplies rows for a list of StuOverDueFee entries, each shown in an overdueitem layout with its
 * year, a shortened project text and its value to two decimals. The list given to the constructor
 * is also kept here and used for count, items and binding. New row views are inflated only when
 * Android supplies none to reuse, and their TextViews are cached in a ViewHolder stored as the
 * view's tag.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.StuOverDueFee;
import jp.co.selnoto.financialsystem.data.TextEllipsize;

public class StuOverDueFeeAdapter extends ArrayAdapter<StuOverDueFee> {
	private ArrayList<StuOverDueFee> list=null;
	private Context context;
	private LayoutInflater inflater;
	public StuOverDueFeeAdapter(Context context, int textViewResourceId,
			ArrayList<StuOverDueFee> list) {
		super(context, textViewResourceId, list);
		this.list=list;
		inflater=LayoutInflater.from(context);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public StuOverDueFee getItem(int position) {
		return list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position itself serves as the ID, so IDs are not stable if the list changes.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder in its tag, so findViewById runs only
		// once per inflated row.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.overdueitem, null);
			holder=new ViewHolder();
			holder.feeyear=(TextView)convertView.findViewById(R.id.stu_overdue_year);
			holder.proj=(TextView)convertView.findViewById(R.id.stu_overdue_proj);
			holder.value=(TextView)convertView.findViewById(R.id.stu_overdue_value);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		StuOverDueFee data=list.get(position);
		holder.feeyear.setText(data.year);
		// The shortening rule, with arguments 2 and 1, lives in TextEllipsize.
		holder.proj.setText(TextEllipsize.ellipsText(data.proj,2, 1));
		// For example, 12.5 shows as "12.50". The default locale may choose a comma as the decimal
		// separator.
		String tt=String.format("%.2f", data.value);
		holder.value.setText(tt);
		return convertView;
	}
	class ViewHolder{
		TextView feeyear;
		TextView proj;
		TextView value;
	}

}
