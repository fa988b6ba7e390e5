/*
 * Lists the entries from FSManager.getStuBZFeeList as one row per year, showing that year's total.
 * fillListview groups the entries by year, sorts the years, and fills the adapter. Tapping a row
 * stores its year in FSManager and opens StudentBZDetailsActivity. The footer tabs and Back move
 * through FSApp's activity stack in the same way as the student menu.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuBZJFeeDetails;
import jp.co.selnoto.financialsystem.data.StuBZListData;

public class StudentBZActivity extends Activity  implements View.OnClickListener{
	private static final String     Tag="StudentBZActivity";	
	private Config					config;
	private ListView				listview=null;
	private ArrayList<StuBZListData>        listViewDatas = null;
	private StuBZAdapter    		listAdapter=null;
	private ArrayList<StuBZJFeeDetails> 	list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_buzhu);
		
		FSApp app = (FSApp)getApplicationContext();
		app.getInstance();
		app.pushActivity(this);
		
		config = FSManager.getConfig();
		// fillListview reads this list, so it must be assigned before fillListview is called a few
		// lines below.
		list = FSManager.getStuBZFeeList();
		listview = (ListView)findViewById(R.id.student_bz_list);
		listViewDatas = new ArrayList<StuBZListData>();	
		listAdapter = new StuBZAdapter(this, R.layout.stubz_item, listViewDatas);
		listview.setAdapter(listAdapter);
		fillListview();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FSApp app = (FSApp)getApplicationContext();
				app.getInstance();
				listAdapter.setSelectedPosition(position);
				listAdapter.notifyDataSetInvalidated();

				// The year comes from listViewDatas, the list the adapter displays, so the
				// position maps to the sorted row that was tapped.
				String curr_year = listViewDatas.get(position).year;
				FSManager.setCurrStuBZJYear(curr_year);
			
				Intent pi = new Intent();
				pi.setClass(StudentBZActivity.this, StudentBZDetailsActivity.class);
				startActivity(pi);
				
			}
		});			
		
		View v = findViewById(R.id.footer_tab1);
		v.setOnClickListener(this);
		v = findViewById(R.id.footer_tab2);
		v.setOnClickListener(this);
		v = findViewById(R.id.footer_tab3);
		v.setOnClickListener(this);
		
	}
	
	private void fillListview()
	{			
		// Emptying the rows first makes a repeated call rebuild the list instead of appending
		// duplicate years.
		listAdapter.clear();
		listViewDatas.clear();
		
		// sum the amounts per year
		int size = list.size();
		Map<String,Double> amountMap = new HashMap<String,Double>();
		for(int i=0;i<size;i++)
		{
			StuBZJFeeDetails item = list.get(i);
			String year = item.year;
			// For example, entries (2019, 100.0), (2018, 20.0), (2019, 50.5) give 2019 → 150.5 and
			// 2018 → 20.0. The first-entry branch does the same as the not-yet-seen branch.
			if(i==0)
			{
				amountMap.put(year, item.value);
			}
			else
			{
				if(!amountMap.containsKey(year))
				{
					amountMap.put(year, item.value);
				}
				else
				{
					double value = amountMap.get(year).doubleValue();
					value = value + item.value;
					amountMap.put(year, value);
				}
			}
		}
		
		List<Map.Entry<String, Double> > infoIds = new ArrayList<Map.Entry<String,Double> >(amountMap.entrySet());
		// Keys are compared as strings, so four-digit years sort oldest first: 2018 before 2019.
		// HashMap order alone would be arbitrary.
		Collections.sort(infoIds, new Comparator<Map.Entry<String, Double>>(){
			@Override
			public int compare(Map.Entry<String, Double> o1,
					Map.Entry<String, Double> o2) {
				return o1.getKey().toString().compareTo(o2.getKey());
			}
		});
		
		for(int i=0;i<infoIds.size();i++)
		{
			String year = infoIds.get(i).getKey();
			StuBZListData data = new StuBZListData();
			data.year = year;
			data.amount = infoIds.get(i).getValue().doubleValue();
			listViewDatas.add(data);
			
		}

		// Shows the no-data panel when no entries exist, so an empty list produces a visible
		// message instead of a blank area.
		RelativeLayout ly = (RelativeLayout)findViewById(R.id.nodata_layout);
		listAdapter.notifyDataSetChanged();
		if (listViewDatas.size() == 0)
			ly.setVisibility(View.VISIBLE);
		else
			ly.setVisibility(View.GONE);
		
		listAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
		
	}

	@Override
	public void onClick(View v) {
		if(R.id.footer_tab1 == v.getId())
		{
			FSApp app = (FSApp)getApplicationContext();
			app.popActivity(this);
		}
		if(R.id.footer_tab2 == v.getId())
		{
			FSApp app = (FSApp)getApplicationContext();
			app.popAllActivityExceptOne(StudentActivity.class);
		}
		if(R.id.footer_tab3 == v.getId())
		{
			FSApp app = (FSApp)getApplicationContext();
			app.exitApp();	
		}
	}
	
	/**
	 * Renders one year row with its total, alternating stripe colours, and a marker on the row
	 * last tapped.
	 */
	public class StuBZAdapter extends ArrayAdapter<StuBZListData>{

		private Context context;
		private ArrayList<StuBZListData> list = null;
		private LayoutInflater inflater;
		private int   selectedPosition = -1;
		
		public StuBZAdapter(Context context,int textViewResourceId, ArrayList<StuBZListData> list) {
			super(context,textViewResourceId, list);
			this.list    = list;
			inflater = LayoutInflater.from(context);
		}

		public void setSelectedPosition(int position)
		{	
			selectedPosition = position;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public StuBZListData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup holder) {
			ViewHolder vh ;
							
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.stubz_item, null);
					vh = new ViewHolder();
					vh. year = (TextView) convertView.findViewById(R.id.stu_bz_list_year_text);
					vh. amount= (TextView) convertView.findViewById(R.id.stu_bz_list_amount_text);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				StuBZListData data = list.get(position);
				vh. year.setText(data.year);
				
				// "#.00" always prints two decimals and drops a leading zero: 150.5 becomes
				// "150.50" and 0.5 becomes ".50".
				DecimalFormat df   = new DecimalFormat("#.00");
				
				vh. amount.setText(""+df.format(data.amount));
									
				// Even rows get the lighter grey and odd rows the darker, by position % 2, so
				// recycled views are recoloured on every bind.
				int[] colors = new int[] { Color.rgb(242, 242, 242), Color.rgb(215, 215, 215) };            	        	        	             
				View v = convertView.findViewById(R.id.left_blank_block);	                
				v.setBackgroundColor( colors[position % 2 ]);
				v = convertView.findViewById(R.id.right_block);
				v.setBackgroundColor(colors[position % 2]);
					
				ImageView  img = (ImageView)convertView.findViewById(R.id.stu_bz_list_item_select_img);
				// Both branches set visibility, because a recycled view may still show the marker
				// from the previously selected row.
				if(selectedPosition == position) {
					img.setVisibility(View.VISIBLE);
				} 
				else
				{
					img.setVisibility(View.GONE);
				}
			
			
			return convertView;
		}
		
		class ViewHolder {
			TextView	year;
			TextView    amount;
		}
	}
	
}
