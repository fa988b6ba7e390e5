/*
 * Shows a student's fee records for one year as a list, with one row per year-month and project
 * code and the yf and sf amounts summed. onCreate loads the records from FSManager, builds the
 * sorted list of distinct years, picks the latest one and fills the title and the list. The left
 * and right buttons step through that year list and refill both. fillListView rewrites an
 * ArrayList that the adapter also holds, then notifies the adapter. Footer tabs hand navigation to
 * FSApp.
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
import jp.co.selnoto.financialsystem.data.StuZYFListData;
import jp.co.selnoto.financialsystem.data.StuZYFeeDetails;

public class StudentZYFFXMDetailsActivity extends Activity implements
		View.OnClickListener {

	private static final String Tag = "StudentZYFFXMDetailsActivity";
	private static final String PREFERENCES_NAME = "financialsystem";

	private String account;
	private Config config;
	/**
	 * Year string currently shown. It starts as the calendar year, is replaced by the latest year
	 * in the data when there is one, and is the position the arrow buttons move from.
	 */
	private String currentStuZJFYear;
	private ArrayList<StuZYFeeDetails> zyList = null;

	private ListView listview = null;
	private StuZYFAdapter listAdapter = null;
	/**
	 * Rows shown by the list view. The same object is passed to StuZYFAdapter, so fillListView can
	 * change it in place and then notify the adapter.
	 */
	private ArrayList<StuZYFListData> list = null;

	/**
	 * Distinct years found in zyList, sorted ascending as strings. It is filled once in onCreate
	 * and gives the navigation order for the arrow buttons.
	 */
	private List<String> zyYearList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_zyfinfo);

		FSApp app = (FSApp) this.getApplicationContext();
		// Registers this activity with FSApp. onBackPressed and the first footer tab call
		// popActivity for the same instance.
		app.pushActivity(this);
		app.getInstance();
		config = FSManager.getConfig();

		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		config.read(preferences);
		account = config.account;

		// Setting click handle
		View view = this.findViewById(R.id.footer_tab1);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.footer_tab2);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.footer_tab3);
		view.setOnClickListener(this);

		view = this.findViewById(R.id.stu_zyf_right_btn);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.stu_zyf_left_btn);
		view.setOnClickListener(this);

		listview = (ListView) this.findViewById(R.id.student_zyf_list);
		list = new ArrayList<StuZYFListData>();
		listAdapter = new StuZYFAdapter(this, R.layout.stuzyf_list_item, list);
		listview.setAdapter(listAdapter);

		Calendar curDate = Calendar.getInstance();
		// This is only a default: createZYYearsList overwrites it when the fee list has at least
		// one year.
		currentStuZJFYear = String.format("%d", curDate.get(Calendar.YEAR));

		zyList = FSManager.getStuZYFeeList();
		zyYearList = new ArrayList<String>();
		// Must run after zyList is loaded and before fillTitle and fillListView, because it sets
		// the year they display.
		createZYYearsList();

		fillTitle(currentStuZJFYear);
		fillListView(currentStuZJFYear);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp) this.getApplicationContext();
		// Unregisters after the base call, matching pushActivity in onCreate.
		app.popActivity(this);
	}

	/**
	 * Groups the records of currYear by the key year-month plus project code. The first record
	 * with a new key adds one row whose yf and sf are the sums of that record and every later
	 * record with the same key. For example, two records with the same month and project and yf 10
	 * and 5 give one row with yf 15. Later duplicates are skipped because their key is already in
	 * the list.
	 */
	private void fillListView(String currYear) {
		boolean flag = false;
		int zyFeeNum = zyList.size();
		list.clear();
		double sfje = 0.00;
		double yfje = 0.00;
		for (int i = 0; i < zyFeeNum; i++) {
			int k;
			// Totals restart for each record, so a row carries only the sums for its own key.
			sfje = 0.00;
			yfje = 0.00;
			int listSize = list.size();
			StuZYFeeDetails curZY = zyList.get(i);
			String dateitem = String.format("%s-%s", curZY.year.trim(),
					curZY.month.trim())
					+ curZY.projCode.toString().trim();
			if (curZY.year.equalsIgnoreCase(currYear)) {
				// Scans existing rows from the end, and flag ends true only when no row has the
				// same key. With no rows the loop does not run and flag keeps an older value,
				// which is why the size check below is also needed.
				for (k = listSize; k > 0; k--) {
					String codeList = list.get(k - 1).yearMonth.toString()
							.trim()
							+ list.get(k - 1).projCode.toString().trim();
					if (dateitem.equals(codeList)) {
						flag = false;
						break;

					} else {
						// Not in the list.
						flag = true;
					}
				}
				if (flag || list.size() == 0) {
					// Starting at i is enough, because an earlier record with the same key would
					// already have created the row.
					for (int j = i; j < zyFeeNum; j++) {
						String sumDo = String.format("%s-%s", zyList.get(j).year
								.trim(), zyList.get(j).month.trim())
								+ zyList.get(j).projCode.toString().trim();
						if (dateitem.equals(sumDo)) {
							yfje += zyList.get(j).yfValue;
							sfje += zyList.get(j).sfValue;
						}
					}

					StuZYFListData data = new StuZYFListData();
					data.yearMonth = String.format("%s-%s", curZY.year,
							curZY.month);
					data.proj = curZY.proj;
					data.yfValue = yfje;
					data.sfValue = sfje;
					data.projCode = curZY.projCode;
					list.add(data);
				}
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	private void fillTitle(String currYear) {
		TextView tv = (TextView) this.findViewById(R.id.stu_zyf_title);
		tv.setText(currYear);
	}

	/**
	 * Collects the distinct year strings through a HashMap used as a set and sorts them by string
	 * comparison, which for years of equal length is numeric order. It appends them to zyYearList
	 * and makes the last, latest year current. With an empty zyList the year list stays empty and
	 * the calendar year remains current.
	 */
	private void createZYYearsList() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		int feeNum = zyList.size();
		for (int i = 0; i < feeNum; i++) {
			StuZYFeeDetails d = zyList.get(i);
			String year = d.year;
			if (i == 0 || !map.containsKey(year)) {
				map.put(year, 1);
			}
		}
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(
				map.entrySet());
		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, Integer>>() {
					public int compare(Map.Entry<String, Integer> o1,
							Map.Entry<String, Integer> o2) {
						return o1.getKey().toString().compareTo(
								o2.getKey());
					}
				});

		for (int i = 0; i < infoIds.size(); i++) {
			Map.Entry<String, Integer> e = infoIds.get(i);
			String yearStr = e.getKey();
			Log.i(Tag, "year:" + yearStr);
			zyYearList.add(yearStr);
		}
		int yearsNo = zyYearList.size();
		if (yearsNo > 0) {
			currentStuZJFYear = zyYearList.get(yearsNo - 1);
		}
	}

	/**
	 * Binds StuZYFListData rows to stuzyf_list_item views. Recycled rows are reused through a
	 * ViewHolder stored in the view's tag.
	 */
	public class StuZYFAdapter extends ArrayAdapter<StuZYFListData> {
		class ViewHolder {
			TextView year;
			TextView proj;
			TextView yf;
			TextView sf;
		}

		private Context context;
		private ArrayList<StuZYFListData> list = null;
		private LayoutInflater inflater;

		public StuZYFAdapter(Context context, int textViewResourceId,
				ArrayList<StuZYFListData> list) {
			super(context, textViewResourceId, list);

			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public StuZYFListData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Only a new view needs inflating and its four TextViews looking up. A recycled view
			// gets them back from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.stuzyf_list_item, null);

				holder = new ViewHolder();
				holder.year = (TextView) convertView
						.findViewById(R.id.stu_zyf_list_year_text);
				holder.proj = (TextView) convertView
						.findViewById(R.id.stu_zyf_list_proj_text);
				holder.yf = (TextView) convertView
						.findViewById(R.id.stu_zyf_list_yf_text);
				holder.sf = (TextView) convertView
						.findViewById(R.id.stu_zyf_list_sf_text);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StuZYFListData data = list.get(position);
			holder.year.setText(data.yearMonth);
			// Amounts are shown with two decimals, e.g. 12.5 becomes "12.50".
			holder.yf.setText(String.format("%.2f", data.yfValue));
			holder.sf.setText(String.format("%.2f", data.sfValue));
			holder.proj.setText(data.proj);

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.stu_zyf_left_btn) {
			Log.i(Tag, "onclick");
			// Looks up the position of the current year. If the year is absent, currIndex ends at
			// yearsNo, so stepping left lands on the latest year when there is one.
			int yearsNo = zyYearList.size();
			int currIndex;
			for (currIndex = 0; currIndex < yearsNo; currIndex++) {
				String yearStr = zyYearList.get(currIndex);
				if (currentStuZJFYear.equals(yearStr)) {
					break;
				}
			}
			currIndex -= 1;
			if (currIndex >= 0) {
				currentStuZJFYear = zyYearList.get(currIndex);
				fillTitle(currentStuZJFYear);
				fillListView(currentStuZJFYear);
			}
		}
		if (v.getId() == R.id.stu_zyf_right_btn) {
			int yearsNo = zyYearList.size();
			int currIndex;
			for (currIndex = 0; currIndex < yearsNo; currIndex++) {
				String yearStr = zyYearList.get(currIndex);
				if (currentStuZJFYear.equals(yearStr)) {
					break;
				}
			}
			// Stepping right past the last year, or from a year not in the list, leaves the view
			// unchanged.
			currIndex += 1;
			if (currIndex < yearsNo) {
				currentStuZJFYear = zyYearList.get(currIndex);
				fillTitle(currentStuZJFYear);
				fillListView(currentStuZJFYear);
			}
		}
		// Footer tabs delegate to FSApp: popActivity for this screen, popAllActivityExceptOne with
		// StudentActivity, or exitApp.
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
