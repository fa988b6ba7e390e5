/*
 * Shows a student's fee summary, with totals at the top and one row per year. onCreate reads
 * Config, lets a non-empty "xh" extra replace the account, and shows FSManager's summed due and
 * overdue amounts. fillListview groups the fee details into per-year rows. Tapping a row stores
 * that row's year as FSManager's current year and opens StudentJFDetailsActivity. The three footer
 * tabs pop this activity, pop back to StudentActivity, or exit the app through FSApp.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuFeeDetails;
import jp.co.selnoto.financialsystem.data.StuJFListData;

public class StudentJFActivity extends Activity implements View.OnClickListener {
	private static final String Tag = "StudentJFActivity";
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;
	private ListView listview = null;
	private ArrayList<StuJFListData> listViewDatas = null;
	private StuJFAdapter listAdapter;
	private String xh = "";
	private int spinnerIndex = 0;
	private ArrayList<StuFeeDetails> stuDetailsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_xuefei);
		
		// Null when the intent carries no "xh" extra. The check below handles both null and empty.
		xh = getIntent().getStringExtra("xh");
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		
		FSManager stuService = app.getInstance();
		this.config = stuService.getConfig();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(preferences);
		
		// Runs after config.read, so an account passed in the intent takes precedence over the
		// stored one.
		if (xh != null && xh.length() != 0) {
			config.account = xh;
		}
		
		this.stuDetailsList = stuService.getStuFeeDetailsList();
		
		BigDecimal qfValue = stuService.getSumQfje();
		BigDecimal shouldbyValue = stuService.getSumYjje();
		
		TextView stuno = (TextView)findViewById(R.id.stu_xf_no_text);
		stuno.setText(config.account);
		
		TextView shouldby = (TextView)findViewById(R.id.stu_xf_shouldpay_text);
		TextView reduce = (TextView)findViewById(R.id.stu_xf_reduce_text);
		// The due total goes to the shouldpay field and the overdue total to the reduce field.
		shouldby.setText(String.valueOf(shouldbyValue));
		reduce.setText(String.valueOf(qfValue));
		
		listview = (ListView) this.findViewById(R.id.student_fee_list);
		listViewDatas = new ArrayList<StuJFListData>();
		listAdapter = new StuJFAdapter(this, R.layout.stujf_item, listViewDatas);  
		listview.setAdapter(listAdapter);
		
		fillListview();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
            {
            	FSApp app = (FSApp)getApplicationContext();
        		FSManager stuService = app.getInstance();
        		// arg2 is the clicked position, used as an index into listViewDatas, the list the
        		// adapter was built on.
        		String year = listViewDatas.get(arg2).year;
        		// Set before starting the next activity. The reduce and return screens filter
        		// their records on this same current year.
        		stuService.setCurrentStuJFYear(year);
        		
        		Intent intent = new Intent();  
                intent.setClass(StudentJFActivity.this, StudentJFDetailsActivity.class);
        		startActivity(intent);
            }
        });
		
		View tab1 = findViewById(R.id.footer_tab1);
		tab1.setOnClickListener(this);
		View tab2 = findViewById(R.id.footer_tab2);
		tab2.setOnClickListener(this);
		View tab3 = findViewById(R.id.footer_tab3);
		tab3.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	/**
	 * Makes two passes over the details. The first collects distinct years in a HashMap, so row
	 * order follows the map's iteration order, not source order. The second sums yjValue and
	 * qfValue for each year. For example, (2013, 100, 20), (2013, 50, 0) and (2014, 80, 80) give
	 * 2013 with 150 due and 20 overdue, and 2014 with 80 and 80.
	 */
	private void fillListview() {
		listAdapter.clear();
		listViewDatas.clear();
		int count = stuDetailsList.size();
		BigDecimal shouldpay = new BigDecimal(0);
		BigDecimal overdue = new BigDecimal(0);
		HashMap<String, Boolean> years = new HashMap<String, Boolean>();
		for (int i = 0; i < count; ++i) {
			StuFeeDetails fd = stuDetailsList.get(i);
			// A repeated year overwrites the same key, leaving one entry per year. The Boolean
			// only marks that the year is present.
			years.put(fd.year, true);
		}
		
		Iterator<Map.Entry<String, Boolean>> iter = years.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Boolean> entry = iter.next();
			String key = entry.getKey().toString();
			
			// Resets both sums for each year so totals do not carry over from the previous row.
			shouldpay = new BigDecimal(0);
			overdue = new BigDecimal(0);
			StuJFListData listData = new StuJFListData();
			listData.year = key;
			for (int i = 0; i < count; ++i) {
				StuFeeDetails fd = stuDetailsList.get(i);
				if (key.equals(fd.year)) {
					shouldpay = shouldpay.add(fd.yjValue);
					overdue = overdue.add(fd.qfValue);
				}
			}
			listData.overdue = overdue;
			listData.shouldby = shouldpay;
			listViewDatas.add(listData);
		}
	}

	@Override
	public void onClick(View v) {
		
		// The tab ids are distinct, so at most one branch runs. Tab 1 pops this activity, tab 2
		// pops everything except StudentActivity, and tab 3 exits the app.
		if (R.id.footer_tab1 == v.getId()) {
			FSApp app = (FSApp)getApplicationContext();
			app.popActivity(this);
		}

		if (R.id.footer_tab2 == v.getId()) {
			FSApp app = (FSApp)getApplicationContext();
			app.popAllActivityExceptOne(StudentActivity.class);
		}

		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp)getApplicationContext();
			app.exitApp();
		}
		
	}

}
