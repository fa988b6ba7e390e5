/*
 * Shows one account's fee records for a single year in a list and lets the user step between the
 * years found in the data. onCreate loads the record list from FSManager and builds a sorted list
 * of distinct years with createBZYearsList, which also picks the latest year as current. fillTitle
 * and fillListView then render that year. The left and right buttons move currentStuBZYear through
 * bzYearList and re-run the same two render calls, while the footer buttons hand control to
 * FSApp's activity stack. The list view and StuBZJAdapter share one ArrayList that fillListView
 * rewrites in place.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuBZJFeeDetails;
import jp.co.selnoto.financialsystem.data.StuBZJListData;

public class StudentBZDetailsActivity extends Activity implements
		View.OnClickListener {

	private static final String Tag = "StudentBZDetailsActivity";

	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;
	private String account;
	private String currentStuBZYear;

	/**
	 * Every record across all years, as returned by FSManager; it is filtered by year on each
	 * render.
	 */
	private ArrayList<StuBZJFeeDetails> bzList = null;
	/**
	 * Distinct years from bzList in ascending string order; the navigation buttons index into it,
	 * so it must be built before any click is handled.
	 */
	private List<String> bzYearList = null;

	private ListView listview = null;
	private StuBZJAdapter listAdapter = null;

	/**
	 * Same ArrayList instance the adapter reads from, so it is cleared and refilled rather than
	 * replaced.
	 */
	private ArrayList<StuBZJListData> list = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_bzdetails);

		FSApp app = (FSApp) this.getApplicationContext();
		app.pushActivity(this);
		app.getInstance();

		config = FSManager.getConfig();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		// Loads the saved settings into the shared config before account is read from it.
		config.read(preferences);
		account = config.account;
		currentStuBZYear = FSManager.getCurrStuBZJYear();
		Log.i(Tag, "Current Year:" + currentStuBZYear);

		// 画面切换处理开始
		View v = this.findViewById(R.id.footer_tab1);
		v.setOnClickListener(this);
		v = this.findViewById(R.id.footer_tab2);
		v.setOnClickListener(this);
		v = this.findViewById(R.id.footer_tab3);
		v.setOnClickListener(this);

		v = this.findViewById(R.id.stu_bz_right_btn);
		v.setOnClickListener(this);
		v = this.findViewById(R.id.stu_bz_left_btn);
		v.setOnClickListener(this);

		listview = (ListView) this.findViewById(R.id.stu_bzj_listview);
		list = new ArrayList<StuBZJListData>();
		listAdapter = new StuBZJAdapter(this, R.layout.stubzj_list_item, list);
		listview.setAdapter(listAdapter);

		TextView accountText = (TextView) this
				.findViewById(R.id.stu_bzj_no_text);
		accountText.setText(account);

		// Overrides the year taken from FSManager with the calendar year. createBZYearsList then
		// overrides it again with the latest year in the data, so the calendar year only remains
		// when there are no records.
		currentStuBZYear = Integer.toString(Calendar.getInstance().get(
				Calendar.YEAR));
		bzList = FSManager.getStuBZFeeList();

		bzYearList = new ArrayList<String>();
		createBZYearsList();
		int size = bzYearList.size();
		RelativeLayout rl = (RelativeLayout) this
				.findViewById(R.id.nodata_layout);
		// The empty-state layout is shown only when no record carries a year.
		if (size > 0) {
			rl.setVisibility(View.GONE);
		} else {
			rl.setVisibility(View.VISIBLE);
		}

		fillTitle(currentStuBZYear);
		fillListView(currentStuBZYear);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp) this.getApplicationContext();
		// Removes this activity from the FSApp stack it was pushed onto in onCreate.
		app.popActivity(this);
	}

	/**
	 * Rebuilds the shared list from the records whose year matches, ignoring case; for example,
	 * year "2021" with month "03" becomes the row label "2021-03".
	 */
	private void fillListView(String year) {
		int size = bzList.size();
		list.clear();
		for (int i = 0; i < size; i++) {
			StuBZJFeeDetails item = bzList.get(i);
			if (item.year.equalsIgnoreCase(year)) {
				StuBZJListData data = new StuBZJListData();
				data.yearMonth = String.format("%s-%s", item.year, item.month);
				data.proj = item.proj;
				data.yfValue = item.yfValue;
				data.sfValue = item.sfValue;
				data.ffValue = item.ffValue;
				data.kkValue = item.kkValue;
				list.add(data);
			}
		}
		// Needed because the adapter holds the list by reference and does not redraw after
		// in-place changes until told.
		listAdapter.notifyDataSetChanged();
	}

	private void fillTitle(String year) {
		TextView tv = (TextView) findViewById(R.id.stu_bz_title);
		tv.setText(year);
	}

	/**
	 * Uses the map keys as a set so each year appears once, then sorts them with String.compareTo,
	 * which matches numeric order only while all years have the same digit count. For records in
	 * 2021, 2019 and 2021 the result is ["2019", "2021"], and the current year becomes "2021".
	 */
	private void createBZYearsList() {
		bzYearList.clear();
		Map<String, Integer> map = new HashMap<String, Integer>();
		int size = bzList.size();
		for (int i = 0; i < size; i++) {
			StuBZJFeeDetails item = bzList.get(i);
			String year = item.year;
			if (i == 0) {
				map.put(year, 1);
			} else {
				if (!map.containsKey(year)) {
					map.put(year, 1);
				}
			}
		}
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(
				map.entrySet());
		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, Integer>>() {
					public int compare(Map.Entry<String, Integer> o1,
							Map.Entry<String, Integer> o2) {
						return (o1.getKey().toString().compareTo(o2.getKey()));
					}
				});
		for (int i = 0; i < infoIds.size(); i++) {
			String id = infoIds.get(i).getKey();
			Log.i(Tag, "year:" + id);
			bzYearList.add(id);
		}
		// After sorting, the last entry is the greatest year; with an empty list the current year
		// is left unchanged.
		size = bzYearList.size();
		if (size > 0) {
			currentStuBZYear = bzYearList.get(size - 1);
		}
	}

	/**
	 * Caches a row's six text views in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView year;
		TextView proj;
		TextView yf;
		TextView sf;
		TextView ff;
		TextView kk;
	}

	/**
	 * Reads rows straight from the list passed in, which is the activity's list field, so getCount
	 * and getItem reflect fillListView's changes once notifyDataSetChanged is called.
	 */
	public class StuBZJAdapter extends ArrayAdapter<StuBZJListData> {
		private ArrayList<StuBZJListData> list = null;
		private Context context;
		private LayoutInflater inflater;

		public StuBZJAdapter(Context c, int textViewResourceId,
				ArrayList<StuBZJListData> objects) {
			super(c, textViewResourceId, objects);
			this.list = objects;
			this.inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public StuBZJListData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			// A null convertView means no row is available for reuse, so a new one is inflated and
			// its holder attached; otherwise the holder stored earlier is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.stubzj_list_item, null);

				holder = new ViewHolder();
				holder.year = (TextView) convertView
						.findViewById(R.id.stu_bzj_list_year_text);
				holder.proj = (TextView) convertView
						.findViewById(R.id.stu_bzj_list_proj_text);
				holder.yf = (TextView) convertView
						.findViewById(R.id.stu_bzj_list_yf_text);
				holder.sf = (TextView) convertView
						.findViewById(R.id.stu_bzj_list_sf_text);
				holder.ff = (TextView) convertView
						.findViewById(R.id.stu_bzj_list_ff_text);
				holder.kk = (TextView) convertView
						.findViewById(R.id.stu_bzj_list_kk_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StuBZJListData data = list.get(position);
			holder.year.setText(data.yearMonth);
			holder.proj.setText(data.proj);
			// Each amount shows two decimals, e.g. 1234.5 becomes "1234.50".
			holder.yf.setText(String.format("%.2f", data.yfValue));
			holder.sf.setText(String.format("%.2f", data.sfValue));
			holder.ff.setText(String.format("%.2f", data.ffValue));
			holder.kk.setText(String.format("%.2f", data.kkValue));
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		Log.i(Tag, "onclick");

		int index = 0;
		if (v.getId() == R.id.stu_bz_left_btn) {
			Log.i(Tag, "onclick");
			// Linear search for the current year; if it is missing, the loop ends with index equal
			// to size.
			int size = bzYearList.size();
			for (index = 0; index < size; index++) {
				String year = bzYearList.get(index);
				if (currentStuBZYear.equals(year)) {
					break;
				}
			}
			// Steps to the previous year only if one exists; at the first year, index becomes -1
			// and nothing changes. When the current year was not found, this lands on the last
			// year, e.g. size 3 gives index 2.
			if (--index >= 0) {
				currentStuBZYear = bzYearList.get(index);
				fillTitle(currentStuBZYear);
				fillListView(currentStuBZYear);
			}
		}
		if (v.getId() == R.id.stu_bz_right_btn) {
			int size = bzYearList.size();
			for (index = 0; index < size; index++) {
				String year = bzYearList.get(index);
				if (currentStuBZYear.equals(year)) {
					break;
				}
			}
			// Steps to the next year only while still inside the list; at the last year, or when
			// the current year was not found, index reaches size or beyond and nothing changes.
			if (++index < size) {
				currentStuBZYear = bzYearList.get(index);
				fillTitle(currentStuBZYear);
				fillListView(currentStuBZYear);
			}
		}

		// Each footer button works through FSApp: one pops this activity, one pops everything down
		// to StudentActivity, and one exits the app.
		if (R.id.footer_tab1 == v.getId()) {
			FSApp app = (FSApp) this.getApplicationContext();
			app.popActivity(this);
		}

		if (R.id.footer_tab2 == v.getId()) {
			FSApp app = (FSApp) this.getApplicationContext();
			app.popAllActivityExceptOne(StudentActivity.class);
		}

		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp) this.getApplicationContext();
			app.exitApp();
		}

	}

}
