/*
 * Shows one student's fee summary for a single year, with one row per fee item, and lets the user
 * step between years that have data. onCreate loads the stored configuration and the full fee list
 * from FSManager. fillListview then copies the rows whose year equals the current year into
 * listViewDatas, the list the adapter shares and draws. The arrow buttons move currentStuJFYear by
 * one only when some loaded row carries the new year. Tapping a row opens StudentJFXMMXActivity
 * for that item and year, while the footer tabs and the back key hand navigation to FSApp.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuFeeDetails;
import jp.co.selnoto.financialsystem.data.StuNewJFListData;

public class StudentJFDetailsActivity extends Activity implements
		View.OnClickListener {

	private static final String Tag = "StudentJFDetailsActivity";
	private static final String PREFERENCES_NAME = "financialsystem";

	// member values
	private String account;
	private String currYear = "";
	/**
	 * Every fee detail row for all years, taken from FSManager in onCreate; it is only read here,
	 * filtered per year.
	 */
	private ArrayList<StuFeeDetails> stuDetailsList = null;
	/**
	 * Year shown in the title and used as the filter; it starts from FSManager and changes only
	 * through the arrow buttons.
	 */
	private String currentStuJFYear;

	// ui members
	private ListView listview = null;
	private StuNewJFAdapter listAdapter;
	/**
	 * The same list instance the adapter draws, so fillListview clears and refills it in place and
	 * the adapter sees the change after notifyDataSetChanged.
	 */
	private ArrayList<StuNewJFListData> listViewDatas = null;
	private Config config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_jfinfo);
		FSApp app = (FSApp) getApplicationContext();
		// Registers this activity with FSApp; onBackPressed and footer tab 1 later pass it to
		// popActivity.
		app.pushActivity(this);
		app.getInstance();
		config = FSManager.getConfig();
		SharedPreferences prfs = getSharedPreferences(PREFERENCES_NAME,
				Activity.MODE_PRIVATE);
		// Loads the stored preference values into the shared Config before account is read from
		// it.
		config.read(prfs);
		account = config.account;

		currentStuJFYear = FSManager.getCurrentStuJFYear();
		stuDetailsList = FSManager.getStuFeeDetailsList();
		View btn = findViewById(R.id.footer_tab1);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.footer_tab2);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.footer_tab3);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.stu_jf_right_btn);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.stu_jf_left_btn);
		btn.setOnClickListener(this);
		fillTitle(currentStuJFYear);

		// The adapter must be attached before fillListview runs, because fillListview calls
		// notifyDataSetChanged on listAdapter.
		listview = (ListView) findViewById(R.id.student_fee_list);
		listViewDatas = new ArrayList<StuNewJFListData>();
		listAdapter = new StuNewJFAdapter(this, R.layout.stu_new_jf_item,
				listViewDatas);
		listview.setAdapter(listAdapter);

		fillListview(currentStuJFYear);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes listViewDatas directly because the adapter draws that same
				// list.
				StuNewJFListData data = listViewDatas.get(position);
				String proCode = data.projCode;
				String pro = data.proj;
				Intent intent = new Intent();
				intent.setClass(StudentJFDetailsActivity.this,
						StudentJFXMMXActivity.class);
				// The project is sent by name. The detail screen appends "/" plus the period and
				// compares the result with sfxmmc + "/" + sfqj of the payment rows.
				intent.putExtra("project", pro);
				intent.putExtra("sfqj", currentStuJFYear);
				StudentJFDetailsActivity.this.startActivity(intent);
				// Records the tapped row in the adapter and invalidates the list so every visible
				// row is redrawn.
				listAdapter.setSelectedPosition(position);
				listAdapter.notifyDataSetInvalidated();
			}

		});

	}

	/**
	 * Works in two passes. The first keeps the rows whose year equals the argument exactly. The
	 * second maps each kept row to a StuNewJFListData with the item name, the code and the five
	 * amounts. A year with no rows leaves the list empty, and notifyDataSetChanged still refreshes
	 * the view.
	 */
	private void fillListview(String year) {
		ArrayList<StuFeeDetails> tempList = new ArrayList<StuFeeDetails>();
		listViewDatas.clear();
		for (int i = 0, size = stuDetailsList.size(); i < size; i++) {
			StuFeeDetails item = stuDetailsList.get(i);

			if (year.equals(item.year)) {
				tempList.add(item);
			}
		}

		StuNewJFListData data;
		for (int i = 0, size = tempList.size(); i < size; i++) {
			StuFeeDetails item = tempList.get(i);
			data = new StuNewJFListData();
			data.proj = item.proj;
			data.projCode = item.projCode;
			data.yjValue = item.yjValue;
			data.sjValue = item.sjValue;
			data.qfValue = item.qfValue;
			data.jmValue = item.jmValue;
			data.tfValue = item.tfValue;
			listViewDatas.add(data);
		}
		listAdapter.notifyDataSetChanged();
	}

	private void fillTitle(String year) {
		TextView tv = (TextView) findViewById(R.id.stu_jf_title);
		tv.setText(year);
	}

	/**
	 * Draws the activity's listViewDatas; count, item and id all come straight from that shared
	 * list, and the id is simply the position.
	 */
	public class StuNewJFAdapter extends ArrayAdapter<StuNewJFListData> {
		private Context context;
		private int selectedPosition = -1;
		private ArrayList<StuNewJFListData> list = null;
		private LayoutInflater inflater;

		public StuNewJFAdapter(Context context, int textViewResourceId,
				ArrayList<StuNewJFListData> list) {
			super(context, textViewResourceId, list);
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}

		@Override
		public StuNewJFListData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows: a new row is inflated once and its six TextViews are looked up into a
		 * ViewHolder stored as the tag, while a reused row gets its holder back from the tag.
		 * Amounts use two decimals in the default locale, e.g. 1234.5 shows as "1234.50".
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.stu_new_jf_item, null);
				holder = new ViewHolder();
				holder.proj = (TextView) convertView
						.findViewById(R.id.stu_xf_list_proj);

				holder.yj = (TextView) convertView
						.findViewById(R.id.stu_xf_list_yj);

				holder.sj = (TextView) convertView
						.findViewById(R.id.stu_xf_list_sj);

				holder.jm = (TextView) convertView
						.findViewById(R.id.stu_xf_list_jm);

				holder.tf = (TextView) convertView
						.findViewById(R.id.stu_xf_list_tf);

				holder.qf = (TextView) convertView
						.findViewById(R.id.stu_xf_list_qf);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StuNewJFListData data = list.get(position);
			holder.proj.setText(data.proj);
			holder.yj.setText(String.format("%.2f", data.yjValue));
			holder.sj.setText(String.format("%.2f", data.sjValue));
			holder.jm.setText(String.format("%.2f", data.jmValue));
			holder.tf.setText(String.format("%.2f", data.tfValue));
			holder.qf.setText(String.format("%.2f", data.qfValue));
			return convertView;
		}

		class ViewHolder {
			public TextView proj;
			public TextView yj;
			public TextView sj;
			public TextView jm;
			public TextView tf;
			public TextView qf;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.footer_tab1 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.popActivity(this);
		}
		if (R.id.footer_tab2 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.popAllActivityExceptOne(StudentActivity.class);
		}
		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.exitApp();
		}

		if (v.getId() == R.id.stu_jf_left_btn) {

			Log.i(Tag, "onclick");
			// Integer.parseInt throws NumberFormatException if currentStuJFYear is not a decimal
			// integer. Example: "2015" gives "2014"; if no row has year "2014", the title and the
			// list stay on 2015.
			int year = Integer.parseInt(currentStuJFYear);
			year = year - 1;
			String yearTemp = String.format("%d", year);

			// switch only if the previous year has fee details
			for (int i = 0, size = stuDetailsList.size(); i < size; i++) {
				StuFeeDetails temp = stuDetailsList.get(i);
				if (temp.year.equalsIgnoreCase(yearTemp)) {
					currentStuJFYear = yearTemp;
					fillTitle(currentStuJFYear);
					fillListview(yearTemp);
					break;
				}

			}

		}
		if (v.getId() == R.id.stu_jf_right_btn) {

			// Mirrors the left button with +1: from "2015" it moves to "2016" only if some row has
			// that year.
			int year = Integer.parseInt(currentStuJFYear);
			year = year + 1;
			String yearTemp = String.format("%d", year);

			// switch only if the next year has fee details
			for (int i = 0, size = stuDetailsList.size(); i < size; i++) {
				StuFeeDetails temp = stuDetailsList.get(i);
				if (temp.year.equalsIgnoreCase(yearTemp)) {
					currentStuJFYear = yearTemp;
					fillTitle(currentStuJFYear);
					fillListview(yearTemp);
					break;
				}
			}
		}

	}

}
