/*
 * An Android screen that draws a pie chart of a student's fee records within a date window, for
 * one of two fee projects. On start it reads the saved connection settings and builds a default
 * window covering the current calendar year. doStuStatisticChart uses the lists cached in
 * FSManager when they hold rows. Otherwise it starts a SOAP call whose reply comes back through
 * the handler to parseSoapObject, which then renders. The prev/next buttons and the config screen
 * only change the shared sConfig, then re-enter doStuStatisticChart.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.CalendarUtil;
import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.PieChartData;
import jp.co.selnoto.financialsystem.data.StuBZJFeeDetails;
import jp.co.selnoto.financialsystem.data.StuStatisticConfig;
import jp.co.selnoto.financialsystem.data.StuZYFeeDetails;
import jp.co.selnoto.financialsystem.view.PieChart;

import org.ksoap2.serialization.SoapObject;

/**
 * Also the click listener for every tappable view on this screen, telling them apart by view id in
 * onClick.
 */
public class StudentStatisticActivity extends Activity implements
		View.OnClickListener {
	private static final String Tag = "StudentStatisticActivity";
	private Config config;
	private String account;
	private static final String PREFERENCES_NAME = "financialsystem";

	/**
	 * Sent as the SOAP method name when project 0 has no cached rows, and matched again in
	 * parseSoapObject to decide which FSManager parser gets the reply.
	 */
	public static String STU_BZJMX_METHOD_NAME = "tc_getxs_bzjffmx";
	/**
	 * Same role as the constant above, for project 1.
	 */
	public static String STU_ZYFMX_METHOD_NAME = "tc_getxs_zyffmx";

	/**
	 * Request code for the config screen; onActivityResult reacts only to this code.
	 */
	public static final int REQUESTCODE = 257;
	/**
	 * Result code the config screen must return for its new sConfig to be accepted.
	 */
	public static int RES_OK = 1;

	/**
	 * Created in onCreate on the UI thread, so SoapThread's replies are handled on that thread,
	 * where dialogs and views may be touched.
	 */
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Current chart settings shared by all handlers: proj picks the fee list (-1 means none), the
	 * start and end fields bound an inclusive window, and dateRegion picks how prev/next move it.
	 */
	private StuStatisticConfig sConfig = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_statistic);

		FSApp app = (FSApp) this.getApplicationContext();
		app.pushActivity(this);
		FSManager manager = app.getInstance();

		this.config = manager.getConfig();
		// Filling Config from preferences must happen before callWebService, which reads host,
		// port, account and vericode from it.
		SharedPreferences shared = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		this.config.read(shared);
		this.account = this.config.account;

		// set footer tab
		View tab = this.findViewById(R.id.footer_tab1);
		tab.setOnClickListener(this);

		tab = this.findViewById(R.id.footer_tab2);
		tab.setOnClickListener(this);

		tab = this.findViewById(R.id.footer_tab3);
		tab.setOnClickListener(this);

		// set the handler
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// SoapThread's message codes: 1 carries the SoapObject in obj, 404 carries an
				// error text; both name the called method under "Method".
				switch (msg.what) {
				case 1:
					SoapObject soap = (SoapObject) msg.obj;
					String method = msg.getData().getString("Method");
					parseSoapObject(method, soap);
					break;
				case 404:
					String str = msg.getData().getString("error");
					method = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + str);

					// Passing null still routes through parseSoapObject so the spinner is
					// dismissed and an error message shown.
					parseSoapObject(method, null);
					break;
				}
			}
		};
		
		//set statistic config
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.stu_statistic_proj_rl);
		rl.setOnClickListener(this);

		rl = (RelativeLayout)findViewById(R.id.prev_rl);
		rl.setOnClickListener(this);

		rl = (RelativeLayout)findViewById(R.id.next_rl);
		rl.setOnClickListener(this);

		// Defaults are project 0, dateRegion 2 (whole years), and a window from 1-1 to 12-31 of
		// the current year.
		int selectProjectItem = 0;
		int dateRegion = 2;
		
		Calendar lastDate = Calendar.getInstance();   
		int startYear = lastDate.get(Calendar.YEAR);   
		int startMonth = 1;   
		int startDate = 1; 
		
		int endYear = lastDate.get(Calendar.YEAR); 
		int endMonth = 12; 
		int endDate = 31; 
		
		sConfig = new StuStatisticConfig(selectProjectItem,startYear,
				startMonth,startDate,endYear,endMonth,endDate,dateRegion);
		
		Log.i(Tag, "sConfig="+sConfig.toString());
		
		//statistic chart
		doStuStatisticChart();
	}
	
	/**
	 * Renders straight from the FSManager cache when it has rows. Otherwise it shows a spinner and
	 * fetches, and rendering happens later in parseSoapObject. A proj other than 0 or 1 draws
	 * nothing.
	 */
	private void doStuStatisticChart(){
	
		// -1 means no statistic project selected
		if(sConfig.proj == -1){
			return;
		}
		
		FSApp app = (FSApp) this.getApplicationContext();
		FSManager manager = app.getInstance();
		if (sConfig.proj == 0) {
			ArrayList<StuBZJFeeDetails> dataList = manager.getStuBZFeeList();
			// Empty counts as not loaded, so a project with zero rows is fetched again on every
			// navigation.
			if (dataList == null || dataList.size() == 0) {
				this.startProgressDialog();
				String methodName = StudentStatisticActivity.STU_BZJMX_METHOD_NAME;
				this.callWebService(methodName);
			} else {
				this.updateStatisticView(sConfig);
			}
		}
		if (sConfig.proj == 1) {
			ArrayList<StuZYFeeDetails> dataList = manager.getStuZYFeeList();
			if (dataList == null || dataList.size() == 0) {
				this.startProgressDialog();
				String methodName = StudentStatisticActivity.STU_ZYFMX_METHOD_NAME;
				this.callWebService(methodName);
			} else {
				this.updateStatisticView(sConfig);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Removing this activity from FSApp's stack keeps it in step with the activities that are
		// actually open.
		super.onBackPressed();
		FSApp app = (FSApp) this.getApplicationContext();
		app.popActivity(this);
	}

	/**
	 * The reply is delivered asynchronously to this.handler; nothing is rendered here. The account
	 * is sent both as id and as xh.
	 */
	private void callWebService(String methodName) {
		String host = this.config.host;
		String port = this.config.port;
		String myUrl = "/ManagerSystemService/studentservice?wsdl";

		String id = this.account;
		String xh = this.account;
		String yzm = this.config.vericode;

		HashMap<String, Object> param = new HashMap<String, Object>();
		try {
			param.put("id", id);
			param.put("xh", xh);
			param.put("yzm", yzm);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String url = "http://" + host + ":" + port + myUrl;
		Log.i(Tag, "Url=" + url);

		String nameSpaceURL = "http://service.student.ws.com/";
		SoapThread thread = new SoapThread(this, this.handler);
		thread.doStart(url, nameSpaceURL, methodName, param);
	}

	/**
	 * Each call makes a new dialog and overwrites the field, so stopProgressDialog only reaches
	 * the latest one.
	 */
	private void startProgressDialog() {
		// 构建一个进度对话框
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	/**
	 * Relies on startProgressDialog having run first; parseSoapObject is only reached after a call
	 * made by doStuStatisticChart, which always starts it.
	 */
	private void stopProgressDialog() {
		progressDialog.dismiss();
	}

	protected void parseSoapObject(String method, SoapObject soap) {
		// Dismissed before any branch so the spinner closes on error, on a non-success state and
		// on success alike.
		this.stopProgressDialog();

		// get data from server
		FSApp app = (FSApp) this.getApplicationContext();
		FSManager manager = app.getInstance();

		if (soap == null) {
			manager.showMsg(this, "获取数据出错！ ");

		} else {

			Object value = soap.getProperty("state");
			String ret = value.toString();

			// Any state other than "0000" is shown to the user as-is and nothing is redrawn.
			if (!ret.equals("0000")) {
				manager.showMsg(this, ret);
			} else {
				
				if (method.equals(STU_ZYFMX_METHOD_NAME)) {
					if (soap != null) {
						manager.getStuJF_ZYF(soap);
					}
				}

				if (method.equals(STU_BZJMX_METHOD_NAME)) {
					if (soap != null) {
						manager.getStuJF_BZJ(soap);
					}
				}
				
				// Draws with whatever sConfig holds when the reply arrives, not necessarily the
				// one in place when the request was sent.
				this.updateStatisticView(sConfig);
			}
		}
	}

	@Override
	public void onClick(View v) {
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
		
		// Hands the current settings to the config screen; the edited copy comes back in
		// onActivityResult.
		if (R.id.stu_statistic_proj_rl == v.getId()) {
			Intent intent = new Intent();
			intent.putExtra("config", sConfig);
			intent.setClass(this, StudentStatisticConfigActivity.class);
			this.startActivityForResult(intent, REQUESTCODE);
		}

		if (R.id.prev_rl == v.getId()) {
			// Starts from the window's first day; months are stored 1-12 here but Calendar counts
			// 0-11, hence the -1 and the +1 when reading back.
			Calendar lastDate = Calendar.getInstance();
			lastDate.set(Calendar.YEAR, sConfig.startYear);
			lastDate.set(Calendar.MONTH, sConfig.startMonth - 1);// 月是从0 - 11
			lastDate.set(Calendar.DATE, sConfig.startDate);
	        
	        // Region 0 and 1 take the previous month or season from CalendarUtil and force the
	        // start day to 1. Region 2 moves one whole year back. Region 3 keeps the window's
	        // length.
	        switch(sConfig.dateRegion){
	        case 0:
	        	Calendar c = CalendarUtil.getPreviousMonthFirst(lastDate.get(Calendar.YEAR),
						lastDate.get(Calendar.MONTH) + 1, 
						lastDate.get(Calendar.DATE));
	        	Calendar e = CalendarUtil.getPreviousMonthEnd(lastDate.get(Calendar.YEAR),
						lastDate.get(Calendar.MONTH) + 1,
						lastDate.get(Calendar.DATE));
	        	sConfig.startYear = c.get(Calendar.YEAR);
				sConfig.startMonth = c.get(Calendar.MONTH) + 1;
				sConfig.startDate = 1;
				sConfig.endYear = e.get(Calendar.YEAR);
				sConfig.endMonth = e.get(Calendar.MONTH) + 1;
				sConfig.endDate = e.get(Calendar.DATE);
	        	break;
	        case 1:
	        	c = CalendarUtil.getPreviousSeasonFirstTime(lastDate.get(Calendar.YEAR),
						lastDate.get(Calendar.MONTH) + 1, 
						lastDate.get(Calendar.DATE));
	        	e = CalendarUtil.getPreviousSeasonFinallyTime(lastDate.get(Calendar.YEAR),
						lastDate.get(Calendar.MONTH) + 1, 
						lastDate.get(Calendar.DATE));
	        	sConfig.startYear = c.get(Calendar.YEAR);
				sConfig.startMonth = c.get(Calendar.MONTH) + 1;
				sConfig.startDate = 1;
				sConfig.endYear = e.get(Calendar.YEAR);
				sConfig.endMonth = e.get(Calendar.MONTH) + 1;
				sConfig.endDate = e.get(Calendar.DATE);
	        	break;
	        case 2:
				// A window from year Y 1-1 to Y 12-31 becomes year Y-1 1-1 to Y-1 12-31.
				sConfig.startYear--; 
				sConfig.startMonth = 1;
				sConfig.startDate = 1;
				
				sConfig.endYear--;
				sConfig.endMonth = 12;
				sConfig.endDate = 31;
	        	break;
	        case 3:
		        // Region 3: the span in whole days is measured, the old start becomes the new end,
		        // and the new start is that many days earlier. For example, days 10 to 17 of a
		        // month give a span of 7, so the window becomes days 3 to 10. Both ends include
		        // day 10, and inPeriod counts it in both windows.
		        long time1 = lastDate.getTimeInMillis();    
				lastDate.set(Calendar.YEAR, sConfig.endYear);
				lastDate.set(Calendar.MONTH, sConfig.endMonth - 1);
				lastDate.set(Calendar.DATE, sConfig.endDate);
		        long time2 = lastDate.getTimeInMillis();   
		        long between_days=(time2-time1)/(1000*3600*24);  
				sConfig.endYear = sConfig.startYear;
				sConfig.endMonth = sConfig.startMonth;
				sConfig.endDate = sConfig.startDate;
				
				lastDate.set(Calendar.YEAR, sConfig.startYear);
				lastDate.set(Calendar.MONTH, sConfig.startMonth - 1);
				lastDate.set(Calendar.DATE, sConfig.startDate);
				
				lastDate.add(Calendar.DATE, (int) (- between_days));
				sConfig.startYear = lastDate.get(Calendar.YEAR);
				sConfig.startMonth = lastDate.get(Calendar.MONTH) + 1;
				sConfig.startDate = lastDate.get(Calendar.DATE);
	        	break;
	        }
	        
	        // Re-enters the load-or-render path, so moving into a window only needs a fetch when
	        // the cache is empty.
	        this.doStuStatisticChart();
		}
		
		if (R.id.next_rl == v.getId()) {
			Calendar lastDate = Calendar.getInstance();
			lastDate.set(Calendar.YEAR, sConfig.startYear);
			lastDate.set(Calendar.MONTH, sConfig.startMonth - 1);// 月是从0 - 11
			lastDate.set(Calendar.DATE, sConfig.startDate);
	        
	        // Mirrors the prev branch, moving forward.
	        switch(sConfig.dateRegion){
	        case 0:
	        	Calendar c = CalendarUtil.getNextMonthFirst(lastDate.get(Calendar.YEAR),
						lastDate.get(Calendar.MONTH) + 1, 
						lastDate.get(Calendar.DATE));
	        	Calendar e = CalendarUtil.getNextMonthEnd(lastDate.get(Calendar.YEAR),
						lastDate.get(Calendar.MONTH) + 1,
						lastDate.get(Calendar.DATE));
	        	sConfig.startYear = c.get(Calendar.YEAR);
				sConfig.startMonth = c.get(Calendar.MONTH) + 1;
				sConfig.startDate = 1;
				sConfig.endYear = e.get(Calendar.YEAR);
				sConfig.endMonth = e.get(Calendar.MONTH) + 1;
				sConfig.endDate = e.get(Calendar.DATE);
	        	break;
	        case 1:
	        	c = CalendarUtil.getNextSeasonFirstTime(lastDate.get(Calendar.YEAR),
						lastDate.get(Calendar.MONTH) + 1, 
						lastDate.get(Calendar.DATE));
	        	e = CalendarUtil.getNextSeasonFinallyTime(lastDate.get(Calendar.YEAR),
						lastDate.get(Calendar.MONTH) + 1, 
						lastDate.get(Calendar.DATE));
	        	sConfig.startYear = c.get(Calendar.YEAR);
				sConfig.startMonth = c.get(Calendar.MONTH) + 1;
				sConfig.startDate = 1;
				sConfig.endYear = lastDate.get(Calendar.YEAR);
				sConfig.endYear = e.get(Calendar.YEAR);
				sConfig.endMonth = e.get(Calendar.MONTH) + 1;
				sConfig.endDate = e.get(Calendar.DATE);
	        	break;
	        case 2:
				sConfig.startYear++; 
				sConfig.startMonth = 1;
				sConfig.startDate = 1;
				
				sConfig.endYear++;
				sConfig.endMonth = 12;
				sConfig.endDate = 31;
	        	break;
	        case 3:
		        // Region 3 forward: the old end becomes the new start and the new end is the span
		        // later, so days 10 to 17 become 17 to 24.
		        long time1 = lastDate.getTimeInMillis();    
				lastDate.set(Calendar.YEAR, sConfig.endYear);
				lastDate.set(Calendar.MONTH, sConfig.endMonth - 1);
				lastDate.set(Calendar.DATE, sConfig.endDate);
		        long time2 = lastDate.getTimeInMillis();   
		        long between_days=(time2-time1)/(1000*3600*24);  
				sConfig.startYear = sConfig.endYear;
				sConfig.startMonth = sConfig.endMonth;
				sConfig.startDate = sConfig.endDate;
				
				lastDate.set(Calendar.YEAR, sConfig.startYear);
				lastDate.set(Calendar.MONTH, sConfig.startMonth - 1);
				lastDate.set(Calendar.DATE, sConfig.startDate);
				
				lastDate.add(Calendar.DATE, (int) between_days);
				sConfig.endYear = lastDate.get(Calendar.YEAR);
				sConfig.endMonth = lastDate.get(Calendar.MONTH) + 1;
				sConfig.endDate = lastDate.get(Calendar.DATE);
				
	        	break;
	        }
	        
	        this.doStuStatisticChart();
		}
	}
	
	/**
	 * The parameter shadows the field; callers pass the field itself. Shows the window as text,
	 * keeps only the cached rows that inPeriod accepts, and gives them to the PieChart. Calling
	 * invalidate makes it redraw.
	 */
	private void updateStatisticView(StuStatisticConfig sConfig){
		TextView tv = (TextView)findViewById(R.id.stu_statistic_region_text);
		tv.setText(sConfig.startYear+"-"+sConfig.startMonth+"-"+sConfig.startDate+"  "+
	                sConfig.endYear+"-"+sConfig.endMonth+"-"+sConfig.endDate);
		
		FSApp app = (FSApp) this.getApplicationContext();
		FSManager manager = app.getInstance();
		
		ArrayList<PieChartData> charDataList = new ArrayList<PieChartData>();
		
		switch (sConfig.proj) {
		case 0:
			ArrayList<StuBZJFeeDetails> list = manager.getStuBZFeeList();
			// Assumes the cache list is non-null here; doStuStatisticChart only calls this
			// directly when it held rows.
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StuBZJFeeDetails bzjItem = list.get(i);
				if (inPeriod(sConfig, bzjItem.year, bzjItem.month, bzjItem.date)) {
					PieChartData chartItem = new PieChartData();  
					chartItem.title = bzjItem.proj;
					chartItem.value = bzjItem.value;
					charDataList.add(chartItem);
				}
			}

			break;
		case 1:
			ArrayList<StuZYFeeDetails> zyfList = manager.getStuZYFeeList();
			size = zyfList.size();
			for (int i = 0; i < size; i++) {
				StuZYFeeDetails zyfItem = zyfList.get(i);
				if (inPeriod(sConfig, zyfItem.year, zyfItem.month, zyfItem.date)) {
					PieChartData chartItem = new PieChartData();  
					chartItem.title = zyfItem.proj;
					chartItem.value = zyfItem.value;
					charDataList.add(chartItem);
				}
			}
				break;
		}
		
		PieChart chart = (PieChart)findViewById(R.id.stu_statistic_view);
		chart.init(charDataList);
		chart.invalidate();
	}
	
	// a row counts when its day lies in the period, first and last day included
	private static boolean inPeriod(StuStatisticConfig c, String year, String month, String date) {
		// Packs year, month and day into one integer, year*10000 + month*100 + day, so month 3 day
		// 7 of year Y becomes Y*10000 + 307. This orders correctly because month and day stay
		// below 100. A non-numeric field throws NumberFormatException.
		int day = Integer.parseInt(year) * 10000 + Integer.parseInt(month) * 100 + Integer.parseInt(date);
		return day >= c.startYear * 10000 + c.startMonth * 100 + c.startDate
				&& day <= c.endYear * 10000 + c.endMonth * 100 + c.endDate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE:
			if (resultCode == RES_OK) {
				// Reached only with RES_OK, where data is expected to carry the edited settings;
				// they replace sConfig outright, including proj and dateRegion.
				sConfig = (StuStatisticConfig) data.getSerializableExtra("config");
				Log.i(Tag, "sConfig=" + sConfig.toString());

				//statistic
				this.doStuStatisticChart();
			}
			break;
		}
	}
}
