/*
 * Shows a student's fee totals as one ViewPager page per year. Each page lists the account and
 * five amounts: the yj, sj, jm, tf and qf values. onCreate loads the settings, takes the current
 * year and the fee rows from FSManager, and calls readyStuDetailsSumList to merge rows into one
 * total per year. fillViewPages then inflates a page for each total. The pager opens on the page
 * for the current year. Pages and titles are built in the same order as the total list, so an
 * index into that list is also a page index.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuFeeDetails;

public class StudentFeeActivity extends Activity implements View.OnClickListener
{
	private static final String Tag = "StudentFeeActivity";
	
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;

	private String account;
	private ViewPager viewPage;
	private MyPageAdapter pageAdapter;
	private List<View> views;
	private List<String> titles;
	private ArrayList<StuFeeDetails> stuDetailsList = null;
	/**
	 * One entry per run of same-year rows in stuDetailsList, holding that run's five amounts
	 * summed.
	 */
	private ArrayList<StuFeeDetails> stuJFDetailsSumList = null;
	
	private String currentStuJFYear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_fee);
		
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
		currentStuJFYear = FSManager.getCurrentStuJFYear();
		stuDetailsList = FSManager.getStuFeeDetailsList();

		Log.i(Tag, "Current Year:" + currentStuJFYear);
		
		viewPage = (ViewPager)findViewById(R.id.viewpage);
		views = new ArrayList<View>();
		titles = new ArrayList<String>();
		
		//准备学生缴费信息
		readyStuDetailsSumList();
		fillViewPages();
		
		pageAdapter = new MyPageAdapter(titles, views);
		viewPage.setAdapter(pageAdapter);
		
		// Indexes the total list, which lines up with the pages; if no year matches, the pager
		// stays on its first page.
		for (int i = 0, size = stuJFDetailsSumList.size(); i < size; i++)
		{
			StuFeeDetails item = stuJFDetailsSumList.get(i);
			if(currentStuJFYear.equals(item.year))
			{
				viewPage.setCurrentItem(i);
				break;
			}
		}
	}
	
	/**
	 * Merges only consecutive rows, so the input should be grouped by year; a year split into two
	 * runs gives two entries. Trace [2015 a, 2015 b, 2016 c]: rows 0 and 1 add up to a+b; row 2 is
	 * last with a new year, so 2015 is emitted, the sums are reset to c, and c is added as is. The
	 * result is [2015 a+b, 2016 c]. An empty input gives no entries and so no pages.
	 */
	private void readyStuDetailsSumList()
	{
		stuJFDetailsSumList = new ArrayList<StuFeeDetails>();
		
		int size = stuDetailsList.size();
		String year = "";
		
		BigDecimal yjSum = new BigDecimal(0);
		BigDecimal sjSum = new BigDecimal(0);
		BigDecimal jmSum = new BigDecimal(0);
		BigDecimal tfSum = new BigDecimal(0);
		BigDecimal qfSum = new BigDecimal(0);

		for (int i = 0; i < size; i++)
		{
			StuFeeDetails item = stuDetailsList.get(i);

			if (i == 0)
			{
				year = item.year;
				// BigDecimal is immutable, so add returns a new value and the row's own amounts
				// stay unchanged.
				yjSum = yjSum.add(item.yjValue);
				sjSum = sjSum.add(item.sjValue);
				jmSum = jmSum.add(item.jmValue);
				tfSum = tfSum.add(item.tfValue);
				qfSum = qfSum.add(item.qfValue);
				if (size == 1)
				{
					// a single row is its year's total
					stuJFDetailsSumList.add(item);
				}
			}
			else if (i == size -1 && year.equals(item.year))
			{
				yjSum = yjSum.add(item.yjValue);
				sjSum = sjSum.add(item.sjValue);
				jmSum = jmSum.add(item.jmValue);
				tfSum = tfSum.add(item.tfValue);
				qfSum = qfSum.add(item.qfValue);
				
				StuFeeDetails data = new StuFeeDetails();
				data.year = year;
				data.yjValue = yjSum;
				data.sjValue = sjSum;
				data.jmValue = jmSum;
				data.tfValue = tfSum;
				data.qfValue = qfSum;
				stuJFDetailsSumList.add(data);
			}
			else
			{
				if(year.equals(item.year))
				{
					yjSum = yjSum.add(item.yjValue);
					sjSum = sjSum.add(item.sjValue);
					jmSum = jmSum.add(item.jmValue);
					tfSum = tfSum.add(item.tfValue);
					qfSum = qfSum.add(item.qfValue);
				}
				else
				{
					// The year changed: the finished year's total is emitted, and the sums restart
					// from this row's amounts.
					StuFeeDetails data = new StuFeeDetails();
					data.year = year;
					data.yjValue = yjSum;
					data.sjValue = sjSum;
					data.jmValue = jmSum;
					data.tfValue = tfSum;
					data.qfValue = qfSum;
					stuJFDetailsSumList.add(data);
					
					year = item.year;
					yjSum = item.yjValue;
					sjSum = item.sjValue;
					jmSum = item.jmValue;
					tfSum = item.tfValue;
					qfSum = item.qfValue;
					if (i == size - 1)
					{
						// a last row of a new year is that year's total
						stuJFDetailsSumList.add(item);
					}
				}
				
			}
		}
	}
	
	/**
	 * Inflates one page per yearly total, with titles in the same order as the pages.
	 */
	private void fillViewPages()
	{
		LayoutInflater inflater = this.getLayoutInflater();
		int size = stuJFDetailsSumList.size();
		
		for(int i = 0; i < size; i++)
		{
			StuFeeDetails item = stuJFDetailsSumList.get(i);

			View v = inflater.inflate(R.layout.stufeeview, null);
			views.add(v);
			titles.add(item.year);
			fillView(v, item);
		}
	}
	
	private void fillView(View v, StuFeeDetails item)
	{
		TextView noText = (TextView)v.findViewById(R.id.stu_fee_no_text);
		String text = "学号 " + account;
		noText.setText(text);
		
		TextView yearText = (TextView)v.findViewById(R.id.stu_fee_year_text);
		text = item.year + "年度账单";
		yearText.setText(text);
		
		TextView shouldByText = (TextView)v.findViewById(R.id.stu_fee_shouldby_text);
		// The BigDecimal is joined through its toString, so its scale is kept; an amount stored as
		// 1200.00 shows "1200.00".
		text = "应缴:" + item.yjValue + "元";
		shouldByText.setText(text);
		
		TextView paidInText = (TextView)v.findViewById(R.id.stu_fee_paindin_text);
		text = "实缴:" + item.sjValue + "元";
		paidInText.setText(text);
		
		TextView reduceText = (TextView)v.findViewById(R.id.stu_fee_reduce_text);
		text = "减免:" + item.jmValue + "元";
		reduceText.setText(text);
		
		TextView returnText = (TextView)v.findViewById(R.id.stu_fee_return_text);
		text = "退费:" + item.tfValue + "元";
		returnText.setText(text);
		
		TextView arrearText = (TextView)v.findViewById(R.id.stu_fee_arrear_text);
		text = "欠费:" + item.qfValue + "元";
		arrearText.setText(text);
		
		RelativeLayout stu_fee_shouldby = (RelativeLayout)v.findViewById(R.id.stu_fee_shouldby);
		// The five amount rows share this activity as their click listener.
		stu_fee_shouldby.setOnClickListener(this);
		
		RelativeLayout stu_fee_paindin = (RelativeLayout)v.findViewById(R.id.stu_fee_paindin);
		stu_fee_paindin.setOnClickListener(this);
		
		RelativeLayout stu_fee_reduce = (RelativeLayout)v.findViewById(R.id.stu_fee_reduce);
		stu_fee_reduce.setOnClickListener(this);
		
		RelativeLayout stu_fee_return = (RelativeLayout)v.findViewById(R.id.stu_fee_return);
		stu_fee_return.setOnClickListener(this);
		
		RelativeLayout stu_fee_arrear = (RelativeLayout)v.findViewById(R.id.stu_fee_arrear);
		stu_fee_arrear.setOnClickListener(this);
	}

	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		//从堆栈中删除
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	/**
	 * Serves the pages that were built in advance; instantiateItem returns each view itself as its
	 * key.
	 */
	private class MyPageAdapter extends PagerAdapter
	{
		List<String> titles;
		List<View> views;
		
		public MyPageAdapter(List<String> titles, List<View> views)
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
	public void onClick(View v)
	{
		
	}

}
