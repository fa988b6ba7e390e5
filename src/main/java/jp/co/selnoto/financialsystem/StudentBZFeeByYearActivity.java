/*
 * Shows a student's fee amounts as one ViewPager page per year, where each page is a twelve-cell
 * month grid. Tapping a cell opens StudentBZFeeByMonthActivity for that year and month. onCreate
 * loads the settings, takes the current year and the raw fee rows from FSManager, and builds every
 * page up front. fillViewPages finds the distinct years and calls fillView once per year. fillView
 * fills that year's grid with monthly sums from getBZJByMonth. The grid fields are shared and are
 * overwritten by each fillView call, so once building ends they point at the last page's grid.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuBZJFeeDetails;

public class StudentBZFeeByYearActivity extends Activity implements AdapterView.OnItemClickListener
{
	private static final String Tag = "StudentBZFeeByYearActivity";
	
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;

	private String account;
	private ViewPager viewPage;
	private BZPageAdapter pageAdapter;
	private List<View> views;
	private List<String> titles;
	/**
	 * Raw fee rows from FSManager; each row carries a year, a month code and an amount, and a
	 * month may appear in several rows.
	 */
	private ArrayList<StuBZJFeeDetails> bzList = null;
	private GridView gridView;
	private BZGridAdapter gridAdapter;
	/**
	 * Reassigned by every fillView call, so it ends up holding the last year's twelve cells; the
	 * month order is the same on every page.
	 */
	private ArrayList<BZGridItemInfo> gridViewDatas = null;
	private String currentStuBZYear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_bzfee_by_year);
		
		//放入堆栈
		FSApp app = (FSApp)getApplicationContext();
		// Pushed on the app's activity stack here and popped again in onBackPressed.
		app.pushActivity(this);

		app.getInstance();
		config = FSManager.getConfig();
		
		//读取本地文件中的配置
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(preferences);
		
		account = config.account;
		currentStuBZYear = FSManager.getCurrStuBZJYear();
		Log.i(Tag, "Current Year:" + currentStuBZYear);
		
		viewPage = (ViewPager)findViewById(R.id.bzViewpage);
		views = new ArrayList<View>();
		titles = new ArrayList<String>();
		
		bzList = FSManager.getStuBZFeeList();

		// Must run before the adapter is built, because it fills titles and views, which the
		// adapter reads by reference.
		fillViewPages();

		pageAdapter = new BZPageAdapter(titles, views);
		viewPage.setAdapter(pageAdapter);
		
		// Opens on the page whose title equals the current year; if no title matches, the pager
		// stays on its first page.
		for (int i = 0, size = titles.size(); i < size; i++)
		{
			String year = titles.get(i);
			if(currentStuBZYear.equals(year))
			{
				viewPage.setCurrentItem(i);
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		//从堆栈中删除
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	private void fillViewPages()
	{
		int size = bzList.size();
		LayoutInflater inflater = this.getLayoutInflater();
		
		// Collects the distinct years; only the keys are read, and each value is always 1.
		Map<String, Integer> map = new HashMap<String, Integer>();
		for(int i = 0; i < size; i++)
		{
			StuBZJFeeDetails item = bzList.get(i);
			String year = item.year;
			
			if (i == 0)
			{
				map.put(year, 1);
			}
			else
			{
				if (!map.containsKey(year))
				{
					map.put(year, 1);
				}
			}
		}
		
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
		// Sorts the years as strings in ascending order, so "2015" comes before "2016"; this
		// matches numeric order only while all years have the same number of digits.
		Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>()
		{
			@Override
			public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2)
			{
				return o1.getKey().toString().compareTo(o2.getKey());
			}
		});
		
		for (int i = 0; i < infoIds.size(); i++)
		{
			String id = infoIds.get(i).getKey();
			Log.i(Tag, "year:" + id);
			
			// Pages and titles are appended in the same order, so page i shows the year in titles
			// at index i.
			View v = inflater.inflate(R.layout.stubzview, null);
			views.add(v);
			titles.add(id);
			
			fillView(v, id);
		}
	}
	
	/**
	 * Sums the amounts of the rows whose month equals the given code exactly, so "01" does not
	 * match "1". Returns 0 when no row matches or the list is empty.
	 */
	double getBZJByMonth(ArrayList<StuBZJFeeDetails> list, String month)
	{
		double value = 0;

		for (int i = 0, size = list.size(); i < size; i++)
		{
			StuBZJFeeDetails d = list.get(i);
			if(month.equals(d.month))
			{
				value = value + d.value;
			}
		}

		return value;
	}

	private void fillView(View v, String year)
	{
		// Each page gets its own grid and adapter, but the shared fields are overwritten by the
		// next page.
		gridView = (GridView)v.findViewById(R.id.stuBZByYearGridView);
		gridViewDatas = new ArrayList<BZGridItemInfo>();
		gridAdapter = new BZGridAdapter(this, R.layout.stubzgriditem, gridViewDatas);
		gridView.setAdapter(gridAdapter);
		
		int size = bzList.size();
		
		// Keeps only this year's rows, so the monthly sums below cover one year.
		ArrayList<StuBZJFeeDetails> templist = new ArrayList<StuBZJFeeDetails>();
		for (int i = 0; i < size; i++)
		{
			StuBZJFeeDetails item = bzList.get(i);
			
			if(year.equals(item.year))
			{
				templist.add(item);
			}
		}
		
		// The cells are added in month order 01 to 12, so grid position p holds month p+1.
		// onItemClick depends on this order to find the month code.
		double value = getBZJByMonth(templist, "01");
		gridViewDatas.add(new BZGridItemInfo("01", "一月", value));

		value = getBZJByMonth(templist, "02");
		gridViewDatas.add(new BZGridItemInfo("02", "二月", value));

		value = getBZJByMonth(templist, "03");
		gridViewDatas.add(new BZGridItemInfo("03", "三月", value));

		value = getBZJByMonth(templist, "04");
		gridViewDatas.add(new BZGridItemInfo("04", "四月", value));

		value = getBZJByMonth(templist, "05");
		gridViewDatas.add(new BZGridItemInfo("05", "五月", value));
		
		value = getBZJByMonth(templist, "06");
		gridViewDatas.add(new BZGridItemInfo("06", "六月", value));
		
		value = getBZJByMonth(templist, "07");
		gridViewDatas.add(new BZGridItemInfo("07", "七月", value));
		
		value = getBZJByMonth(templist, "08");
		gridViewDatas.add(new BZGridItemInfo("08", "八月", value));
		
		value = getBZJByMonth(templist, "09");
		gridViewDatas.add(new BZGridItemInfo("09", "九月", value));
		
		value = getBZJByMonth(templist, "10");
		gridViewDatas.add(new BZGridItemInfo("10", "十月", value));
		
		value = getBZJByMonth(templist, "11");
		gridViewDatas.add(new BZGridItemInfo("11", "十一月", value));

		value = getBZJByMonth(templist, "12");
		gridViewDatas.add(new BZGridItemInfo("12", "十二月", value));

		gridView.setOnItemClickListener(this);

	}

	/**
	 * Binds a month cell to its label and its amount text.
	 */
	public class BZGridAdapter extends ArrayAdapter<BZGridItemInfo>
	{
		private Context context;
		private ArrayList<BZGridItemInfo> items;

		public BZGridAdapter(Context context, int textViewResourceId, ArrayList<BZGridItemInfo> items)
		{
			super(context, textViewResourceId, items);
			this.context = context;
			// Keeps the same list that fillView fills after setAdapter, so getCount and getItem
			// see cells added after construction.
			this.items = items;
		}
		
		/**
		 * 返回网格项的总数
		 */
		@Override
		public int getCount()
		{
			return this.items.size();
		}

		/**
		 * 获取某一位置的数据
		 */
		@Override
		public BZGridItemInfo getItem(int position)
		{
			return this.items.get(position);
		}

		/**
		 * 获取唯一标识
		 */
		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * 获取网格项的显示样式
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View gridView;

			// Reuses a recycled cell when one is given, and inflates a new one only when
			// convertView is null.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				gridView = inflater.inflate(R.layout.stubzgriditem, null);
			}
			else
			{
				gridView = convertView;
			}

			BZGridItemInfo itemInfo = items.get(position);
			TextView month = (TextView)gridView.findViewById(R.id.stu_bz_grid_month_text);
			month.setText(itemInfo.monthText);
			
			TextView value = (TextView)gridView.findViewById(R.id.stu_bz_grid_amount_text);
			// "#.00" always prints two decimals, so 1234.5 shows as "1234.50" and 0.5 as ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			
			// Amounts of 0.01 or less, including negative ones, are shown as "0元" instead of the
			// formatted value.
			if(itemInfo.value > 0.01)
			{
				value.setText("" + df.format(itemInfo.value) + "元");
			}
			else
			{
				value.setText("0元");
			}
			
			return gridView;
		}
	}
	
	/**
	 * One grid cell: the month code used for lookups, its display label, and the summed amount.
	 */
	public class BZGridItemInfo
	{
		public String month;
		public String monthText;
		public double value;
		
		public BZGridItemInfo(String month, String monthText, double value)
		{
			this.month = month;
			this.monthText = monthText;
			this.value = value;
		}
	}
	
	/**
	 * Serves pages that were built in advance; no view is inflated on demand.
	 */
	private class BZPageAdapter extends PagerAdapter
	{
		List<String> titles;
		List<View> views;
		
		public BZPageAdapter(List<String> titles, List<View> views)
		{
			this.titles = titles;
			this.views = views;
		}
		
		@Override
		public int getCount()
		{
			return (views == null ? 0 : views.size());
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titles.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the view itself as the key, so a plain identity check pairs
			// each page with its view.
			return arg0 == (arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2)
		{
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// id equals the position because BZGridAdapter.getItemId returns the position.
		Log.i(Tag, "click grid item :" + (int)id);
		
		FSApp app = (FSApp)getApplicationContext();
		app.getInstance();
		
		int currPageIndex = viewPage.getCurrentItem();
		// The year comes from the title of the page now shown, which matches the order the pages
		// were built in.
		String year = titles.get(currPageIndex);
		currentStuBZYear = year;
		FSManager.setCurrStuBZJYear(year);
		// Reads the month code by index from the last-built cell list; every page lists months in
		// the same order, so the index gives the same month on any page.
		FSManager.setCurrStuBZJMonth(gridViewDatas.get((int)id).month);
		
		Intent intent = new Intent();
		intent.setClass(this, StudentBZFeeByMonthActivity.class);
		startActivity(intent);
	}

}
