/*
 * Shows a paged list of students for one year, fetched from a SOAP service, and opens a fee detail
 * screen for the tapped student. onCreate reads Config from shared preferences, wires the buttons
 * and the Handler, then requests page 1 of the current calendar year through getDatas. Every
 * request goes through callWebService, which starts a SoapThread that posts its reply to the
 * Handler. The Handler routes each reply by its "Method" string to parseSoapObject on the main
 * thread. The paging fields are set by list replies and read by onClick, so a page button acts on
 * the state left by the last list reply. Tapping a row fires six queries at once and counts their
 * replies in stu_jf_read_number before starting StudentJFActivity.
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
import jp.co.selnoto.financialsystem.page.StuInfoData;

import org.ksoap2.serialization.SoapObject;

/**
 * Listens to its own clicks: onClick dispatches by view id across the footer tabs, the year arrows
 * and the four paging buttons.
 */
public class StudentPLCXActivity extends Activity implements View.OnClickListener {

	private static final String Tag = "StudentPLCXActivity";
	/**
	 * The Handler passes each operation name back in the reply's "Method" extra, and
	 * parseSoapObject compares it against these constants to pick a branch, so each name must stay
	 * distinct.
	 */
	public static String STU_PLCX_METHOD_NAME = "getStudentInfoPl";
	public static String STU_PERSON_INFO = "getStudentInfo";

    public static String STU_JFQK_METHOD_NAME = "tc_getxs_sfqk";
    public static String STU_YJMX_METHOD_NAME = "tc_getxs_yjmx";
    public static String STU_SJMX_METHOD_NAME = "tc_getxs_jfmx";
    public static String STU_JMMX_METHOD_NAME = "tc_getxs_jmmx";
    public static String STU_TFMX_METHOD_NAME = "tc_getxs_tfmx";
    public static String STU_QFMX_METHOD_NAME = "tc_getxs_qfxx_xm";

	/**
	 * Rows requested per page, and also the divisor for row height in getView and for the last
	 * page number in onClick.
	 */
	private static final int NumberPerPage = 10;

	/**
	 * This same list object is handed to the adapter, so clearing and refilling it in
	 * parseSoapObject and then calling notifyDataSetChanged is what refreshes the ListView.
	 */
	private ArrayList<StuInfoData> list = null;
	private ProgressDialog progressDialog = null;
	private Handler handler = null;
	private StuPLCXListAdapter listAdapter = null;
	private ListView listview = null;
	/**
	 * Total rows reported by the last successful list reply; reset to 0 before each list reply is
	 * parsed.
	 */
	private int StudentTotalNumber = 0;
	/**
	 * 1-based page number sent as the page parameter.
	 */
	private int currPageNo = 0;
	private int currYear;
	/**
	 * Next page number returned by the server; 0 when the reply's page value is empty, and the
	 * next button then does nothing.
	 */
	private int nextPageNumber;
	private Config config;
	private String account;

