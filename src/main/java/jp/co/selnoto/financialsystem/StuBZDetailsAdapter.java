/*
 * Shows StuBZJFeeDetails rows with a day, a shortened project name and an amount, and reuses row
 * views through a ViewHolder tag. The count and items come from the same list passed to
 * ArrayAdapter, so changes to that list show after notifyDataSetChanged.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.StuBZJFeeDetails;
import jp.co.selnoto.financialsystem.data.TextEllipsize;

public class StuBZDetailsAdapter extends ArrayAdapter<StuBZJFeeDetails> {
	private ArrayList<StuBZJFeeDetails> list=null;
	private Context context;
	private LayoutInflater inflater;
	public StuBZDetailsAdapter(Context context, int textViewResourceId,
			ArrayList<StuBZJFeeDetails> list) {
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
	public StuBZJFeeDetails getItem(int position) {
		return list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Only rows made here get the ViewHolder tag, so recycled views must come from this
			// adapter.
			convertView=inflater.inflate(R.layout.stu_bz_details_listitem, null);
			holder=new ViewHolder();
			holder.year=(TextView)convertView.findViewById(R.id.stu_bz_details_year);
			holder.proj=(TextView)convertView.findViewById(R.id.stu_bz_details_proj);
                        holder.value=(TextView)convertView.findViewById(R.id.stu_bz_details_value);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		StuBZJFeeDetails data=list.get(position);
                // "日" is appended to the stored date, e.g. "15" shows as "15日".
                holder.year.setText(data.date+"日");
		// The project name goes through TextEllipsize.ellipsText with 5 and 1.
		holder.proj.setText(TextEllipsize.ellipsText(data.proj,5, 1));
		// Two decimals in the default locale's format, e.g. 1234.5 becomes "1234.50". %.2f needs a
		// float or double, or format throws at run time.
		String tt=String.format("%.2f", data.value);
		holder.value.setText(tt);
		return convertView;
	}
	class ViewHolder{
		TextView year;
		TextView proj;
		TextView value;
	}

}
