/*
 * Lets a teacher query per-project ledger rows for a project and department number over a
 * year/month range and shows them in a list. onCreate loads the saved config, wires the footer
 * tabs, the query button and the two date labels, and builds the Handler that receives results.
 * getXMKM checks the inputs, shows a spinner and sends a SOAP call on a SoapThread. The thread
 * answers through the Handler, which calls parseSoapObject on the main thread. That method closes
 * the spinner, refills the shared list and refreshes the adapter.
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
 * 老师端按项目查询
 *
 */
public class TeacherGRXMKMActivity extends Activity implements View.OnClickListener {

	private static final String Tag = "TeacherGRXMKMActivity";
	
	/**
	 * SharedPreferences file name passed to config.read in onCreate.
	 */
	private static final String PREFERENCES_NAME = "financialsystem";
	// 获取明细及合计
	public static String TEACH_GRXMKM_METHOD = "tc_getzw_grxmkmhzb";
	
	// 帐号
	private String account;
	// 配置对象
	private Config config;
	
	private SoapThread thread = null;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	
	/**
	 * The same ArrayList instance is handed to XMKMListAdapter, so parseSoapObject only mutates it
	 * in place and then notifies the adapter.
	 */
	private ArrayList<TeachXMKMData> list = null;

	private ListView listview = null;
	private XMKMListAdapter listAdapter = null;
	
	private TextView queryBeginDate = null;
	private TextView queryEndDate = null;
	
	/**
	 * Months follow Calendar and DatePicker and run from 0 to 11, so every formatted month adds 1.
	 * The day only seeds the picker and is never sent.
	 */
	private int beginYear;
	private int beginMonth;
	private int beginDay;
	
