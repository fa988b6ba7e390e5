/*
 * Binds TeachQTSRData entries to rows with five text fields: a year-month label, a project name
 * and three amounts. Rows reuse a ViewHolder stored in each view's tag, so child lookups happen
 * only when a row is first inflated.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.TeachQTSRData;

public class QTSRListAdapter extends ArrayAdapter<TeachQTSRData> {
	private ArrayList<TeachQTSRData> 	list = null;
	private LayoutInflater 			inflater;
	private Context 				context;
	
	public QTSRListAdapter(Context _context, int textViewResourceId, ArrayList<TeachQTSRData> _list) {
		super(_context, textViewResourceId, _list);
		this.list = _list;
		this.inflater = LayoutInflater.from(_context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public TeachQTSRData getItem(int position){
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	class ViewHolder{
		public TextView year;
		public TextView proj;
		public TextView yf;
		public TextView sf;
		public TextView ks;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and find children only for a new row; recycled rows take the holder from their
		// tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.qtsr_list_item, null);
			
			holder = new ViewHolder();
			holder.year = (TextView)convertView.findViewById(R.id.qtsr_list_year_value);
			holder.proj = (TextView)convertView.findViewById(R.id.qtsr_list_proj_value);
			holder.yf = (TextView)convertView.findViewById(R.id.qtsr_list_yf_value);
			holder.sf = (TextView)convertView.findViewById(R.id.qtsr_list_sf_value);
			holder.ks = (TextView)convertView.findViewById(R.id.qtsr_list_ks_value);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		TeachQTSRData entry = list.get(position);
		holder.proj.setText(entry.proj);
		// Year and month are joined with a hyphen exactly as given, with no padding or parsing.
		holder.year.setText(String.format("%s-%s", entry.year,entry.month));
		// Amounts print with two decimals and no grouping separator, e.g. 1234.5 becomes 1234.50;
		// every field is rewritten so recycled rows show no stale values.
		holder.yf.setText(String.format("%.2f", entry.yfje));
		holder.sf.setText(String.format("%.2f", entry.sfje));
		holder.ks.setText(String.format("%.2f", entry.bcks));
		
		return convertView;
	}

}
