/*
 * Shows one teacher's pay for a selected year, with one ViewPager page per monthly record held by
 * FSManager. onCreate wires the footer and year buttons, builds the pager and fills it from the
 * manager's already-loaded list without a network call. The year buttons call getTeachGZ, which
 * shows a spinner and starts a SoapThread. The thread posts the reply to the handler, which passes
 * it to parseSoapObject. On success the manager stores the parsed records, and the pager is
 * rebuilt by fillViewPages. The progressDialog, pager lists and current year are shared by these
 * steps.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGZDetailsData;
import jp.co.selnoto.financialsystem.data.TeachGeneralData;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * <h1>个人工资查询页面（按月）</h1>
 */

public class TeacherGZActivity extends Activity implements
		View.OnClickListener {
	private static final String PREFERENCES_NAME = "financialsystem";
	private static final String Tag = "TeacherGZActivity";
	private SoapThread thread = null;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Used both as the SOAP method to call and as the key that parseSoapObject matches against the
	 * "Method" value of a reply.
	 */
	public static String TEACH_GONGZI_METHOD_NAME = "tc_getgz_grgzmx";
	private ArrayList<TeachGZDetailsData> teachGZList = null;
	private GZPageAdapter pageAdapter = null;
	private ViewPager viewPage = null;
	private List<String> titles = null;
	private List<View> views = null;
	/**
	 * Both this and currGZMonth are overwritten in onCreate from the Intent extras before they are
	 * read.
	 */
	private int currGZYear = 2013;
	private int currGZMonth = 2013;
	private Config config = null;
	private String account;

	/**
	 * <h2>[重载]函数功能：初始化页面，绑定控件和单击事件，并显示工资数据。</h2>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_gz);
		FSApp appState = ((FSApp) getApplicationContext());
		// The activity stays on the app stack until onBackPressed or a footer tab pops it.
		appState.pushActivity(this); // 将新创建的Activity推入栈中
		FSManager manager = appState.getInstance();
		config = manager.getConfig();
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Must run before account is read, because config.read fills the account and vericode
		// fields.
		config.read(settings); // 从配置文件中读取参数
		account = config.account;
		View view = null;
		view = this.findViewById(R.id.footer_tab1);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.footer_tab2);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.footer_tab3);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.teach_gz_left_btn);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.teach_gz_right_btn);
		view.setOnClickListener(this);
		// 接收从Web Service传来的消息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 404 carries an error string in the Bundle, and code 1 carries the
				// SoapObject in msg.obj, each with the method name under "Method".
				switch (msg.what) {
				case 404: // 获取出错了
				{
					String error = msg.getData().getString("error");
					String method = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + error);
					// Passing null sends parseSoapObject into its error branch, which closes the
					// spinner and shows a message.
					parseSoapObject(method, null);
				}
					break;
				case 1: {
					SoapObject obj = (SoapObject) msg.obj;
					String method = msg.getData().getString("Method");
					parseSoapObject(method, obj);
				}
					break;
				default:
					break;
				}
			}
		};
		// 显示内容
		viewPage = (ViewPager) this.findViewById(R.id.gzViewpage);
		views = new ArrayList<View>();
		titles = new ArrayList<String>();
		pageAdapter = new GZPageAdapter(titles, views);
		viewPage.setAdapter(pageAdapter);
		// Fill views
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Intent i = getIntent();
		currGZYear = i.getIntExtra("year", year);
		// With no "month" extra the pager stays on page 0.
		currGZMonth = i.getIntExtra("month", 0);
		fillTitle(Integer.toString(currGZYear));
		Log.i(Tag, "Current Year:" + currGZYear);
		Log.i(Tag, "Current Month:" + currGZMonth);
		// Shows whatever list the manager already holds, so the first screen makes no request.
		fillViewPages();
	}

	/**
	 * <h2>函数功能：显示标题中的年份。</h2>
	 */
	private void fillTitle(String year) {
		TextView title = (TextView) this.findViewById(R.id.teach_gz_title);
		title.setText(year + "年");
	}

	/**
	 * <h2>函数功能：添加从服务器返回的个人工资数据。</h2>
	 */
	private void fillViewPages() {
		LayoutInflater inflater = getLayoutInflater();
		FSApp appState = ((FSApp) getApplicationContext());
		FSManager manager = appState.getInstance();
		teachGZList = manager.getTeachGZDetailsList();
		// Clearing both lists and notifying before inflating new pages makes the pager drop the
		// old pages.
		views.clear();
		titles.clear();
		pageAdapter.notifyDataSetChanged();
		RelativeLayout rl = (RelativeLayout) this
				.findViewById(R.id.nodata_layout);
		int count = teachGZList.size();
		if (count > 0) {
			rl.setVisibility(View.GONE);
			// Pages are built in reverse list order. With 3 records, list index 2 becomes page 0
			// and index 0 becomes page 2.
			for (int i = count - 1; i >= 0; i--) {
				TeachGZDetailsData data = teachGZList.get(i);
				View view = inflater.inflate(R.layout.tech_gz_view, null);
				views.add(view);
				titles.add("");
				fillView(view, data);
			}
			// Out-of-range month values leave the pager on its current page rather than throwing.
			if (currGZMonth >= 0 && currGZMonth < count) {
				viewPage.setCurrentItem(currGZMonth);
			}
		} else {
			rl.setVisibility(View.VISIBLE);
		}
		pageAdapter.notifyDataSetChanged();
	}

	/**
	 * <h2>函数功能：填充一页数据。</h2>
	 */
	private void fillView(View view, TeachGZDetailsData data) {
		TextView title = (TextView) view.findViewById(R.id.gz_view_title);
		title.setText(data.month + "月份实发金额");
		ListView listview = (ListView) view.findViewById(R.id.gzListview);
		ArrayList<TeachGeneralData> list = new ArrayList<TeachGeneralData>();
		GZListAdapter listAdapter = new GZListAdapter(this, R.layout.gz_list_item,
				list);
		listview.setAdapter(listAdapter);
		int count = data.names.size();
		int i;
		// The first two entries of names, values and typeArray are skipped. All three lists are
		// read at the same index, so they must be at least as long as names.
		for (i = 2; i < count; i++) {
			TeachGeneralData gdata = new TeachGeneralData();
			gdata.name = data.names.get(i);
			gdata.value = data.values.get(i);
			gdata.type = data.typeArray.get(i);
			list.add(gdata);
		}
		TextView value = (TextView) view.findViewById(R.id.gz_view_value);
		double f1 = 0;
		count = list.size();
		for (i = 0; i < count; i++) {
			TeachGeneralData data3 = list.get(i);
			// Only entries whose type equals "sfgz", ignoring case, are added to the headline
			// total. Values are converted through FSManager.convertStr2Double.
			if (data3.type.equalsIgnoreCase("sfgz")) {
				double f2 = FSManager.convertStr2Double(data3.value);
				f1 += f2;
			}
		}
		// Grouped with two decimals in the default locale, so 12345.6 is shown as "12,345.60".
		String tt = String.format("%,.2f", f1);
		value.setText(tt);
	}

	/**
	 * <h2>函数功能：启动进度显示</h2>
	 */
	private void startProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	/**
	 * <h2>函数功能：停止进度显示</h2>
	 */
	private void stopProgressDialog() {
		// Needs startProgressDialog to have run first, or progressDialog is still null.
		progressDialog.dismiss();
	}

	/** 当按下返回键的处理函数 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp appState = ((FSApp) getApplicationContext());
		// Pops the activity from the app stack after the system back handling.
		appState.popActivity(this); // 从栈中取出Activity
	}

	/**
	 * <h2>函数功能：页面单击事件处理函数。 </h2>
	 */
	@Override
	public void onClick(View v) {
		if (R.id.footer_tab1 == v.getId()) {
			FSApp appState = ((FSApp) getApplicationContext());
			appState.popActivity(this); // 从栈中取出Activity
		}
		if (R.id.footer_tab2 == v.getId()) {
			FSApp appState = ((FSApp) getApplicationContext());
			appState.popAllActivityExceptOne(TeacherActivity.class); // 只保留TeacherActivity
		}
		if (R.id.footer_tab3 == v.getId()) {
			FSApp appState = ((FSApp) getApplicationContext());
			appState.exitApp();
		}
		if (R.id.teach_gz_left_btn == v.getId()) {
			// Each arrow press moves one year and fetches that year at once. currGZYear is changed
			// before the reply arrives.
			currGZYear--;
			getTeachGZ(Integer.toString(currGZYear));
		}
		if (R.id.teach_gz_right_btn == v.getId()) {
			currGZYear++;
			getTeachGZ(Integer.toString(currGZYear));
		}
	}

	/**
	 * <h2>函数功能：解析从服务器中返回的数据</h2>
	 */
	protected void parseSoapObject(String method, SoapObject inObject) {
		FSApp appState = ((FSApp) getApplicationContext());
		FSManager manager = appState.getInstance();
		if (inObject == null) {
			stopProgressDialog();
			manager.showMsg(this, "获取数据出错！ ");
		} else {
			// A state other than "0000" is shown to the user as the message text.
			String state = inObject.getProperty("state").toString();
			if (!state.equals("0000")) {
				stopProgressDialog();
				manager.showMsg(this, state);
			} else {
				if (method.equals(TEACH_GONGZI_METHOD_NAME)) // soap返回的对象
				{
					// The manager parses the reply into the list that fillViewPages reads through
					// getTeachGZDetailsList.
					manager.getTeachGZ_Details(inObject);
					stopProgressDialog();
					// 再此显示内容
					viewPage = (ViewPager) this.findViewById(R.id.gzViewpage);
					// A new adapter with new lists replaces the old one, so no page views are
					// carried over from the previous year.
					views = new ArrayList<View>();
					titles = new ArrayList<String>();
					pageAdapter = new GZPageAdapter(titles, views);
					viewPage.setAdapter(pageAdapter);
					// Fill views
					fillTitle(Integer.toString(currGZYear));
					fillViewPages();
				}
			}
		}
	}

	/**
	 * <h2>函数功能：获取个人工资信息。</h2>
	 */
	private void getTeachGZ(String nian) {
		// The spinner stays up until parseSoapObject dismisses it for this reply.
		startProgressDialog(); // 启动进度条
		String method = TEACH_GONGZI_METHOD_NAME;
		HashMap<String, Object> propertys = new HashMap<String, Object>();
		// The account is sent both as "id" and as "gzbh", together with the stored verification
		// code and the year.
		propertys.put("id", account);
		propertys.put("gzbh", account);
		propertys.put("yzm", config.vericode);
		propertys.put("nian", nian);
		callWebService(method, propertys);
	}

	/**
	 * <h2>函数功能：调用Web Service的方法,即为异步调用Web Service</h2>
	 */
	private void callWebService(String method,
			HashMap<String, Object> propertyMap) {
		String host = config.host;
		String port = config.port;
		String mPath = "/TjdxWebservice/teacherservice?wsdl";
		String mNameSpace = "http://service.teacher.ws.com/";
		// The endpoint is built from the configured host and port plus the fixed WSDL path.
		String mURL = "http://" + host + ":" + port + mPath;
		// This local thread shadows the field. Results return only through handler, which runs on
		// the thread that created it.
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(mURL, mNameSpace, method, propertyMap);
	}

	/**
	 * 
	 * Page Adapter
	 * 
	 */
	private class GZPageAdapter extends PagerAdapter {
		List<String> titles;
		List<View> views;

		public GZPageAdapter(List<String> titles, List<View> views) {
			this.titles = titles;
			this.views = views;
		}

		@Override
		public int getCount() {
			// Page count follows the views list, which fillViewPages keeps the same length as
			// titles.
			return views == null ? 0 : views.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its View, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored View for this position. The View stays in the list, so it can be
			// added again later.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}
}
