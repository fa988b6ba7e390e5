/*
 * Shows one year's fee records as twelve horizontal month pages. Each month page contains a
 * vertical pager with one page per record of that month. onCreate reads the year and month to show
 * from FSManager, builds every page up front with fillViewPages, and opens the pager on that
 * month. Each month page gets its own MyPagerAdapter over lists that fill_vView_Pages fills. A
 * month with no record gets one placeholder page whose fields all read "无".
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
import jp.co.selnoto.financialsystem.data.StuZYFeeDetails;
import jp.co.selnoto.financialsystem.page.VerticalPagerAdapter;
import jp.co.selnoto.financialsystem.page.VerticalViewPager;

public class StudentZYFeeByMonthActivity extends Activity {
	private static final String Tag = "StudentZYFeeByMonthActivity";
	private static final String PREFERENCES_NAME = "financialsystem";

	private String account;
	private Config config;

	/**
	 * Year and month strings are read from FSManager in onCreate. The month must be numeric, e.g.
	 * "03", or Integer.parseInt below throws.
	 */
	private String currentStuZYYear = "";
	private String currentStuZYMonth = "";
	private ArrayList<StuZYFeeDetails> zyList = null;

	List<String> hTitles;
	List<View> hViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_zyfee_by_month);

		FSApp app = (FSApp) this.getApplicationContext();
		app.pushActivity(this);
		app.getInstance();
		config = FSManager.getConfig();

		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		config.read(preferences);
		account = config.account;

		currentStuZYYear = FSManager.getCurrStuZYYear();
		currentStuZYMonth = FSManager.getCurrStuZYMonth();
		Log.i(Tag, "Current Year:" + currentStuZYYear);

		// get ViewPager from layout
		ViewPager pager = (ViewPager) findViewById(R.id.zyMonthViewpage);
		hViews = new ArrayList<View>();
		hTitles = new ArrayList<String>();

		zyList = FSManager.getStuZYFeeList();
		fillViewPages(hViews, hTitles);

		ZYMPageAdapter pagerAdapter = new ZYMPageAdapter(hTitles, hViews);
		pager.setAdapter(pagerAdapter);

		Log.i(Tag, "Current Page is " + currentStuZYMonth);
		// Month "03" gives page index 2. Values outside 1 to 12 skip setCurrentItem, so the pager
		// stays on its first page.
		int pageIndex = Integer.parseInt(currentStuZYMonth);
		pageIndex -= 1;
		if (pageIndex >= 0 && pageIndex < 12) {
			pager.setCurrentItem(pageIndex);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp) this.getApplicationContext();
		app.popActivity(this);
	}

	/**
	 * Serves the prebuilt month views. Because instantiateItem returns the view itself,
	 * isViewFromObject can compare by identity, and destroyItem only detaches the view, which
	 * stays in the list for reuse.
	 */
	private class ZYMPageAdapter extends PagerAdapter {
		List<String> titles;
		List<View> views;

		public ZYMPageAdapter(List<String> titles, List<View> views) {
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

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	private void fillViewPages(List<View> hViews, List<String> hTitles) {
		LayoutInflater inflater = this.getLayoutInflater();
		// Page i holds month i+1, padded to two digits (e.g. i = 0 gives "01"), so it can equal
		// record month strings exactly.
		for (int i = 0; i < 12; i++) {
			String month = String.format("%02d", i + 1);
			String monthStr = FSManager.numToUpper(i + 1) + "月";

			View view = inflater.inflate(R.layout.stuzymonthview, null);
			hViews.add(view);
			hTitles.add(monthStr);

			// Next fill data into the single view.
			fillView(view, month);
		}
	}

	private void fillView(View view, String month) {
		List<View> vViews = new ArrayList<View>();
		List<String> vTitles = new ArrayList<String>();
		VerticalViewPager vViewPage = (VerticalViewPager) view
				.findViewById(R.id.zyVertViewpage);
		Log.i(Tag, "vViewPage:" + vViewPage);
		// The adapter receives the lists before they are filled. Both refer to the same objects,
		// so the count logged below includes the pages just added.
		MyPagerAdapter vPageAdapter = new MyPagerAdapter(vTitles, vViews);
		vViewPage.setAdapter(vPageAdapter);
		fill_vView_Pages(month, vViews, vTitles);
		Log.i(Tag, "vViewPage:vPageAdapter:" + vPageAdapter.getCount());
	}

	/**
	 * Handles pages the same way as ZYMPageAdapter, for the vertical pager inside one month page.
	 */
	public class MyPagerAdapter extends VerticalPagerAdapter {
		private Context context;
		List<String> titles;
		List<View> views;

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

	/**
	 * Adds one page per record whose year and month equal the current year and the given month by
	 * exact string comparison. addFlag records whether any record matched.
	 */
	private void fill_vView_Pages(String month, List<View> vViews,
			List<String> vTitles) {
		LayoutInflater inflater = this.getLayoutInflater();

		boolean addFlag = false;
		int zyFeeNum = zyList.size();
		for (int i = 0; i < zyFeeNum; i++) {
			StuZYFeeDetails curZY = zyList.get(i);
			if (currentStuZYYear.equals(curZY.year)) {
				if (month.equals(curZY.month)) {
					View view = inflater.inflate(R.layout.stuzymonthsunview,
							null);
					vViews.add(view);
					vTitles.add("");
					fill_vView(view, curZY);
					addFlag = true;
				}
			}
		}
		if (!addFlag) {
			// Placeholder with a zero value. Only value is set, so fill_vView must not read its
			// other fields for it.
			StuZYFeeDetails zy = new StuZYFeeDetails();
			zy.value = 0.0;
			View view = inflater.inflate(R.layout.stuzymonthsunview, null);
			vViews.add(view);
			vTitles.add("");
			fill_vView(view, zy);
		}
	}

	private void fill_vView(View view, StuZYFeeDetails curMonthZY) {

		TextView tv = (TextView) view.findViewById(R.id.stu_zy_month);
		// Values of 0.01 or less count as no fee and show "无". This also keeps the placeholder,
		// whose month is unset, away from Integer.parseInt.
		if (curMonthZY.value > 0.01) {
			tv.setText(FSManager.numToUpper(Integer.parseInt(curMonthZY.month))
					+ "月");
		} else {
			tv.setText("无");
		}

		tv = (TextView) view.findViewById(R.id.stu_zy_month_date_text);
		if (curMonthZY.value > 0.01) {
			tv.setText(curMonthZY.year + "-" + curMonthZY.month + "-"
					+ curMonthZY.date);
		} else {
			tv.setText("无");
		}

		tv = (TextView) view.findViewById(R.id.stu_zy_month_proj_text);

		if (curMonthZY.value > 0.01) {
			tv.setText(curMonthZY.proj);
		} else {
			tv.setText("无");
		}

		tv = (TextView) view.findViewById(R.id.stu_zy_month_amount_text);
		if (curMonthZY.value > 0.01) {
			// The pattern "#.00" always prints two decimals but no leading zero, e.g. 1234.5 gives
			// "1234.50" and 0.5 gives ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			tv.setText(df.format(curMonthZY.value) + "元");
		} else {
			tv.setText("无");
		}
	}
}
