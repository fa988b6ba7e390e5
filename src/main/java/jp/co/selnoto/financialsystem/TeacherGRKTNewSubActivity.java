/*
 * Shows, for the kyxmbh and kyxmmc passed in the launching Intent, one of four tabular reports
 * fetched over SOAP into a single ListView. switchPorject picks the report by id 0 to 3: it shows
 * the matching header row, adjusts the top date panel, sets the matching adapter and sends the
 * request through callWebService. SoapThread answers on the UI handler with what 1 or 404, and the
 * handler passes the reply to parseSoapObject, which refills the list behind the current adapter
 * and dismisses the progress dialog opened before the request. The date labels, the date listeners
 * and switchPorject all share the begin and end year, month and day fields, which the two dated
 * reports read when they build their request parameters. Report 0 also regroups its rows by jtkmmc
 * and by year before they are shown.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.DisplayUtil;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGRKTJSMBData;
import jp.co.selnoto.financialsystem.data.TeachGRKTJSMBGrpData;
import jp.co.selnoto.financialsystem.data.TeachGRKTKMHZData;
import jp.co.selnoto.financialsystem.data.TeachKTJSMBData;
import jp.co.selnoto.financialsystem.data.TeachKeTiSZData;
import jp.co.selnoto.financialsystem.data.TeachKeTiWLMXData;
import jp.co.selnoto.financialsystem.view.MyDatePickerDialog;
import jp.co.selnoto.financialsystem.view.QueryPopupWindow;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRKTNewSubActivity extends Activity implements
		View.OnClickListener {
	private static final String Tag = "TeacherGRKTNewSubActivity";

	/**
	 * Name of the SharedPreferences file that Config.read loads in onCreate.
	 */
	private static final String PREFERENCES_NAME = "financialsystem";
	/*
	 * <wsdl:operation name="tc_getzw_ktjsmbmc"> <wsdl:operation
	 * name="tc_getzw_grktkmhzb"> <wsdl:operation name="tc_getzw_ktjsmb">
	 * <wsdl:operation name="tc_getzw_grktwlk_byKyxmbh"> <wsdl:operation
	 * name="tc_getzw_grktszmxz">
	 */
	public static String TEACH_GRKT_JSMB_METHOD_NAME = "tc_getzw_ktjsmb";
	/**
	 * parseSoapObject compares the reply's method name against these same constants to pick the
	 * list to fill, so a constant's value sets both the operation requested and the branch that
	 * parses its reply.
	 */
	public static String TEACH_GRKT_WLMXXM_METHOD_NAME = "tc_getzw_grktwlk_byKyxmbh";
	public static String TEACH_GRKT_KMHZ_METHOD_NAME = "tc_getzw_grktkmhzb";
	public static String TEACH_GRKT_SZMXZ_METHOD_NAME = "tc_getzw_grktszmxz";

	/**
	 * Read in onCreate. Its host and port build every request URL, and its vericode goes out as
	 * yzm with every report request.
	 */
	private Config config = null;

	private String account = null;

	/** SOAP 通信用スレッド. */
	private SoapThread thread = null;
	/** SOAP 通信用ハンドラ. */
	private Handler handler = null;
	/** プログレスダイアログ. */
	private ProgressDialog progressDialog = null;
	/**
	 * The only list on screen. switchPorject swaps its adapter, so only one report's rows are
	 * shown at a time.
	 */
	private ListView listview = null;
	// final accounts template
	private ArrayList<TeachGRKTJSMBData> list0 = null;
	/**
	 * Rows of report 0 after fillJSMBHeader groups list0 by jtkmmc. This list, not list0, backs
	 * listAdapter0.
	 */
	private ArrayList<TeachGRKTJSMBGrpData> list01 = null;
	private KTJSMBListAdapter listAdapter0 = null;

	// detail
	private ArrayList<TeachKeTiWLMXData> list1 = null;
	private KTWLMXXMListAdapter listAdapter1 = null;

	private ArrayList<TeachGRKTKMHZData> list2 = null;
	private KTKMHZListAdapter listAdapter2 = null;

	private ArrayList<TeachKeTiSZData> list3 = null;
	private KTSZMXZListAdapter listAdapter3 = null;

	/**
	 * Filled by parseSoapObjectSpecial and read by the picker in showPopupView. Entries are
	 * appended and never cleared, so each reply adds to what earlier replies left.
	 */
	private ArrayList<TeachKTJSMBData> mbbhList = new ArrayList<TeachKTJSMBData>();

	/**
	 * Drop-down menu built by initPopuptWindow. Its touch listener sets it back to null, so the
	 * next menu press builds a new one.
	 */
	private PopupWindow popupWindow;

	/**
	 * Index of the report chosen from the menu, 0 to 3. The OK button and parseSoapObjectSpecial
	 * use it to decide which report to reload.
	 */
	private int currID = 0;
	private int currCallNumber = 0;
	private String kyxmbh = "";
	private String kyxmmc = "";
	/**
	 * Template number sent as mbbh with the report 0 request. It starts at "01" and changes when
	 * an entry is picked in showPopupView.
	 */
	private String mbbh = "01";

	private Calendar calendar_start = Calendar.getInstance();
	private Calendar calendar_end = Calendar.getInstance();
	/**
	 * Set to 0 when a menu item switches reports and to 1 when a date query runs.
	 */
	private int queryMode = 0;

	// Date Dialog;
	private int beginYear;
	/**
	 * Month fields hold Calendar's zero-based month; every formatted label and request adds 1.
	 */
	private int beginMonth;
	private int beginDay;

	private int endYear;
	private int endMonth;
	private int endDay;
	/**
	 * Template picker popup. It is created lazily in showPopupView, and its touch listener nulls
	 * it so that the next call builds it again.
	 */
	private PopupWindow mpopupWindow = null;
	private int topH = 0;
	private int contentH = 0;
	private int pullLayoutH = 0;
	private int singleHeaderH = 0;
	/**
	 * Compares kjnd as strings. For years of equal length this matches numeric order, e.g. "2019"
	 * sorts before "2020". fillJSMBHeader depends on this ascending order.
	 */
	Comparator<TeachGRKTJSMBData> list0Comparator = new Comparator<TeachGRKTJSMBData>() {

		@Override
		public int compare(TeachGRKTJSMBData s1, TeachGRKTJSMBData s2) {
			return s1.kjnd.compareTo(s2.kjnd);
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the intent extras first because the title, the date panel and every request use
		// kyxmbh or kyxmmc.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grktnew_sub);
		Intent intent = getIntent();

		kyxmbh = intent.getStringExtra("kyxmbh");
		kyxmmc = intent.getStringExtra("kyxmmc");

		// get application
		FSApp app = (FSApp) getApplicationContext();
		// Registers this activity on the application's activity stack, which the back key and the
		// footer tabs later pop.
		app.pushActivity(this);
		FSManager manager = app.getInstance();
		config = manager.getConfig();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		// Config must be read from preferences before account is copied out of it, and before any
		// request uses host, port or vericode.
		config.read(preferences);
		account = config.account;

		// set on Click Listener
		View tab1 = findViewById(R.id.footer_tab1);
		tab1.setOnClickListener(this);

		View tab2 = findViewById(R.id.footer_tab2);
		tab2.setOnClickListener(this);

		View tab3 = findViewById(R.id.footer_tab3);
		tab3.setOnClickListener(this);

		View menuBtn = findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(this);

		View dateBtn = findViewById(R.id.dateBtn);
		dateBtn.setOnClickListener(this);

		// title
		TextView title = (TextView) findViewById(R.id.teach_grkt_new_title);
		title.setText(kyxmmc);

		// Created on the UI thread, so SoapThread replies are handled there and may touch views
		// directly.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what 1 means a reply arrived. The template-name operation delivers a Vector of
				// SoapObjects rather than one SoapObject, so it needs its own parser.
				case 1: {
					String method = msg.getData().getString("Method");
					if (method.equals("tc_getzw_ktjsmbmc")) {
						parseSoapObjectSpecial(method, msg.obj);

					} else {
						SoapObject data = (SoapObject) msg.obj;
						parseSoapObject(method, data);
					}
				}
					break;
				// On an error reply, parseSoapObject still runs with null data so that the
				// progress dialog is dismissed and the error message is shown.
				case 404: {
					String error = msg.getData().getString("error");
					String method = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + error);
					parseSoapObject(method, null);
				}
					break;
				default:
					// NOP
					break;
				}
			}
		};

		// create adapter
		this.listview = (ListView) this.findViewById(R.id.teach_grkt_new_list);
		// Each adapter wraps its list object directly. Clearing and refilling that list, then
		// calling notifyDataSetChanged, is how the rows on screen change.
		list0 = new ArrayList<TeachGRKTJSMBData>();
		list01 = new ArrayList<TeachGRKTJSMBGrpData>();
		// listAdapter0 wraps the grouped list01, not the raw list0.
		listAdapter0 = new KTJSMBListAdapter(this,
				R.layout.teach_grkt_jsmb_list_item, list01);

		list1 = new ArrayList<TeachKeTiWLMXData>();
		listAdapter1 = new KTWLMXXMListAdapter(this,
				R.layout.teach_grkt_wlmxxm_list_item, list1);

		list2 = new ArrayList<TeachGRKTKMHZData>();
		listAdapter2 = new KTKMHZListAdapter(this,
				R.layout.teach_grkt_kmhz_list_item, list2);

		list3 = new ArrayList<TeachKeTiSZData>();
		listAdapter3 = new KTSZMXZListAdapter(this,
				R.layout.teach_grkt_szmxz_list_item, list3);

		this.queryMode = 0;
		// Fills the date labels and wires their listeners before the first report loads. Report 1
		// is shown first.
		this.setPullLayoutOnClickListener();
		this.switchPorject(1);
		Log.i(Tag, "TeacherGRKTNewSubActivity");
	}

	/**
	 * ビューにクリックリスナーを設定する.
	 */
	private void setPullLayoutOnClickListener() {
		// Both labels start at today as yyyyMMdd. "%4d%02d%02d" pads month and day to two digits,
		// and the zero-based month index 2 prints as 03.
		Calendar currd = Calendar.getInstance();
		int year = currd.get(Calendar.YEAR);
		int month = currd.get(Calendar.MONTH);
		int day = currd.get(Calendar.DAY_OF_MONTH);

		TextView ktkm_top_kyxmbh_text = (TextView) this
				.findViewById(R.id.ktkm_top_kyxmbh_text);
		ktkm_top_kyxmbh_text.setText(this.kyxmbh);

		// beginDate
		TextView ktkm_to_top_begin_date_text = (TextView) this
				.findViewById(R.id.ktkm_to_top_begin_date_text);

		ktkm_to_top_begin_date_text.setText(String.format("%4d%02d%02d", year,
				month + 1, day));

		// endDate
		TextView ktkm_to_top_end_date_text = (TextView) this
				.findViewById(R.id.ktkm_to_top_end_date_text);

		ktkm_to_top_end_date_text.setText(String.format("%4d%02d%02d", year,
				month + 1, day));

		// Tapping either date label opens a DatePickerDialog through onClick.
		ktkm_to_top_end_date_text.setOnClickListener(this);
		ktkm_to_top_begin_date_text.setOnClickListener(this);

		Button ktkm_ok_btn = (Button) this.findViewById(R.id.ktkm_ok_btn);
		// The OK button runs the dated query for the current report in onClick.
		ktkm_ok_btn.setOnClickListener(this);

	}

	void showPullLayoutTop(int id) {

		// Panel height of 180dp converted to pixels and given to DragTopLayout again on each
		// switch.
		int topViewHeight = DisplayUtil.dip2px(this, 180);

		View ktkm_null_top = findViewById(R.id.ktkm_null_top);

		View ktkm_top = findViewById(R.id.ktkm_top);

		View dateBtn = this.findViewById(R.id.dateBtn);

		// Both top views are hidden first, so exactly one is visible afterwards for ids 0 to 3.
		// Any other id leaves both hidden.
		ktkm_top.setVisibility(View.INVISIBLE);
		ktkm_null_top.setVisibility(View.INVISIBLE);

		switch (id) {
		case 0:
		case 1:
			// Reports 0 and 1 take no date range, so they show the empty top and hide the date
			// button.
			ktkm_null_top.setVisibility(View.VISIBLE);
			dateBtn.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// Reports 2 and 3 are queried by date range, so they show the date panel and the
			// button that toggles it.
			dateBtn.setVisibility(View.VISIBLE);
			ktkm_top.setVisibility(View.VISIBLE);
			break;
		case 3:
			dateBtn.setVisibility(View.VISIBLE);
			ktkm_top.setVisibility(View.VISIBLE);
			break;

		}

		DragTopLayout topLayout = (DragTopLayout) findViewById(R.id.drag_layout);
		topLayout.updateTopViewHeight(topViewHeight);

	}

	private void getmbbhList() {
		// Sent with no parameters. handleMessage routes this operation's reply to
		// parseSoapObjectSpecial.
		String methodName = "tc_getzw_ktjsmbmc";
		// params
		HashMap<String, Object> params = new HashMap<String, Object>();
		this.callWebService(methodName, params);

	}

	void switchPorject(int id) {
		// title
		TextView title = (TextView) findViewById(R.id.teach_grkt_proj_new_title);
		// Header and top panel are switched before the adapter and the request, so the right
		// column headings show while the data loads.
		showCurrHeader(id);
		showPullLayoutTop(id);
		switch (id) {
		case 0:
			title.setText("个人课题决算模板");
			this.listview.setAdapter(listAdapter0);
			this.getJSMBData();
			break;
		case 1:
			title.setText("个人课题往来明细");
			this.listview.setAdapter(listAdapter1);
			this.getWLMXXMData();
			break;
		case 2:
			title.setText("个人课题科目汇总");
			this.listview.setAdapter(listAdapter2);
			// The default range is the current month. It begins on day 1, and the end is found by
			// moving to day 1, adding one month and subtracting one day. For month index 1 in a
			// non-leap year this lands on the first day of month index 2 minus one day, which is
			// day 28.
			Calendar currentDate = Calendar.getInstance();
			beginYear = currentDate.get(Calendar.YEAR);
			beginMonth = currentDate.get(Calendar.MONTH);
			beginDay = 1;

			Calendar lastDate = Calendar.getInstance();
			lastDate.set(Calendar.YEAR, beginYear);
			lastDate.set(Calendar.MONTH, beginMonth);
			lastDate.set(Calendar.DATE, beginDay);
			lastDate.set(Calendar.DATE, 1);
			lastDate.add(Calendar.MONTH, 1);
			lastDate.add(Calendar.DAY_OF_MONTH, -1);
			endYear = lastDate.get(Calendar.YEAR);
			endMonth = lastDate.get(Calendar.MONTH);
			endDay = lastDate.get(Calendar.DAY_OF_MONTH);

			this.currCallNumber = 0;
			// Opens the dialog here because getKMHZData, unlike getWLMXXMData and getJSMBData,
			// does not open one itself. parseSoapObject dismisses it.
			this.startProgressDialog();
			this.getKMHZData();
			break;
		case 3:
			title.setText("个人课题收支明细");
			this.listview.setAdapter(listAdapter3);
			// Same current-month default range as report 2, traced the same way.
			Calendar currentDate2 = Calendar.getInstance();
			beginYear = currentDate2.get(Calendar.YEAR);
			beginMonth = currentDate2.get(Calendar.MONTH);
			beginDay = 1;

			Calendar lastDate2 = Calendar.getInstance();
			lastDate2.set(Calendar.YEAR, beginYear);
			lastDate2.set(Calendar.MONTH, beginMonth);
			lastDate2.set(Calendar.DATE, beginDay);
			lastDate2.set(Calendar.DATE, 1);
			lastDate2.add(Calendar.MONTH, 1);
			lastDate2.add(Calendar.DAY_OF_MONTH, -1);
			endYear = lastDate2.get(Calendar.YEAR);
			endMonth = lastDate2.get(Calendar.MONTH);
			endDay = lastDate2.get(Calendar.DAY_OF_MONTH);

			this.currCallNumber = 0;
			this.startProgressDialog();
			this.getSZMXZData();

			break;
		}
		// Forces a redraw after the adapter swap.
		this.listview.invalidate();
		this.listview.requestLayout();
	}

	/**
	 * Only the year and month of each end of the range are sent; the day fields never reach the
	 * server. Years go as Integer, and months go as two-digit, one-based strings, e.g. beginMonth
	 * 0 becomes "01". The caller must have opened the progress dialog, because the reply handler
	 * dismisses it.
	 */
	private void getSZMXZData() {
		String methodName = TEACH_GRKT_SZMXZ_METHOD_NAME;
		// params
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", this.account);
		params.put("kyxmbh", this.kyxmbh);
		params.put("yzm", this.config.vericode);
		params.put("kjnd_qs", this.beginYear);
		params.put("kjqj_qs", String.format("%02d", this.beginMonth + 1));
		params.put("kjnd_js", this.endYear);
		params.put("kjqj_js", String.format("%02d", this.endMonth + 1));
		this.callWebService(methodName, params);
	}

	/**
	 * Sends the same account, kyxmbh, yzm and year/month range as getSZMXZData, to the
	 * subject-summary operation.
	 */
	private void getKMHZData() {
		String methodName = TEACH_GRKT_KMHZ_METHOD_NAME;
		// params
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", this.account);
		params.put("kyxmbh", this.kyxmbh);
		params.put("yzm", this.config.vericode);
		params.put("kjnd_qs", this.beginYear);
		params.put("kjqj_qs", String.format("%02d", this.beginMonth + 1));
		params.put("kjnd_js", this.endYear);
		params.put("kjqj_js", String.format("%02d", this.endMonth + 1));
		this.callWebService(methodName, params);

	}

	private void getWLMXXMData() {
		// Opens the progress dialog itself. The request has no date parameters, so the date panel
		// has no effect on this report.
		this.startProgressDialog();

		String methodName = TEACH_GRKT_WLMXXM_METHOD_NAME;
		// params
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", this.account);
		params.put("kyxmbh", this.kyxmbh);
		params.put("yzm", this.config.vericode);
		this.callWebService(methodName, params);

	}

	private void getJSMBData() {
		// Opens the progress dialog itself. This method is also called from the template picker
		// after mbbh changes.
		this.startProgressDialog();

		String methodName = TEACH_GRKT_JSMB_METHOD_NAME;
		// params
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", this.account);
		params.put("kyxmbh", this.kyxmbh);
		params.put("mbbh", this.mbbh);
		params.put("yzm", this.config.vericode);
		this.callWebService(methodName, params);

	}

	private void showCurrHeader(int id) {
		View view0 = findViewById(R.id.ktjsmbHeader);
		View view1 = findViewById(R.id.ktwlmxxmHeader);
		View view2 = findViewById(R.id.ktkmhzHeader);
		View view3 = findViewById(R.id.ktszmxzHeader);
		// The array order must match report ids 0 to 3, because the loop shows only the view at
		// index id and hides the rest with GONE.
		View[] views = { view0, view1, view2, view3 };

		for (int i = 0; i < views.length; i++) {
			if (i == id) {
				views[i].setVisibility(View.VISIBLE);
				views[i].invalidate();
				views[i].requestLayout();
			} else {
				views[i].setVisibility(View.GONE);
			}
		}

		HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		// Returns the horizontal scroll view to its left edge, so a newly shown header starts from
		// its first column.
		sv.scrollTo(0, 0);

	}

	/**
	 * The reply is cast to a Vector of SoapObjects, and each one gives the mbmc and mbbh of one
	 * template. After the entries are appended, the current report is reloaded through
	 * switchPorject. A null reply only shows a message.
	 */
	private void parseSoapObjectSpecial(String method, Object data) {
		// get application
		FSApp app = (FSApp) getApplicationContext();
		FSManager manager = app.getInstance();
		if (data == null) {
			// error
			manager.showMsg(this, "获取数据出错！ ");
		} else {
			Vector<SoapObject> soaparray = (Vector<SoapObject>) data;
			if (data != null) {
				for (int i = 0; i < soaparray.size(); i++) {
					SoapObject soapObject = soaparray.get(i);
					TeachKTJSMBData item = new TeachKTJSMBData();
					item.mbmc = soapObject.getPrimitiveProperty("mbmc")
							.toString().trim();
					item.mbbh = soapObject.getPrimitiveProperty("mbbh")
							.toString().trim();
					mbbhList.add(item);
				}
			}
			this.switchPorject(this.currID);

		}
	}

	/**
	 * Dispatches on the operation name. The reply must carry a state property; "0000" means
	 * success, and any other value is shown verbatim. Null data comes from the 404 path.
	 */
	protected void parseSoapObject(String method, SoapObject data) {
		FSApp app = (FSApp) getApplicationContext();
		FSManager manager = app.getInstance();
		if (data == null) {
			this.stopProgressDialog();
			// error
			manager.showMsg(this, "获取数据出错！ ");
		} else {
			// state sits on the same object as the rows. The loops below skip it because they take
			// only the children that are SoapObjects.
			String state = data.getProperty("state").toString();
			if (!state.equals("0000")) {
				// show error dialog
				manager.showMsg(this, state);
				this.stopProgressDialog();
			} else {
				int size = 0;

				// 个人课题决算模板
				if (method.equals(TEACH_GRKT_JSMB_METHOD_NAME)) {
					if (data == null) {

						this.stopProgressDialog();
						return;
					}
					size = data.getPropertyCount();
					// Both the raw and the grouped lists are emptied before the refill, so a reply
					// with no rows leaves report 0 empty.
					list0.clear();
					list01.clear();
					for (int i = 0; i < size; i++) {
						Object property = data.getProperty(i);
						// Only nested objects become rows; primitive children, such as state, are
						// skipped.
						if (property instanceof SoapObject) {
							SoapObject soapObject = (SoapObject) data
									.getProperty(i);
							TeachGRKTJSMBData item = new TeachGRKTJSMBData();
							item.kjnd = soapObject.getPrimitiveProperty("kjnd")
									.toString().trim();
							item.jtkmmc = soapObject
									.getPrimitiveProperty("jtkmmc").toString()
									.trim();
							item.jje = soapObject.getPrimitiveProperty("jje")
									.toString().trim();
							item.dje = soapObject.getPrimitiveProperty("dje")
									.toString().trim();
							list0.add(item);
						}

					}
					Log.i(Tag, "Total number is :" + size);
					// The grouped rows and the year header are rebuilt from list0 before the
					// dialog closes.
					this.fillJSMBHeader();
					this.stopProgressDialog();

				}
				// 个人课题往来明细
				if (method.equalsIgnoreCase(TEACH_GRKT_WLMXXM_METHOD_NAME)) {
					// The dialog is dismissed before parsing in this branch.
					this.stopProgressDialog();

					if (data == null) {
						return;
					}
					size = data.getPropertyCount();
					list1.clear();
					for (int i = 0; i < size; i++) {
						Object property = data.getProperty(i);
						if (property instanceof SoapObject) {
							SoapObject soapObject = (SoapObject) data
									.getProperty(i);
							TeachKeTiWLMXData item = new TeachKeTiWLMXData();

							// zy and dch are parsed here, but KTWLMXXMListAdapter does not show
							// them.
							item.bmbh = soapObject.getProperty("bmbh")
									.toString().trim();
							item.xmbh = soapObject.getProperty("xmbh")
									.toString().trim();
							item.pzrq = soapObject.getProperty("pzrq")
									.toString().trim();
							item.zy = soapObject.getProperty("zy").toString()
									.trim();
							item.kmbh = soapObject.getProperty("kmbh")
									.toString().trim();
							item.dch = soapObject.getProperty("dch").toString()
									.trim();
							item.jkje = soapObject.getProperty("jkje")
									.toString().trim();
							item.hkje = soapObject.getProperty("hkje")
									.toString().trim();
							item.jkye = soapObject.getProperty("jkye")
									.toString().trim();
							list1.add(item);
						}

					}
					this.listAdapter1.notifyDataSetChanged();
				}
				// 个人课题科目汇总表
				if (method.equals(TEACH_GRKT_KMHZ_METHOD_NAME)) {
					if (data == null) {
						return;
					}
					size = data.getPropertyCount();
					list2.clear();
					for (int i = 0; i < size; i++) {
						Object property = data.getProperty(i);
						if (property instanceof SoapObject) {
							SoapObject soapObject = (SoapObject) data
									.getProperty(i);
							TeachGRKTKMHZData item = new TeachGRKTKMHZData();
							item.kmbh = soapObject.getPrimitiveProperty("kmbh")
									.toString().trim();
							item.jjflkmbh = soapObject
									.getPrimitiveProperty("jjflkmbh").toString()
									.trim();
							item.kmmc = soapObject.getPrimitiveProperty("kmmc")
									.toString().trim();
							item.jffs = soapObject.getPrimitiveProperty("jffs")
									.toString().trim();
							item.dffs = soapObject.getPrimitiveProperty("dffs")
									.toString().trim();
							list2.add(item);
						}

					}
					// Both branches dismiss the dialog and refresh, so an empty result still
					// clears the spinner and shows an empty list.
					if (list2.size() > 0) {
						this.stopProgressDialog();
						this.listAdapter2.notifyDataSetChanged();
					} else {
						this.stopProgressDialog();
						this.listAdapter2.notifyDataSetChanged();

					}
				}
				// 个人课题收支明细表
				if (method.equals(TEACH_GRKT_SZMXZ_METHOD_NAME)) {
					if (data == null) {
						return;
					}
					size = data.getPropertyCount();
					list3.clear();
					for (int i = 0; i < size; i++) {
						Object property = data.getProperty(i);
						if (property instanceof SoapObject) {
							SoapObject soapObject = (SoapObject) data
									.getProperty(i);
							// All thirteen fields are read with getPrimitiveProperty.
							// KTSZMXZListAdapter shows nine of them, leaving out fzr, fzrbh, pzrq
							// and zy.
							TeachKeTiSZData item = new TeachKeTiSZData();
							item.dje = soapObject.getPrimitiveProperty("dje")
									.toString().trim();
							item.fzr = soapObject.getPrimitiveProperty("fzr")
									.toString().trim();
							item.fzrbh = soapObject
									.getPrimitiveProperty("fzrbh").toString()
									.trim();
							item.jje = soapObject.getPrimitiveProperty("jje")
									.toString().trim();
							item.kjnd = soapObject.getPrimitiveProperty("kjnd")
									.toString().trim();
							item.kjqj = soapObject.getPrimitiveProperty("kjqj")
									.toString().trim();
							item.kmbh = soapObject.getPrimitiveProperty("kmbh")
									.toString().trim();
							item.kmmc = soapObject.getPrimitiveProperty("kmmc")
									.toString().trim();
							item.pzbh = soapObject.getPrimitiveProperty("pzbh")
									.toString().trim();
							item.pzrq = soapObject.getPrimitiveProperty("pzrq")
									.toString().trim();
							item.pzz = soapObject.getPrimitiveProperty("pzz")
									.toString().trim();
							item.zy = soapObject.getPrimitiveProperty("zy")
									.toString().trim();
							item.ye = soapObject.getPrimitiveProperty("ye")
									.toString().trim();
							list3.add(item);
						}

					}
					// As in the summary branch, an empty result still dismisses the dialog and
					// refreshes the list.
					if (list3.size() > 0) {
						this.stopProgressDialog();
						this.listAdapter3.notifyDataSetChanged();
					} else {
						this.stopProgressDialog();
						this.listAdapter3.notifyDataSetChanged();

					}
				}
			}

		}
	}

	/**
	 * Builds two header rows from list0 and then groups list0 into list01. Row 01 gets one cell
	 * per distinct kjnd. Row 02 gets two amount cells under each year cell. Each group holds one
	 * jje and one dje entry per year column, in the same sorted year order as the header.
	 */
	private void fillJSMBHeader() {
		int size = 0;
		size = list0.size();
		// With no rows, the header rows are cleared and maxNo is reset to 0 so the list draws
		// nothing.
		if (size == 0) {
			((LinearLayout) findViewById(R.id.ktjsmbHeader01)).removeAllViews();
			((LinearLayout) findViewById(R.id.ktjsmbHeader02)).removeAllViews();
			this.listAdapter0.reSetMAxNo();
			this.listAdapter0.notifyDataSetChanged();
			return;
		}
		LinearLayout lineLY01 = (LinearLayout) findViewById(R.id.ktjsmbHeader01);
		LinearLayout lineLY02 = (LinearLayout) findViewById(R.id.ktjsmbHeader02);
		lineLY01.removeAllViews();
		lineLY02.removeAllViews();
		// Sort by
		Collections.sort(list0, this.list0Comparator);
		Object[] key;
		// Header
		{
			// The map serves as a set of distinct kjnd values. Sorting its keys gives the column
			// order used by the header and by binarySearch.
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < size; i++) {
				map.put(list0.get(i).kjnd, 1);
			}
			key = map.keySet().toArray();
			Arrays.sort(key);
			for (int i = 0; i < key.length; i++) {
				// kjnd

				RelativeLayout rl = new RelativeLayout(this);
				// The width is 240dp plus one pixel, the total of the two 120dp amount cells
				// placed under this year cell in the second header row.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						DisplayUtil.dip2px(this, 240) + 1,
						RelativeLayout.LayoutParams.FILL_PARENT);
				rl.setPadding(0, 1, 1, 1);

				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

				TextView tv = new TextView(this);
				android.view.ViewGroup.LayoutParams vlp = new android.view.ViewGroup.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);

				tv.setLayoutParams(vlp);
				tv.setText(key[i].toString());

				tv.setPadding(DisplayUtil.dip2px(this, 10), 0,
						DisplayUtil.dip2px(this, 10), 0);
				tv.setTextColor(Color.rgb(88, 88, 88));
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundColor(Color.rgb(247, 247, 247));
				tv.setTextSize(15);
				rl.addView(tv, lp);
				lineLY01.addView(rl);

				// child
				RelativeLayout rl1 = new RelativeLayout(this);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						DisplayUtil.dip2px(this, 120),
						RelativeLayout.LayoutParams.FILL_PARENT);
				rl1.setPadding(0, 0, 1, 1);

				lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

				TextView tv1 = new TextView(this);
				android.view.ViewGroup.LayoutParams vlp1 = new android.view.ViewGroup.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);

				tv1.setLayoutParams(vlp1);
				// The first of each year's two labels sits over the jje values, matching the order
				// in which fillListWithData draws jje then dje.
				tv1.setText("借金额");

				tv1.setPadding(DisplayUtil.dip2px(this, 10), 0,
						DisplayUtil.dip2px(this, 10), 0);
				tv1.setTextColor(Color.rgb(88, 88, 88));
				tv1.setGravity(Gravity.CENTER);
				tv1.setBackgroundColor(Color.rgb(247, 247, 247));
				tv1.setTextSize(15);
				rl1.addView(tv1, lp1);
				lineLY02.addView(rl1);

				RelativeLayout rl2 = new RelativeLayout(this);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						DisplayUtil.dip2px(this, 120),
						RelativeLayout.LayoutParams.FILL_PARENT);
				rl2.setPadding(0, 0, 1, 1);

				lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

				TextView tv2 = new TextView(this);
				android.view.ViewGroup.LayoutParams vlp2 = new android.view.ViewGroup.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);

				tv2.setLayoutParams(vlp2);
				tv2.setText("贷金额");

				tv2.setPadding(DisplayUtil.dip2px(this, 10), 0,
						DisplayUtil.dip2px(this, 10), 0);
				tv2.setTextColor(Color.rgb(88, 88, 88));
				tv2.setGravity(Gravity.CENTER);
				tv2.setBackgroundColor(Color.rgb(247, 247, 247));
				tv2.setTextSize(15);
				rl2.addView(tv2, lp2);
				lineLY02.addView(rl2);

			}
		}
		// data:
		list01.clear();
		{

			HashMap<String, TeachGRKTJSMBGrpData> jtkmmcMap = new HashMap<String, TeachGRKTJSMBGrpData>();

			size = list0.size();
			for (int i = 0; i < size; i++) {
				String jtkmmc = list0.get(i).jtkmmc;
				// the year's column: a year the subject has no line for stays empty
				int col = Arrays.binarySearch(key, list0.get(i).kjnd);

				if (jtkmmcMap.containsKey(jtkmmc)) {
					TeachGRKTJSMBGrpData grpItem = jtkmmcMap.get(jtkmmc);
					// Pads with blanks up to this row's year column. With keys
					// "2019","2020","2021" and a jtkmmc that has rows only for 2019 and 2021, the
					// first row lands at index 0, and the second pads one blank and lands at index
					// 2. A second row for the same jtkmmc and kjnd lands in the next column.
					while (grpItem.dje.size() < col) {
						grpItem.dje.add("");
						grpItem.jje.add("");
					}
					grpItem.dje.add(list0.get(i).dje);
					grpItem.jje.add(list0.get(i).jje);

					jtkmmcMap.put(jtkmmc, grpItem);

				} else {
					TeachGRKTJSMBGrpData grpItem = new TeachGRKTJSMBGrpData();
					grpItem.jtkmmc = list0.get(i).jtkmmc;
					while (grpItem.dje.size() < col) {
						grpItem.dje.add("");
						grpItem.jje.add("");
					}
					grpItem.dje.add(list0.get(i).dje);
					grpItem.jje.add(list0.get(i).jje);
					jtkmmcMap.put(jtkmmc, grpItem);
				}

			}

			// HashMap iteration sets the order of the grouped rows, so jtkmmc rows appear in no
			// defined order.
			Iterator<Map.Entry<String, TeachGRKTJSMBGrpData>> iter = jtkmmcMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, TeachGRKTJSMBGrpData> entry = iter.next();
				TeachGRKTJSMBGrpData val = entry
						.getValue();
				list01.add(val);

			}

		}

		// maxNo must be recomputed before the refresh, so that every row draws the same number of
		// amount cells and groups with fewer years are padded with blanks.
		this.listAdapter0.reSetMAxNo();
		this.listAdapter0.notifyDataSetChanged();

	}

	/**
	 * SoapThreadを使用してWebServiceを呼び出す.
	 * 
	 * @param methodName
	 *            メソッド名
	 * @param params
	 *            パラメータ
	 */
	private void callWebService(String methodName,
			HashMap<String, Object> params) {
		// set URI
		String host = this.config.host;
		String port = this.config.port;
		String url = "/ManagerSystemService/teacherservice?wsdl";

		String nameSpace = "http://service.teacher.ws.com/";
		// The endpoint is the configured host and port plus a fixed service path. Each call starts
		// a new SoapThread, which reports back on this.handler with the operation name in the
		// message data.
		String url1 = "http://" + host + ":" + port + url;
		SoapThread thread = new SoapThread(this, this.handler);
		thread.doStart(url1, nameSpace, methodName, params);
	}

	/**
	 * プログレスダイアログを開始する.
	 */
	private void startProgressDialog() {
		// Each call creates a new dialog and overwrites the field. stopProgressDialog and
		// onDestroy reach only the newest one.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage("数据载入中...");
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.show();
	}

	/**
	 * プログレスダイアログを終了する.
	 */
	private void stopProgressDialog() {
		// Needs a dialog created earlier by startProgressDialog; this method has no null check.
		this.progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog still showing, so it does not outlive the activity window.
		if (this.progressDialog != null)
			this.progressDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// get application
		FSApp app = (FSApp) getApplicationContext();
		// Removes this activity from the application's stack after the default back handling.
		app.popActivity(this);
	}

	@Override
	public void onClick(View v) {

		// One listener serves the footer tabs, header buttons, menu items, date labels and the OK
		// button. The ids are tested in turn, and each view matches one test.
		if (R.id.footer_tab1 == v.getId()) {
			// get application
			FSApp app = (FSApp) getApplicationContext();
			// Tab 1 pops only this activity, tab 2 pops everything above TeacherActivity, and tab
			// 3 exits the application.
			app.popActivity(this);
		}
		if (R.id.footer_tab2 == v.getId()) {
			// get application
			FSApp app = (FSApp) getApplicationContext();
			app.popAllActivityExceptOne(TeacherActivity.class);
		}
		if (R.id.footer_tab3 == v.getId()) {
			// get application
			FSApp app = (FSApp) getApplicationContext();
			app.exitApp();
		}
		if (R.id.dateBtn == v.getId()) {
			this.doSearchByDate();
		}

		// popup menu
		if (R.id.menuBtn == v.getId()) {

			this.showPopMenu(v);
		}
		// Menu items exist only inside popupWindow, so it is non-null here. Each item records the
		// report id, resets queryMode, closes the menu and then switches.
		if (R.id.menu_item1 == v.getId()) {

			this.currID = 0;
			this.queryMode = 0;
			this.popupWindow.dismiss();
			this.switchPorject(this.currID);
		}
		if (R.id.menu_item2 == v.getId()) {
			this.currID = 1;
			this.queryMode = 0;
			this.popupWindow.dismiss();
			this.switchPorject(this.currID);
		}
		if (R.id.menu_item3 == v.getId()) {
			this.currID = 2;
			this.queryMode = 0;
			this.popupWindow.dismiss();
			this.switchPorject(this.currID);

		}
		if (R.id.menu_item4 == v.getId()) {
			this.currID = 3;
			this.queryMode = 0;
			this.popupWindow.dismiss();
			this.switchPorject(this.currID);
		}
		if (R.id.ktkm_to_top_begin_date_text == v.getId()) {
			// The picker opens on today rather than on the stored begin date. The chosen date is
			// stored by ktkm_to_top_begin_dateListener.
			Calendar currd = Calendar.getInstance();
			int year = currd.get(Calendar.YEAR);
			int month = currd.get(Calendar.MONTH);
			int day = currd.get(Calendar.DAY_OF_MONTH);
			Dialog dlg = new DatePickerDialog(this, this.ktkm_to_top_begin_dateListener, year, month, day);
			dlg.show();
		}
		if (R.id.ktkm_to_top_end_date_text == v.getId()) {
			Calendar currd = Calendar.getInstance();
			int year = currd.get(Calendar.YEAR);
			int month = currd.get(Calendar.MONTH);
			int day = currd.get(Calendar.DAY_OF_MONTH);
			Dialog dlg = new DatePickerDialog(this, this.ktkm_to_top_end_dateListener, year, month, day);
			dlg.show();
		}
		// Re-queries only reports 2 and 3, using the begin and end fields as they are now. Reports
		// 0 and 1 send no dates, so OK does nothing for them.
		if (R.id.ktkm_ok_btn == v.getId()) {
			this.queryMode = 1;
			switch (this.currID) {
			case 0:

				break;
			case 1:

				break;
			case 2:
				this.list2.clear();
				// ArrayAdapter.clear empties the list the adapter wraps, which is list2 itself.
				this.listAdapter2.clear();
				this.startProgressDialog();
				this.getKMHZData();
				break;
			case 3:
				this.list3.clear();
				this.listAdapter3.clear();
				this.startProgressDialog();
				this.getSZMXZData();
				break;
			}
			
			this.listview.invalidate();
			this.listview.requestLayout();

		}

	}

	private void doSearchByDate() {
		DragTopLayout topLayout = (DragTopLayout) findViewById(R.id.drag_layout);
		// Opens or closes the date panel; it does not run a query.
		topLayout.toggleTopView();
	}

	/**
	 * Template picker shown at the bottom of grkt_main. Picking an entry stores its mbbh and
	 * reloads report 0 through getJSMBData. The content view is inflated again on every call, but
	 * the window is built only while mpopupWindow is null.
	 */
	private void showPopupView() {
		// create pop up windows.
		View view = View.inflate(this.getApplicationContext(),
				R.layout.teach_grkt_jsmb_select_view, null);
		view.getBackground().setAlpha(240);
		ListView userListView = (ListView) view
				.findViewById(R.id.teach_grkt_jsmb_select_listview);
		mbbhListAdapter adapter = new mbbhListAdapter(this,
				R.layout.teach_grkt_jsmb_select_list_item, mbbhList);
		userListView.setAdapter(adapter);

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, which indexes mbbhList in the same order the picker
				// adapter shows it.
				mbbh = mbbhList.get(arg2).mbbh;
				mpopupWindow.dismiss();
				getJSMBData();

			}
		});

		Button btn = (Button) view
				.findViewById(R.id.teach_grkt_jsmb_select_cancel_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		view.startAnimation(AnimationUtils.loadAnimation(
				this.getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {

			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(DisplayUtil.dip2px(this, 210));

			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mpopupWindow.setBackgroundDrawable(dw);
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
			// Touching the content dismisses the window and nulls the field. Returning false lets
			// the list still receive the tap.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mpopupWindow != null) {
						if (mpopupWindow.isShowing()) {
							mpopupWindow.dismiss();
							mpopupWindow = null;
						}
					}
					return false;
				}
			});
		}

		mpopupWindow.setContentView(view);

		mpopupWindow.showAtLocation((View) this.findViewById(R.id.grkt_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		mpopupWindow.update();

	}
	private QueryPopupWindow menuWindow; // 弹出窗口对象
	/**
	 * 显示PopupWindow菜单
	 */
	private void showPopMenu(View view) {
		// If a menu window already exists, getPopupWindow only dismisses it, and the same window
		// is shown again below the button.
		getPopupWindow();
		// 显示popup窗口
		popupWindow.showAsDropDown(view);
	}
	/**
	 * 获取PopupWindow实例
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}
	/**
	 * 创建PopupWindow
	 */
	private void initPopuptWindow() {
		// PopupWindow布局文件
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.grkt_menu, null, false);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 动画效果
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 自定义view添加触摸事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			// Dismisses and discards the menu on any touch of its content. Returning false lets
			// the tap still reach the menu item's click listener.
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		// 菜单项单击响应
		View menuitem1 = popupWindow_view.findViewById(R.id.menu_item1);
		// Menu item clicks go to the activity's onClick, which tells them apart by id.
		menuitem1.setOnClickListener(this);
		View menuitem2 = popupWindow_view.findViewById(R.id.menu_item2);
		menuitem2.setOnClickListener(this);
		View menuitem3 = popupWindow_view.findViewById(R.id.menu_item3);
		menuitem3.setOnClickListener(this);
		View menuitem4 = popupWindow_view.findViewById(R.id.menu_item4);
		menuitem4.setOnClickListener(this);

	}

	/**
	 * Stores the picked begin date and echoes it as yyyyMMdd. No request is sent until OK is
	 * pressed. monthOfYear is zero-based, hence the +1.
	 */
	private DatePickerDialog.OnDateSetListener ktkm_to_top_begin_dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			beginYear = year;
			beginMonth = monthOfYear;
			beginDay = dayOfMonth;
			TextView ktkm_to_top_begin_date_text = (TextView) TeacherGRKTNewSubActivity.this
					.findViewById(R.id.ktkm_to_top_begin_date_text);
			ktkm_to_top_begin_date_text.setText(String.format("%4d%02d%02d",
					beginYear, beginMonth + 1, beginDay));
		}
	};

	/**
	 * Stores the picked end date the same way. The end can be set before the begin, because no
	 * order between the two is checked.
	 */
	private DatePickerDialog.OnDateSetListener ktkm_to_top_end_dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			TextView ktkm_to_top_end_date_text = (TextView) TeacherGRKTNewSubActivity.this
					.findViewById(R.id.ktkm_to_top_end_date_text);
			ktkm_to_top_end_date_text.setText(String.format("%4d%02d%02d",
					endYear, endMonth + 1, endDay));
		}
	};

	/**
	 * Sets both ends of the range in one callback, then re-queries reports 2 or 3 the same way the
	 * OK button does.
	 */
	private MyDatePickerDialog.OnDateSetListener onDateSetListener =

	new MyDatePickerDialog.OnDateSetListener() {
		public void onDateSet(
				int start_year, int start_monthOfYear, int start_dayOfMonth, int end_year, int end_monthOfYear,
				int end_dayOfMonth) {
			beginYear = start_year;
			beginMonth = start_monthOfYear;
			beginDay = start_dayOfMonth;

			endYear = end_year;
			endMonth = end_monthOfYear;
			endDay = end_dayOfMonth;

			String date = String.format(
					"%d%02d%02d -- %d%02d%02d", beginYear, beginMonth + 1,
					beginDay, endYear, endMonth + 1, endDay);
			Log.i(Tag, "date Button date: " + date);
			queryMode = 1;
			switch (currID) {
			case 0:
				break;
			case 1:

				break;
			case 2:
				list2.clear();
				listAdapter2.clear();
				startProgressDialog();
				getKMHZData();

				break;
			case 3:
				list3.clear();
				listAdapter3.clear();
				startProgressDialog();
				getSZMXZData();
				break;
			}
			listview.invalidate();
			listview.requestLayout();
		}
	};

	/********************************************************************
	 * ApadterClass
	 */
	private class KTJSMBListAdapter extends
			ArrayAdapter<TeachGRKTJSMBGrpData> {
		/**
		 * The same list object as list01, so fillJSMBHeader's changes reach this adapter without
		 * copying.
		 */
		private ArrayList<TeachGRKTJSMBGrpData> list = null;
		/**
		 * The largest number of year entries in any group. Every row draws this many pairs of
		 * amount cells so that the columns line up.
		 */
		private int maxNo = 0;
		private Context context;

		// Layout Inflater
		private LayoutInflater inflater;

		public KTJSMBListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRKTJSMBGrpData> list) {
			super(context, textViewResourceId, list);
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Scans the groups for their longest dje list, e.g. sizes 3 and 1 give 3, and an empty
		 * list gives 0.
		 */
		public void reSetMAxNo() {
			int size = this.list.size();
			this.maxNo = 0;
			for (int i = 0; i < size; i++) {
				if (this.maxNo < this.list.get(i).dje.size()) {
					this.maxNo = this.list.get(i).dje.size();
				}
			}

		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public TeachGRKTJSMBGrpData getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				android.view.ViewGroup parent) {
			// Recycled rows are reused as they are, but fillListWithData removes and rebuilds all
			// of their cells each time.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.teach_grkt_jsmb_list_item, null);
			}
			TeachGRKTJSMBGrpData data = this.list.get(position);
			this.fillListWithData(convertView, data);
			return convertView;
		}

		private void fillListWithData(View convertView,
				TeachGRKTJSMBGrpData data) {
			LinearLayout lineLY = (LinearLayout) convertView
					.findViewById(R.id.ktjsmbItemHeader);
			lineLY.removeAllViews();
			RelativeLayout rl = new RelativeLayout(this.context);
			// The first cell holds jtkmmc at 160dp minus one pixel.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DisplayUtil.dip2px(this.context, 160) - 1,
					RelativeLayout.LayoutParams.FILL_PARENT);

			rl.setPadding(0, 0, 1, 1);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			TextView tv = new TextView(this.context);
			android.view.ViewGroup.LayoutParams vlp = new android.view.ViewGroup.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);

			tv.setLayoutParams(vlp);
			tv.setText(data.jtkmmc);

			tv.setPadding(DisplayUtil.dip2px(this.context, 10), 0,
					DisplayUtil.dip2px(this.context, 10), 0);
			tv.setTextColor(Color.rgb(88, 88, 88));
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.rgb(247, 247, 247));
			tv.setTextSize(15);
			rl.addView(tv, lp);
			lineLY.addView(rl);
			int size = 0;
			size = data.dje.size();
			// Draws maxNo jje/dje pairs and leaves cells blank past this group's size, so short
			// groups still fill the row.
			for (int i = 0; i < this.maxNo; i++) {
				RelativeLayout rl1 = new RelativeLayout(this.context);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						DisplayUtil.dip2px(this.context, 120),
						RelativeLayout.LayoutParams.FILL_PARENT);
				rl1.setPadding(0, 0, 1, 1);
				lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				TextView tv1 = new TextView(this.context);
				android.view.ViewGroup.LayoutParams vlp1 = new android.view.ViewGroup.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				tv1.setLayoutParams(vlp1);
				if (i < size) {
					tv1.setText(data.jje.get(i));
				} else {
					tv1.setText("");
				}
				tv1.setPadding(DisplayUtil.dip2px(this.context, 10), 0,
						DisplayUtil.dip2px(this.context, 10), 0);
				tv1.setTextColor(Color.rgb(66, 168, 102));
				tv1.setGravity(Gravity.CENTER);
				tv1.setBackgroundColor(Color.rgb(247, 247, 247));
				tv1.setTextSize(15);
				rl1.addView(tv1, lp1);
				lineLY.addView(rl1);

				RelativeLayout rl2 = new RelativeLayout(this.context);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						DisplayUtil.dip2px(this.context, 120),
						RelativeLayout.LayoutParams.FILL_PARENT);
				rl2.setPadding(0, 0, 1, 1);
				lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				tv1 = new TextView(this.context);
				android.view.ViewGroup.LayoutParams vlp2 = new android.view.ViewGroup.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				tv1.setLayoutParams(vlp2);
				if (i < size) {
					tv1.setText(data.dje.get(i));
				} else {
					tv1.setText("");
				}
				tv1.setPadding(DisplayUtil.dip2px(this.context, 10), 0,
						DisplayUtil.dip2px(this.context, 10), 0);
				tv1.setTextColor(Color.rgb(66, 168, 102));
				tv1.setGravity(Gravity.CENTER);
				tv1.setBackgroundColor(Color.rgb(247, 247, 247));
				tv1.setTextSize(15);
				rl2.addView(tv1, lp2);
				lineLY.addView(rl2);

			}
		}

	}

	private class KTKMHZListAdapter extends
			ArrayAdapter<TeachGRKTKMHZData> {
		private Context context;

		private ArrayList<TeachGRKTKMHZData> list = null;
		// Layout Inflater
		private LayoutInflater inflater;

		/**
		 * Holds the five TextViews on the row through setTag, so findViewById runs only once per
		 * inflated row.
		 */
		class ViewHolder {
			TextView kmbh;
			TextView jjflkmbh;
			TextView kmmc;
			TextView jffs;
			TextView dffs;
		}

		public KTKMHZListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRKTKMHZData> list) {
			super(context, textViewResourceId, list);

			this.list = list;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public TeachGRKTKMHZData getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				android.view.ViewGroup parent) {

			KTKMHZListAdapter.ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.teach_grkt_kmhz_list_item, null);
				holder = new KTKMHZListAdapter.ViewHolder();
				holder.kmbh = (TextView) convertView
						.findViewById(R.id.teach_kmhz_list_kmbh);
				holder.jjflkmbh = (TextView) convertView
						.findViewById(R.id.teach_kmhz_list_jjflkmbh);
				holder.kmmc = (TextView) convertView
						.findViewById(R.id.teach_kmhz_list_kmmc);
				holder.jffs = (TextView) convertView
						.findViewById(R.id.teach_kmhz_list_jffs);
				holder.dffs = (TextView) convertView
						.findViewById(R.id.teach_kmhz_list_dffs);
				convertView.setTag(holder);
			} else {
				holder = (KTKMHZListAdapter.ViewHolder) convertView
						.getTag();
			}
			TeachGRKTKMHZData data = this.list.get(position);

			holder.kmbh.setText(data.kmbh);
			holder.jjflkmbh.setText(data.jjflkmbh);
			holder.kmmc.setText(data.kmmc);
			holder.jffs.setText(data.jffs);
			holder.dffs.setText(data.dffs);
			// Alternates backgrounds, white on even positions and light blue on odd ones.
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			return convertView;

		}
	}

	private class KTSZMXZListAdapter extends
			ArrayAdapter<TeachKeTiSZData> {
		private Context context;

		private ArrayList<TeachKeTiSZData> list = null;
		// Layout Inflater
		private LayoutInflater inflater;

		/**
		 * Holds nine of the fields parsed for this report.
		 */
		class ViewHolder {
			TextView kjnd;
			TextView kjqj;

			TextView kmbh;
			TextView kmmc;

			TextView jje;
			TextView dje;

			TextView ye;
			TextView pzz;
			TextView pzbh;

		}

		public KTSZMXZListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachKeTiSZData> list) {
			super(context, textViewResourceId, list);

			this.list = list;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public TeachKeTiSZData getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				android.view.ViewGroup parent) {

			KTSZMXZListAdapter.ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.teach_grkt_szmxz_list_item, null);
				holder = new KTSZMXZListAdapter.ViewHolder();
				holder.kjnd = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_kjnd);
				holder.kjqj = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_kjqj);
				holder.kmbh = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_kmbh);
				holder.kmmc = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_kmmc);
				holder.jje = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_jje);
				holder.dje = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_dje);
				holder.ye = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_ye);
				holder.pzz = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_pzz);
				holder.pzbh = (TextView) convertView
						.findViewById(R.id.teach_szmxz_list_pzbh);
				convertView.setTag(holder);
			} else {
				holder = (KTSZMXZListAdapter.ViewHolder) convertView
						.getTag();
			}
			TeachKeTiSZData data = this.list.get(position);

			holder.kjnd.setText(data.kjnd);
			holder.kjqj.setText(data.kjqj);

			holder.kmbh.setText(data.kmbh);
			holder.kmmc.setText(data.kmmc);

			holder.jje.setText(data.jje);
			holder.dje.setText(data.dje);

			holder.ye.setText(data.ye);
			holder.pzz.setText(data.pzz);
			holder.pzbh.setText(data.pzbh);

			// Same alternating row colours as the summary list.
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			return convertView;

		}
	}

	private class KTWLMXXMListAdapter extends
			ArrayAdapter<TeachKeTiWLMXData> {
		private Context context;

		private ArrayList<TeachKeTiWLMXData> list = null;
		// Layout Inflater
		private LayoutInflater inflater;

		/**
		 * Holds seven of the nine parsed fields.
		 */
		class ViewHolder {
			TextView bmbh;
			TextView xmbh;
			TextView kmbh;
			TextView pzrq;
			TextView jkje;
			TextView hkje;
			TextView jkye;
		}

		public KTWLMXXMListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachKeTiWLMXData> list) {
			super(context, textViewResourceId, list);

			this.list = list;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public TeachKeTiWLMXData getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				android.view.ViewGroup parent) {

			KTWLMXXMListAdapter.ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.teach_grkt_wlmxxm_list_item, null);
				holder = new KTWLMXXMListAdapter.ViewHolder();
				holder.bmbh = (TextView) convertView
						.findViewById(R.id.teach_wlmxxm_list_bmbh);
				holder.xmbh = (TextView) convertView
						.findViewById(R.id.teach_wlmxxm_list_xmbh);
				holder.kmbh = (TextView) convertView
						.findViewById(R.id.teach_wlmxxm_list_kmbh);
				holder.pzrq = (TextView) convertView
						.findViewById(R.id.teach_wlmxxm_list_pzrq);
				holder.jkje = (TextView) convertView
						.findViewById(R.id.teach_wlmxxm_list_jkje);
				holder.hkje = (TextView) convertView
						.findViewById(R.id.teach_wlmxxm_list_hkje);
				holder.jkye = (TextView) convertView
						.findViewById(R.id.teach_wlmxxm_list_jkye);
				convertView.setTag(holder);
			} else {
				holder = (KTWLMXXMListAdapter.ViewHolder) convertView
						.getTag();
			}
			TeachKeTiWLMXData data = this.list.get(position);

			holder.bmbh.setText(data.bmbh);
			holder.xmbh.setText(data.xmbh);
			holder.kmbh.setText(data.kmbh);
			holder.pzrq.setText(data.pzrq);
			holder.jkje.setText(data.jkje);
			holder.hkje.setText(data.hkje);
			holder.jkye.setText(data.jkye);
			// Same alternating row colours as the other report lists.
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			return convertView;

		}
	}

	/********************************************************************
	 * ApadterClass
	 */
	class mbbhListAdapter extends ArrayAdapter<TeachKTJSMBData> {
		private Context context;

		private ArrayList<TeachKTJSMBData> list = null;
		// Layout Inflater
		private LayoutInflater inflater;

		/**
		 * Holds one TextView for mbmc. The matching mbbh is read by position in the picker's click
		 * listener.
		 */
		class ViewHolder {
			TextView mbmc;
		}

		public mbbhListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachKTJSMBData> list) {
			super(context, textViewResourceId, list);

			this.list = list;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public TeachKTJSMBData getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				android.view.ViewGroup parent) {

			mbbhListAdapter.ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.teach_grkt_jsmb_select_list_item, null);
				holder = new mbbhListAdapter.ViewHolder();
				holder.mbmc = (TextView) convertView
						.findViewById(R.id.teach_grkt_jsmb_select_mbbh);
				convertView.setTag(holder);
			} else {
				holder = (mbbhListAdapter.ViewHolder) convertView
						.getTag();
			}
			// Only the template name is displayed.
			String data = this.list.get(position).mbmc;
			holder.mbmc.setText(data);
			return convertView;
		}
	}

};
