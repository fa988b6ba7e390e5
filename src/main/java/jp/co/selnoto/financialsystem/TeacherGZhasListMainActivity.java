/*
 * Shows one year of a teacher's pay records as a list with one row per month, and lets the user
 * step between years. onCreate loads the saved config, wires the footer and year buttons, and
 * builds a Handler for SOAP replies before asking for the current year. getTeachGZ shows a spinner
 * and starts a SoapThread. Replies come back through the handler to parseSoapObject, which stores
 * the data in FSManager, dismisses the spinner and rebuilds the list through fillListView. The
 * year field, the adapter's backing list and the single progress dialog are shared by all these
 * steps.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGZDetailsData;
import jp.co.selnoto.financialsystem.data.TeachGeneralData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGZhasListMainActivity extends Activity implements View.OnClickListener{
	private final static String Tag = "TeacherGZhasListMainActivity";
	/**
	 * Sent as the SOAP method name, and compared in parseSoapObject to route the reply, so both
	 * uses must stay equal.
	 */
	public static String TEACH_GONGZI_METHOD_NAME = "tc_getgz_grgzmx";
	private static final String PREFERENCES_NAME = "financialsystem";
	
	private SoapThread thread = null;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	private Config config;
	private ArrayList<TeachGZDetailsData> teachGZList = null;
	private ListView listview = null;
	/**
	 * The adapter keeps this same instance, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<TeachGZDetailsData> list = new ArrayList<TeachGZDetailsData>();
	private GzMonthListAdapter listAdapter = null;
	private String account;
	/**
	 * The default is always overwritten in onCreate with the calendar year; the left and right
	 * buttons move it by one.
	 */
	private int currGZYear = 2013;
	/**
	 * Lets the pre-draw listener pass the list size to the adapter only on the first draw.
	 */
	private boolean hasMeasured = false;	
	
	public class GzMonthListAdapter extends ArrayAdapter<TeachGZDetailsData>{
		private Context context;
		private ArrayList<TeachGZDetailsData> list = null;
		private DisplayMetrics dm;
		/**
		 * -1 means no row is selected; an item click sets it and the tick image appears only on
		 * that row.
		 */
		private int selectedPosition = -1;// 选中的位置
		/**
		 * Stays 0 until the pre-draw listener reports the measured list size.
		 */
		private int listviewH = 0;
		private int listviewW = 0;
	    private LayoutInflater inflater;
	    
		public GzMonthListAdapter(Context context, int textViewResourceId, ArrayList<TeachGZDetailsData> list) {
			    super(context, textViewResourceId, list);
			    this.list = list;
			    this.inflater = LayoutInflater.from(context);
		}
	    
		public void setScreenWH(DisplayMetrics dm){
			this.dm = dm;
		}
		
		public void setListViewWH(int w, int h){
			listviewW = w;
			listviewH = h;
			Log.i(Tag, "setListViewWH  w/h:"+listviewW+"/"+listviewH);
		}
		
		public int getCount() {
			return list.size();
		}
	
		public TeachGZDetailsData getItem(int position) {
			return list.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}
		
		public void setSelectedPosition(int position) {  
	           selectedPosition = position;  
	    }  
	     		
	    public View getView(int position, View convertView, ViewGroup parent) {
	       // Inflated rows keep their TextViews in a ViewHolder tag, so recycled rows skip the
	       // findViewById calls.
	       ViewHolder holder;  
	       if (convertView == null) {  
	                convertView = inflater.inflate(R.layout.gz_month_list_item, null);  
	               
	                holder = new ViewHolder();  
	   
	                holder.proj = (TextView) convertView.findViewById(R.id.gz_month_list_name);  
	                holder.value = (TextView) convertView.findViewById(R.id.gz_month_list_value);
	                convertView.setTag(holder);
	       } else {  
	             holder = (ViewHolder) convertView.getTag();  
	       }
	       Log.i(Tag, "getView  w/h:"+listviewW+"/"+listviewH);
	       // dm must be set through setScreenWH before the first getView. On screens taller than
	       // 800 px each row gets a twelfth of the list height, so a 1200 px list gives 100 px
	       // rows. Before measurement listviewH is 0 and rows get height 0, until the listener
	       // calls notifyDataSetChanged.
	       if(dm.heightPixels>800){
				//高分辨率手机
				RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.gz_month_list_layout);
				ViewGroup.LayoutParams relativeParams = rl.getLayoutParams();
				relativeParams.height = (listviewH/12);
				rl.setLayoutParams(relativeParams);
				Log.i(Tag, "GzMonthListAdapter item height:"+relativeParams.height);
			}
			
		   TeachGZDetailsData data = list.get(position);
		   holder.proj.setText(data.month+"月");
		   
		   ArrayList<TeachGeneralData> items = new ArrayList<TeachGeneralData>();
		   
		   TeachGeneralData item = null;
			int size = data.names.size();
			// Index starts at 2, so the first two entries are never shown or summed. values and
			// typeArray are read at the same index as names, so they must be at least as long.
			for(int i=2; i<size; i++){
				item = new TeachGeneralData();
				item.name = data.names.get(i);
				item.value = data.values.get(i);
				item.type = data.typeArray.get(i);
				
				items.add(item);
		   }
		   //计算实发工资总和
		   double f1 = 0;
		   double f2 = 0;
		   size = items.size();
		   // Adds every item whose type is "sfgz", ignoring case. For example "3000" and "1500.5"
		   // give 4500.5, shown as "4,500.50", with grouping from the default locale.
		   for(int i=0; i<size; i++){
			   item = items.get(i);
			   if(item.type.equalsIgnoreCase("sfgz")){
				   f2 = FSManager.convertStr2Double(item.value);
				   f1 += f2;
			   }
		   }
		   String tt = String.format("%,.2f", f1);
		   holder.value.setText(tt);
		   
		   // Even positions get the lighter grey and odd positions the darker one, on both side
		   // blocks.
		   int[] colors = new int[] { Color.rgb(242, 242, 242), Color.rgb(215, 215, 215) };
		   View view = convertView.findViewById(R.id.left_blank_block);
		   view.setBackgroundColor(colors[position%2]);
		   view = convertView.findViewById(R.id.right_block);
		   view.setBackgroundColor(colors[position%2]);
		   
		   ImageView img = (ImageView) convertView.findViewById(R.id.gz_list_item_select_img);
		   if(selectedPosition == position){
			   img.setVisibility(View.VISIBLE);
		    }else{
		    	img.setVisibility(View.GONE);
		    }
		   return convertView;
	   }
	
	    class ViewHolder {  
	         TextView proj;  
	         TextView value;  
	    }  
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_gzhas_list_main);
        
        // Registers this screen in the app's activity stack; it is removed again on back or
        // through the footer tabs.
        FSApp app = (FSApp) getApplicationContext();
        app.pushActivity(this); 
        FSManager fsManager = app.getInstance();
        
        config = fsManager.getConfig();
        SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// Must run before account, vericode, host and port are read below.
		config.read(settings);

		account = config.account;
		
		View footer1 = this.findViewById(R.id.footer_tab1);
  		footer1.setOnClickListener(this);
  		View footer2 = this.findViewById(R.id.footer_tab2);
  		footer2.setOnClickListener(this);
  		View footer3 = this.findViewById(R.id.footer_tab3);
  		footer3.setOnClickListener(this);
  		
  		View v1 = this.findViewById(R.id.teach_gz_left_btn);
  		v1.setOnClickListener(this);
  		View v2 = this.findViewById(R.id.teach_gz_right_btn);
  		v2.setOnClickListener(this);
		
  		// Created on the UI thread, so replies are handled there. Message 1 carries the SoapObject
  		// in obj. Message 404 passes null, so parseSoapObject still dismisses the spinner and
  		// shows an error.
  		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 消息发送成功
					SoapObject detail = (SoapObject) msg.obj;
					Bundle b = msg.getData();
					String method = b.getString("Method");
					parseSoapObject(method, detail);
					break;
				case 404:
					String error = msg.getData().getString("error");
					String method2 = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + error);
					parseSoapObject(method2, null);
					break;
				}
			}
		};
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		listview = (ListView) findViewById(R.id.gzMonthListview);
		listAdapter = new GzMonthListAdapter(this, R.layout.gz_month_list_item,list);
		listview.setAdapter(listAdapter);
		listAdapter.setScreenWH(dm);
  		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		    // arg2 is the row position in the reversed list, not data.month, and it is passed as
		    // the "month" extra.
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		    	listAdapter.setSelectedPosition(arg2);
		    	// Redraws every row so the tick image moves to the new selection.
		    	listAdapter.notifyDataSetInvalidated();
		    	Intent intent = new Intent();
				intent.setClass(TeacherGZhasListMainActivity.this, TeacherGZActivity.class);
				intent.putExtra("year", currGZYear);
				intent.putExtra("month", arg2);
				startActivity(intent);
		    }
		    
		});
		
		ViewTreeObserver vto = listview.getViewTreeObserver();//订阅
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	
			@Override
			public boolean onPreDraw() {
				// Measured sizes exist only after layout, which is why this runs here. Returning
				// true lets the draw go ahead.
				if (!hasMeasured) {

					int height = listview.getMeasuredHeight();
					int width = listview.getMeasuredWidth();
					listAdapter.setListViewWH(width, height);
					listAdapter.notifyDataSetChanged();
					hasMeasured = true;
				}
				return true;
			}
		});
		
		//得到日期
		Calendar c = Calendar.getInstance();
		currGZYear = c.get(Calendar.YEAR);
		// The request is asynchronous, so the title and list below are first filled from whatever
		// FSManager already holds; the reply refills them.
		getTeachGZ(Integer.toString(currGZYear));
		
		fillTitle(Integer.toString(currGZYear));
		fillListView();
	}
	
	private void fillTitle(String year){
        TextView tv = (TextView) findViewById(R.id.teach_gz_title);
        tv.setText(year+"年");
	}
	
	private void startProgressDialog(){
    	progressDialog = new ProgressDialog(this);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setMessage("数据载入中...");
    	progressDialog.setIndeterminate(true);
    	progressDialog.show();
	}
	
	private void stopProgressDialog(){		
		// Assumes startProgressDialog has already created the dialog; every path in
		// parseSoapObject calls this once.
		progressDialog.dismiss();
 }
	  
	@Override 
	public void onBackPressed() { 
		   	 super.onBackPressed(); 
		   	FSApp app = (FSApp) getApplicationContext();
		    app.popActivity(this); 
	}
	

	@Override
	public void onClick(View v) {
        if(R.id.footer_tab1 == v.getId()){
        	FSApp app = (FSApp) getApplicationContext();
		    app.popActivity(this); 
        }
        if (R.id.footer_tab2 == v.getId()) {
        	FSApp app = (FSApp) getApplicationContext();
		    app.popAllActivityExceptOne(TeacherActivity.class);
		}
        if (R.id.footer_tab3 == v.getId()) {
        	FSApp app = (FSApp) getApplicationContext();
		    app.exitApp();
		}
        
        // The year changes before the request; the title only shows the new year once a reply with
        // state "0000" arrives.
        if(R.id.teach_gz_left_btn == v.getId()){
        	currGZYear--;
        	getTeachGZ(Integer.toString(currGZYear));
        }
        if(R.id.teach_gz_right_btn == v.getId()){
        	currGZYear++;
        	getTeachGZ(Integer.toString(currGZYear));
        }
	}

	protected void parseSoapObject(String method, SoapObject detail) {
    	FSApp app = (FSApp) getApplicationContext();
		FSManager fsManager = app.getInstance();
		if (detail == null) {
			stopProgressDialog();
			fsManager.showMsg(this, "获取数据出错！ ");
			return;
		}
		// "0000" means success; any other state text is shown to the user as the message.
		String state = detail.getProperty("state").toString();
		if (!state.equals("0000")) {
			stopProgressDialog();
			fsManager.showMsg(this, state);
			return;
		}
		if(method.equals(TEACH_GONGZI_METHOD_NAME)){
			// Stores the parsed rows in FSManager, and fillListView reads them back through
			// getTeachGZDetailsList.
			fsManager.getTeachGZ_Details(detail);
			stopProgressDialog();
			fillTitle(Integer.toString(currGZYear));
			fillListView();
		}
    }
	
	 private void fillListView() {
			FSApp app = (FSApp) getApplicationContext();
			FSManager fsManager = app.getInstance();
			teachGZList =  fsManager.getTeachGZDetailsList();
			list.clear();
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.nodata_layout);
			int size = teachGZList.size();
			if(size>0){
				rl.setVisibility(View.GONE);
				// Copies in reverse, so the last entry from FSManager becomes row 0.
				for(int i=size-1; i>=0; i--){
					TeachGZDetailsData data = teachGZList.get(i);
					list.add(data);
				}
			}else{
				rl.setVisibility(View.VISIBLE);
			}
			
			// Called even when the list is empty, so rows from an earlier year disappear while the
			// no-data layout shows.
			listAdapter.notifyDataSetInvalidated();
		}
	 
	  private void getTeachGZ(String year){
			startProgressDialog();
			 
			String methodName = TEACH_GONGZI_METHOD_NAME;
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The account value is sent both as id and as gzbh.
			params.put("id", account);
			params.put("gzbh", account);
			params.put("yzm", config.vericode);
			params.put("nian", year);
			
			callWebService(methodName, params);
	   }
		
	   private void callWebService(String methodName, HashMap<String, Object> params){
			String host = config.host;
			String port = config.port;
			String url = "/TjdxWebservice/teacherservice?wsdl";
			String nameSpace = "http://service.teacher.ws.com/";
			String url1 = "http://" + host + ":" + port + url;
			
			// A new SoapThread is made for each request, and its reply goes back through the
			// shared handler.
			SoapThread thread = new SoapThread(this, handler);
			thread.doStart(url1, nameSpace, methodName, params);
		}
}
