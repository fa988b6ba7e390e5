/*
 * Shows StuPaidinFee rows with a date, an amount and a project name shortened by
 * TextEllipsize.ellipsText, and recycles row views through a ViewHolder tag. Count and items are
 * read from the list it was given, which is the same object ArrayAdapter holds. Unlike
 * StudentFeePaidinActivity.MyAdapter, it formats the amount to two decimals with no currency
 * suffix and does not shade rows.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.StuPaidinFee;
import jp.co.selnoto.financialsystem.data.TextEllipsize;

public class StuPaidinAdapter extends ArrayAdapter<StuPaidinFee> {
	private ArrayList<StuPaidinFee> list=null;
	private Context context;
	private LayoutInflater inflater;
	public StuPaidinAdapter(Context context,int textViewResourceId,
			ArrayList<StuPaidinFee> list)
	{
		super(context,textViewResourceId,list);
		this.list=list;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StuPaidinFee getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.stupaidinitem,null);
			holder=new ViewHolder();
			holder.date=(TextView)convertView.findViewById(R.id.stu_paindin_date);
			holder.value=(TextView)convertView.findViewById(R.id.stu_paindin_value);
			holder.proj=(TextView)convertView.findViewById(R.id.stu_paindin_proj);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		StuPaidinFee data=list.get(position);
		holder.date.setText(data.date);
		// Rounds to two places, e.g. 99.999 becomes "100.00".
		String tt=String.format("%.2f", data.value);
		holder.value.setText(tt);
		// Called with 2 and 1, where StuBZDetailsAdapter passes 5 and 1.
		holder.proj.setText(TextEllipsize.ellipsText(data.proj,2, 1));
		return convertView;
	}
	class ViewHolder{
		TextView date;
		TextView proj;
		TextView value;
	}

}
