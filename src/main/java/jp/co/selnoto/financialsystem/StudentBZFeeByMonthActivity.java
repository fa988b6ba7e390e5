/*
 * Shows one year's fee records month by month. A horizontal ViewPager holds twelve month pages,
 * and each month page holds a VerticalViewPager with one page per record of that year and month.
 * onCreate reads the current year and month from FSManager, and fillViewPages inflates all twelve
 * pages up front. For each month, fillView and fill_vView_Pages build the inner pages, and
 * fill_vView writes a record's date, admin, project and amount into one page. Both adapters only
 * hand out these prebuilt views, so no page is rebuilt while paging.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuBZJFeeDetails;
import jp.co.selnoto.financialsystem.page.VerticalPagerAdapter;
import jp.co.selnoto.financialsystem.page.VerticalViewPager;

public class StudentBZFeeByMonthActivity extends Activity {

	private static final String Tag = "StudentBZFeeByMonthActivity";
	private static final String PREFERENCES_NAME = "financialsystem";

	private Config config;
	private String account;
	private String currentStuBZYear = "";
	private String currStuBZJMonth = "";

	private ArrayList<StuBZJFeeDetails> bzList = null;
    /**
     * Month titles and month pages are filled in the same order, so index i holds month i+1.
     */
    List<String> hTitles;
    List<View> hViews;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_bzfee_by_month);

		FSApp app = (FSApp) this.getApplicationContext();
		app.pushActivity(this);
		app.getInstance();

		config = FSManager.getConfig();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		config.read(preferences);
		account = config.account;
		currentStuBZYear = FSManager.getCurrStuBZJYear();
        currStuBZJMonth = FSManager.getCurrStuBZJMonth();
		Log.i(Tag, "Current Year:" + currentStuBZYear);

		ViewPager viewPage = (ViewPager) findViewById(R.id.bzMonthViewpage);
		hViews = new ArrayList<View>();
		hTitles = new ArrayList<String>();
		bzList = FSManager.getStuBZFeeList();

		fillViewPages(hViews, hTitles);
		BZMPageAdapter pageAdapter = new BZMPageAdapter(hTitles, hViews);
		viewPage.setAdapter(pageAdapter);
		// Months are 1-based strings and pages are 0-based: "03" becomes page 2. Values outside 1
		// to 12 leave the pager on its first page.
		int month = Integer.parseInt(currStuBZJMonth) - 1;
		if(month >=0 && month < 12){
			viewPage.setCurrentItem(month);
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp) this.getApplicationContext();
		app.popActivity(this);
	}

	private void fillViewPages(List<View> views, List<String> titles) {
		LayoutInflater inflater = this.getLayoutInflater();
		for (int i = 0; i < 12; i++) {
			// Zero-padded to two digits, e.g. 3 gives "03", so a record matches only if its month
			// string is padded the same way.
			String month = String.format("%02d", i + 1);
			String monthText = FSManager.numToUpper(i + 1) + "月";
			 View view = inflater.inflate(R.layout.stubzmonthview, null);
			 views.add(view);
			 titles.add(monthText);
			 fillView(view, month);

		}
	}

	private void fillView(View view, String month) {
		List<View> vViews = new ArrayList<View>();
		List<String> vTitles = new ArrayList<String>();
		VerticalViewPager vViewPage = (VerticalViewPager) view
				.findViewById(R.id.vertViewpage);
		Log.i(Tag, "vViewPage:" + vViewPage);
		// The adapter keeps references to the lists, which are filled just after it is set;
		// getCount reads their size directly.
		MyPagerAdapter vPageAdapter = new MyPagerAdapter(vTitles, vViews);
		vViewPage.setAdapter(vPageAdapter);

		fill_vView_Pages(month, vViews, vTitles);
		Log.i(Tag, "vViewPage:vPageAdapter:" + vPageAdapter.getCount());

	}

	/**
	 * Each record whose year and month both match gets its own page with an empty title, in bzList
	 * order.
	 */
	private void fill_vView_Pages(String month, List<View> vViews,
			List<String> vTitles) {
		String title = "";
		LayoutInflater inflater = this.getLayoutInflater();

		boolean addFlag = false;
		int size = bzList.size();
		for (int i = 0; i < size; i++) {
			StuBZJFeeDetails item = bzList.get(i);
			if (currentStuBZYear.equals(item.year) && month.equals(item.month)) {
				View view = inflater.inflate(R.layout.stubzmonthsunview, null);
				vViews.add(view);
				vTitles.add(title);
				fill_vView(view, item);
				addFlag = true;
			}
		}
		// A month with no records still gets one page, built from a blank record with value 0, so
		// every field shows "无".
		if (!addFlag) {
			StuBZJFeeDetails item = new StuBZJFeeDetails();
			item.value = 0;
			View view = inflater.inflate(R.layout.stubzmonthsunview, null);
			vViews.add(view);
			vTitles.add(title);
			fill_vView(view, item);
		}
	}

	private void fill_vView(View view, StuBZJFeeDetails item) {
		TextView tv = (TextView) view.findViewById(R.id.stu_bz_month_date);
		// Amounts of 0.01 or less, including zero and negatives, count as no payment, and all four
		// fields show "无" instead of the record's data.
		if (item.value > 0.01) {
			tv.setText(item.year + "-" + item.month + "-" + item.date);
		} else {
			tv.setText("无");
		}

		tv = (TextView) view.findViewById(R.id.stu_bz_month_admin);
		if (item.value > 0.01) {
			tv.setText(item.admin);
		} else {
			tv.setText("无");
		}

		tv = (TextView) view.findViewById(R.id.stu_bz_month_proj);
		if (item.value > 0.01) {
			tv.setText(item.proj);
		} else {
			tv.setText("无");
		}

		tv = (TextView) view.findViewById(R.id.stu_bz_month_value);
		if (item.value > 0.01) {
			// Always two decimals with an optional integer part: 12.5 gives "12.50" and 0.5 gives
			// ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			tv.setText(df.format(item.value) + "元");
		} else {
			tv.setText("无");
		}

	}

	/**
	 * Serves the prebuilt month views. instantiateItem adds the view and returns it as the page
	 * key, isViewFromObject matches by identity, and destroyItem only detaches the view from the
	 * container, so the same view can be added again later.
	 */
	private class BZMPageAdapter extends PagerAdapter {
		List<String> titles;
		List<View> views;

		public BZMPageAdapter(List<String> titles, List<View> views) {
			this.titles = titles;
			this.views = views;
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * Uses the same prebuilt-view scheme as BZMPageAdapter, for the inner vertical pager of one
	 * month.
	 */
	public class MyPagerAdapter extends VerticalPagerAdapter {
		List<String> titles;
		List<View> views;
		private Context context;

		public MyPagerAdapter(List<String> titles, List<View> views) {
			this.titles = titles;
			this.views = views;
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.i(Tag, "destroyItem:" + position);
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

	}

}