	private boolean isLastPage = false;
	/**
	 * Guards the pre-draw listener so the list size is captured only once.
	 */
	private boolean hasMeasured = false;
	private static final String PREFERENCES_NAME = "financialsystem";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_plcx);
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		app.getInstance();
		
		config = FSManager.getConfig();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Fills config, whose host, port, account and vericode every request below uses.
		config.read(preferences);
		account = config.account;
		
		
		View v = findViewById(R.id.footer_tab1);
		v.setOnClickListener(this);
		
		v = findViewById(R.id.footer_tab2);
		v.setOnClickListener(this);
		
		v = findViewById(R.id.footer_tab3);
		v.setOnClickListener(this);
		
		v = findViewById(R.id.stu_plcx_right_btn);
		v.setOnClickListener(this);
		
		v = findViewById(R.id.stu_plcx_left_btn);
		v.setOnClickListener(this);
		
		v = findViewById(R.id.stu_plcx_first_page_btn);
		v.setOnClickListener(this);
		
		v = findViewById(R.id.stu_plcx_prev_page_btn);
		v.setOnClickListener(this);
		
		v = findViewById(R.id.stu_plcx_next_page_btn);
		v.setOnClickListener(this);
		
		v = findViewById(R.id.stu_plcx_last_page_btn);
		v.setOnClickListener(this);

		// Built in onCreate, so it is bound to the main thread's looper and handleMessage may
		// touch views. what 1 carries the SoapObject in obj; what 404 passes null data so that
		// parseSoapObject takes its error path.
		handler = new Handler() { // 创建接受返回消息Handler
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					SoapObject data = (SoapObject) msg.obj;
					String method = msg.getData().getString("Method");
					parseSoapObject(method, data);					
					break;
				case 404:
					String error = msg.getData().getString("error");	
					String method2 = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + error);
					parseSoapObject(method2,null);					
					break;
				}
			}
		};
		
	   Calendar c = Calendar.getInstance();
	   int year = c.get(Calendar.YEAR);
	   currYear = year;
		
	    DisplayMetrics dm = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(dm);   

		list = new ArrayList<StuInfoData>();
		listview = (ListView) findViewById(R.id.stu_plcx_list);
		listAdapter = new StuPLCXListAdapter(this, R.layout.stu_plcx_list_item,
				list);
		listAdapter.setScreenWH(dm);
		listview.setAdapter(listAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row for the selection image, then starts the six fee queries
				// for that row's xh.
				listAdapter.setSelectedPosition(position);
				listAdapter.notifyDataSetInvalidated();
				String xh = list.get(position).xh;
				getStuJFInfo(xh);
			}});
		
		ViewTreeObserver vto = listview.getViewTreeObserver();
		// Runs before every draw but reads the measured size only once; returning true lets the
		// pending draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

			@Override
			public boolean onPreDraw() {
				if(!hasMeasured)
				{
					int height = listview.getMeasuredHeight();
					int width = listview.getMeasuredWidth();
					listAdapter.setListViewWH(width, height);
					hasMeasured = true;
				}
				return true;
			}});
		fillTitle(currYear);
		// Page 1 of the current year is the starting point; getDatas then sends the first list
		// request.
		currPageNo = 1;
		isLastPage = false;
		getDatas();		
	}

	/**
	 * Kept so the detail screen receives the xh of the row whose replies are being counted.
	 */
	private String studentXH;

	/**
	 * Sends six queries with the same params map, each on its own SoapThread, so replies can
	 * arrive in any order. The counter is zeroed first, and parseSoapObject opens the detail
	 * screen once six replies have been handled.
	 */
	private void getStuJFInfo(String xh)
	{
		studentXH = xh;
		startProgressDialog();
		stu_jf_read_number = 0;
		
		String methodName;
		methodName = STU_JFQK_METHOD_NAME;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", xh);
		params.put("yzm", config.vericode);
		params.put("xh", xh);
		
    	methodName = STU_JFQK_METHOD_NAME;
    	callWebService(methodName, params);
    	methodName = STU_YJMX_METHOD_NAME;
    	callWebService(methodName, params);
    	methodName = STU_SJMX_METHOD_NAME;
    	callWebService(methodName, params);
    	methodName = STU_JMMX_METHOD_NAME;
    	callWebService(methodName, params);
    	methodName = STU_TFMX_METHOD_NAME;
    	callWebService(methodName, params);		
    	methodName = STU_QFMX_METHOD_NAME;
    	callWebService(methodName, params);	
	}
	
	private void fillTitle(int year) {
		TextView tv = (TextView) findViewById(R.id.stu_plcx_title);
		tv.setText(Integer.toString(year));
	}

	private void setCurrPageTitle()
	{
		TextView tv = (TextView) findViewById(R.id.stu_plcx_pages);
		tv.setText("第" + currPageNo + "页");
	}
	/**
	 * Requests page currPageNo of currYear with NumberPerPage rows; callers set both fields before
	 * calling. The reply lands in the STU_PLCX_METHOD_NAME branch of parseSoapObject.
	 */
	private void getDatas() {
	   fillTitle(currYear);	
	   startProgressDialog();
	   String methodName = STU_PLCX_METHOD_NAME;
	   HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", account);
		params.put("yzm", config.vericode);
		params.put("page", currPageNo);
		params.put("count", NumberPerPage);
		// rxnd is sent as a string, while page and count go in as Integer objects.
		params.put("rxnd",Integer.toString(currYear));
	    callWebService(methodName, params);
	}

	private void callWebService(String methodName,
			HashMap<String, Object> params) {
		String host = config.host;
		String port = config.port;
		String url = "/ManagerSystemService/studentservice?wsdl";
		String nameSpace = "http://service.student.ws.com/";
		// The endpoint is assembled from the host and port read in onCreate plus a fixed service
		// path, so every request goes to the stored server.
		String url1 = "http://" + host + ":" + port + url;
		// A new SoapThread per call; it reports back through handler.
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(url1, nameSpace, methodName, params);
	}

	/**
	 * Creates a new dialog on every call and keeps only the newest in progressDialog, which is the
	 * one stopProgressDialog dismisses.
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
	public void onBackPressed(){
		super.onBackPressed();
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}

	/**
	 * Counts fee replies handled since getStuJFInfo last reset it; reaching 6 opens the detail
	 * screen.
	 */
	public int stu_jf_read_number = 0;
	/**
	 * Runs on the main thread through the Handler. Null data means the SoapThread reported an
	 * error, so the dialog closes and a message is shown. Otherwise each if block tests one method
	 * name, so exactly one branch handles a reply.
	 */
	protected void parseSoapObject(String method, SoapObject data) {
	
		FSApp app = (FSApp)getApplicationContext();
		FSManager fmgr = app.getInstance();
		if (data == null) {
			stopProgressDialog();
			fmgr.showMsg(StudentPLCXActivity.this, "获取数据出错！ ");
		} 
		else {
			// Each fee branch hands the reply to the matching FSManager parser and adds one to the
			// counter.
			if(method.equals(STU_JFQK_METHOD_NAME))
			{
				if(data != null)
				  fmgr.getStuJF_Details(data);
				stu_jf_read_number ++;
			}
			if(method.equals(STU_YJMX_METHOD_NAME))
			{
				if(data != null)
				   fmgr.getStuJF_YJ(data);
				stu_jf_read_number ++;
			}

			if(method.equals(STU_SJMX_METHOD_NAME))
			{
				if(data != null)
				   fmgr.getStuJF_SJ(data);
				stu_jf_read_number ++;
			}				
			if(method.equals(STU_JMMX_METHOD_NAME))
			{
				if(data != null)
				   fmgr.getStuJF_JM(data);
				stu_jf_read_number ++;
			}
			if(method.equals(STU_TFMX_METHOD_NAME))
			{
				if(data != null)
				   fmgr.getStuJF_TF(data);
				stu_jf_read_number ++;
			}
			if(method.equals(STU_QFMX_METHOD_NAME))
			{
				if(data != null)
				    fmgr.getStuJF_QF(data);
				stu_jf_read_number ++;
			}

			// all six fee queries answered: open the fee detail screen
			if(stu_jf_read_number >= 6)
			{
				stopProgressDialog();
				// Reset so that a later reply cannot start the detail screen a second time.
				stu_jf_read_number = 0;
			   Intent intent = new Intent();
		       intent.putExtra("xh", studentXH);
		       intent.setClass(StudentPLCXActivity.this, StudentJFActivity.class);
			   startActivity(intent);
			 
			}
			if(method.equals(STU_PLCX_METHOD_NAME)){
			StudentTotalNumber = 0;
			// state "0000" is treated as success; any other value shows the server's retMsg and
			// leaves the list and paging controls as they were.
			String state = data.getProperty("state").toString();
			stopProgressDialog();
			String msg;
			if (!state.equals("0000")) {
				msg = data.getProperty("retMsg").toString();
				fmgr.showMsg(StudentPLCXActivity.this, msg);
			} else {
				String StudentNumber = data.getProperty("count").toString();
				StudentTotalNumber = Integer.parseInt(StudentNumber);
				String page = data.getPrimitiveProperty("page").toString();
				// An empty page value becomes 0; a value of "3" sets nextPageNumber to 3 for the
				// next button.
				if(page.length() == 0)
				   nextPageNumber = 0;
				else
				   nextPageNumber = Integer.parseInt(page);
				
				list.clear();
				int size = 0;
				if(data.hasProperty("stuInfoList"))
				{
				  // size counts every property of the reply, not only rows, so it stays 0 only
				  // when stuInfoList is absent, which is when the no-data panel shows.
				  size = data.getPropertyCount();

				for (int i = 0; i < size; i++) {
					Object propInfo = data.getProperty(i);

					// Primitive fields such as state, count and page fail this test, so only
					// nested objects become rows, each with its four fields trimmed.
					if (propInfo instanceof SoapObject) {
						SoapObject datalist = (SoapObject) data
								.getProperty(i);
						String prop0 = datalist.getPrimitiveProperty("xh").toString().trim();
						String prop1 = datalist.getPrimitiveProperty("xm").toString().trim();
						String prop2 = datalist.getPrimitiveProperty("bj").toString().trim();
						String prop3 = datalist.getPrimitiveProperty("rxnd").toString().trim();

						StuInfoData item = new StuInfoData();
						item.xh = prop0;
						item.xm = prop1;
						item.bj = prop2;
						item.rxnd = prop3;

						list.add(item);
					}
				}
			   }
				RelativeLayout ly = (RelativeLayout) findViewById(R.id.nodata_layout);
				// An empty result hides the paging controls and marks the last page; a filled one
				// makes them visible again.
				if (size == 0) {
					ly.setVisibility(View.VISIBLE);
					isLastPage = true;
					stopProgressDialog();
					hidePageControl();
				} else {
					ly.setVisibility(View.GONE);
					for (int id : new int[] { R.id.stu_plcx_first_page_btn, R.id.stu_plcx_prev_page_btn,
							R.id.stu_plcx_next_page_btn, R.id.stu_plcx_last_page_btn, R.id.stu_plcx_pages })
						findViewById(id).setVisibility(View.VISIBLE);
				}
				listAdapter.notifyDataSetChanged();
                setCurrPageTitle();
			}
			
		   }
		}

	}

	/**
	 * INVISIBLE keeps the controls' space in the layout, unlike GONE.
	 */
	private void hidePageControl() {
		View v = findViewById(R.id.stu_plcx_first_page_btn);
		v.setVisibility(View.INVISIBLE);
		
		v = findViewById(R.id.stu_plcx_prev_page_btn);
		v.setVisibility(View.INVISIBLE);
		
		v = findViewById(R.id.stu_plcx_next_page_btn);
		v.setVisibility(View.INVISIBLE);
		
		v = findViewById(R.id.stu_plcx_last_page_btn);
		v.setVisibility(View.INVISIBLE);
		
		TextView tv = (TextView) findViewById(R.id.stu_plcx_pages);
		tv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Draws one student per row from the activity's list, with alternating gray backgrounds, a
	 * selection image on the tapped row and a fixed row height on tall screens.
	 */
	class StuPLCXListAdapter extends ArrayAdapter<StuInfoData> {

		private Context context;
		private ArrayList<StuInfoData> list = null;
		/**
		 * -1 means no row is selected, so no image shows until a tap.
		 */
		private int selectedPosition = -1;
		private int listviewH = 0;
		private int listviewW = 0;
		private DisplayMetrics dm;
		private LayoutInflater inflater;

		public StuPLCXListAdapter(Context context, int textViewResourceId,
				ArrayList<StuInfoData> list) {
			super(context, textViewResourceId, list);
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Called once from the pre-draw listener; the height feeds the row height in getView.
		 */
		public void setListViewWH(int w, int h) {
			listviewH = h;
			listviewW = w;
			Log.i(Tag, "setListViewWH  w/h:" + listviewW + "/" + listviewH);
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public void setScreenWH(DisplayMetrics dm) {
			this.dm = dm;
		}

		@Override
		public StuInfoData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Reuses recycled rows through the ViewHolder in the tag, so findViewById runs only
            // when a row is first inflated.
            if(convertView==null) {
                convertView = inflater.inflate(R.layout.stu_plcx_list_item, null);
                viewHolder = new ViewHolder();
                
                viewHolder.xh = (TextView)convertView.findViewById(R.id.stu_plcx_list_item_xh);                    
                viewHolder.xm = (TextView)convertView.findViewById(R.id.stu_plcx_list_item_xm);                    
                viewHolder.rxnd = (TextView)convertView.findViewById(R.id.stu_plcx_list_item_rxnd);                    
                viewHolder.bjdm = (TextView)convertView.findViewById(R.id.stu_plcx_list_item_bjdm);                    
               convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
			// On screens taller than 640 px each row gets a tenth of the list height; a list 900
			// px high gives rows of 90 px. dm must be set through setScreenWH before the first
			// getView.
			if (dm.heightPixels > 640) {
				RelativeLayout rl = (RelativeLayout) convertView
						.findViewById(R.id.stu_plcx_list_layout);
				ViewGroup.LayoutParams padParams = rl.getLayoutParams();
				padParams.height = listviewH / NumberPerPage;
				rl.setLayoutParams(padParams);
				Log.i(Tag, "StuPLCXListAdapter item height:" + padParams.height);
			}
			StuInfoData data = list.get(position);

			viewHolder.xh.setText(data.xh);
			viewHolder.xm.setText(data.xm);
			// Shows the year being browsed rather than the row's rxnd field.
			viewHolder.rxnd.setText(Integer.toString(currYear));
			viewHolder.bjdm.setText(data.bj);
			
			     // Even positions get rgb 242 and odd ones rgb 215; row 3 gives 3 % 2 = 1, the
			     // darker gray.
			     int[] colors = {Color.rgb(242, 242,242),Color.rgb(215, 215,215)};
			     View view = convertView.findViewById(R.id.left_blank_block);
			     view.setBackgroundColor(colors[position %2]);
			     
			     view = convertView.findViewById(R.id.right_block1);
			     view.setBackgroundColor(colors[position %2]);
			     
			     view = convertView.findViewById(R.id.right_block2);
			     view.setBackgroundColor(colors[position %2]);
			     
			     view = convertView.findViewById(R.id.right_block3);
			     view.setBackgroundColor(colors[position %2]);		
			     
			     ImageView img = (ImageView) convertView.findViewById(R.id.stu_plcx_list_item_select_img);
			     // Recycled rows must have the image reset both ways, or a reused view would keep
			     // the mark of another row.
			     if(selectedPosition == position)
			     {
			    	 img.setVisibility(View.VISIBLE);
			     }
			     else
			     {
			    	 img.setVisibility(View.GONE);
			     }
			     return convertView;
		}
		
		class ViewHolder {
         TextView xh;
         TextView xm;
         TextView bjdm;
         TextView rxnd;
		} 
	}
	
	@Override
	public void onClick(View v) {
		Log.i(Tag,"ONClick");
		// Footer tabs return at once: tab1 pops this screen, tab2 pops every activity except
		// StudentActivity, and tab3 exits the app.
		if (R.id.footer_tab1 == v.getId()) {
        	FSApp app = (FSApp)getApplicationContext();
        	app.popActivity(this);
			return;
		}
		if (R.id.footer_tab2 == v.getId()) {
        	FSApp app = (FSApp)getApplicationContext();
        	app.popAllActivityExceptOne(StudentActivity.class);
			return;
		}
		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp)getApplicationContext();
        	app.exitApp();
			return;
		}
		if(v.getId() == R.id.stu_plcx_left_btn)
		{
			// Changing the year restarts at page 1 before reloading.
			currYear -- ;
			currPageNo = 1;
			getDatas();
		}
		if(v.getId() == R.id.stu_plcx_right_btn)
		{
			currYear ++;
			currPageNo = 1;
			getDatas();
		}
		if(v.getId() == R.id.stu_plcx_next_page_btn)
		{
			// nextPageNumber comes from the last list reply, so this does nothing until a reply
			// has set it above 0.
			if(nextPageNumber > 0)
			{
				currPageNo = nextPageNumber;
				getDatas();
			}
		}
		if(v.getId() == R.id.stu_plcx_prev_page_btn)
		{
			// Page 1 is the floor; pressing this on page 1 sends no request.
			if(currPageNo > 1)
			{
				currPageNo --;
				isLastPage = false;
			    getDatas();
			}
		}
		if(v.getId() == R.id.stu_plcx_first_page_btn)
		{
			currPageNo = 1;
	    	isLastPage = false;
			getDatas();
		}
		
		if(v.getId() == R.id.stu_plcx_last_page_btn)
		{
			// Rounds total / NumberPerPage upward: 25 students give 24 / 10 + 1 = 3, and 0
			// students give -1 / 10 + 1 = 1, since Java integer division truncates toward zero.
			currPageNo = (StudentTotalNumber - 1) / NumberPerPage + 1;
			isLastPage = true;
			getDatas();
		}
	}

}
