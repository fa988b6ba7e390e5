/*
 * Shows the fees due for the year that FSManager marks as current. onCreate registers with FSApp,
 * reads the config, the year and the full due-fee list from FSManager, and reloads config from
 * preferences. It then binds an empty list to MyAdapter and filters entries into it, and rows are
 * striped by position. Back removes the screen from FSApp's tracking.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuShouldPayFee;

/**
 * Lists the StuShouldPayFee entries for FSManager's current year, one row per entry, showing year,
 * proj and value.
 */
public class StudentFeeShouldPayActivity extends Activity {
	private static final String Tag = "StudentFeeShouldPayActivity";
	/**
	 * The same preferences name as StudentFeePaidinActivity and TeacherGRXMGDSZDetailsActivity.
	 */
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;
	/**
	 * Set from FSManager in onCreate. fillListview calls equals on it, so it must not be null by
	 * then.
	 */
	private String currentStuJFYear = "";
	private ArrayList<StuShouldPayFee> list = null;
	/**
	 * FSManager's unfiltered list. It is only read here, and the filtered list holds the same
	 * entry objects.
	 */
	private ArrayList<StuShouldPayFee> stuShouldPayFeeList = null;
	private ListView listview = null;
	private MyAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_fee_shouldby);
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		
		FSManager stuService = app.getInstance();
		this.config = stuService.getConfig();
		this.currentStuJFYear = stuService.getCurrentStuJFYear();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(preferences);
		stuShouldPayFeeList = stuService.getStuShouldPayFeeList();
		
		listview = (ListView) this.findViewById(R.id.stu_shouldby_list);
		list = new ArrayList<StuShouldPayFee>();
		// The adapter keeps a reference to this list, not a copy. fillListview fills it before the
		// first layout, and any later refill needs notifyDataSetChanged.
		listAdapter = new MyAdapter(this, R.layout.stushouldbyitem, list);  
		listview.setAdapter(listAdapter);
		
		fillListview();
	}
	
	/**
	 * Exact match on year, with source order kept. Entries with a null year are dropped.
	 * stuShouldPayFeeList must be non-null.
	 */
	private void fillListview() {
		// Clearing first lets a second call rebuild the rows instead of appending to them.
		list.clear();
		int count = stuShouldPayFeeList.size();
		// For example, current year "A" with entries for "A", "B" and "A" keeps the first and
		// third.
		for (int i=0; i<count; ++i) {
			StuShouldPayFee e = stuShouldPayFeeList.get(i);
			if (currentStuJFYear.equals(e.year)) {
				list.add(e);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the screen, and popActivity also removes it from FSApp's
		// list.
		super.onBackPressed();
		
		((FSApp)getApplicationContext()).popActivity(this);
	}
	
	/**
	 * An inner class bound to this activity. getCount and getItem use the list reference it keeps,
	 * which is the list handed to super.
	 */
	public  class MyAdapter extends ArrayAdapter<StuShouldPayFee> {

        private Context context;

        private ArrayList<StuShouldPayFee> list = null;

        private LayoutInflater inflater;
        
        public MyAdapter(Context context, int textViewResourceId, ArrayList<StuShouldPayFee> list)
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
        public StuShouldPayFee getItem(int position) {
            return this.list.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            // Ids are positions and change whenever the list contents change.
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A ViewHolder is attached only to rows inflated here. Recycled rows must come from
            // the same item layout.
            ViewHolder holder = null;
            if (convertView == null)
            {
            	// No parent is passed to inflate, so the row's layout params do not come from the
            	// ListView.
            	convertView = inflater.inflate(R.layout.stushouldbyitem, null);
                holder = new ViewHolder();
                holder.year = (TextView) convertView.findViewById(R.id.stu_shouldby_year);
                holder.proj = (TextView) convertView.findViewById(R.id.stu_shouldby_proj);
                holder.value = (TextView) convertView.findViewById(R.id.stu_shouldby_value);
                
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            StuShouldPayFee item = this.list.get(position);
            // item.year and item.proj go in as they are, with no shortening.
            holder.year.setText(item.year);
            holder.proj.setText(item.proj);
            // This value has no currency suffix, unlike the other fee lists. Double.toString
            // prints 300 as "300.0" and 12000000 as "1.2E7".
            holder.value.setText(Double.toString(item.value));
            
            // Reapplied on every bind because recycled rows keep their previous background. Even
            // rows are white, odd rows light blue.
            int colorPos = position % 2;
            // position % 2 is 0 or 1 for the non-negative positions ListView passes, so it stays
            // inside this two-entry array.
            int[] colors = new int[]{Color.WHITE, Color.rgb(219, 238, 244)};
            convertView.setBackgroundColor(colors[colorPos]);
            return convertView;
        }

        class ViewHolder
        {
            TextView year;
            TextView proj;
            TextView value;
        }
    }
	
}
