/*
 * Loads the item balances for the signed-in account and the year passed in the Intent, shows them
 * in a list, and opens TeacherGRXMNewActivity for a tapped row. In onCreate, the activity loads
 * stored settings into the shared Config, binds an adapter to the shared list, creates the Handler
 * and only then calls getAllData, because callWebService hands that Handler to a new SoapThread.
 * The thread reports back with what 1 (a SoapObject reply) or what 404 (an error). Either way the
 * Handler calls parseSoapObject, which closes the spinner, checks the "state" code and refills the
 * list in place. The activity registers itself with FSApp's activity stack and removes itself on
 * back or footer navigation.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGRXMYEData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRXMYEActivity extends Activity implements View.OnClickListener{

	private final static String Tag = "TeacherGRXMYEActivity";
	
	/**个人项目查询余额查询功能名称*/
	public static String TEACH_GRXMYE_METHOD_NAME = "tc_getzw_xmye";
	
	/** 要存取本地数据的文件名字*/
	private static final String PREFERENCES_NAME = "financialsystem";	//$NON-NLS-1$
	
	private SoapThread thread = null;
	private Handler handler = null;
	private Config config;
	
	private String account;
	
	private static final int YEAR_DIALOG = 1;
	
	/**
	 * Set from the "currYear" Intent extra, which is null if the caller did not supply it. The
	 * value is sent as "nian" and forwarded to the detail screen.
	 */
	private String currYear = "";
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * The adapter holds this same ArrayList instance, so parseSoapObject edits it in place and
	 * then only needs to notify the adapter.
	 */
	private ArrayList<TeachGRXMYEData> list = null;
	
	private XMYEListAdapter listAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmye);
		
		Intent intent = getIntent();
        currYear = intent.getStringExtra("currYear");
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);

		//从首选项文件取出设置。
		FSManager manager = app.getInstance();
		config = manager.getConfig();
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// Loads the stored preferences into the shared Config before account, host, port and
		// vericode are read from it below.
		config.read(settings);
		
		account = config.account;
		
		View tab = findViewById(R.id.footer_tab1);
		tab.setOnClickListener(this);
		
		tab = findViewById(R.id.footer_tab2);
		tab.setOnClickListener(this);
		
		tab = findViewById(R.id.footer_tab3);
		tab.setOnClickListener(this);
		
		//列表区域
		ListView listview = (ListView)findViewById(R.id.teach_grxmye_listview);
		list = new ArrayList<TeachGRXMYEData>();
		listAdapter = new XMYEListAdapter(TeacherGRXMYEActivity.this,R.layout.teach_grxm_xmye_list_item,list);
		listview.setAdapter(listAdapter);
		
		//响应list的点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the activity's list directly because the adapter is backed
				// by the same list.
				TeachGRXMYEData data = list.get(position);
				listAdapter.setSelectedPosition(position);
	            // Invalidating forces every visible row through getView again, so the selection
	            // image moves to the tapped row.
	            listAdapter.notifyDataSetInvalidated();
	            
	            gotoTeacherGRXMNewActivity(data,currYear);	            
	            
			}
		});
		
		// Created on the main thread, so handleMessage runs where views and the list may be
		// touched. Both message kinds carry the SOAP method name under "Method" in the data
		// bundle.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					SoapObject result = (SoapObject)msg.obj;
			        String methodName = msg.getData().getString("Method");
			        parseSoapObject(methodName,result);
					break;
				case 404:
					String error = msg.getData().getString("error");
					String method = msg.getData().getString("Method");
					Log.i(Tag,"Error="+error);
					// A null result sends parseSoapObject down its error branch, which still
					// dismisses the spinner before showing the generic message.
					parseSoapObject(method,null);
					break;
				}
			}
		};	
		// The list is requested only here; onResume does not reload it, so returning from the
		// detail screen keeps the earlier rows.
		getAllData();
	}

	private void gotoTeacherGRXMNewActivity(TeachGRXMYEData data,String currYear){
		Intent intent = new Intent();

		intent.putExtra("currYear", currYear);
		intent.putExtra("bmbh", data.bmbh );
		intent.putExtra("xmbh", data.xmbh );
		intent.putExtra("xmmc", data.xmmc);
		
		
		intent.setClass(this, TeacherGRXMNewActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Every request path calls startProgressDialog before callWebService, so progressDialog is set
	 * by the time a reply arrives here.
	 */
	protected void parseSoapObject(String method,SoapObject result) {
		stopProgressDialog();

		FSApp app = (FSApp)getApplicationContext();
		FSManager manager = app.getInstance();

		if(result == null){
			manager.showMsg(this,"获取数据出错！ ");
			return;
		}

		// Any code other than "0000" is shown to the user as it is, and the current rows are left
		// untouched.
		String resultCode = result.getProperty("state").toString();

		if(!resultCode.equals("0000")){
			manager.showMsg(this,resultCode);
		}else{
			if(method.equals(TEACH_GRXMYE_METHOD_NAME)){
				if(result!=null ){
					// The list is cleared first, so each reply replaces the rows rather than
					// appending. Only SoapObject children become rows. For example, a reply with a
					// "state" primitive plus three row objects gives count 4 and three rows, and
					// the log reports 4.
					list.clear();
					int count = result.getPropertyCount();
					for(int i=0;i<count;i++){
						Object obj = result.getProperty(i);
						if(obj instanceof SoapObject){
							SoapObject soObj = (SoapObject)result.getProperty(i);
							TeachGRXMYEData data = new TeachGRXMYEData();
							data.bmbh = soObj.getPrimitiveProperty("bmbh").toString().trim();
							data.xmbh = soObj.getPrimitiveProperty("xmbh").toString().trim();
							data.xmmc = soObj.getPrimitiveProperty("xmmc").toString().trim();
							data.xmye = soObj.getPrimitiveProperty("xmye").toString().trim();
							list.add(data);
						}
					}
					Log.i(Tag, "Total number is :"+count);
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void callWebService(String methodName,HashMap<String,Object> params){
		String teacherUrlPrefex = config.host;
		String portNumStr = config.port;
		String teacherUrlDef = "/TjdxWebservice/teacherservice?wsdl";
		String teacherURLTail = "http://service.teacher.ws.com/";
		String urlStr = "http://" + teacherUrlPrefex+":"+portNumStr+teacherUrlDef;
		SoapThread thread = new SoapThread(this,handler);
		thread.doStart(urlStr, teacherURLTail, methodName,params);
	}
	
	/**
	 * A new dialog is built for every request. stopProgressDialog dismisses whichever one was
	 * created last.
	 */
	private void startProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	private void stopProgressDialog() {
		progressDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp)getApplicationContext();
		// super.onBackPressed finishes the activity, and popActivity then removes it from FSApp's
		// stack.
		app.popActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		// The three footer tabs pop just this screen, pop back to TeacherActivity, or exit the
		// app. Since view ids are distinct, at most one branch runs.
		if(R.id.footer_tab1==v.getId()){
			FSApp app = (FSApp)getApplicationContext();
			app.popActivity(this);
		}
		if(R.id.footer_tab2==v.getId()){
			FSApp app = (FSApp)getApplicationContext();
			app.popAllActivityExceptOne(TeacherActivity.class);
		}
		if(R.id.footer_tab3==v.getId()){
			FSApp app = (FSApp)getApplicationContext();
			app.exitApp();
		}
	}
	
	
	/**
	 * 获取项目列表
	 */
	void getAllData(){
		startProgressDialog();
		String methodName = TEACH_GRXMYE_METHOD_NAME;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("nian", currYear);
		// The account is sent under both "id" and "fzrbh".
		map.put("id", account);
		map.put("fzrbh",account);
		map.put("yzm", config.vericode);
		callWebService(methodName,map);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 
	 * 项目余额列表的listadapter
	 */
	private class XMYEListAdapter extends ArrayAdapter<TeachGRXMYEData> {
		private ArrayList<TeachGRXMYEData> list = null;
		private Context context;
		
		/**
		 * -1 means no row shows the selection image. getView compares each position against it.
		 */
		private int selectedPosition = -1;// 选中的位置

		public XMYEListAdapter(Context context,
				int textViewResourceId, ArrayList<TeachGRXMYEData> list) {
			super(context, textViewResourceId, list);
			this.list = list;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public TeachGRXMYEData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		class ViewHolder {
			TextView xmmc;
			TextView xmye;
		}

		private LayoutInflater inflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.teach_grxm_xmye_list_item, null);
				holder = new ViewHolder();
				holder.xmmc = (TextView) convertView.findViewById(R.id.teach_xmye_list_xmmc);
				holder.xmye = (TextView) convertView.findViewById(R.id.teach_xmye_list_xmye);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachGRXMYEData data = list.get(position);
			holder.xmmc.setText(data.xmmc);
			holder.xmye.setText(data.xmye);
						
			// Rows alternate between two grays by position parity: position 4 gives 4 % 2 = 0, the
			// lighter (242) shade, and position 3 gives the darker (215) one. Only the two inner
			// blocks are painted, not the whole row.
			int[] colors = 
				{Color.rgb(242, 242, 242), Color.rgb(215, 215, 215)};
			View view = convertView.findViewById(R.id.left_blank_block);
			view.setBackgroundColor(colors[position % 2]);
			view = convertView.findViewById(R.id.right_block);
			view.setBackgroundColor(colors[position % 2]);
            ImageView img = (ImageView)convertView.findViewById(R.id.gz_list_item_select_img);
            // Row views are recycled, so the image must be set explicitly to VISIBLE or GONE every
            // time, or a reused row would keep a stale marker.
            if( selectedPosition==position ){
            	img.setVisibility(View.VISIBLE);
            }else{
            	img.setVisibility(View.GONE);
            }
            return convertView;

		}

	}

}
