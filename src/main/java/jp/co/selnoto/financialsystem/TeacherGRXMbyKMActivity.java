/*
 * Sends the number typed in the entry field, plus a begin and end accounting month, to a SOAP
 * method and lists the rows it returns. onCreate loads the saved config, wires the footer tabs,
 * the query button and two date labels, and sets both ends of the range to the current month. A
 * query shows a progress dialog and starts a SoapThread. Its reply comes back as a Handler message
 * and ends in parseSoapObject, which closes the dialog, checks the reply state and refills the
 * list that XMKMListAdapter shares.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachXMKMData;

import org.ksoap2.serialization.SoapObject;

/**
 *
 * <h1>个人项目余额查询（按科目）页面</h1>
 */

public class TeacherGRXMbyKMActivity extends Activity implements
		View.OnClickListener {
	private static final String PREFERENCES_NAME = "financialsystem";
	private static final String Tag = "TeacherGRXMbyKMActivity";
	/**
	 * SOAP method name sent by getXMKMByKM. parseSoapObject compares a reply's method with it,
	 * ignoring case, to decide whether to rebuild the list.
	 */
	public static String TEACH_GRXMKM_BY_KM = "tc_getzw_grxmkmhzb_byKmbh";
	private SoapThread thread = null;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Rows shown on screen. XMKMListAdapter holds this same list object, so parseSoapObject
	 * changes it in place and then notifies the adapter instead of replacing it.
	 */
	private ArrayList<TeachXMKMData> list = null;
	private ListView listview = null;
	private XMKMListAdapter listAdapter = null;
	private TextView queryBeginDate = null;
	private TextView queryEndDate = null;
	/**
	 * Months in these fields are zero-based, as Calendar and DatePicker give them, and get 1 added
	 * wherever they are shown or sent; the day fields only seed the pickers.
	 */
	private int beginYear;
	private int beginMonth;
	private int beginDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	private Config config = null;
	private String account;

	/**
	 * Stores the picked begin date and redraws the label with year and month only, so a
	 * monthOfYear of 0 appears as 01月. The end date is set separately, and nothing in this class
	 * compares the two.
	 */
	private DatePickerDialog.OnDateSetListener mBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			beginYear = year;
			beginMonth = monthOfYear;
			beginDay = dayOfMonth;
			queryBeginDate.setText(String.format("%4d年%02d月", beginYear,
					beginMonth + 1));
		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			queryEndDate.setText(String.format("%4d年%02d月", endYear,
					endMonth + 1));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmby_kmctivity);
		FSApp appState = ((FSApp) getApplicationContext());
		appState.pushActivity(this); // 将新创建的Activity推入栈中
		FSManager manager = appState.getInstance();
		config = manager.getConfig();
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Settings must be read before account is copied here; host, port and vericode from the
		// same config are used later, when a query is sent.
		config.read(settings); // 从配置文件中读取参数
		account = config.account;
		View btn1 = this.findViewById(R.id.footer_tab1);
		btn1.setOnClickListener(this);
		View btn2 = this.findViewById(R.id.footer_tab2);
		btn2.setOnClickListener(this);
		View btn3 = this.findViewById(R.id.footer_tab3);
		btn3.setOnClickListener(this);
		Button btn = (Button) this.findViewById(R.id.teach_xmkm_query_btn);
		btn.setOnClickListener(this);
		list = new ArrayList<TeachXMKMData>();
		listview = (ListView) this.findViewById(R.id.teach_xmkm_listview);
		listAdapter = new XMKMListAdapter(this, R.layout.teach_xmkm_list_item,
				list);
		listview.setAdapter(listAdapter);
		queryBeginDate = (TextView) this
				.findViewById(R.id.teach_xmkm_kuaiji_begin_text);
		queryEndDate = (TextView) this
				.findViewById(R.id.teach_xmkm_kuaiji_end_text);
		queryBeginDate.setFocusable(true);
		queryBeginDate.setFocusableInTouchMode(true);
		queryBeginDate.setOnClickListener(this);
		queryEndDate.setFocusable(true);
		queryEndDate.setFocusableInTouchMode(true);
		queryEndDate.setOnClickListener(this);
		Calendar now = Calendar.getInstance();
		// Both ends start at today's date, so a query sent without touching the pickers asks for
		// the current month only.
		endYear = beginYear = now.get(Calendar.YEAR); // 当前年份
		endMonth = beginMonth = now.get(Calendar.MONTH);
		endDay = beginDay = now.get(Calendar.DAY_OF_MONTH);
		queryBeginDate.setText(String.format("%4d年%02d月", beginYear,
				beginMonth + 1));
		queryEndDate.setText(String.format("%4d年%02d月", endYear, endMonth + 1));
		// 接收从Web Service传来的消息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 404 carries an error text and the method name in its data and is only
				// logged; code 1 carries the reply SoapObject in obj. Both go to parseSoapObject,
				// so the progress dialog is closed either way, and other codes are ignored.
				switch (msg.what) {
				case 404: // 获取出错了
				{
					String error = msg.getData().getString("error");
					String method = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + error);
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
	}

	/**
	 * <h2>函数功能：调用Web Service的方法,即为异步调用Web Service</h2>
	 */
	private void callWebService(String method,
			HashMap<String, Object> propertyMap) {
		String host = config.host;
		String port = config.port;
		String mPath = "/ManagerSystemService/teacherservice?wsdl";
		String mNameSapce = "http://service.teacher.ws.com/";
		String mURL = "http://" + host + ":" + port + mPath;
		// A new SoapThread is made for each call and given the handler, which is how its result
		// reaches handleMessage on the thread that created the handler in onCreate.
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(mURL, mNameSapce, method, propertyMap);
	}

	@Override
	public void onClick(View v) {
		if (R.id.footer_tab1 == v.getId()) {
			FSApp appState = ((FSApp) getApplicationContext());
			appState.popActivity(this); // 从栈中取出Activity
		}
		if (R.id.footer_tab2 == v.getId()) {
			FSApp appState = ((FSApp) getApplicationContext());
			appState.popAllActivityExceptOne(TeacherActivity.class);
		}
		if (R.id.footer_tab3 == v.getId()) {
			FSApp appState = ((FSApp) getApplicationContext());
			appState.exitApp();
		}
		if (R.id.teach_xmkm_query_btn == v.getId()) {
			getXMKMByKM();
		}
		if (R.id.teach_xmkm_kuaiji_begin_text == v.getId()) {
			// 显示日期选择对话框
			Dialog dlg = new DatePickerDialog(this, mBeginDateSetListener,
					beginYear, beginMonth, beginDay);
			// The picker opens on the stored begin date and reports back through
			// mBeginDateSetListener.
			dlg.show(); // 显示对话框
		}
		if (R.id.teach_xmkm_kuaiji_end_text == v.getId()) {
			// 显示日期选择对话框
			Dialog dlg = new DatePickerDialog(this, mEndDateSetListener,
					endYear, endMonth, endDay);
			dlg.show(); // 显示对话框
		}
	}

	/**
	 * <h2>函数功能：根据科目号获取</h2>
	 */
	private void getXMKMByKM() {
		String method = TEACH_GRXMKM_BY_KM;
		HashMap<String, Object> propertys = new HashMap<String, Object>();
		EditText editText = null;
		// 获取科目号
		editText = (EditText) this.findViewById(R.id.teach_xmkm_proj_text);
		String kmbh = editText.getText().toString();
		// An empty entry shows the manager's dialog and sends nothing. No progress dialog is
		// started on this path, which matters because only a reply dismisses it.
		if (kmbh.length() == 0) {
			FSApp appState = ((FSApp) getApplicationContext());
			FSManager manager = appState.getInstance();
			manager.showDlg(this);
		} else {
			startProgressDialog();
			// The account and vericode come from the config. Years are sent as four digits and
			// months as two 1-based digits, so a beginMonth of 2 is sent as 03; days are not sent.
			propertys.put("id", this.account);
			propertys.put("yzm", config.vericode);
			propertys.put("kmbh", kmbh);
			propertys.put("kjnd_qs", String.format("%4d", beginYear));
			propertys.put("kjnd_js", String.format("%4d", endYear));
			propertys.put("kjqj_qs", String.format("%02d", beginMonth + 1));
			propertys.put("kjqj_js", String.format("%02d", endMonth + 1));
			callWebService(method, propertys);
		}
	}

	/**
	 * <h2>函数功能：启动进度显示</h2>
	 */
	private void startProgressDialog() {
		// A new dialog is made for each query. The field keeps the latest one, which
		// stopProgressDialog and onDestroy dismiss.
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
		progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the activity is destroyed, for example if it
		// ends before the reply arrives.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/** 当按下返回键的处理函数 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp appState = ((FSApp) getApplicationContext());
		appState.popActivity(this); // 从栈中取出Activity
	}

	/**
	 * <h2>函数功能：解析从服务器中返回的数据</h2>
	 */
	protected void parseSoapObject(String method, SoapObject inObject) {
		// Runs first on every path, success or error, since every sent query opened the dialog.
		stopProgressDialog();
		FSApp appState = ((FSApp) getApplicationContext());
		FSManager manager = appState.getInstance();
		if (inObject == null) {
			manager.showMsg(this, "获取数据出错！ ");
		} else {
			String state = inObject.getProperty("state").toString();
			// A state of 0000 counts as success. Any other state text is shown to the user as it
			// is, and the list is left unchanged.
			if (!state.equals("0000")) {
				manager.showMsg(this, state);
			} else {
				// Only a reply to TEACH_GRXMKM_BY_KM rebuilds the list; a reply with any other
				// method name is dropped after the dialog closes.
				if (method.equalsIgnoreCase(TEACH_GRXMKM_BY_KM)) {
					// Old rows are cleared first, so each successful query replaces the previous
					// result rather than adding to it.
					list.clear();
					int size = inObject.getPropertyCount();
					for (int i = 0; i < size; i++) {
						Object property = inObject.getProperty(i);
						// Only nested SoapObject properties become rows; simple properties of the
						// reply, such as state, are skipped.
						if (property instanceof SoapObject) {
							SoapObject detailObj = (SoapObject) inObject
									.getProperty(i);
							TeachXMKMData xmkm = new TeachXMKMData();
							xmkm.kmbh = detailObj.getProperty("kmbh")
									.toString().trim();
							xmkm.jjflkmbh = detailObj.getProperty("jjflkmbh")
									.toString().trim();
							// A value that arrives as the text anyType{}, in any letter case, is
							// stored as blank. The other four fields are kept as returned, only
							// trimmed.
							if (xmkm.jjflkmbh.equalsIgnoreCase("anyTYpe{}")) {
								xmkm.jjflkmbh = "";
							}
							xmkm.dffs = detailObj.getProperty("dffs")
									.toString().trim();
							xmkm.kmmc = detailObj.getProperty("kmmc")
									.toString().trim();
							xmkm.jffs = detailObj.getProperty("jffs")
									.toString().trim();
							list.add(xmkm);
						}
					}
					RelativeLayout ly = (RelativeLayout) this
							.findViewById(R.id.nodata_layout);
					listAdapter.notifyDataSetChanged();
					// With zero rows, including a reply that holds no nested objects, the no-data
					// layout is shown; otherwise it is hidden.
					if (list.size() == 0) {
						ly.setVisibility(View.VISIBLE);
					} else {
						ly.setVisibility(View.GONE);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * XMKM List Adapter
	 * 
	 */
	private class XMKMListAdapter extends ArrayAdapter<TeachXMKMData> {
		private Context context = null;
		/**
		 * The same list object the activity fills in parseSoapObject, so getCount and getView
		 * follow its changes.
		 */
		private ArrayList<TeachXMKMData> list = null;
		private LayoutInflater inflater;

		public XMKMListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachXMKMData> objects) {
			super(context, textViewResourceId, objects);
			this.list = objects;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public TeachXMKMData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder; // 首先定义一个ViewHolder的对象
			// 如果convertView为空，则加载布局，并为ViewHolder里面的对象赋值
			if (convertView == null) {
				// Rows are inflated without a parent. Each new view gets a ViewHolder with its
				// five TextViews found once, so a recycled view skips findViewById.
				convertView = inflater.inflate(R.layout.teach_xmkm_list_item,
						null);
				holder = new ViewHolder();
				holder.kmbh = (TextView) convertView
						.findViewById(R.id.teach_xmkm_list_kmbh);
				holder.jjflkmbh = (TextView) convertView
						.findViewById(R.id.teach_xmkm_list_jjkmbh);
				holder.dffs = (TextView) convertView
						.findViewById(R.id.teach_xmkm_list_dffs);
				holder.kmmc = (TextView) convertView
						.findViewById(R.id.teach_xmkm_list_kmmc);
				holder.jffs = (TextView) convertView
						.findViewById(R.id.teach_xmkm_list_jffs);
				// 将holder绑定到convertView
				convertView.setTag(holder);
			} else {
				// 如果convertView不为空，则表示已经创建，直接取其ViewHolder
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置holder中的控件内容了
			TeachXMKMData data = list.get(position);
			holder.kmbh.setText(data.kmbh);
			holder.jjflkmbh.setText(data.jjflkmbh);
			holder.kmmc.setText(data.kmmc);
			holder.jffs.setText(data.jffs);
			holder.dffs.setText(data.dffs);
			return convertView;
		}

		class ViewHolder {
			TextView kmbh;
			TextView jjflkmbh;
			TextView dffs;
			TextView kmmc;
			TextView jffs;
		}
	}
}
