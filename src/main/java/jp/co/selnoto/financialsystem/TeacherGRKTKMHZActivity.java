/*
 * Queries a summary for one entered kyxmbh code over a begin/end accounting year-and-month range
 * and lists the rows that come back. onCreate loads the account and verification code from shared
 * preferences. It also wires the footer tabs, the query button and the two date labels to onClick,
 * and seeds both ends of the range with today's date. A query fills a parameter map, shows a
 * spinner and starts a SoapThread, whose result returns as a Message to handler. handler passes it
 * to parseSoapObject, which dismisses the spinner and refills the list shared with the adapter.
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
import jp.co.selnoto.financialsystem.data.TeachKetiXMHZData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRKTKMHZActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Log tag, used when the handler receives an error message.
	 */
	private static final String Tag = "TeacherGRKTKMHZActivity";
	/**
	 * Name of the shared preference file that config.read loads from; TeacherGRKTNewActivity reads
	 * the same file.
	 */
	private static final String PREFERENCES_NAME             = "financialsystem";
   
	/**
	 * Operation name sent by getKetiKMHZData and checked in parseSoapObject to choose how a reply
	 * is parsed, so both uses must stay equal (the check ignores case).
	 */
	public static String TEACH_GRKT_KMHZB = "tc_getzw_grktkmhzb"; 
	private SoapThread   thread = null;
	private Handler      handler= null;
	private ProgressDialog  progressDialog  = null;
	private Config          config          = null;
	private String          account         = null;
	
	/**
	 * Same list object the adapter holds; parseSoapObject clears and refills it in place, so it
	 * must not be reassigned after onCreate or the adapter would show a stale list.
	 */
	private ArrayList<TeachKetiXMHZData> list      = null;
	private ListView                     listview  = null;
    private KTKMHZListAdapter            listAdapter = null;
    private TextView                     kjqujianBeginTv = null;
    private TextView                     kjqujianEndTv   = null;
    /**
     * Picked range ends, with month zero-based as Calendar and DatePicker give it, so 1 is added
     * whenever a month is shown or sent; only year and month reach the labels and the request.
     */
    private int                          beginYear;
    private int                          beginMonth;
    private int                          beginDay;
    private int                          endYear;
    private int                          endMonth;
    private int                          endDay;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grktkmhz);
		
		// Registers this screen with FSApp so the footer tabs and the back key can pop it later.
		FSApp app = (FSApp)getApplicationContext();
	    app.pushActivity(this);
	    
	    FSManager manager = app.getInstance();
	    config = manager.getConfig();

	    // read account
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	    // Fills the shared Config from stored settings before account is copied; the vericode sent
	    // with each query comes from this Config too.
	    config.read(settings);
	    account = config.account;
	    
	    View tab1 = findViewById(R.id.footer_tab1);
        tab1.setOnClickListener(this);
        
        View tab2 = findViewById(R.id.footer_tab2);
        tab2.setOnClickListener(this);
        
        View tab3 = findViewById(R.id.footer_tab3);
        tab3.setOnClickListener(this);
        
        Button btn = (Button) findViewById(R.id.teach_keti_kmhz_query_btn);
	    btn.setOnClickListener(this);
        
        list        = new ArrayList<TeachKetiXMHZData>();
        listview    = (ListView)  findViewById(R.id.teach_keti_kmhz_listview);
        listAdapter = new KTKMHZListAdapter(this, R.layout.teach_keti_kmhz_list_item, list);
        listview.setAdapter(listAdapter);
        
        kjqujianBeginTv = (TextView)findViewById(R.id.teach_keti_kuaiji_begin_text);
        kjqujianEndTv   = (TextView)findViewById(R.id.teach_keti_kuaiji_end_text);
        
        
        kjqujianBeginTv.setFocusable(true);
        kjqujianBeginTv.setFocusableInTouchMode(true);
        kjqujianBeginTv.setOnClickListener(this); 
        
        kjqujianEndTv.setFocusable(true);
        kjqujianEndTv.setFocusableInTouchMode(true);
        kjqujianEndTv.setOnClickListener(this); 
        
        // Both ends start at the current month, so an untouched query covers a single month; in
        // March, for example, both labels show 03月 and both kjqj values are sent as "03".
        Calendar currentDate = Calendar.getInstance(); 
        endYear = beginYear  = currentDate.get(Calendar.YEAR); 
        endMonth =beginMonth = currentDate.get(Calendar.MONTH); 
        endDay = beginDay   = currentDate.get(Calendar.DAY_OF_MONTH);
        
        kjqujianBeginTv.setText(String.format("%4d年%02d月", beginYear, 
                                                             (beginMonth + 1)));
	   
        kjqujianEndTv.setText(String.format("%4d年%02d月", endYear, 
                (endMonth + 1)));
        
        // 定义调用函数后的消息响应
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
			 	Bundle b = null;
				switch(msg.what) {
				case 1:
				
				  String method  = null;
    	          SoapObject data= null;
                  data = (SoapObject) msg.obj;
                  b = msg.getData();
                  method  = b.getString("Method");
                  
                  parseSoapObject(method, data);
                  break;
                  
				case 404:
				     String error = null;
				    
				     b = msg.getData();
					 error = b.getString("error");
				     String method2  = b.getString("Method");
				     
				     Log.i(Tag, "Error=" + error);
				     
				     // Passing null data makes parseSoapObject dismiss the spinner and show its
				     // generic error message.
				     parseSoapObject(method2, null);
				     
					 break;
				}	
			}
		};
	}
	
   
    /**
     * 访问WS
     * 
     * @param methodName 方法名
     * @param map        参数
     */
    private void callWebService(String methodName, HashMap<String, Object> map) {
    	
 	   // Builds the service address from config host and port plus the fixed WSDL path; every call
 	   // starts a new SoapThread that reports back through handler.
 	   String host         = config.host;
	   String port         = config.port;
	   
	   String url1         = "/ManagerSystemService/teacherservice?wsdl";
	   String nameSpace    = "http://service.teacher.ws.com/"; 
  
	   String serverurl1= "http://" + host + ":"+ port + url1;
	   
	   SoapThread thread = new SoapThread(this, handler); 
		
	   thread.doStart(serverurl1, nameSpace, methodName, map);
    }
    
	
    
	@Override
	public void onClick(View v) {
	
	     // Each id is tested on its own: tab1 pops only this screen, tab2 asks FSApp to pop all
	     // activities except TeacherActivity, and tab3 exits the app.
	     if ( R.id.footer_tab1 == v.getId()) {
	    	 FSApp app = (FSApp)getApplicationContext();
	    	 app.popActivity(this); 
	     }
	   
	     if ( R.id.footer_tab2 == v.getId()) {
	    	 FSApp app = (FSApp)getApplicationContext();
	    	 app.popAllActivityExceptOne(TeacherActivity.class); 
	    	  
	     }
	     if ( R.id.footer_tab3== v.getId()) {
	    	 FSApp app = (FSApp)getApplicationContext();
	    	 app.exitApp();
	     }
	     
	     if ( R.id.teach_keti_kmhz_query_btn == v.getId()) {
	    	 getKetiKMHZData();
	     }
	     
	     if ( R.id.teach_keti_kuaiji_begin_text == v.getId()) {
	    	 
	    	 // The picker always opens on today's date, not on the range already chosen; a pick
	    	 // reaches beginYear and beginMonth only through mBeginDateSetListener.
	    	 Calendar currentDate = Calendar.getInstance(); 
	    	 int mYear = currentDate.get(Calendar.YEAR); 
		     int mMonth = currentDate.get(Calendar.MONTH); 
		     int mDay = currentDate.get(Calendar.DAY_OF_MONTH); 
	    	 
	         // 日期对话框
	    	 Dialog dlg = new DatePickerDialog(this,
			                mBeginDateSetListener,
			                mYear,
			                mMonth,
			                mDay
			        );
	    	 dlg.show();

	     }
	     
	     if ( R.id.teach_keti_kuaiji_end_text == v.getId()) {
	    	 
	    	 // Same as the begin label, but the pick goes through mEndDateSetListener into the end
	    	 // fields.
	    	 Calendar currentDate = Calendar.getInstance(); 
	    	 int mYear = currentDate.get(Calendar.YEAR); 
		     int mMonth = currentDate.get(Calendar.MONTH); 
		     int mDay = currentDate.get(Calendar.DAY_OF_MONTH);
	    	 
	         // 日期对话框
	       
	    	 Dialog dlg = new DatePickerDialog(this,
	                                  mEndDateSetListener,
				                     mYear,
				                     mMonth,
				                     mDay
				                     );
	    	
	    	 dlg.show();
	     }
	}
	
	
	private void getKetiKMHZData() {
		// Sends a query only when the kyxmbh field is non-empty; an empty field shows the
		// manager's dialog instead, with no spinner and no request.
		String methodName = TEACH_GRKT_KMHZB;
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		EditText et= (EditText)findViewById(R.id.teach_keti_proj_text);
		String kyxmbh = et.getText().toString();
		
		if ( kyxmbh.length() == 0){
			FSApp app = (FSApp)getApplicationContext();
		    FSManager manager = app.getInstance();
		    manager.showDlg(this);
			
		} else {
		
		    // Shown before the call because parseSoapObject dismisses progressDialog without a
		    // null check.
		    startProgressDialog();
		
		    map.put("id", account);
		    map.put("yzm", config.vericode);
		    
		    map.put("kyxmbh", kyxmbh);
		    // Years are sent with %4d and months as two digits after adding 1; a begin month of 0
		    // (January) becomes "01".
		    map.put("kjnd_qs",String.format("%4d", beginYear));
		    map.put("kjnd_js",String.format("%4d", endYear));
		    map.put("kjqj_qs",String.format("%02d", beginMonth+1));
		    map.put("kjqj_js",String.format("%02d", endMonth+1));
		
		    callWebService(methodName, map);
		}
	}
	
	private void startProgressDialog() {
    	// Each call replaces the field, so only the latest spinner is tracked for dismissal.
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
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a spinner still showing when the activity is destroyed, so it does not stay
		// attached to a finished window.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
    
	@Override
	public void onBackPressed() {
	
		// Besides the default finish, removes this screen from FSApp's stack so the stack stays in
		// step with what is open.
		super.onBackPressed();
		
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	
	private DatePickerDialog.OnDateSetListener mBeginDateSetListener = 
	        new DatePickerDialog.OnDateSetListener() { 
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		   // Stores the picked year and zero-based month and refreshes the begin label in the same
		   // 年/月 format onCreate uses.
		   beginYear  = year;
		   beginMonth = monthOfYear;
		   beginDay   = dayOfMonth;
		   
		   kjqujianBeginTv.setText(String.format("%4d年%02d月", beginYear, 
                   (beginMonth + 1)));
		}
	};
	
	
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = 
	        new DatePickerDialog.OnDateSetListener() { 
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		   // Mirror of the begin listener for the end of the range.
		   endYear  = year;
		   endMonth = monthOfYear;
		   endDay   = dayOfMonth;
		   
		   kjqujianEndTv.setText(String.format("%4d年%02d月", endYear, 
                   (endMonth + 1)));
		}
	};
	
	
	
	
	protected void parseSoapObject(String method, SoapObject data) {
		
	    // The spinner is dismissed first on every path, including errors and replies for other
	    // operations.
	    stopProgressDialog();
		FSApp app = (FSApp)getApplicationContext();
	    FSManager manager = app.getInstance();
		
		
	    
		if ( null == data) {
			manager.showMsg(this, "获取数据出错！ ");
          	
			return;
		}
		
		// Any state other than "0000" is shown to the user as the message text itself, and the
		// list is left unchanged.
		String state = data.getProperty("state").toString();
	    if ( !(state.equals("0000"))) {
	    	manager.showMsg(this, state);
	    	return;
	    } 
	    
	    if ( method.equalsIgnoreCase(TEACH_GRKT_KMHZB)) {
		    
	    	list.clear();
		    
	    	// Only nested SoapObject children become rows; primitive properties such as state fail
	    	// the instanceof test and are skipped.
	    	int size = data.getPropertyCount();
	    	
	    	for ( int i = 0; i < size; i++) {
	    		Object o = data.getProperty(i);
	    		if( o instanceof SoapObject) {
	    		   SoapObject obj = (SoapObject) data.getProperty(i);
	    		 
	    		   TeachKetiXMHZData kmhz = new TeachKetiXMHZData();
	    		   // Each row field is read by name and trimmed, so a child missing one of these
	    		   // five properties ends the parse.
	    		   kmhz.kmbh = obj.getProperty("kmbh").toString().trim();
	    		   kmhz.jjflkmbh = obj.getProperty("jjflkmbh").toString().trim();
	    		   kmhz.dffs = obj.getProperty("dffs").toString().trim();
	    		   kmhz.kmmc = obj.getProperty("kmmc").toString().trim();
	    		   kmhz.jffs = obj.getProperty("jffs").toString().trim();
	    		   
	    		   list.add(kmhz);
	    		}
	    		
	    	}
	    	
	    	// The no-data layout is shown when the reply held no row objects; a reply carrying
	    	// only state, for example, leaves the list empty and the layout visible.
	    	RelativeLayout ly = (RelativeLayout)findViewById(R.id.nodata_layout);
			listAdapter.notifyDataSetChanged();
			
			if ( list.size() == 0) 
				ly.setVisibility(View.VISIBLE);
			else  
				ly.setVisibility(View.GONE);
			
			
	    	listAdapter.notifyDataSetChanged();
		    return;
	    }
	}
	
	//科研项目金额汇总
	private class KTKMHZListAdapter extends ArrayAdapter<TeachKetiXMHZData> {
   	    
	   	/**
	   	 * Refers to the activity's list, so its refills appear after notifyDataSetChanged;
	   	 * getCount and getItem read it directly.
	   	 */
	   	private ArrayList<TeachKetiXMHZData>list = null;
	   	private Context        context;
	   	private LayoutInflater inflater;
	   	
	   	public KTKMHZListAdapter(Context context, 
		 						 int resourceId, 
		 						 ArrayList<TeachKetiXMHZData> list) {
		 						 
	   	     super(context, resourceId, list);
		   	     this.list        = list;
		   	     
		   	     inflater= LayoutInflater.from(context);
	   	}

	   	@Override
	   	public int getCount() {
	           return list.size();
	   	}
	
	   	@Override
	    	public TeachKetiXMHZData getItem(int position) {
	           return list.get(position);
	    }
	
	   	@Override
	    	public long getItemId(int position) {
	           // The position doubles as the row id; rows carry no stable id of their own.
	           return position;
	    }
	
	   	/**
	   	 * Caches the five TextViews of a row in the view's tag so that recycled rows skip
	   	 * findViewById.
	   	 */
	   	class ViewHolder {
		   	 public TextView kmbh;
		   	 public TextView jjflkmbh;
		   	 public TextView  dffs;
		   	 public TextView kmmc; 
		   	 public TextView jffs;
	   	}
	
	   	public View getView(int position, View convertView, ViewGroup parent) {
	       ViewHolder holder = null;
		       
		   // Inflates only when the ListView offers no recycled row; a recycled convertView
		   // already carries its ViewHolder in its tag.
		   if (convertView == null) {
	        	
		   	     convertView = inflater.inflate(R.layout.teach_keti_kmhz_list_item, null);
	             holder = new ViewHolder();
	             holder.kmbh =   (TextView) convertView.findViewById(R.id.teach_keti_kmhz_list_kmbh);
	             holder.jjflkmbh = (TextView) convertView.findViewById(R.id.teach_keti_kmhz_list_jjkmbh);
	        	 holder.dffs  = (TextView)convertView.findViewById(R.id.teach_keti_kmhz_list_dffs);
	        	 holder.kmmc  = (TextView)convertView.findViewById(R.id.teach_keti_kmhz_list_kmmc);
	        	 holder.jffs  = (TextView)convertView.findViewById(R.id.teach_keti_kmhz_list_jffs);
	        	
	             convertView.setTag(holder);
	                    
		   } else {
	             holder = (ViewHolder)   convertView.getTag();
	       }

		   // All five fields are set on every call, so a recycled row never keeps text from its
		   // previous position.
		   TeachKetiXMHZData current = list.get(position);
		
		   holder.kmbh.setText(current.kmbh);
		   holder.jjflkmbh.setText(current.jjflkmbh);
		   holder.kmmc.setText(current.kmmc);
		   holder.jffs.setText(current.jffs);
		   holder.dffs.setText(current.dffs);
		   
		   return convertView;
	   }
	   
	}

}
