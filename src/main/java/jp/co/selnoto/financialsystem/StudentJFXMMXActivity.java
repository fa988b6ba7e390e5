/*
 * Lists the individual payments recorded for one fee item in one period, and lets the user step
 * the period by one year either way. onCreate reads the item name and period from the Intent sent
 * by StudentJFDetailsActivity and loads every payment from FSManager. fillListview then copies the
 * matching payments into stuSfxmmxListData, which the adapter draws. The arrow buttons change the
 * year without checking whether any payment exists for it, so the list can come up empty. The
 * footer tabs and the back key go through FSApp.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuSfXmmxData;

public class StudentJFXMMXActivity extends Activity implements View.OnClickListener {

	private static final String Tag = "StudentJFXMMXActivity";
	private static final String PREFERENCES_NAME = "financialsystem";

	// member values
	private String currYear = "";
	/**
	 * All payment rows from FSManager; only read here.
	 */
	private ArrayList<StuSfXmmxData> stuSfxmmxList = null;
	/**
	 * The filtered subset the adapter draws, shared with it as the same instance, cleared and
	 * refilled in place by fillListview.
	 */
	private ArrayList<StuSfXmmxData> stuSfxmmxListData = null;
	private String currentStuJFYear;
	/**
	 * Fee item name kept for every later refilter by the arrow buttons.
	 */
	private String sfxm;
	// ui members
	private ListView listview = null;
	private StuNewJFXMMXAdapter listAdapter;

	private Config config;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_jfxmmx);

		Intent intent = getIntent();
		// Holds the project name, as sent by StudentJFDetailsActivity.
		sfxm = intent.getStringExtra("project");
		String sfqj = intent.getStringExtra("sfqj");

		FSApp app = (FSApp) getApplicationContext();
		app.pushActivity(this);
		app.getInstance();
		config = FSManager.getConfig();
		SharedPreferences prfs = getSharedPreferences(PREFERENCES_NAME,
				Activity.MODE_PRIVATE);
		config.read(prfs);
		account = config.account;
		// The title and the arrows start from the year of the sfqj extra, which also filters the
		// first list.
		currentStuJFYear = sfqj;
		stuSfxmmxList = FSManager.getStuSfxmmxList();

		View btn = findViewById(R.id.footer_tab1);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.footer_tab2);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.footer_tab3);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.stu_jfmx_right_btn);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.stu_jfmx_left_btn);
		btn.setOnClickListener(this);
		fillTitle(currentStuJFYear);
		// Created before the adapter and before fillListview, which needs both the list and the
		// adapter for notifyDataSetChanged.
		stuSfxmmxListData = new ArrayList<StuSfXmmxData>();

		listview = (ListView) findViewById(R.id.student_sfmx_list);

		listAdapter = new StuNewJFXMMXAdapter(this,
				R.layout.stu_new_jfxmmx_item, stuSfxmmxListData);
		listview.setAdapter(listAdapter);

		fillListview(sfxm, sfqj);

	}

	// keeps the entries whose "project/period" key matches the requested one
	private void fillListview(String sfxm, String sfqjmc) {
		stuSfxmmxListData.clear();
		for (int i = 0; i < stuSfxmmxList.size(); i++) {
			String sfqj = stuSfxmmxList.get(i).sfqj;
			String sfxmmc = stuSfxmmxList.get(i).sfxmmc;
			// For example, sfxm "Fee" and period "2015" give "Fee/2015". An entry matches
			// only when sfxmmc is "Fee" and sfqj is "2015". Null parts become the text "null"
			// rather than throwing.
			String temp = sfxm + "/" + sfqjmc;
			String tempSrc = sfxmmc + "/" + stuSfxmmxList.get(i).sfqj;
			if (temp.equals(tempSrc)) {
				// Adds the same object, not a copy, so the shown list shares its entries with the
				// full list.
				stuSfxmmxListData.add(stuSfxmmxList.get(i));
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	private void fillTitle(String year) {
		TextView tv = (TextView) findViewById(R.id.stu_jfmx_title);
		tv.setText(year);
	}

	/**
	 * Draws stuSfxmmxListData; count, item and id come straight from that list, and the id is the
	 * position.
	 */
	public class StuNewJFXMMXAdapter extends ArrayAdapter<StuSfXmmxData> {
		private Context context;
		private int selectedPosition = -1;
		private ArrayList<StuSfXmmxData> list = null;
		private LayoutInflater inflater;

		public StuNewJFXMMXAdapter(Context context, int textViewResourceId,
				ArrayList<StuSfXmmxData> list) {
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
		public StuSfXmmxData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the same ViewHolder recycling as the summary screen, with five fields. Only je is
		 * formatted, as two decimals in the default locale; the other fields show their stored
		 * text.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.stu_new_jfxmmx_item,
						null);
				holder = new ViewHolder();
				holder.proj = (TextView) convertView
						.findViewById(R.id.stu_xfmx_list_sfxm);

				holder.sfqj = (TextView) convertView
						.findViewById(R.id.stu_xfmx_list_sfqj);

				holder.je = (TextView) convertView
						.findViewById(R.id.stu_xfmx_list_je);

				holder.jsfs = (TextView) convertView
						.findViewById(R.id.stu_xfmx_list_jsfs);

				holder.sfrq = (TextView) convertView
						.findViewById(R.id.stu_xfmx_list_sfrq);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StuSfXmmxData data = list.get(position);
			holder.proj.setText(data.sfxmmc);
			holder.sfqj.setText(data.sfqj);
			holder.je.setText(String.format("%.2f", data.je));
			holder.jsfs.setText(data.jsfsmc);
			holder.sfrq.setText(data.sfrq);
			return convertView;
		}

		class ViewHolder {
			public TextView proj;
			public TextView sfqj;
			public TextView je;
			public TextView jsfs;
			public TextView sfrq;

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
		// Tab 1 passes this screen to popActivity, tab 2 calls popAllActivityExceptOne with
		// StudentActivity, and tab 3 calls exitApp.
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

		if (v.getId() == R.id.stu_jfmx_left_btn) {

			Log.i(Tag, "onclick");
			// No existence check: from "2015" the title becomes "2014" and the list is refiltered
			// even if it ends up empty. parseInt throws NumberFormatException if the period is not
			// a decimal integer, including when the sfqj extra was missing and the year is null.
			int year = Integer.parseInt(currentStuJFYear);
			year = year - 1;
			String yearTemp = String.format("%d", year);

			currentStuJFYear = yearTemp;
			fillTitle(currentStuJFYear);
			fillListview(sfxm, yearTemp);

		}
		if (v.getId() == R.id.stu_jfmx_right_btn) {

			// Mirror of the left button with +1, again without checking that the new year has
			// payments.
			int year = Integer.parseInt(currentStuJFYear);
			year = year + 1;
			String yearTemp = String.format("%d", year);

			currentStuJFYear = yearTemp;
			fillTitle(currentStuJFYear);
			fillListview(sfxm, yearTemp);
		}

	}

}