	private int endYear;
	private int endMonth;
	private int endDay;

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmkm);
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		
		 // 获得全局唯一对象
		 FSManager manager = app.getInstance();
		
         // 读取配置
 		config = FSManager.getConfig();
 		// Settings are re-read from preferences on every create, so account, host, port and
 		// vericode reflect whatever was last saved.
 		SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
 		config.read(sp);
 		account = config.account;
		
 		View btn = findViewById(R.id.footer_tab1);
		btn.setOnClickListener(this);
		
		btn = findViewById(R.id.footer_tab2);
		btn.setOnClickListener(this);
	
		btn = findViewById(R.id.footer_tab3);
		btn.setOnClickListener(this);
		
		btn = (Button)findViewById(R.id.teach_xmkm_query_btn);
		btn.setOnClickListener(this);
		
		list = new ArrayList<TeachXMKMData>();
		
		// 初始化列表数据
		listview = (ListView)findViewById(R.id.teach_xmkm_listview);
		listAdapter = new XMKMListAdapter(this, R.layout.teach_xmkm_list_item, list);
		listview.setAdapter(listAdapter);
		
		queryBeginDate = (TextView)findViewById(R.id.teach_xmkm_kuaiji_begin_text);
		queryEndDate = (TextView)findViewById(R.id.teach_xmkm_kuaiji_end_text);
		
		queryBeginDate.setFocusable(true);
		queryBeginDate.setFocusableInTouchMode(true);
		queryBeginDate.setOnClickListener(this);
		queryEndDate.setFocusable(true);
		queryEndDate.setFocusableInTouchMode(true);
		queryEndDate.setOnClickListener(this);
		
		// Both ends of the range start at today. The labels show only year and month, for example
		// month index 2 shown as 03月.
		Calendar cal = Calendar.getInstance();
		beginYear = cal.get(Calendar.YEAR);
		endYear = beginYear;
		beginMonth = cal.get(Calendar.MONTH);
		endMonth = beginMonth;
		beginDay = cal.get(Calendar.DAY_OF_MONTH);
		endDay = beginDay;
		queryBeginDate.setText(String.format("%4d年%02d月", beginYear, beginMonth+1));
		queryEndDate.setText(String.format("%4d年%02d月", endYear, endMonth+1));
		
		// 查询回调
		handler = new Handler(){
			// Runs on the main thread, so parseSoapObject may touch views. A message with what 1
			// carries a SoapObject, and 404 carries an error string. Both put the remote method
			// name under "Method".
			public void handleMessage(Message msg){
				String method = "";
				
				switch(msg.what){
				case 1:
				{
					// 取结果
					SoapObject object = (SoapObject)msg.obj;	
					
					// 获得远程调用方法名
					Bundle data = msg.getData();		
					method = data.getString("Method");

					parseSoapObject(method, object);
					break;
				}
				case 404:
				{
					// 取错误信息
					Bundle data = msg.getData();
					String error = data.getString("error");
					// 获得远程调用方法名
					data = msg.getData();		
					method = data.getString("Method");
					Log.i(Tag, "Error="+error);
					// Passing null makes parseSoapObject close the spinner and show the generic
					// error message.
					parseSoapObject(method, null);
					break;
				}
				}
			}
		 };
	}
	
	/**
	 * Builds the service URL from the configured host and port. It then starts a new SoapThread
	 * that posts its result to handler.
	 */
	private void callWebService(String method, HashMap<String, Object> param){
		String ipaddr = config.host;
		String port = config.port;
		String kjurl = "/ManagerSystemService/teacherservice?wsdl";
		String nemepace = "http://service.teacher.ws.com/";
		String url = "http://" + ipaddr + ":" + port + kjurl;
		
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(url, nemepace, method, param);
	}
	
	// 事件相应
    public void onClick(View v) {
      // The checks are independent ifs on the view id. Each click matches at most one and triggers
      // only that action.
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
      if(R.id.teach_xmkm_query_btn == v.getId()){
    	  getXMKM();
      }
      if(R.id.teach_xmkm_kuaiji_begin_text == v.getId()){
    	  // Opens a picker preset to the stored begin date. Its listener writes the choice back.
    	  Dialog dlg = new DatePickerDialog(this, mBeginDateSetListener, beginYear, beginMonth, beginDay); 
    	  dlg.show();
      }
      if(R.id.teach_xmkm_kuaiji_end_text == v.getId()){
    	  Dialog dlg = new DatePickerDialog(this, mEndDateSetListener, endYear, endMonth, endDay); 
    	  dlg.show();
      }
    }
        
    private DatePickerDialog.OnDateSetListener mBeginDateSetListener = 
    		new DatePickerDialog.OnDateSetListener(){
    		   // Stores the picked date and redraws the label. The new values are used by the next
    		   // query.
    		   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
    			   beginYear = year;
    			   beginMonth = monthOfYear;
    			   beginDay = dayOfMonth;
    			   queryBeginDate.setText(String.format("%4d年%02d月", beginYear, beginMonth+1));
    		   }
    };
    
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = 
    		new DatePickerDialog.OnDateSetListener(){
    	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
  		   endYear = year;
  		   endMonth = monthOfYear;
  		   endDay = dayOfMonth;
  		   queryEndDate.setText(String.format("%4d年%02d月", endYear, endMonth+1));
  	   }
    };
        
    /**
     * Reads the project and department numbers from the screen each time, so edits made after the
     * last query are picked up.
     */
    private void getXMKM(){
    	// 方法名
		String method = TEACH_GRXMKM_METHOD;
		
		// 调用参数
		HashMap<String, Object> param = new HashMap<String, Object>();
		
		// 取项目编号
		EditText edt = (EditText)findViewById(R.id.teach_xmkm_proj_text);
		String xmbh = edt.getText().toString();
		edt = (EditText)findViewById(R.id.teach_xmkm_bumen_text);
		String bmbh = edt.getText().toString();
		// Both fields must be non-empty. Otherwise nothing is sent and the FSManager dialog is
		// shown instead of the spinner.
		if(xmbh.length() != 0 && bmbh.length() != 0 ){
			startProgressDialog();
			param.put("id", account);
			param.put("yzm", config.vericode);
			param.put("xmbh", xmbh);
			param.put("bmbh", bmbh);
			// Years are padded to width 4 and months to two digits, 1-based. For example,
			// beginMonth 8 is sent as "09".
			param.put("kjnd_qs", String.format("%4d", beginYear));
			param.put("kjnd_js", String.format("%4d", endYear));
			param.put("kjqj_qs", String.format("%02d", beginMonth+1));
			param.put("kjqj_js", String.format("%02d", endMonth+1));
			callWebService(method, param);
		}
		else{
			FSApp app = (FSApp)getApplicationContext();
	        FSManager manager = app.getInstance();
	        manager.showDlg(this);
		}
    }
    
    // 开始进度条对话框
 	private void startProgressDialog(){
 		// A new dialog is created per query and kept in progressDialog, so stopProgressDialog and
 		// onDestroy can dismiss the latest one.
 		progressDialog = new ProgressDialog(this);
 		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 		progressDialog.setMessage("数据载入中...");
 		progressDialog.setIndeterminate(true);
 		progressDialog.show();
 	}
 	
 	// 停止进度条对话框
 	private void stopProgressDialog(){
 		// Requires startProgressDialog to have run earlier, because progressDialog starts out
 		// null.
 		progressDialog.dismiss();
 	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a spinner that may still be showing when the activity ends before a reply
		// arrives.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
 	
 	@Override
	public void onBackPressed() {
	    // Also removes this activity from FSApp's stack, matching the pushActivity call in
	    // onCreate.
	    super.onBackPressed();
	    FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
 	
 	/**
 	 * Handles both success and failure. The spinner is closed first so every path leaves it
 	 * dismissed.
 	 */
 	protected void parseSoapObject(String method, SoapObject object){
 		stopProgressDialog();
 		
 		FSApp app = (FSApp)getApplicationContext();
        FSManager manager = app.getInstance();
 		
 		// 解析返回数据
 		if(null == object){
 			manager.showMsg(this, "获取数据出错！ ");
 			return;
 		}
 		
 		// Any state other than "0000" is shown to the user as the message text itself, and the
 		// list is left as it was.
 		String state = object.getProperty("state").toString();
 		if(!state.equals("0000")){
 			manager.showMsg(this, state);
 			return;
 		}
 		
 		if(method.equalsIgnoreCase(TEACH_GRXMKM_METHOD)){
 			// Old rows are dropped only after a successful reply, so a failed query keeps the
 			// previous results visible.
 			list.clear();
 	 		// 解析列表对象
 	 		int count = object.getPropertyCount();
 			for(int i = 0; i < count; ++i){
 				Object o = object.getProperty(i);
 				// Only nested SoapObject properties become rows. Plain properties such as state
 				// are skipped.
 				if(o instanceof SoapObject){
 		            SoapObject pii = (SoapObject)object.getProperty(i);
 		           TeachXMKMData data = new TeachXMKMData();

 		          data.kmbh = pii.getProperty("kmbh").toString().trim();
 		         data.jjflkmbh = pii.getProperty("jjflkmbh").toString().trim();
 		        // A value whose text equals anyTYpe{} (ignoring case) is shown as an empty string
 		        // instead.
 		        if(data.jjflkmbh.equalsIgnoreCase("anyTYpe{}"))
 		        {
 		         	data.jjflkmbh = "";
 		        }
 		      data.dffs = pii.getProperty("dffs").toString().trim();
 		      data.kmmc = pii.getProperty("kmmc").toString().trim();
 		      data.jffs = pii.getProperty("jffs").toString().trim();
 		      		       		       									
 		      list.add(data);						
 		   }
 			}							
 			// 无数据提示
 		   RelativeLayout layout = (RelativeLayout)findViewById(R.id.nodata_layout);
 		   listAdapter.notifyDataSetChanged();
 		   if(list.size() == 0){
 			  layout.setVisibility(View.VISIBLE);
 		   }
 		   else{
 			  layout.setVisibility(View.GONE);
 		   }	
 		   listAdapter.notifyDataSetChanged();
 		}
 	}
 	
 	/**
 	 * Renders TeachXMKMData rows into the list item layout, reading from the list it was given.
 	 */
 	private class XMKMListAdapter extends ArrayAdapter<TeachXMKMData>
    {
 		private LayoutInflater inflater;
		private ArrayList<TeachXMKMData> list = null;
		private Context context; // 声明上下文  
		
		public XMKMListAdapter(Context context, int textViewResourceId, ArrayList<TeachXMKMData> list) {
			super(context, textViewResourceId, list);
			// Keeps the caller's list reference, so getCount and getView always see the activity's
			// current rows.
			this.list = list;
			this.inflater = LayoutInflater.from(context);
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
			// Rows have no own ids, so the position serves as the id.
			return position;
		}
		
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is offered for reuse. A recycled view
			// brings its ViewHolder through setTag/getTag, which avoids repeated findViewById
			// calls.
			if (convertView == null) {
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
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取每一个item里面，界面上需要显示的数据
			TeachXMKMData data = list.get(position);
			// 利用Tag获取到convertView里面的控件，然后进行操作;在这里是获取到TextView，并设置值
			holder.kmbh.setText(data.kmbh);
			holder.jjflkmbh.setText(data.jjflkmbh);
			holder.kmmc.setText(data.kmmc);
			holder.jffs.setText(data.jffs);
			holder.dffs.setText(data.dffs);
			return convertView;
		}
		
		
		/**
		 * Caches the five TextViews of one row view. Field names match the TeachXMKMData fields
		 * they display.
		 */
		class ViewHolder {
			TextView kmbh;
			TextView jjflkmbh;
			TextView dffs;
			TextView kmmc;
			TextView jffs;
		}
		
    }
}
