/*
 * Binds a list of TeachGeneralData entries to rows that show a name, a value and an icon, reusing
 * rows through a ViewHolder kept in each view's tag. The value text depends on the entry: the
 * literal text null blanks it, type D values are shown as signed amounts with a matching icon, and
 * anything else is shown as given or with a placeholder when empty.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.TeachGeneralData;

public class GZListAdapter extends ArrayAdapter<TeachGeneralData> {
	private ArrayList<TeachGeneralData> 	list = null;
	private LayoutInflater 			inflater;
	private Context 				context;
	
	public GZListAdapter(Context _context, int textViewResourceId, ArrayList<TeachGeneralData> _list) {
		super(_context, textViewResourceId, _list);
		this.list = _list;
		this.inflater = LayoutInflater.from(_context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public TeachGeneralData getItem(int position){
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	class ViewHolder{
		public TextView proj;
		public TextView value;
		public ImageView logo;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up the child views only when no recycled row is offered; later calls
		// reuse the holder stored in the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.gz_list_item, null);
			
			holder = new ViewHolder();
			holder.proj = (TextView)convertView.findViewById(R.id.gz_list_name);
			holder.value = (TextView)convertView.findViewById(R.id.gz_list_value);
			holder.logo = (ImageView)convertView.findViewById(R.id.image_logo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		TeachGeneralData entry = list.get(position);
		holder.proj.setText(entry.name);
		// Clear the icon first so a recycled row does not keep its previous entry's icon, since
		// only type D entries set a new one.
		holder.logo.setImageDrawable(null);
		
		if(entry.value.equalsIgnoreCase("null")){
			holder.value.setText("");
		}else if(entry.type.equalsIgnoreCase("D") == true){
        	double tt = Double.parseDouble(entry.value);
        	String str;
        	//设置显示精度为两位小数
        	if(Math.abs(tt) < 0.0001) {
            	str = String.format("%,.2f", tt);
        		holder.logo.setImageResource(R.drawable.gz_item_icon_p);
        	} else if (tt < 0) {
        		holder.logo.setImageResource(R.drawable.gz_item_icon_n);
        		str = "-"+String.format("%,.2f", Math.abs(tt));
        	} else {
        		str = "+"+String.format("%,.2f", tt);	
        		holder.logo.setImageResource(R.drawable.gz_item_icon_p);
        	}
       		holder.value.setText(str);
    	}else{
    		if(entry.value.length() == 0)
    			holder.value.setText("无数据");
    		else
    			holder.value.setText(entry.value);
    	}
		
		return convertView;
	}

}
