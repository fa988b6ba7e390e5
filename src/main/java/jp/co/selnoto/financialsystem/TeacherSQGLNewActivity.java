/*
 * Screen where the logged-in account grants its projects to another person, identified by a
 * number, until an expiry date. On create it reads the config and then chains two web-service
 * calls: getAllSQRInfo fetches the existing grants into sqrList, and its reply triggers
 * getAllSQInfo, which fills list with grantable projects shown through SQGLListAdapter. Every call
 * runs on a new SoapThread and returns through handler into parseSoapObject, which dispatches by
 * method name. Choosing a grantee through setSQChecked pre-ticks that grantee's current projects.
 * doSq then posts the newly ticked ones as JSON, and on reply the whole two-step load repeats.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachProjData;
import jp.co.selnoto.financialsystem.data.TeachSQRData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TeacherSQGLNewActivity extends Activity implements View.OnClickListener {
	private SoapThread thread = null;
	private Handler handler = null;
	/**
	 * Replaced on every startProgressDialog call; a load chain shows it once at its first request
	 * and dismisses it at its last reply, so the start and stop calls must stay paired.
	 */
	private ProgressDialog progressDialog = null;
	private static final String Tag = "TeacherSQGLNewActivity";
	
	public static String TEACH_SQGL_GET_SQR_ALL 	= "getYsqrxm";
	public static String TEACH_SQ_GET_ALL 	        = "getAllBsqxm";
	public static String TEACH_SQGL_DELE_SQ 	    = "tc_setzw_scsq";    //删除数据       
	public static String TEACH_SQGL_SET_SQ 			= "tc_setzw_ggsq";    //修改数据       
	
	private TextView dateTextView = null;
	private Config config = null;
	private String account = null;
	private ListView listview = null;
	private SQGLListAdapter listAdapter = null;
	private ArrayList<TeachProjData> list = null;
	private EditText editBsqr = null;
	private PopupWindow mpopupWindow = null;
	/**
	 * Grantee number currently selected, set only by setSQChecked; while it is empty, doSq refuses
	 * to submit.
	 */
	private String currBsqrzjh = "";
	/**
	 * Expiry date sent to the server as yyyyMMdd digits; doSq overwrites it from the picker fields
	 * before every submit.
	 */
	private String currSqjzrq = "20180101";
	
	private static final String PREFERENCES_NAME = "financialsystem";
	
	/* 授权人原有权限 */
	private ArrayList<TeachSQRData> sqrList = null;
	/**
	 * Project numbers (xmbh) treated as already granted; doSq leaves any ticked project found here
	 * out of the request, and processAllSQProjectCheckState rebuilds it from sqrList.
	 */
	HashMap<String, Boolean> sqMap = new HashMap<String, Boolean> ();
	
	//被授权人信息
	private class UserInfo{
		String bsqrzjh;
		String name;
	}
	
	
	//被授权人列表的适配器
	class SQGLUserListAdapter extends ArrayAdapter<UserInfo> {
		private ArrayList<UserInfo> list = null;
		private LayoutInflater inflater = null;
		private Context context;
		
		public SQGLUserListAdapter(Context context, int textViewResourceId,	ArrayList<UserInfo> list) {
			super(context, textViewResourceId, list);
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public UserInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is passed in and caches its two TextViews in a
		 * ViewHolder tag, so scrolling reuses rows without repeated findViewById calls.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.teach_sqgl_user_select_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.teach_sqgl_user_name);
				holder.bsqrzjh = (TextView) convertView.findViewById(R.id.teach_sqgl_user_bsqrzjh);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserInfo llmObj = list.get(position);
			holder.name.setText(llmObj.name);
			holder.bsqrzjh.setText(llmObj.bsqrzjh);
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView bsqrzjh; 		 
		}	
	}
	
	/**
	 * Count of projects in the last request built by doSq; reset there and used only to decide
	 * whether the server is called.
	 */
	private int sqglNumber = 0;	
	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker for it.
	 */
	static final int DATE_DIALOG_ID = 0;
	
	// 日期变量
	private int mYear;
	/**
	 * Zero-based like Calendar.MONTH, so both the label and the submitted date add 1.
	 */
	private int mMonth;
	private int mDay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_sqglnew);
		
		// Registers this screen on the app's activity stack; onBackPressed and footer tab1 pop it
		// again.
		FSApp mApp = (FSApp) getApplicationContext();
		mApp.pushActivity(this);
		
		//取得系统参数
		
		FSManager manager = mApp.getInstance();
	    this.config = manager.getConfig();
		// Config is refreshed from private preferences before account is read, so host, port,
		// account and verification code reflect what was last saved.
		SharedPreferences spfs=getSharedPreferences(PREFERENCES_NAME,MODE_PRIVATE);
	    config.read(spfs);
	    account = config.account;
		
	    View footerGoBack = findViewById(R.id.footer_tab1);
		footerGoBack.setOnClickListener(this);
		View footerMianBtn = findViewById(R.id.footer_tab2);
		footerMianBtn.setOnClickListener(this);
		View footerExitBtn = findViewById(R.id.footer_tab3);
		footerExitBtn.setOnClickListener(this);
		
		//用户选择
		View buttonUserFilter = findViewById(R.id.teach_sqgl_user_filter_btn);
		buttonUserFilter.setOnClickListener(this);
		
		// 授权按钮
		Button buttonSqgl = (Button) findViewById(R.id.teach_sqgl_btn);
		buttonSqgl.setOnClickListener(this);
		
		// 日期按钮
		this.dateTextView = (TextView) findViewById(R.id.teach_sq_jzrq_text);
		this.dateTextView.setFocusable(true);
		this.dateTextView.setFocusableInTouchMode(true);
		this.dateTextView.setOnClickListener(this);
		
		// Created on the UI thread so replies posted by SoapThread run here; what=1 carries the
		// reply object, what=404 an error text, and both carry the method name in the data bundle.
		this.handler = new Handler() { //处理服务端反回的信息

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
				case 1: { // 成功返回
					Object object = msg.obj;
					Bundle b = msg.getData();
					String Method = b.getString("Method");
					//用一个方法处理
					parseSoapObject(Method, object);
					break;
				}
				case 404: {
					Bundle b = msg.getData();
					String error = b.getString("error");
					String Method = b.getString("Method");
					// 显示错误信息
					Log.i(Tag, "Error=" + error);
					// Passing null makes parseSoapObject dismiss the spinner and show a generic
					// error, which ends the load chain.
					parseSoapObject(Method,null);
					break;
				}
				default:
					break;
				}

			}
		};
		
		//初始化各项数据
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		// Month is shown plus one: Calendar month 0 prints as 1月.
		dateTextView.setText(new StringBuilder().append(mYear).append("年")
				.append(mMonth + 1).append("月").append(mDay).append("日"));
		
		sqrList = new ArrayList<TeachSQRData>();
		
		list = new ArrayList<TeachProjData>();
		
		listview = (ListView) findViewById(R.id.teach_sqgl_listview);
		// list is handed to the adapter once and is later only cleared and refilled in place, so
		// the adapter keeps seeing the same object.
		listAdapter = new SQGLListAdapter(this, R.layout.teach_sqgl_list_item, list);
		listview.setAdapter(listAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 利用ViewHolder重用已经实例化的对象
				SQGLListAdapter.ViewHolder holder = (SQGLListAdapter.ViewHolder) view.getTag();
				// The row tag is the adapter's ViewHolder; the toggled state is recorded by
				// position in the adapter's shared selection map, which doSq reads later.
				holder.cb.toggle();
				SQGLListAdapter.getIsSelected().put(position, holder.cb.isChecked());
			}
		});
		
		//当前选定的被授权人
		TextView bsqrText = (TextView) findViewById(R.id.teach_sqgl_zjbh_text);
		// Starts empty, so the first load ticks nothing until a grantee is chosen.
		bsqrText.setText(this.currBsqrzjh);
		
		//提取全部数据
		//首先读取现有授权人的授权项目
		getAllSQRInfo();
		
	}

	/**
	 * First step of the load chain: it starts the spinner, which stays up until the second step's
	 * reply, and sends an empty bsqr with the account and verification code.
	 */
	private void getAllSQRInfo() {
		
		startProgressDialog();
		
		String Method = TEACH_SQGL_GET_SQR_ALL;
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		/*修改参数*/
		map.put("bsqr","");
		map.put("id", this.account);
		map.put("yzm", this.config.vericode);
		
		callWebService(Method,map);
	}
	
	/**
	 * Second step, called only from the first step's successful reply; it opens no spinner of its
	 * own.
	 */
	private void getAllSQInfo() {
		String Method = TEACH_SQ_GET_ALL;
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		/*修改参数*/
		map.put("id", this.account);
		map.put("yzm", this.config.vericode);
		
		callWebService(Method,map);
	}
	
	private void startProgressDialog(){
		this.progressDialog = new ProgressDialog(this);
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		this.progressDialog.dismiss();
	}
	
	/**
	 * Builds the endpoint from the configured host and port and starts a fresh SoapThread for each
	 * call; the result arrives later through handler, so callers get no data on return.
	 */
	private void callWebService(String methodName,HashMap<String, Object> map){
		/* 服务器配信息 */
		String host = this.config.host;
		String port = this.config.port;
		
		String urlStr = "/ManagerSystemService/teacherservice?wsdl";	
		String namespace = "http://service.teacher.ws.com/";  
		
		String url = "http://" + host + ":" + port + urlStr;
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(url, namespace, methodName, map);
	}
	
	// 当用户按下手机返回键时，触发此函数
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		FSApp mApp = (FSApp) getApplicationContext();
		// After the default finish, removes this screen from the app's stack.
		mApp.popActivity(this);
	}
	
	// 所有soap返回数据在此统一处理
	protected void parseSoapObject(String Method, Object object) {
		
		// A null object from the error path is handled first, so the later casts to SoapObject
		// only see real replies; method names are compared case-insensitively.
		FSApp mApp = (FSApp) getApplicationContext();
		FSManager manager = mApp.getInstance();
		
		//连接错误
		if (object==null){
			this.stopProgressDialog();
			manager.showMsg(this, "获取数据出错！ ");
			return;
		}
		
		// Replies to the update and delete calls are plain strings: "0000" shows success and
		// anything else is shown as the error code. Either way the spinner closes and the full
		// list is reloaded.
		if (Method.equalsIgnoreCase(TEACH_SQGL_SET_SQ) || Method.equalsIgnoreCase(TEACH_SQGL_DELE_SQ)){
			String pms = object.toString();	
			this.stopProgressDialog();
			if (pms.equals("0000")){
				manager.showMsg(this, "授权成功!");	
			}
			else{
				manager.showMsg(this, "授权失败!错误码：" + pms);	
			}
			
			//刷新
			getAllSQRInfo();
		}
		else
		if (Method.equalsIgnoreCase(TEACH_SQGL_GET_SQR_ALL))
		{
			//先检查是否服务器正常
			String state = ((SoapObject) object).getProperty("state")
					.toString();
			// On a non-"0000" state the chain stops here, so this branch closes the spinner; on
			// success the spinner stays open for getAllSQInfo.
			if (!state.equals("0000")) {
				this.stopProgressDialog();
				manager.showMsg(this, state);
				return;
			}

			// Cleared before refilling so that a reload after a grant does not duplicate entries.
			sqrList.clear();
			
			//服务器数据加数据初始化
			int count = ((SoapObject) object).getPropertyCount();
			
			for (int i = 0; i < count; i++) {
				final Object property = ((SoapObject) object).getProperty(i);
				SoapObject detail;
				// Only nested SoapObject children are treated as records; primitive children such
				// as state are skipped.
				if (property instanceof SoapObject) {
					
					detail = (SoapObject) ((SoapObject) object).getProperty(i);

				//bmbh	部门编号
				//bmmc	部门名称
				//xmbh	项目编号
				//xmmc	项目名称
				//bsqrzjh 被授权人编号
				//sqjzrq 授权截止日期
				
					String tempBmbh = detail.getPrimitiveProperty("bmbh").toString().trim();
					String tempBmmc = detail.getPrimitiveProperty("bmmc").toString().trim();
					String tempXmbh = detail.getPrimitiveProperty("xmbh").toString().trim();
					String tempXmmc = detail.getPrimitiveProperty("xmmc").toString().trim();
					String tempBsqrzjh = detail.getPrimitiveProperty("bsqrzjh").toString().trim();
					String tempSqjzrq = detail.getPrimitiveProperty("sqjzrq").toString().trim();

					
					TeachSQRData pmsData = new TeachSQRData();
					pmsData.isChecked = true;
					pmsData.bmbh = tempBmbh;
					pmsData.bmmc = tempBmmc;
					pmsData.xmbh = tempXmbh;
					pmsData.xmmc = tempXmmc;
					pmsData.bsqrzjh = tempBsqrzjh;
					pmsData.sqjzrq = tempSqjzrq;
					
					sqrList.add(pmsData);
				}
			}
			
			//读取被授权人的可授权项目
			getAllSQInfo();
		}
		
		// Checked as its own if; it matches only the second-step reply, and this branch closes the
		// spinner opened by getAllSQRInfo.
		if (Method.equalsIgnoreCase(TEACH_SQ_GET_ALL))
		{
			this.stopProgressDialog();
			//先检查是否服务器正常
			String state = ((SoapObject) object).getProperty("state")
					.toString();
			if (!state.equals("0000")) {
				manager.showMsg(this, state);
				return;
			}
			
			this.list.clear();
			
			//服务器数据加数据初始化
			int count = ((SoapObject) object).getPropertyCount();

			for (int i = 0; i < count; i++) {
				final Object property = ((SoapObject) object).getProperty(i);
				SoapObject detail;
				if (property instanceof SoapObject) {
					
					detail = (SoapObject) ((SoapObject) object).getProperty(i);

				//bmbh	部门编号
				//bmmc	部门名称
				//xmbh	项目编号
				//xmmc	项目名称
				
					String tempBmbh = detail.getPrimitiveProperty("bmbh").toString().trim();
					String tempBmmc = detail.getPrimitiveProperty("bmmc").toString().trim();
					String tempXmbh = detail.getPrimitiveProperty("xmbh").toString().trim();
					String tempXmmc = detail.getPrimitiveProperty("xmmc").toString().trim();

					
					TeachProjData pmsData = new TeachProjData();
					//默认没有选择
					pmsData.isChecked = false;
					pmsData.bmbh = tempBmbh;
					pmsData.bmmc = tempBmmc;
					pmsData.xmbh = tempXmbh;
					pmsData.xmmc = tempXmmc;
					
					this.list.add(pmsData);
				}
			}
			
			// initData runs after list is refilled and before notifyDataSetChanged redraws the
			// rows.
			this.listAdapter.initData();
			listAdapter.notifyDataSetChanged();
			
			//根据被授权人检索名单
			TextView bsqrText = (TextView) findViewById(R.id.teach_sqgl_zjbh_text);
			String bsqr = bsqrText.getText().toString();
			
			// With no grantee chosen the rows stay unticked; otherwise the grantee's existing
			// projects are ticked again, for example after a submit.
			if ( (bsqr == null) || (bsqr.length() <= 0) )
				return;
			
			/*有授权人名单，则从名单中提取对应的*/
			setSQChecked(bsqr);					
		}		
	}
	
	//将当前已经取得的授权项目的权限设置成Checked=true
	private void processAllSQProjectCheckState( ) {
		
		// Keys sqMap by every xmbh in sqrList regardless of grantee, then ticks each project in
		// list whose xmbh is a key and unticks the rest.
		int total_szqxm = sqrList.size();
		sqMap.clear();		
		for (int i = 0; i < total_szqxm; i++) 
			sqMap.put(sqrList.get(i).xmbh, true);
		
        int count = this.list.size();
        for (int i = 0; i < count; i++){
        	if (sqMap.containsKey(list.get(i).xmbh) )
        		list.get(i).isChecked = true;
        	else
        		list.get(i).isChecked = false;	
        }
	}
	
	@Override
	public void onClick(View v) {
 
		// Footer tabs: tab1 pops this screen, tab2 goes back to TeacherActivity by popping
		// everything above it, and tab3 exits the app.
		if (R.id.footer_tab1 == v.getId()) {
			FSApp mApp = (FSApp) getApplicationContext();
			mApp.popActivity(this);
		}
		if (R.id.footer_tab2 == v.getId()) {
			FSApp mApp = (FSApp) getApplicationContext();
			mApp.popAllActivityExceptOne(TeacherActivity.class);
		}
		if (R.id.footer_tab3 == v.getId()) {
			FSApp mApp = (FSApp) getApplicationContext();
			mApp.exitApp();
		}
		
		//用户选择
		if (R.id.teach_sqgl_user_filter_btn == v.getId() ){
			this.showUserSelectView();
		}
		
		//提交授权
		if (R.id.teach_sqgl_btn == v.getId() ){
			try {
				this.doSq();
			} catch (JSONException e) {
				// A JSONException while building the payload is only printed; no request is sent.
				e.printStackTrace();
			}
		}
		
		//选择日期
		if (R.id.teach_sq_jzrq_text == v.getId() ){
			// The Activity calls onCreateDialog only on the first request for this id and reuses
			// that dialog afterwards.
			showDialog(DATE_DIALOG_ID);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Stores the picked date in the fields that doSq formats and refreshes the label in the same
	 * format as onCreate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			dateTextView.setText(new StringBuilder().append(mYear).append("年")
					.append(mMonth + 1).append("月").append(mDay).append("日"));
		}
	};
	
	private void doSq() throws JSONException {
		FSApp mApp = (FSApp) getApplicationContext();
		FSManager manager = mApp.getInstance();
		
		//没有选择被授权人，不能进行授权
		if (this.currBsqrzjh.length() == 0)
		{
			manager.showMsg(this, "请选择被授权人！");
			return;
		}
		
		// Example: year 2018, month index 0 and day 5 give "20180105"; %02d pads the month and the
		// day.
		this.currSqjzrq = String.format("%d%02d%02d", mYear, mMonth + 1, mDay);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		//被授权的项目
		sqglNumber = 0;
		
		int count = this.list.size();
		//进行数据转换，转换成需要提交的参数
		
		//将选中的内容保存成JSON格式
		
		JSONObject szxmObj = new JSONObject();
		JSONArray listObj = new JSONArray();
				
        for (int i = 0; i < count; i++){
        	// Selection is read from the adapter's shared per-position map, not from
        	// TeachProjData.isChecked, and is matched to list by the same index.
        	Boolean ckFlag = SQGLListAdapter.getIsSelected().get(i);
        	// Only ticked projects that are not already keys of sqMap are sent; unticking a
        	// project adds nothing to the request.
        	if ( ckFlag && (!sqMap.containsKey(list.get(i).xmbh) ) ){
        		TeachProjData sqObj = list.get(i);
        				
        		JSONObject tmpObj = new JSONObject();
        		tmpObj.put("bmbh", sqObj.bmbh);
        		tmpObj.put("xmbh", sqObj.xmbh);
        		
        		listObj.put(tmpObj);
        	}	
        }
        
        /*有权限发生变化*/
        sqglNumber = listObj.length();
        Log.i(Tag, "has "+ sqglNumber + " 项权限要修改" );
       
     	// Payload shape is {bsqrzjh, sqjzrq, sqxm:[{bmbh, xmbh}, ...]}, sent as the string
     	// parameter zwxmfzr; when there is nothing to send, the server is not called.
     	if (sqglNumber > 0) {
          	startProgressDialog();
           			
        	String methodName = TEACH_SQGL_SET_SQ;
        			
        	szxmObj.put("bsqrzjh", this.currBsqrzjh);
        	szxmObj.put("sqjzrq", this.currSqjzrq);
        	szxmObj.put("sqxm",listObj);
        			
        	map.put("id", this.account);
        	map.put("yzm", this.config.vericode);
        	map.put("zwxmfzr", szxmObj.toString());
        			
        	callWebService(methodName,map);
        } else {
        	manager.showMsg(this, "授权完成！");
        }
	}
	
	private void setSQChecked(String bsqr){
		
		// Both sides are trimmed, so " A01 " still matches account A01, while the stored grantee
		// keeps the untrimmed input.
		if (bsqr.trim().equals(this.account.trim()) ){
			new AlertDialog.Builder(this).setTitle("提示").setMessage("被授权人不能为本人！")
			.setPositiveButton("OK", null).show();
			
			return;
		}
	
		currBsqrzjh = bsqr;
		
		//从sqrList查找被授权人的数据，从list中取出进行对比，假如目标项目存在，checkbox为True
		int total_szqxm = sqrList.size();
		
		HashMap<String, Boolean> map = new HashMap<String, Boolean> ();
		
		// Ticks exactly the projects that sqrList lists for this grantee; an unknown number leaves
		// every row unticked.
		for (int i = 0; i < total_szqxm; i++){
			if ( currBsqrzjh.equals(sqrList.get(i).bsqrzjh) ){
				map.put(sqrList.get(i).xmbh, true);	
			}
		}
		
        int count = this.list.size();
        for (int i = 0; i < count; i++){
        	if (map.containsKey(list.get(i).xmbh) )
        		list.get(i).isChecked = true;
        	else
        		list.get(i).isChecked = false;
        }
        
		this.listAdapter.initData();
		listAdapter.notifyDataSetChanged();
		
		TextView bsqrText = (TextView) findViewById(R.id.teach_sqgl_zjbh_text);
		bsqrText.setText(currBsqrzjh);
	}
	
	private void showUserSelectView(){
		
		// A new EditText is made each time, so the dialog always opens empty; confirm passes its
		// text to setSQChecked, and cancel does nothing.
		editBsqr= new EditText(this);
		editBsqr.setHint("被授权编号");
		
		new AlertDialog.Builder(this).setTitle("输入编号").setView(editBsqr)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String bsqr = editBsqr.getText().toString();
				setSQChecked(bsqr);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();	
	}
}
