/*
 * Shows the paid-in fee entries of one year as a striped list. onCreate registers the screen with
 * FSApp and takes the config, the current year and the full paid-in list from FSManager. It then
 * refreshes config from the "financialsystem" preferences, binds an empty list to MyAdapter and
 * fills that list by filtering. Back removes the screen from FSApp's list.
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
import jp.co.selnoto.financialsystem.data.StuPaidinFee;

/**
 * Lists the paid-in fee entries for the one year FSManager holds as current. StudentJFActivity
 * sets that year before it opens the detail screens.
 */
public class StudentFeePaidinActivity extends Activity {
	private static final String Tag = "StudentFeePaidinActivity";
	/**
	 * The same preferences name the other screens use, so they all read one stored set.
	 */
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;
	/**
	 * Replaced in onCreate by FSManager's year. It must not be null when fillListview runs, since
	 * equals is called on it.
	 */
	private String currentStuJFYear = "";
	private ArrayList<StuPaidinFee> list = null;
	/**
	 * The unfiltered source from FSManager. It is read here and never changed, and its entries are
	 * shared with list, not copied.
	 */
	private ArrayList<StuPaidinFee> stuPaidinFeesList = null;
	private ListView listview = null;
	private MyAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_fee_paindin);
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		
		FSManager stuService = app.getInstance();
		this.config = stuService.getConfig();
		currentStuJFYear = stuService.getCurrentStuJFYear();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(preferences);
		stuPaidinFeesList = stuService.getStuPaidinFeeList();
		
		listview = (ListView) this.findViewById(R.id.stu_paindin_list);
		// The adapter wraps this same list object, so fillListview fills it in place. The fill
		// happens before the first layout, so notifyDataSetChanged is not needed here. A later
		// refill would need it.
		list = new ArrayList<StuPaidinFee>();
		listAdapter = new MyAdapter(this, R.layout.stupaidinitem, list);  
		listview.setAdapter(listAdapter);
		
		fillListview();
	}
	
	/**
	 * Keeps only entries whose year equals the current year, in source order. An entry with a null
	 * year never matches. stuPaidinFeesList must be non-null.
	 */
	private void fillListview() {
		// Clearing first lets the method run again without doubling the rows.
		list.clear();
		int count = stuPaidinFeesList.size();
		// For example, with current year "A" and entries for "B", "A" and "A", two rows remain, in
		// that order.
		for (int i=0; i<count; ++i) {
			StuPaidinFee e = stuPaidinFeesList.get(i);
			if (currentStuJFYear.equals(e.year)) {
				list.add(e);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the screen, and popActivity also drops it from FSApp's list
		// so that exitApp and popAllActivityExceptOne skip it.
		super.onBackPressed();
		
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	/**
	 * A non-static inner class, so each instance is tied to this activity. It keeps its own
	 * reference to the list handed to super, and getCount and getItem read that reference.
	 */
	public  class MyAdapter extends ArrayAdapter<StuPaidinFee> {

        private Context context;

        private ArrayList<StuPaidinFee> list = null;

        private LayoutInflater inflater;
        
        public MyAdapter(Context context, int textViewResourceId, ArrayList<StuPaidinFee> list)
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
        public StuPaidinFee getItem(int position) {
            return this.list.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the list is refilled.
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only freshly inflated rows get a ViewHolder tag. Recycled rows are expected to come
            // from this same item layout.
            ViewHolder holder = null;
            if (convertView == null)
            {
            	// Inflated with no parent, so the row takes no layout params from the ListView.
            	convertView = inflater.inflate(R.layout.stupaidinitem, null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.stu_paindin_date);
                holder.value = (TextView) convertView.findViewById(R.id.stu_paindin_value);
                holder.proj = (TextView) convertView.findViewById(R.id.stu_paindin_proj);
                
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            StuPaidinFee item = this.list.get(position);
            // date and proj are shown as stored, with no shortening, unlike StuPaidinAdapter.
            holder.date.setText(item.date);
            // Double.toString uses exponent form from 10^7 upward. For example, 1500 shows as
            // "1500.0元", but 12000000 shows as "1.2E7元".
            holder.value.setText(Double.toString(item.value) + "元");
            holder.proj.setText(item.proj);
            
            // The color is set on every call because a recycled row keeps its old background. Even
            // positions are white and odd positions light blue.
            int colorPos = position % 2;
            // ListView positions start at 0, so position % 2 is 0 or 1 and always indexes this
            // two-entry array.
            int[] colors = new int[]{Color.WHITE, Color.rgb(219, 238, 244)};
            convertView.setBackgroundColor(colors[colorPos]);
            return convertView;
        }

        class ViewHolder
        {
            TextView date;
            TextView value;
            TextView proj;
        }
    }
	
}
