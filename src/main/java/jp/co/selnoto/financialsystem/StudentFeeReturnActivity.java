/*
 * Lists the refund records for the fee year that FSManager currently holds. It mirrors the
 * reduction screen: onCreate registers with FSApp, reads Config from the "financialsystem"
 * preferences, binds an empty list to the ListView, and fills it with the records whose year
 * matches. A toast reports when nothing matches. onBackPressed finishes the activity and then
 * calls FSApp.popActivity.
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
import jp.co.selnoto.financialsystem.data.StuReturnFee;

public class StudentFeeReturnActivity extends Activity {
	private static final String Tag = "StudentFeeReturnActivity";
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;
	/**
	 * Set in onCreate from FSManager. Until then it is empty, which matches only records whose
	 * year is also empty.
	 */
	private String currentStuJFYear = "";
	/**
	 * Holds the rows shown on screen. MyAdapter wraps this exact instance, so fillListview must
	 * add to it rather than replace it.
	 */
	private ArrayList<StuReturnFee> list = null;
	private ArrayList<StuReturnFee> stuReturnFeeList = null;
	private ListView listview = null;
	private MyAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_fee_return);
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		
		FSManager stuService = app.getInstance();
		this.config = stuService.getConfig();
		this.currentStuJFYear = stuService.getCurrentStuJFYear();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// Loads the stored settings into the Config object that FSManager shares across
		// activities.
		config.read(preferences);
		stuReturnFeeList = stuService.getStuReturnFeeList();
		
		listview = (ListView) this.findViewById(R.id.stu_return_list);
		list = new ArrayList<StuReturnFee>();
		// Passing the list by reference lets fillListview populate the adapter's data without a
		// notify call, since the list has not been drawn yet.
		listAdapter = new MyAdapter(this, R.layout.stureturnitem, list);  
		listview.setAdapter(listAdapter);
		
		fillListview();
		
		// Tested on the filtered list. An empty result for this year triggers the toast even when
		// other years have refunds.
		if (list.size() == 0) {
			Log.i(Tag, "no data");
			Toast.makeText(this, "无数据!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Keeps entries in source order whose year equals currentStuJFYear exactly. A null entry year
	 * is skipped. stuReturnFeeList must be non-null.
	 */
	private void fillListview() {
		list.clear();
		int count = stuReturnFeeList.size();
		for (int i=0; i<count; ++i) {
			StuReturnFee e = stuReturnFeeList.get(i);
			if (currentStuJFYear.equals(e.year)) {
				list.add(e);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	/**
	 * Adapter over the filtered refunds. getCount and getItem read the shared list directly, so
	 * row count follows whatever fillListview leaves in it.
	 */
	public  class MyAdapter extends ArrayAdapter<StuReturnFee> {

        private Context context;

        private ArrayList<StuReturnFee> list = null;

        private LayoutInflater inflater;
        
        public MyAdapter(Context context, int textViewResourceId, ArrayList<StuReturnFee> list)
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
        public StuReturnFee getItem(int position) {
            return this.list.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            // Returns the position as the id. The same record can get a different id after the
            // list changes.
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A view is inflated only for a fresh row. Rows use the stureduceitem layout and the
            // stu_reduce_* view ids, and the four TextViews are cached in a ViewHolder stored as
            // the view's tag.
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
            StuReturnFee item = this.list.get(position);
            holder.date.setText(item.date);
            holder.preparedBy.setText(item.preparedBy);
            holder.proj.setText(item.proj);
            // The amount becomes, for example, "250.5元" from 250.5, using Double.toString with no
            // rounding or grouping.
            holder.value.setText(Double.toString(item.value) + "元");
            
            // Stripes the list: position 4 gives index 0 (white) and position 5 gives index 1
            // (light blue). It is applied on every bind so recycled views do not keep a stale
            // colour.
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
