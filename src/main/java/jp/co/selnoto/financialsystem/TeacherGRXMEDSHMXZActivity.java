/*
 * Shows a list of records for the project and edkzbm code passed in the launching Intent, fetched
 * from a SOAP web service for a range of months. onCreate reads those codes, and the account and
 * host settings from shared preferences, sets the range to the current month and calls getData.
 * getData builds the request and passes it to SoapThread together with the handler. The handler
 * sends each reply to parseSoapObject, which fills the list that the inner adapter draws. If the
 * default month is empty, the range steps back one month per request, up to MAX_CALL_NUMBER times;
 * choosing a range in the date dialog sets queryMode to 1, which stops that stepping.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGRXMEDSZMXZData;
import jp.co.selnoto.financialsystem.view.MyDatePickerDialog;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRXMEDSHMXZActivity extends Activity implements View.OnClickListener {

	private PopupWindow popupWindow; 
	/**
	 * Sent as the SOAP method name and also checked in parseSoapObject, so only replies for this
	 * method fill the list.
	 */
	public static String TEACH_GRXMEDSZMXZ_METHOD_NAME = "tc_getzw_xmedszmxz";
	private static final String Tag = "TeacherGRXMEDSHMXZActivity";
	private SoapThread thread = null;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	private ListView listview = null;
	private ArrayList<TeachGRXMEDSZMXZData> list = null;
	private XMEDSZMXZListAdapter listAdapter = null;
	/**
	 * Counts the extra one-month-back requests made after an empty reply; it is reset to 0 in
	 * onCreate and compared with MAX_CALL_NUMBER.
	 */
	private int currCallNumber = 0;
	/**
	 * With 24, the default search covers the current month plus at most 24 earlier months before
	 * the spinner is dismissed with an empty list.
	 */
	private static final int MAX_CALL_NUMBER = 24;
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;
	private String account;
	private String bmbh = "";
	private String xmbh = "";
	private String xmmc = "";
	private String edkzbm = "";
	private String edkzmc = "";
	
	/**
	 * The begin and end fields hold Calendar values, so months run from 0 to 11 and getData adds 1
	 * before sending; the day fields are never sent.
	 */
	private int beginYear;
	private int beginMonth;
	private int beginDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	
	// 查询方式：0-一般查询、1-起至年月查询
	private int queryMode = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmedshmxz);
		
		Intent intent = this.getIntent();
        this.bmbh = intent.getStringExtra("bmbh");
        this.xmbh = intent.getStringExtra("xmbh");
        this.xmmc = intent.getStringExtra("xmmc");
        this.edkzbm= intent.getStringExtra("edkzbm");
        this.edkzmc= intent.getStringExtra("edkzmc");
        
        // 把当前的activity, 压入Activity List中
        FSApp app = (FSApp) this.getApplicationContext();
        app.pushActivity(this);
        
        // 获取用户配置信息
        app.getInstance();
        // The config has to be read here because getData uses config.vericode and callWebService
        // uses config.host and config.port.
        config = FSManager.getConfig();
   		
   		SharedPreferences preferences = this.getSharedPreferences(PREFERENCES_NAME, 
   				Context.MODE_PRIVATE);
   		config.read(preferences);
   		account = config.account;

		//	set footer tab
		View v = this.findViewById(R.id.footer_tab1);
		v.setOnClickListener(this);
		v = this.findViewById(R.id.footer_tab2);
		v.setOnClickListener(this);
		v = this.findViewById(R.id.footer_tab3);
		v.setOnClickListener(this);
		
		//	date button
		v = this.findViewById(R.id.dateBtn);
		v.setOnClickListener(this);
        
        // 项目
        TextView tv = (TextView)this.findViewById(R.id.teach_grxm_edszmxz_sub_title);
		tv.setText(this.xmmc);
		
		// Both message kinds carry the method name under "Method"; case 1 carries the SoapObject
		// reply in obj, and case 404 passes null so that parseSoapObject takes its error branch.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 1:
					SoapObject soapObject = (SoapObject)msg.obj;
					String methodName = msg.getData().getString("Method");
					parseSoapObject(methodName, soapObject);
					break;
				case 404:
					String error = msg.getData().getString("error");
					methodName = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + error);
					parseSoapObject(methodName, null);
					break;
				}
			}
		};

		listview = (ListView)this.findViewById(R.id.teach_grxm_edshmxz_list);
		list = new ArrayList<TeachGRXMEDSZMXZData>();
		listAdapter = new XMEDSZMXZListAdapter(this, 
        		R.layout.teach_grxm_edszmxz_list_item, list);
		listview.setAdapter(listAdapter);
		
		// 设置起至年度，先查当前月份
		Calendar cal = Calendar.getInstance();
		this.beginYear = cal.get(Calendar.YEAR);
		this.beginMonth = cal.get(Calendar.MONTH);
		this.beginDay = 1;
		
		cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, this.beginYear);
		cal.set(Calendar.MONTH, this.beginMonth);
		cal.set(Calendar.DAY_OF_MONTH, this.beginDay);
		
		// 一般查询要设定结束日期，由当前月到下一个月1日，然后就少一天
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		this.endYear = cal.get(Calendar.YEAR);
		this.endMonth = cal.get(Calendar.MONTH);
		this.endDay = cal.get(Calendar.DAY_OF_MONTH);
		
		this.currCallNumber = 0;
		this.queryMode  = 0; // 0-一般查询
		
		// The spinner is shown before the request, and every branch of parseSoapObject that ends
		// the loading dismisses it.
		this.startProgressDialog();
		this.getData();
	}
	
	private void getData() {
		String methodName = TEACH_GRXMEDSZMXZ_METHOD_NAME;
        HashMap<String, Object> rpc = new HashMap<String, Object>();
        
        rpc.put("id", account);
        rpc.put("bmbh", bmbh);
        rpc.put("xmbh", xmbh);
        rpc.put("edkzbm", edkzbm);
        rpc.put("yzm", config.vericode);
        // 起止年月，格式为 yyyyMM
		rpc.put("kjnd_qs", String.format("%04d%02d", this.beginYear, this.beginMonth+1));
		rpc.put("kjnd_js", String.format("%04d%02d", this.endYear, this.endMonth+1));
        
        this.callWebService(methodName, rpc);
	}
	
	protected void parseSoapObject(String methodName, SoapObject obj) {
		FSApp app = (FSApp) this.getApplicationContext();
		FSManager manager = app.getInstance();
		
		if (obj == null) {
			this.stopProgressDialog();
			manager.showMsg(this, "获取数据出错！ ");
		} else {
			// Only the state "0000" counts as success; any other value is shown to the user as it
			// stands.
			String state = obj.getProperty("state").toString();
			if (!state.equals("0000")) {
				manager.showMsg(this, state);
				this.stopProgressDialog();
			} else {
		        // 定额支出明细
				if (methodName.equals(TEACH_GRXMEDSZMXZ_METHOD_NAME)) {
					this.stopProgressDialog();
					
					if (obj != null) {
						int count = obj.getPropertyCount();
						
						// Clearing first makes each reply replace the rows instead of adding to
						// them.
						list.clear();
						
						for (int i=0;i<count;i++) {
							Object ob = obj.getProperty(i);
							
							// Properties that are not nested SoapObjects, such as the state, are
							// skipped, so only record entries become rows.
							if (ob instanceof SoapObject) {
								SoapObject sa = (SoapObject)obj.getProperty(i);
								TeachGRXMEDSZMXZData data = new TeachGRXMEDSZMXZData();
								
								data.edkzbm = sa.getPrimitiveProperty("edkzbm").toString().trim();
								data.edkzmc = sa.getPrimitiveProperty("edkzmc").toString().trim();
								data.pzrq = sa.getPrimitiveProperty("pzrq").toString().trim();
								data.pzbh = sa.getPrimitiveProperty("pzbh").toString().trim();
								data.zy = sa.getPrimitiveProperty("zy").toString().trim();
								data.kmbh = sa.getPrimitiveProperty("kmbh").toString().trim();
								data.dje = sa.getPrimitiveProperty("dje").toString().trim();
								data.jje = sa.getPrimitiveProperty("jje").toString().trim();
								
								list.add(data);
							}
						}
						
						if (list.size() > 0) {
							this.stopProgressDialog();
							this.listAdapter.notifyDataSetChanged();
						} else {
							// The stepping back happens only in the default mode; a range the user
							// picked is shown as it is, even when it is empty.
							if (this.queryMode == 0 && this.currCallNumber < MAX_CALL_NUMBER) { // 0-一般查询
								// 再按条件查询得条记录
								Calendar cal = Calendar.getInstance();
								
								// 设置为查询当月的上个月
								cal.set(Calendar.YEAR, this.beginYear);
								cal.set(Calendar.MONTH, this.beginMonth);
								cal.set(Calendar.DAY_OF_MONTH, this.beginDay);
								// Example: begin month index 0 goes to index 11 of the year
								// before, and Calendar.add also lowers the year.
								cal.add(Calendar.MONTH, -1);
								cal.set(Calendar.DAY_OF_MONTH, 1);
								// Rolling back from day 1 wraps to the last day of the same month,
								// because roll never changes the month or year.
								cal.roll(Calendar.DAY_OF_MONTH, -1);
								
								this.endYear = cal.get(Calendar.YEAR);
								this.endMonth = cal.get(Calendar.MONTH);
								this.endDay = cal.get(Calendar.DAY_OF_MONTH);
								
								// Begin and end now fall in the same month, so the next request
								// asks for exactly one month earlier than the last one.
								this.beginYear = cal.get(Calendar.YEAR);
								this.beginMonth = cal.get(Calendar.MONTH);
								this.beginDay = 1;
								
								this.currCallNumber += 1;
								this.getData();
							} else {
								this.stopProgressDialog();
							}
						}
					}
				}
			}
		}
	}
	
	private void callWebService(String methodName, HashMap<String, Object> rpc) {
        String host = config.host;
        String port = config.port;
        String tail = "/ManagerSystemService/teacherservice?wsdl";
        String WSDL_NAME_SPACE = "http://service.teacher.ws.com/";
        // The URL is built from the host and port stored in the config.
        String url = "http://"+host+":"+port+tail;

    	SoapThread thread = new SoapThread(this, handler);
    	thread.doStart(url, WSDL_NAME_SPACE, methodName, rpc);		
	}
	
	private void startProgressDialog() {
   	  progressDialog = new ProgressDialog(this);
   	  progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
   	  progressDialog.setMessage("数据载入中...");
   	  progressDialog.setIndeterminate(true);
   	  progressDialog.show();
   }

   private void stopProgressDialog() {
   	   // This expects startProgressDialog to have run first, since progressDialog starts as null.
   	   progressDialog.dismiss();
   }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog can still be showing if the activity ends before a reply arrives.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp) this.getApplicationContext();
		// The activity is removed from the app's activity list after the default back handling.
		app.popActivity(this);
	}
	
	@Override
	public void onClick(View v) {

		//	tab: 返回
		if (R.id.footer_tab1 == v.getId()) {
			FSApp app = (FSApp) this.getApplicationContext();
			app.popActivity(this);
		}
		//	tab: 首页
		if (R.id.footer_tab2 == v.getId()) {
			FSApp app = (FSApp) this.getApplicationContext();
			app.popAllActivityExceptOne(TeacherActivity.class);
		}
		//	tab: 退出
		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp) this.getApplicationContext();
			app.exitApp();
		}
		if (R.id.dateBtn == v.getId()) {
			doSearchByDate();
		}
	}

	//==>date	date picker dialog
	private Calendar calendar_start = Calendar.getInstance();
	private Calendar calendar_end = Calendar.getInstance();
	
	/**
	 * get data by date
	 */
	private void doSearchByDate() {
		// Both calendars are reset to now, so the dialog always opens with today as the start and
		// as the end.
		calendar_start = Calendar.getInstance();
		calendar_end = Calendar.getInstance();
		MyDatePickerDialog d = new MyDatePickerDialog(this, 
				calendar_start.get(Calendar.YEAR), 
				calendar_start.get(Calendar.MONTH), 
				calendar_start.get(Calendar.DAY_OF_MONTH),
				calendar_end.get(Calendar.YEAR), 
				calendar_end.get(Calendar.MONTH), 
				calendar_end.get(Calendar.DAY_OF_MONTH));
		d.setOnDateSetListener(onDateSetListener);
		d.setTitle("选择会计年度区间起始");
		d.show();
	}
	/**
	 * date set listener
	 */
	private MyDatePickerDialog.OnDateSetListener onDateSetListener = 
			new MyDatePickerDialog.OnDateSetListener() {
		/**
		 * @param start_monthOfYear     0, ..., 11.
		 * @param start_day_of_month    1, ..., 31.
		 * @param end_monthOfYear       0, ..., 11.
		 * @param end_day_of_month      1, ..., 31.
		 */
		@Override
		public void onDateSet(int start_year, int start_monthOfYear, int start_day_of_month,
				int end_year, int end_monthOfYear, int end_day_of_month) {
			//	set year/month /day
			beginYear = start_year;
			beginMonth =  start_monthOfYear;
			beginDay = start_day_of_month;
			endYear = end_year;
			endMonth = end_monthOfYear;
			endDay = end_day_of_month;
			// Mode 1 turns off the empty-month stepping back in parseSoapObject.
			queryMode  = 1; // 1-起至年度查询
			
			list.clear();
			// The adapter wraps the same list, so the rows disappear before the new request is
			// sent.
			listAdapter.clear();

			startProgressDialog();
			getData();
		}
	};
	
	private class XMEDSZMXZListAdapter extends ArrayAdapter<TeachGRXMEDSZMXZData> {
	    	/**
	    	 * This is the same list object as the activity's, so rows added in parseSoapObject
	    	 * show up here after notifyDataSetChanged.
	    	 */
	    	private ArrayList<TeachGRXMEDSZMXZData> list = null;
	    	private LayoutInflater inflater;
	    	private Context context;
	    	
	    	public XMEDSZMXZListAdapter(Context c, 
	    			int textViewResourceId, 
	    			ArrayList<TeachGRXMEDSZMXZData> l) {
	    		super(c, textViewResourceId, l);
	    		this.list = l;
	    		this.inflater = LayoutInflater.from(c);
	    	}
	    	
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public TeachGRXMEDSZMXZData getItem(int position) {
				return this.list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				// A new row view is inflated and its TextViews found only once; recycled views get
				// them back from the tag.
				if (convertView == null) {
					convertView = this.inflater.inflate(
							R.layout.teach_grxm_edszmxz_list_item, null);
					
					viewHolder = new ViewHolder();
					
					viewHolder.pzrq = (TextView)convertView
							.findViewById(R.id.teach_xmkmedszmxz_list_pzrq);
					viewHolder.edkzmc = (TextView)convertView
							.findViewById(R.id.teach_xmkmedszmxz_list_edkzmc);
					viewHolder.kmbh = (TextView)convertView
							.findViewById(R.id.teach_xmkmedszmxz_list_kmbh);
					viewHolder.edkzbm = (TextView)convertView
							.findViewById(R.id.teach_grxm_edszmx_list_edkzbm);
					viewHolder.dje = (TextView)convertView
							.findViewById(R.id.teach_xmkmedszmxz_list_dje);
					viewHolder.jje = (TextView)convertView
							.findViewById(R.id.teach_xmkmedszmxz_list_jje);
					viewHolder.zy = (TextView)convertView
							.findViewById(R.id.teach_xmkmedszmxz_list_zy);
					viewHolder.pzbh = (TextView)convertView
							.findViewById(R.id.teach_xmkmedszmxz_list_pzbh);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				TeachGRXMEDSZMXZData data = this.list.get(position);
			
				viewHolder.pzrq.setText(data.pzrq);
				// The text comes from the activity's edkzmc field from the Intent, so it is the
				// same on every row.
				viewHolder.edkzmc.setText(edkzmc);
				viewHolder.kmbh.setText(data.kmbh);
				viewHolder.dje.setText(data.dje);
				viewHolder.jje.setText(data.jje);
				viewHolder.zy.setText(data.zy);
				viewHolder.pzbh.setText(data.pzbh);
				
				int[] color = { Color.WHITE, 0xffdbeef4 };
				// Example: even positions are white and odd positions get the second color, which
				// gives alternating row stripes.
				convertView.setBackgroundColor(color[position % 2]);

				return convertView;
			}
			
			/**
			 * Caches the TextViews of one row view so that getView does not have to search for
			 * them again when the view is reused.
			 */
			class ViewHolder {
				TextView pzrq;
				TextView edkzmc;
				TextView kmbh;
				TextView edkzbm;
				TextView dje;
				TextView jje;
				TextView zy;
				TextView pzbh;
			}
	    }
}
