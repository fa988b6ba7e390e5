/*
 * Lists the reduction records for the fee year that FSManager currently holds. onCreate registers
 * the activity with FSApp, loads the shared Config from the "financialsystem" preferences, binds
 * an empty list to the ListView through MyAdapter, and then fills that same list by filtering
 * FSManager's reduction records on the current year. A toast appears when no record matches that
 * year. onBackPressed hands the activity back to FSApp with popActivity.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuReduceFee;

public class StudentFeeReduceActivity extends Activity {
	private static final String Tag = "StudentFeeReduceActivity";
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;
	/**
	 * Compared with each record's year in fillListview. The empty default is replaced in onCreate
	 * by FSManager's current year.
	 */
	private String currentStuJFYear = "";
	/**
	 * Holds the filtered rows on screen. The adapter is given this same instance, so anything
	 * added here is what it shows.
	 */
	private ArrayList<StuReduceFee> list = null;
	private ArrayList<StuReduceFee> stuReduceFeeList = null;
	private ListView listview = null;
	private MyAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_fee_reduce);
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		
		FSManager stuService = app.getInstance();
		this.config = stuService.getConfig();
		currentStuJFYear = stuService.getCurrentStuJFYear();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(preferences);
		stuReduceFeeList = stuService.getStuReduceFeeList();
		
		listview = (ListView) this.findViewById(R.id.stu_reduce_list);
		list = new ArrayList<StuReduceFee>();
		// The adapter gets the list object itself, not a copy. Rows added later by fillListview
		// show up without being passed to the adapter again.
		listAdapter = new MyAdapter(this, R.layout.stureduceitem, list);  
		listview.setAdapter(listAdapter);
		
		// Runs after setAdapter and without notifyDataSetChanged. This works only because it
		// happens inside onCreate, before the ListView is first laid out.
		fillListview();
		
		// Checked after filtering. The toast appears when nothing matches the current year, even
		// if stuReduceFeeList itself has entries.
		if (list.size() == 0) {
			Log.i(Tag, "no data");
			Toast.makeText(this, "无数据!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Keeps matching records in source order. For example, years "2013", "2014", "2013" with
	 * current year "2013" keep the first and third. A null record year never matches, and
	 * stuReduceFeeList must not be null.
	 */
	private void fillListview() {
		list.clear();
		int count = stuReduceFeeList.size();
		for (int i=0; i<count; ++i) {
			StuReduceFee e = stuReduceFeeList.get(i);
			if (currentStuJFYear.equals(e.year)) {
				list.add(e);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first, then FSApp is told to drop it.
		super.onBackPressed();
		
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	/**
	 * Builds one row per filtered record. Count, items and ids all come from its own list field,
	 * which is the activity's list.
	 */
	public  class MyAdapter extends ArrayAdapter<StuReduceFee> {

        private Context context;

        private ArrayList<StuReduceFee> list = null;

        private LayoutInflater inflater;
        
        public MyAdapter(Context context, int textViewResourceId, ArrayList<StuReduceFee> list)
        {
            super(context, textViewResourceId, list);
            this.list = list;
            inflater = LayoutInflater.from(context);
        }
 
        @Override
        public int getCount() {
            return this.list.size();
        }
        
        @Override
        public StuReduceFee getItem(int position) {
            return this.list.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            // The id is just the row position, so it does not identify a record across refills.
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A row is inflated and its four TextViews looked up only when there is no view to
            // recycle. Recycled views get their ViewHolder back from the tag.
            if (convertView == null)
            {
            	convertView = inflater.inflate(R.layout.stureduceitem, null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.stu_reduce_date);
                holder.preparedBy = (TextView) convertView.findViewById(R.id.stu_reduce_people);
                holder.proj = (TextView) convertView.findViewById(R.id.stu_reduce_proj);
                holder.value = (TextView) convertView.findViewById(R.id.stu_reduce_fee);
                
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            StuReduceFee item = this.list.get(position);
            holder.date.setText(item.date);
            holder.preparedBy.setText(item.preparedBy);
            holder.proj.setText(item.proj);
            // The amount is formatted with Double.toString plus the "元" suffix, so 1500 shows as
            // "1500.0元".
            holder.value.setText(Double.toString(item.value) + "元");
            
            // Even positions get white and odd positions light blue rgb(219, 238, 244). The colour
            // is set on every call because a recycled view keeps the background of its previous
            // position.
            int colorPos = position % 2;
            int[] colors = new int[]{Color.WHITE, Color.rgb(219, 238, 244)};
            convertView.setBackgroundColor(colors[colorPos]);
            return convertView;
        }

        class ViewHolder
        {
            TextView date;
            TextView preparedBy;
            TextView proj;
            TextView value;
        }
    }

}
