/*
 * Shows one of several per-project financial lists for a single project passed in through the
 * Intent, fetching each list from a SOAP web service and drawing it in one shared ListView.
 * switchPorject picks the list by a numeric id. It swaps the column header and the top query bar,
 * resets the date range to the current month and calls a get...Data method, which builds a
 * parameter map and hands it to callWebService. The background thread reports back through the
 * Handler, which routes every reply to parseSoapObject; that method matches the operation name,
 * refills the matching ArrayList and notifies its adapter. The begin/end date fields, currID and
 * the lists are shared by the date listeners, the click handler and the parsing code, so a query
 * must be sent after the dates are set and while its list is the current one. A drag-out top panel
 * holds the date pickers, and scroll state is forwarded through EventBus to decide when that panel
 * can be dragged.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;
import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.selnoto.financialsystem.controls.CustomDatePickerDialog;
import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.DisplayUtil;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGRXMEDHZData;
import jp.co.selnoto.financialsystem.data.TeachGRXMEDSZHZData;
import jp.co.selnoto.financialsystem.data.TeachGRXMJSData;
import jp.co.selnoto.financialsystem.data.TeachGRXMJSListData;
import jp.co.selnoto.financialsystem.data.TeachGRXMJSMBData;
import jp.co.selnoto.financialsystem.data.TeachGRXMKMHZBMData;
import jp.co.selnoto.financialsystem.data.TeachGRXMKMHZKMData;
import jp.co.selnoto.financialsystem.data.TeachGRXMKMHZZData;
import jp.co.selnoto.financialsystem.data.TeachGRXMSZMXData;
import jp.co.selnoto.financialsystem.data.TeachGRXMWLMXXMData;
import jp.co.selnoto.financialsystem.data.TeachGRXMWLMX_GRData;
import jp.co.selnoto.financialsystem.view.MyDatePickerDialog;
import jp.co.selnoto.financialsystem.view.QueryPopupWindow;
import jp.co.selnoto.financialsystem.view.QueryPopupWindow1;

import org.ksoap2.serialization.SoapObject;

/**
 * One onClick serves the header buttons, the drag panel's labels and buttons, and the popup menu
 * items. Each branch compares the view id, so any new clickable view must be registered with this
 * listener and given its own id branch.
 */
public class TeacherGRXMNewActivity extends Activity implements View.OnClickListener {

	private SoapThread thread=null;
	/**
	 * Created in onCreate before any request starts; it runs replies on the main thread, so
	 * parsing code may touch views, adapters and the progress dialog directly.
	 */
	private Handler handler=null;
	
	private static final String Tag="TeacherGRXMYEActivity";	
	private static final String PREFERENCES_NAME = "financialsystem";
	
	/**
	 * Holds only the dialog most recently created by startProgressDialog; stopProgressDialog and
	 * onDestroy dismiss whatever this field points to.
	 */
	private ProgressDialog progressDialog=null;
	private ListView listview=null;
	/**
	 * There is one adapter per list id. Each adapter wraps the ArrayList with the same suffix, so
	 * refilling listN and calling notifyDataSetChanged on listAdapterN only changes the screen
	 * while that adapter is the one set on listview.
	 */
	private XMEDHZListAdapter listAdapter0=null;
	private XMSZMXListAdapter listAdapter1=null;
	private XMJSListAdapter listAdapter2=null;
	private XMWLMXXMListAdapter listAdapter3=null;
	private XMWLMXGRListAdapter listAdapter4=null;
	private XMKMHZBMListAdapter listAdapter5=null;
	private XMKMHZKMListAdapter listAdapter6=null;
	private XMKMHZZListAdapter listAdapter7=null;
	private XMEDSZHZListAdapter listAdapter8=null;
	/**
	 * These operation names are sent by callWebService and also compared in parseSoapObject to
	 * route each reply. They are public, static and not final, so a change to any of them affects
	 * both the request and the routing.
	 */
	public static  String TEACH_GRXMEDSZHZ_METHOD_NAME="tc_getzw_xmedszhz";
	public static  String TEACH_GRXMWLMX_GR_METHOD_NAME="tc_getzw_xmwlk_byZrr";
	public static  String TEACH_GRXMSZMX_METHOD_NAME="tc_getzw_xmszmxz";
	public static  String TEACH_GRXMKMHZZ_METHOD_NAME="tc_getzw_grxmkmhzb";
	public static  String TEACH_GRXMXMJS_METHOD_NAME="tc_getzw_xmjs";
	/**
	 * Login id read from Config in onCreate. It is sent as "id" in every request, and also as
	 * "zrr" in the 往来明细 request.
	 */
	private String account;
	
	private ArrayList<TeachGRXMEDHZData> list0=null;//项目额度汇总 结果列表 
	private ArrayList<TeachGRXMSZMXData> list1=null;//个人项目收支明细查询   结果列表 
	private ArrayList<TeachGRXMJSListData> list2=null;//个人项目决算  结果列表
	/**
	 * Holds the raw per-year rows from the 决算 reply; updateXMJSList pivots them into list2 for
	 * display.
	 */
	private ArrayList<TeachGRXMJSData> xmjslist=null;//个人项目决算 返回列表
	/**
	 * Created empty in onCreate. The template label becomes clickable only when this list has
	 * entries, and the template popup shows its rows.
	 */
	private ArrayList<TeachGRXMJSMBData> jsmblist=null;//决算模板列表
	private ArrayList<TeachGRXMWLMXXMData> list3=null;//个人项目往来明细查询 列表-项目 结果列表 
	private ArrayList<TeachGRXMWLMX_GRData> list4=null;//个人项目往来明细查询 列表-个人 结果列表 
	private ArrayList<TeachGRXMKMHZBMData> list5=null;//个人项目科目汇总 列表-部门 结果列表
	private ArrayList<TeachGRXMKMHZKMData> list6=null;//个人项目科目汇总 列表-科目 结果列表 
	private ArrayList<TeachGRXMKMHZZData> list7=null;//个人项目科目汇总 列表-总 结果列表 
	private ArrayList<TeachGRXMEDSZHZData> list8=null;//个人项目额度收支汇总 列表 结果列表 
	/**
	 * Id of the list on screen. It equals the header index in showCurrHeader and selects which
	 * list the date dialogs and OK buttons re-query.
	 */
	private int currID=0;
	/**
	 * Set back to 0 every time switchPorject starts a list.
	 */
	private int currCallNumber=0;//当前调用次数
	private DragTopLayout dragLayout;      
    private QueryPopupWindow menuWindow;   
    private QueryPopupWindow1 menuWindow1; 
    private PopupWindow popupWindow;
    private Config config;
    /**
     * Year string from the Intent. It is parsed with Integer.parseInt in onCreate,
     * setPullLayoutOnClickListener and the list-8 row click, so it must be a plain number.
     */
    private String currYear="";
    private String bmbh="";
    private String xmbh="";
    private String xmmc="";
    /**
     * Sent as mbbh in the 决算 request. It stays empty until jsmblist provides a default or a
     * template row is picked.
     */
    private String mbbh="";//模板编号
    /**
     * Intent extra. Only the exact string "true" opens straight into list 4 and hides the menu
     * button.
     */
    private String grwlmx="";//先从往来明细进入个人项目
    private Calendar calendar_start = Calendar.getInstance();
	private Calendar calendar_end = Calendar.getInstance();
	/**
	 * The months are zero-based, as in Calendar, and every formatter adds 1. The year fields start
	 * at currYear, and only the combined range dialog changes them.
	 */
	private int beginYear;
	private int beginMonth;
	private int beginDay;
	private int endYear;
	private int endMonth;
	private int endDay;	
	/**
	 * Set to 0 when a list is chosen from the menu, and to 1 when a date-driven query is sent.
	 */
	private int queryMode=0;//查询模式    默认是0

	//收支明细、科目汇总 起始时间选择 (只更新月和日)
	private DatePickerDialog.OnDateSetListener xmwlmxk_top_begin_dateListener = new DatePickerDialog.OnDateSetListener() {
		// The year chosen in the picker is dropped. The label keeps beginYear, and requests only
		// carry month and day, so a begin date is always read inside the project year.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// beginMonth and beginDay are shared with the other begin pickers, so a date picked
			// here also changes what a later 决算 or 往来明细 query sends.
			beginMonth = monthOfYear;
			beginDay = dayOfMonth;
			TextView xmwlmxk_top_begin_date_text = (TextView)findViewById(R.id.xmwlmxk_top_begin_date_text);
			xmwlmxk_top_begin_date_text.setText(String.format("起始时间:%4d-%02d-%02d", beginYear,beginMonth+1,beginDay));
		}
	};
	
	//收支明细、科目汇总 结束时间选择 (只更新月和日)
	private DatePickerDialog.OnDateSetListener xmwlmxk_top_end_dateListener = new DatePickerDialog.OnDateSetListener() {
		// Like the begin listener, it keeps endYear and stores only the month and day chosen.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			TextView xmwlmxk_top_end_date_text = (TextView)findViewById(R.id.xmwlmxk_top_end_date_text);
			xmwlmxk_top_end_date_text.setText(String.format("结束时间:%4d-%02d-%02d", endYear,endMonth+1,endDay));
		}
	};
	
	//往来明细查询 起始时间选择
	private DatePickerDialog.OnDateSetListener xmwlmx_top_begin_dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// This writes the same begin fields as the 收支明细 picker. The visible label is the only
			// thing that differs between them.
			beginMonth = monthOfYear;
			beginDay = dayOfMonth;
			TextView xmwlmx_top_begin_date_text = (TextView)findViewById(R.id.xmwlmx_top_begin_date_text);
			xmwlmx_top_begin_date_text.setText(String.format("起始时间:%4d-%02d-%02d", beginYear,beginMonth+1,beginDay));
		}
	};
	
	//往来明细查询 结束时间选择
	private DatePickerDialog.OnDateSetListener xmwlmx_top_end_dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// It updates the shared end fields, which getWLMXGRData reads when the OK button under
			// this bar is pressed.
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			TextView xmwlmx_top_end_date_text = (TextView)findViewById(R.id.xmwlmx_top_end_date_text);
			xmwlmx_top_end_date_text.setText(String.format("结束时间:%4d-%02d-%02d", endYear,endMonth+1,endDay));
		}
	};
	
	//项目决算 结束时间选择
	private DatePickerDialog.OnDateSetListener xmjs_top_end_date_Listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The end fields set here are what getXMJSData sends as jsdate when xmjs_ok_btn is
			// pressed.
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			TextView xmjs_top_end_date = (TextView)findViewById(R.id.xmjs_top_end_date);
			xmjs_top_end_date.setText(String.format("结束时间:%4d-%02d-%02d", endYear,endMonth+1,endDay));
		}
	};
	
	//项目决算 起始时间选择
	private DatePickerDialog.OnDateSetListener xmjs_top_begin_date_Listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The begin fields set here are what getXMJSData sends as qsdate.
			beginMonth = monthOfYear;
			beginDay = dayOfMonth;
			TextView xmjs_top_begin_date = (TextView)findViewById(R.id.xmjs_top_begin_date);
			xmjs_top_begin_date.setText(String.format("起始时间:%4d-%02d-%02d", beginYear,beginMonth+1,beginDay));
		}
	};
	
	//起始结束时间一起选择后，按选定日期重新查询当前列表
	private MyDatePickerDialog.OnDateSetListener onDateSetListener = new MyDatePickerDialog.OnDateSetListener() {
		// Unlike the single pickers, this listener also replaces beginYear and endYear, but the
		// requests still send only month and day.
		@Override
		public void onDateSet(int start_year, int start_monthOfYear, int start_dayOfMonth,
				int end_year, int end_monthOfYear, int end_dayOfMonth) {
			beginYear = start_year;
			beginMonth = start_monthOfYear;
			beginDay = start_dayOfMonth;
			endYear = end_year;
			endMonth = end_monthOfYear;
			endDay = end_dayOfMonth;
			// Worked example: start month index 1 day 3 and end month index 1 day 28 in year Y log
			// as "Y0203 -- Y0228".
			String date = String.format("%d%02d%02d -- %d%02d%02d", beginYear,beginMonth+1,beginDay,endYear,endMonth+1,endDay);
			Log.i(Tag,"date Button date: "+date);
			queryMode=1;//按选定日期查询
			// Only lists 1, 2, 4 and 7 are sent again. For any other id, queryMode still becomes
			// 1, and the list is only invalidated and laid out again.
			switch(currID)
			{
			case 1://项目收支明细
				// The adapter wraps this same ArrayList, so clearing both empties it once and also
				// makes the adapter notify the ListView. The spinner is shown before the request,
				// because its reply may arrive at any time afterwards.
				list1.clear();
				listAdapter1.clear();
				startProgressDialog();
				getSZMXData();
				break;
			case 2://项目决算
				list2.clear();
				listAdapter2.clear();
				startProgressDialog();
				getXMJSData();
				break;
			case 4://往来明细
				list4.clear();
				listAdapter4.clear();
				startProgressDialog();
				getWLMXGRData();
				break;
			case 7://项目科目汇总
				list7.clear();
				listAdapter7.clear();
				startProgressDialog();
				getKMHZZData();
				break;
			}
			// invalidate and requestLayout make the emptied list redraw at once, before the reply
			// refills it.
			listview.invalidate();
			listview.requestLayout();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmnew);
		
		// bmbh, xmbh, xmmc and currYear are expected on every launch. currYear is parsed below,
		// and bmbh/xmbh go into most requests.
		Intent intent = getIntent();
		bmbh = intent.getStringExtra("bmbh");
		xmbh = intent.getStringExtra("xmbh");
		xmmc = intent.getStringExtra("xmmc");
		currYear = intent.getStringExtra("currYear");
		grwlmx = intent.getStringExtra("grwlmx");
		
		// pushActivity registers this activity with the application object. onBackPressed and the
		// back button call popActivity for the same instance.
		FSApp app = (FSApp) getApplicationContext(); // 获取全局变量
		app.pushActivity(this); // 压栈
		app.getInstance(); // 获取实例
		config =FSManager.getConfig(); // 获取变量里面的数据
		// Config is reloaded from the private preferences before account here, and host, port and
		// vericode later, are read from it.
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	    config.read(settings);
		this.account = config.account;
			
		View menuBtn = this.findViewById(R.id.menuBtn);//菜单按钮
		menuBtn.setOnClickListener(this);
		
		View dateBtn = this.findViewById(R.id.dateBtn);//按日期查询按钮
		dateBtn.setOnClickListener(this);
		
		View xmbackBtn = this.findViewById(R.id.xmbackBtn);
		xmbackBtn.setOnClickListener(this);
		
		// Both years start from the project year, so every range the panel builds by default lies
		// inside currYear.
		beginYear =endYear= Integer.parseInt(currYear);
		

		TextView title = (TextView) findViewById(R.id.teach_grxm_new_sub_title);
		title.setText(xmmc);
		
		
		dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);     
		// what 1 carries the reply SoapObject in obj, and what 404 carries an error string. Both
		// read the operation name from the "Method" bundle key. Passing null on the error path
		// makes parseSoapObject close the spinner and show a generic message. Any other what value
		// is ignored, and the spinner stays open.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					SoapObject detail = (SoapObject) msg.obj;
					String method=msg.getData().getString("Method");
					parseSoapObject(method,detail);
					break;
				case 404:
					String error=msg.getData().getString("error");
					String method1=msg.getData().getString("Method");
					Log.i(Tag,"Error="+error);
					parseSoapObject(method1,null);
					break;
				}
			}
		};
		
		listview=(ListView)findViewById(R.id.teach_grxm_new_list);		
		// Row taps act only on list 8. They ask for a day range and open
		// TeacherGRXMGDSZDetailsActivity for the edkzbm of the row that was tapped.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
	
				if(currID==8)
				{
					// The item is final so the dialog callback below can use the row that was
					// tapped after the dialog closes.
					final TeachGRXMEDSZHZData item=list8.get(position);
					
					// Both ends of the dialog start on today's month and day, placed in the
					// project year instead of the device year.
					final Calendar currd=Calendar.getInstance();
					int start_year=Integer.parseInt(currYear);
					int start_month=currd.get(Calendar.MONTH);
					int start_day=currd.get(Calendar.DAY_OF_MONTH);
					
					MyDatePickerDialog dlg=new MyDatePickerDialog(TeacherGRXMNewActivity.this, start_year, start_month, start_day, start_year, start_month, start_day);														
					dlg.setOnDateSetListener(new MyDatePickerDialog.OnDateSetListener(){
						@Override
						public void onDateSet(int start_year,
								int start_monthOfYear, int start_dayOfMonth,
								int end_year, int end_monthOfYear,
								int end_dayOfMonth) {
							Intent intent=new Intent();
							intent.putExtra("bmbh", bmbh);
							intent.putExtra("xmbh", xmbh);
							// Dates are passed as MMdd. For example, month index 0 with day 9
							// becomes "0109". The years chosen in the dialog are only logged, and
							// currYear is passed on instead.
							intent.putExtra("kjnd_qs", String.format("%02d%02d",(start_monthOfYear+1),start_dayOfMonth ));
							intent.putExtra("kjnd_js", String.format("%02d%02d", (end_monthOfYear+1),end_dayOfMonth ));
							intent.putExtra("edkzbm", item.edkzbm);
							intent.putExtra("currYear", currYear);
							Log.i(Tag,start_year+"/"+end_year );
							intent.setClass(TeacherGRXMNewActivity.this,TeacherGRXMGDSZDetailsActivity.class);
							startActivity(intent);						
						}});
					
					dlg.setTitle("选择起始结束时间");
					dlg.show();
					
				}
				
			}

		});
		
		// Every scroll posts AttachUtil.isAdapterViewAttach for the list through EventBus. onEvent
		// passes that Boolean to the drag layout's touch mode, which ties dragging the top panel
		// to the list's scroll position.
		listview.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
			}});
		
		// Every list and adapter is created before switchPorject runs. The switch attaches an
		// adapter at once and may send a request whose reply fills these lists.
		list0=new ArrayList<TeachGRXMEDHZData>();
		listAdapter0=new XMEDHZListAdapter(this,R.layout.teach_grxm_xmedhz_list_item,list0);
		
		list1=new ArrayList<TeachGRXMSZMXData>();
		listAdapter1=new XMSZMXListAdapter(this,R.layout.teach_grxm_xmszmx_list_item,list1);
		
		list2=new ArrayList<TeachGRXMJSListData>();
		listAdapter2=new XMJSListAdapter(this,R.layout.teach_grxm_xmjs_list_item,list2);
		
		// Template and per-year 决算 lists have no adapter of their own. The popup and
		// updateXMJSList read them directly.
		jsmblist=new ArrayList<TeachGRXMJSMBData>();//模板列表
		xmjslist=new ArrayList<TeachGRXMJSData>();//决算模板循环年份列表
		
		list3=new ArrayList<TeachGRXMWLMXXMData>();
		listAdapter3=new XMWLMXXMListAdapter(this,R.layout.teach_grxm_xmwlmxxm_list_item,list3);
		
		list4=new ArrayList<TeachGRXMWLMX_GRData>();
		listAdapter4=new XMWLMXGRListAdapter(this,R.layout.teach_grxm_xmwlmxgr_list_item,list4);		
		
		list5=new ArrayList<TeachGRXMKMHZBMData>();
		listAdapter5=new XMKMHZBMListAdapter(this,R.layout.teach_grxm_xmkmhzbm_list_item,list5);
		
		list6=new ArrayList<TeachGRXMKMHZKMData>();
		listAdapter6=new XMKMHZKMListAdapter(this,R.layout.teach_grxm_xmkmhzkm_list_item,list6);
		
		list7=new ArrayList<TeachGRXMKMHZZData>();
		listAdapter7=new XMKMHZZListAdapter(this,R.layout.teach_grxm_xmkmhzz_list_item,list7);
		
		list8=new ArrayList<TeachGRXMEDSZHZData>();
		listAdapter8=new XMEDSZHZListAdapter(this,R.layout.teach_grxm_xmkmedszhz_list_item,list8);
		
		// A fresh screen starts with default month-range queries, not date-picked ones.
		queryMode=0;//默认	
			
		//判断grwlmx是什么值，决定是往来明细显示还是默认显示
		if(grwlmx!=null && grwlmx.equals("true"))
		{
			setPullLayoutOnClickListener();//为下拉框的控键设置监听事件。
			currID=4;
			switchPorject(currID);
			// INVISIBLE keeps the button's space in the header while blocking the popup menu, so
			// this launch stays on list 4.
			menuBtn.setVisibility(View.INVISIBLE);//不允许进入其它项目列表
		}
		else
		{
			setPullLayoutOnClickListener();//为下拉框的控键设置监听事件。
			// Without the grwlmx flag the screen opens on list 8, which needs no date range.
			currID=8;//默认
			switchPorject(currID);			
		}
	}
	
	 /**
	  * EventBus calls this with the Boolean posted by the scroll listener. It is registered only
	  * between onResume and onPause, so events posted while the activity is paused never reach it.
	  */
	 public void onEvent(Boolean b)
	 {
		    dragLayout.setTouchMode(b);
	 }

	/**
	 * Registration is paired with onPause so that EventBus does not keep a reference to a paused
	 * activity.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Labels show the project year with today's month, from day 1 to that month's real last day.
	 * They are built from local values rather than the begin/end fields, which switchPorject fills
	 * afterwards with the same range.
	 */
	private void setPullLayoutOnClickListener()//为下拉框的控键设置监听事件。
	{
		final Calendar currd=Calendar.getInstance();
		int year=Integer.parseInt(currYear);
		int month=currd.get(Calendar.MONTH);
		// Setting day 1 before getActualMaximum keeps the calendar in the chosen month even when
		// today's day number is past that month's end. For example, month index 3 gives 30, and
		// index 1 gives 28 or 29 depending on the year.
		currd.set(year, month, 1);//查询取当月第一天至最后一天
		int day=currd.getActualMaximum(Calendar.DAY_OF_MONTH);	
		
		String currDateStr=String.format("%4d-%02d-%02d", beginYear,beginMonth+1,beginDay);
				
		//决算模板 代码
		TextView xmjs_top_mbbh = (TextView)findViewById(R.id.xmjs_top_mbbh);
		// The first template in jsmblist becomes the default mbbh, and only then does the label
		// open the template popup.
		if(jsmblist.size()>0)
		{
			mbbh=jsmblist.get(0).mbbh;
			xmjs_top_mbbh.setText("模板编号:"+jsmblist.get(0).mbbh);
			xmjs_top_mbbh.setOnClickListener(this);
		}		
		
		//开始时间
		TextView xmjs_top_begin_date = (TextView)findViewById(R.id.xmjs_top_begin_date);
		xmjs_top_begin_date.setText(String.format("起始时间:%4d-%02d-%02d", year,month+1,1));
		xmjs_top_begin_date.setOnClickListener(this);
		
		//结束时间
		TextView xmjs_top_end_date = (TextView)findViewById(R.id.xmjs_top_end_date);
		xmjs_top_end_date.setText(String.format("结束时间:%4d-%02d-%02d", year,month+1,day));
		xmjs_top_end_date.setOnClickListener(this);
		
		// The OK buttons for each bar go back to onClick, which sends again the query for currID
		// using the fields the pickers set.
		Button xmjs_ok_btn=(Button)findViewById(R.id.xmjs_ok_btn);
		xmjs_ok_btn.setOnClickListener(this);
		
		
		//往来明细查询 开始时间
		TextView xmwlmx_top_begin_date_text = (TextView)findViewById(R.id.xmwlmx_top_begin_date_text);
		xmwlmx_top_begin_date_text.setText(String.format("起始时间:%4d-%02d-%02d", year,month+1,1));
		
		//往来明细查询 结束时间
		TextView xmwlmx_top_end_date_text = (TextView)findViewById(R.id.xmwlmx_top_end_date_text);
		xmwlmx_top_end_date_text.setText(String.format("结束时间:%4d-%02d-%02d", year,month+1,day));
		
		// Both 往来明细 labels open pickers that start on today's date.
		xmwlmx_top_begin_date_text.setOnClickListener(this);
		xmwlmx_top_end_date_text.setOnClickListener(this);
		
		Button xmwlmx_ok_btn=(Button)findViewById(R.id.xmwlmx_ok_btn);
		xmwlmx_ok_btn.setOnClickListener(this);
		
		
		//收支明细、科目汇总 开始时间
		TextView xmwlmxk_top_begin_date_text = (TextView)findViewById(R.id.xmwlmxk_top_begin_date_text);
		xmwlmxk_top_begin_date_text.setText(String.format("起始时间:%4d-%02d-%02d", year,month+1,1));
		
		//收支明细、科目汇总 结束时间
		TextView xmwlmxk_top_end_date_text = (TextView)findViewById(R.id.xmwlmxk_top_end_date_text);
		xmwlmxk_top_end_date_text.setText(String.format("结束时间:%4d-%02d-%02d", year,month+1,day));
		
		// This bar is shared by lists 0, 1, 3 and 6, so its pickers write the same begin/end
		// fields whichever of those lists is showing.
		xmwlmxk_top_begin_date_text.setOnClickListener(this);
		xmwlmxk_top_end_date_text.setOnClickListener(this);
		
		Button xmwlmxk_ok_btn=(Button)findViewById(R.id.xmwlmxk_ok_btn);
		xmwlmxk_ok_btn.setOnClickListener(this);
	}
	
	/**
	 * Builds a new, unrecycled view for every item and measures it unconstrained, so the cost
	 * grows with item count. Rows are added together, plus one divider between each pair. For
	 * example, 3 rows of 40px with a 1px divider give 122. With no adapter it returns 0.
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {    
	    // 获取ListView对应的Adapter    
	    ListAdapter listAdapter = listView.getAdapter();     
	    int totalHeight = 0;
	    if (listAdapter != null) {
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目            
	            View listViewItem = listAdapter.getView(i, null, listView);      
	            // 计算子项View 的宽高            
	            listViewItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));      
	            // 统计所有子项的总高度            
	            totalHeight += listViewItem.getMeasuredHeight();
	        }  

	        // listView.getDividerHeight()获取子项间分隔符占用的高度        
	        // 返回整个ListView完整显示需要的高度        
	        ViewGroup.LayoutParams params = listView.getLayoutParams();   
	     return  totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    }
		return totalHeight;

	}
	
	/**
	 * Hides all three query bars and the placeholder, then shows what the id needs. Ids 5, 7 and 8
	 * show only the placeholder and hide the date button. The panel height is 80dp in every
	 * branch, since h starts at that value.
	 */
	void showPullLayoutTop(int id)
	{
		int h=DisplayUtil.dip2px(this, 80);
		View nullTop = findViewById(R.id.grxm_null_top);
		nullTop.setVisibility(View.GONE);
		
		View dateBtn = this.findViewById(R.id.dateBtn);//按日期查询按钮
		View rl_xmjs_top=this.findViewById(R.id.xmjs_top);
		rl_xmjs_top.setVisibility(View.GONE);
		View rl_xmwlmx_top=this.findViewById(R.id.xmwlmx_top);
		rl_xmwlmx_top.setVisibility(View.GONE);
		
		View rl_xmwlmxk_top=this.findViewById(R.id.xmwlmxk_top);
		rl_xmwlmxk_top.setVisibility(View.GONE);
		
		// Ids 0, 1, 3 and 6 share the 收支明细/科目汇总 bar, id 2 uses the 决算 bar, and id 4 uses the 往来明细
		// bar.
		switch(id)
		{
		case 0:
			dateBtn.setVisibility(View.VISIBLE);//按日期查询按钮
			rl_xmwlmxk_top.setVisibility(View.VISIBLE);
			break;
		case 1://个人项目收支明细查询 
			dateBtn.setVisibility(View.VISIBLE);//按日期查询按钮
			rl_xmwlmxk_top.setVisibility(View.VISIBLE);
			h=DisplayUtil.dip2px(this, 80);
			break;
		case 2://个人项目决算
			dateBtn.setVisibility(View.VISIBLE);//按日期查询按钮
			rl_xmjs_top.setVisibility(View.VISIBLE);	
			h=DisplayUtil.dip2px(this, 80);
			break;
		case 3:
			dateBtn.setVisibility(View.VISIBLE);//按日期查询按钮
			rl_xmwlmxk_top.setVisibility(View.VISIBLE);
			h=DisplayUtil.dip2px(this, 80);
			break;
		case 4://往来明细(个人)查询 
			dateBtn.setVisibility(View.VISIBLE);//按日期查询按钮
			rl_xmwlmx_top.setVisibility(View.VISIBLE);
			h=DisplayUtil.dip2px(this, 80);
			break;
		case 5:
			nullTop.setVisibility(View.VISIBLE);//不显示查询按钮
			dateBtn.setVisibility(View.GONE);//按日期查询按钮
			break;
		case 6:
			dateBtn.setVisibility(View.VISIBLE);//按日期查询按钮
			rl_xmwlmxk_top.setVisibility(View.VISIBLE);
			h=DisplayUtil.dip2px(this, 80);
			break;
		case 7://个人项目科目汇总
			nullTop.setVisibility(View.VISIBLE);//不显示查询按钮
			dateBtn.setVisibility(View.GONE);//按日期查询按钮
			
			break;
		case 8://个人项目额度收支汇总查询
			nullTop.setVisibility(View.VISIBLE);//不显示查询按钮
			dateBtn.setVisibility(View.GONE);//按日期查询按钮
			break;
		}
	    	
	    // The height is applied last, so the drag layout sizes its top view for the bar that is
	    // now visible.
	    DragTopLayout topLayout=(DragTopLayout)findViewById(R.id.drag_layout);
	    topLayout.updateTopViewHeight(h);
	}
											
	/**
	 * The header and panel are swapped before the adapter and dates, so any request starts with
	 * the new list's layout in place. Ids 0, 3, 5 and 6 change only the header and bar, and keep
	 * the previous title and adapter.
	 */
	void switchPorject(int id)
	{
		TextView txt = (TextView) findViewById(R.id.teach_grxm_new_title);
		showCurrHeader(id);
		showPullLayoutTop(id);
		
		Calendar currentDate=Calendar.getInstance();
		Calendar lastDate=Calendar.getInstance();
		switch(id)
		{
		case 1:
			txt.setText("项目收支明细");	
			listview.setAdapter(listAdapter1);	
			// The range is the current device month placed in beginYear: day 1, then the last day,
			// found by moving to day 1, adding a month and stepping back a day. For example, month
			// index 3 moves to index 4 day 1, then back to index 3 day 30.
			beginMonth=currentDate.get(Calendar.MONTH);
			beginDay=1;
			lastDate.set(Calendar.YEAR, beginYear);
			lastDate.set(Calendar.MONTH, beginMonth);
			lastDate.set(Calendar.DAY_OF_MONTH, beginDay);			
			lastDate.set(Calendar.DAY_OF_MONTH,1);
			lastDate.add(Calendar.MONTH, 1);
		    lastDate.add(Calendar.DAY_OF_MONTH, -1);
		    endMonth=lastDate.get(Calendar.MONTH);
			endDay=lastDate.get(Calendar.DAY_OF_MONTH);
			// The counter is reset and the spinner shown before the request, since the reply may
			// arrive while the user interacts.
			currCallNumber=0;
			
			startProgressDialog();			
			getSZMXData();			
			break;
		// The dates are set but no request is sent. The 决算 list loads only after xmjs_ok_btn or
		// the combined range dialog.
		case 2:
			txt.setText("项目决算");
			listview.setAdapter(listAdapter2);
			beginMonth=Calendar.getInstance().get(Calendar.MONTH);
			beginDay=1;
			lastDate=Calendar.getInstance();
			lastDate.set(Calendar.YEAR, beginYear);
			lastDate.set(Calendar.MONTH, beginMonth);
			lastDate.set(Calendar.DAY_OF_MONTH, beginDay);			
			lastDate.set(Calendar.DAY_OF_MONTH,1);
			lastDate.add(Calendar.MONTH, 1);
		    lastDate.add(Calendar.DAY_OF_MONTH, -1);
		    endMonth=lastDate.get(Calendar.MONTH);
			endDay=lastDate.get(Calendar.DAY_OF_MONTH);	
			
			currCallNumber=0;
			
			break;
		// Same month range as list 1. Here the dates are sent as pzrq_qs and pzrq_js by
		// getWLMXGRData.
		case 4:
			txt.setText("往来明细查询（个人）");
			listview.setAdapter(listAdapter4);	
			beginMonth=Calendar.getInstance().get(Calendar.MONTH);
			beginDay=1;
			lastDate = Calendar.getInstance();	
			lastDate.set(Calendar.YEAR, beginYear);
			lastDate.set(Calendar.MONTH, beginMonth);
			lastDate.set(Calendar.DAY_OF_MONTH, beginDay);			
			lastDate.set(Calendar.DAY_OF_MONTH,1);
			lastDate.add(Calendar.MONTH, 1);
		    lastDate.add(Calendar.DAY_OF_MONTH, -1);
		    endMonth=lastDate.get(Calendar.MONTH);
			endDay=lastDate.get(Calendar.DAY_OF_MONTH);	
			
			currCallNumber=0;
			
			startProgressDialog();
			getWLMXGRData();//根据日期范围,查询个人项目往来明细	
			break;
		// The range is computed so the panel fields are consistent, although getKMHZZData sends
		// only the year.
		case 7:
			txt.setText("个人项目科目汇总");
			listview.setAdapter(listAdapter7);
			beginMonth=Calendar.getInstance().get(Calendar.MONTH);
			beginDay=1;
			lastDate = Calendar.getInstance();	
			lastDate.set(Calendar.YEAR, beginYear);
			lastDate.set(Calendar.MONTH, beginMonth);
			lastDate.set(Calendar.DAY_OF_MONTH, beginDay);			
			lastDate.set(Calendar.DAY_OF_MONTH,1);
			lastDate.add(Calendar.MONTH, 1);
		    lastDate.add(Calendar.DAY_OF_MONTH, -1);
		    endMonth=lastDate.get(Calendar.MONTH);
			endDay=lastDate.get(Calendar.DAY_OF_MONTH);	
			
			currCallNumber=0;
			
			startProgressDialog();
			getKMHZZData();//根据日期范围,查询个人项目科目汇总
			break;
		// This year-level summary uses no date range, so the begin/end fields keep their previous
		// values.
		case 8:
			txt.setText("项目额度收支汇总查询");
			listview.setAdapter(listAdapter8);	
			currCallNumber=0;			
			startProgressDialog();				
			getEDSZHZData();
			break;
		}
	}
	
	/**
	 * Sends identity, vericode, year and project keys. The reply is routed by
	 * TEACH_GRXMEDSZHZ_METHOD_NAME and fills list8.
	 */
	private void getEDSZHZData(){
		String METHOD_NAME = TEACH_GRXMEDSZHZ_METHOD_NAME;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id",account);
		params.put("yzm",config.vericode);
		params.put("nian",currYear);
		params.put("bmbh",bmbh);
		params.put("xmbh",xmbh);
		callWebService(METHOD_NAME,params);				
	}
	
	/**
	 * Sends the begin/end range as MMdd within currYear, together with the current mbbh. For
	 * example, beginMonth 0 and beginDay 1 give qsdate "0101". mbbh is empty if no template has
	 * been chosen.
	 */
	private void getXMJSData()
	{
		String METHOD_NAME =TEACH_GRXMXMJS_METHOD_NAME;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id",account);
		params.put("yzm",config.vericode);
		params.put("bmbh",bmbh);
		params.put("xmbh",xmbh);
		params.put("nian",currYear);
		String kjnd_qs=String.format("%02d%02d",(beginMonth+1),beginDay );
		String kjnd_js =String.format("%02d%02d", (endMonth+1),endDay );
		params.put("qsdate",kjnd_qs);
		params.put("jsdate",kjnd_js);
		params.put("mbbh",mbbh);
		callWebService(METHOD_NAME,params);
	}
	
	/**
	 * No date parameters are sent. The request depends only on year, project keys and identity.
	 */
	private void getKMHZZData(){//个人科目汇总->总
		String METHOD_NAME =TEACH_GRXMKMHZZ_METHOD_NAME;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id",account);
		params.put("bmbh",bmbh);
		params.put("xmbh",xmbh);
		params.put("yzm",config.vericode);	
		params.put("nian",currYear);	
		callWebService(METHOD_NAME,params);			
	}
	
	/**
	 * Queries by person rather than by project: account fills both id and zrr, and bmbh and xmbh
	 * are not sent.
	 */
	private void getWLMXGRData()//个人项目往来明细
	{
		String METHOD_NAME =TEACH_GRXMWLMX_GR_METHOD_NAME;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id",account);
		params.put("zrr",account);
		params.put("nian",currYear);
		params.put("yzm",config.vericode);
		// Month is zero-based in the fields, hence +1. For example, endMonth 11 with endDay 31
		// gives "1231".
		String pzrq_qs=String.format("%02d%02d",(beginMonth+1),beginDay );
		String pzrq_js =String.format("%02d%02d", (endMonth+1),endDay );
		params.put("pzrq_qs",pzrq_qs);
		params.put("pzrq_js",pzrq_js);
		Log.i(Tag,"Call WebServie  from："+pzrq_qs+"  end:"+pzrq_js);	
		callWebService(METHOD_NAME,params);			
	}
	
	/**
	 * Sends the project keys with a MMdd range and the year. The reply is summed by processList1
	 * before display.
	 */
	private void getSZMXData()
	{
		String METHOD_NAME =TEACH_GRXMSZMX_METHOD_NAME;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id",account);
		params.put("bmbh",bmbh);
		params.put("xmbh",xmbh);
		params.put("yzm",config.vericode);	
		String pzrq_qs=String.format("%02d%02d",(beginMonth+1),beginDay );
		String pzrq_js =String.format("%02d%02d", (endMonth+1),endDay );
		params.put("pzrq_qs",pzrq_qs);
		params.put("pzrq_js",pzrq_js);
		params.put("nian", currYear);
		Log.i(Tag,"Call WebServie  from："+pzrq_qs+"  end:"+pzrq_js);	
		callWebService(METHOD_NAME,params);
	}	
			
	/**
	 * The header views are listed so that the array index equals the list id. Any id outside 0–8
	 * hides every header.
	 */
	private void showCurrHeader(int id)
	{
		//找到各列表的头部线性布局
		final View view0=this.findViewById(R.id.xmedhzHeader);//项目额度汇总查询列表头部字段
		final View view1=this.findViewById(R.id.xmszmxHeader);//项目收支明细查询列表头部字段
		final View view2=this.findViewById(R.id.xmxmjsHeader);//项目决算查询列表头部字段		
		final View view3=this.findViewById(R.id.xmwlmxxmHeader);//项目往来明细查询列表-项目头部字段
		final View view4=this.findViewById(R.id.xmwlmxgrHeader);//项目往来明细查询列表-人头部字段
		final View view5=this.findViewById(R.id.xmkmhzbmHeader);//个人项目科目汇总查询列表-部门头部字段
		final View view6=this.findViewById(R.id.xmkmhzkmHeader);//个人项目科目汇总查询列表-科目头部字段
		final View view7=this.findViewById(R.id.xmkmhzzHeader);//个人项目科目汇总查询列表-总 头部字段
		final View view8=this.findViewById(R.id.xmedszhzHeader);//额度收支汇总查询 头部字段
		
		final View [] views={view0,
				view1,
				view2,
				view3,
				view4,
				view5,
				view6,
				view7,
				view8};
		
		//根据传入ID，显示当前列表相应头部字段，隐藏其它线性头部字段
		for(int i=0;i<views.length;i++){
			
			if(i==id)
			{
				views[i].setVisibility(View.VISIBLE);
				views[i].invalidate();
				views[i].requestLayout();
			}
			else
				views[i].setVisibility(View.GONE);
				
		}		
		
		//重新根据不同的屏幕宽度，修改线性布局参数。
		DisplayMetrics dm=getResources().getDisplayMetrics();
		int w_screen=dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// Headers 0 and 7 are resized to the screen width minus 14dp. For example, if 14dp
		// converts to 42px, a 1080px screen gives 1038px. RelativeLayout params are set, so these
		// headers must sit directly in a RelativeLayout.
		switch(id){
		case 0:
			LinearLayout ss=(LinearLayout)findViewById(R.id.xmedhzHeader);
			w_screen=w_screen-DisplayUtil.dip2px(this, 14);
			int h=ss.getLayoutParams().height;
			ss.setLayoutParams(new RelativeLayout.LayoutParams(w_screen,h));			
			break;
		case 7:
			ss=(LinearLayout)findViewById(R.id.xmkmhzzHeader);
			w_screen=w_screen-DisplayUtil.dip2px(this, 14);
			h=ss.getLayoutParams().height;
			ss.setLayoutParams(new RelativeLayout.LayoutParams(w_screen,h));			
			break;			
		}	

		//横向滚动列的归0
		HorizontalScrollView sv=(HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		// Scrolling back to the left edge keeps a new, narrower header from opening scrolled off
		// to the side by the previous list.
		sv.scrollTo(0, 0);
	}
	
	/**
	 * Runs on the main thread through the handler. A null reply (the error path) or any state
	 * other than "0000" closes the spinner and shows a message, so nothing below runs. Each block
	 * then matches one operation name, and the names differ, so at most one block fills a list.
	 */
	protected void parseSoapObject(String method,SoapObject detail) {
		
		FSApp app = (FSApp) getApplicationContext(); // 获取全局变量
		FSManager manager = app.getInstance(); // 获取实例
		
		if(detail==null)
		{
			stopProgressDialog();
			manager.showMsg(this, "获取数据出错！ ");			
			return;
		}
		
		String state = detail.getProperty("state").toString();
		if (!state.equals("0000")) {
			// On failure the raw state value itself is shown to the user.
			manager.showMsg(this, state);
			stopProgressDialog();
			return;
		}		
	    int i;
	    
	    //根据不同的参数，解析SOAP消息结构	
	    //额度收支汇总
	    if(method.equals(TEACH_GRXMEDSZHZ_METHOD_NAME))
	    {
	    	// The spinner is closed before parsing, so it goes away even if the row loop finishes
	    	// with no rows.
	    	stopProgressDialog();
	    	if(detail==null) return;
	    	int size =detail.getPropertyCount();
		    list8.clear();
		    
		    for(i=0;i<size;i++)
			{
				// Only child properties that are SoapObject count as rows. Primitive children such
				// as state are skipped, so size can be larger than the number of rows added.
				Object obj = detail.getProperty(i);
				if (obj instanceof SoapObject) {
					SoapObject soapObject = (SoapObject) detail.getProperty(i);
					TeachGRXMEDSZHZData item = new TeachGRXMEDSZHZData();	
					item.edkzmc=soapObject.getPrimitiveProperty("edkzmc").toString().trim();
			
					item.jyed=soapObject.getPrimitiveProperty("jyed").toString().trim();
					item.edkzbm=soapObject.getPrimitiveProperty("edkzbm").toString().trim();
					item.snedjz=soapObject.getPrimitiveProperty("snedjz").toString().trim();
					item.bnzjed=soapObject.getPrimitiveProperty("bnzjed").toString().trim();
					item.bnedzc=soapObject.getPrimitiveProperty("bnedzc").toString().trim();					
					
					list8.add(item);
				}												
			}//for
	        // The logged total counts every property, including non-row ones such as state.
	        Log.i(Tag,"Total number is :"+size);
	        listAdapter8.notifyDataSetChanged();	       
	    }
	    
	    // Rows are collected in a temp list so processList1 can copy them into list1 and append a
	    // total row. An empty reply leaves list1 cleared, with no total row.
	    if(method.equals(TEACH_GRXMSZMX_METHOD_NAME))
        {
        	if(detail==null) return;
		    int size =detail.getPropertyCount();
		    list1.clear();
		    ArrayList<TeachGRXMSZMXData> list1_temp=new ArrayList<TeachGRXMSZMXData>();
		    
		    for(i=0;i<size;i++)
			{
				Object obj = detail.getProperty(i);
				if (obj instanceof SoapObject) {
					SoapObject soapObject = (SoapObject) detail.getProperty(i);
					TeachGRXMSZMXData item = new TeachGRXMSZMXData();	
									
					item.dje=soapObject.getPrimitiveProperty("dje").toString().trim();
					item.jje=soapObject.getPrimitiveProperty("jje").toString().trim();
					item.kmbh=soapObject.getPrimitiveProperty("kmbh").toString().trim();
					item.pzrq=soapObject.getPrimitiveProperty("pzrq").toString().trim();
					item.zy=soapObject.getPrimitiveProperty("zy").toString().trim();
					item.pzbh=soapObject.getPrimitiveProperty("pzbh").toString().trim();						
					
					list1_temp.add(item);
				}												
			}//for
		    
		    if(list1_temp.size()>0){
		        stopProgressDialog();
			    processList1(list1_temp);//处理项目收支明细列表数据。
		        listAdapter1.notifyDataSetChanged();
	        }
	        else
	        {
	        	stopProgressDialog();
	        	listAdapter1.notifyDataSetChanged();
	        }
	    }
	    
	    // Each year row carries kjnd, ncjy and a jtkmhashMap, sent as a sequence of key/value
	    // SoapObjects that are copied into item.jtkmhashMap.
	    if (method.equals(TEACH_GRXMXMJS_METHOD_NAME)) 
	    {
        	if(detail==null) return;
		    int size =detail.getPropertyCount();
		    xmjslist.clear();
		    for(i=0;i<size;i++)
			{
				Object obj = detail.getProperty(i);
				if (obj instanceof SoapObject) {
					SoapObject soapObject = (SoapObject) obj;
					Log.i(Tag,TEACH_GRXMXMJS_METHOD_NAME+" soapObject has :"+soapObject.getPropertyCount());
					TeachGRXMJSData item = new TeachGRXMJSData();									
					
					item.kjnd=soapObject.getPrimitiveProperty("kjnd").toString().trim();
					item.ncjy=soapObject.getPrimitiveProperty("ncjy").toString().trim();
					//jtkmhashMap
					SoapObject jtkmhashMap = (SoapObject) soapObject.getProperty("jtkmhashMap");
					int sizej=jtkmhashMap.getPropertyCount();					
					for(int j = 0; j < sizej; j++){		
						SoapObject keyvalue = (SoapObject) jtkmhashMap.getProperty(j);
						String key = keyvalue.getPrimitiveProperty("key").toString().trim();	
						String value = keyvalue.getPrimitiveProperty("value").toString().trim();	
						item.jtkmhashMap.put(key, value);
					}
					xmjslist.add(item);
				}												
			}//for
		    
		    // A size is never negative, so the spinner closes and the 决算 table is rebuilt for
		    // every successful reply, including an empty one.
		    if(xmjslist.size()>=0){
		        stopProgressDialog();
			    updateXMJSList();
	        }
	    }
	    
	    // list4 is refilled in reply order, and the adapter is notified only when rows arrived.
	    if (method.equals(TEACH_GRXMWLMX_GR_METHOD_NAME)) 
	    {
        	if(detail==null) return;
		    int size =detail.getPropertyCount();
		    list4.clear();
		    
		    for(i=0;i<size;i++){
				Object obj = detail.getProperty(i);
				if (obj instanceof SoapObject) {
					SoapObject soapObject = (SoapObject) detail.getProperty(i);
					TeachGRXMWLMX_GRData item = new TeachGRXMWLMX_GRData();									
					
					item.bmbh=soapObject.getPrimitiveProperty("bmbh").toString().trim();
					item.xmbh=soapObject.getPrimitiveProperty("xmbh").toString().trim();
					item.pzrq=soapObject.getPrimitiveProperty("pzrq").toString().trim();
					item.pzbh=soapObject.getPrimitiveProperty("pzbh").toString().trim();
					item.kmbh=soapObject.getPrimitiveProperty("kmbh").toString().trim();
					item.dch=soapObject.getPrimitiveProperty("dch").toString().trim();
					item.zy=soapObject.getPrimitiveProperty("zy").toString().trim();
					item.jje=soapObject.getPrimitiveProperty("jje").toString().trim();
					item.dje=soapObject.getPrimitiveProperty("dje").toString().trim();
					item.jkye=soapObject.getPrimitiveProperty("jkye").toString().trim();	
					// pzz is kept separately, because the row view joins it with pzbh in one
					// column.
					item.pzz = soapObject.getPrimitiveProperty("pzz").toString().trim();
					
					list4.add(item);
				}												
			}//for
		    
		    if(list4.size()>0){
		        stopProgressDialog();
		        listAdapter4.notifyDataSetChanged();
	        }
	        else
	        {
	        	stopProgressDialog();
	        }	       
	    }
	    // Rows go into list7 in reply order, each with whatever type TeachGRXMKMHZZData sets by
	    // default, which picks the row's recycling pool in its adapter.
	    if (method.equals(TEACH_GRXMKMHZZ_METHOD_NAME)) 
	    {
        	if(detail==null) return;
		    int size =detail.getPropertyCount();
		    list7.clear();
		    
		    for(i=0;i<size;i++){
				Object obj = detail.getProperty(i);
				if (obj instanceof SoapObject) {
					SoapObject soapObject = (SoapObject) detail.getProperty(i);
					TeachGRXMKMHZZData item = new TeachGRXMKMHZZData();
					
					item.kmmc=soapObject.getPrimitiveProperty("kmmc").toString().trim();
					item.jje=soapObject.getPrimitiveProperty("jje").toString().trim();
					item.dje=soapObject.getPrimitiveProperty("dje").toString().trim();
					item.kmbh=soapObject.getPrimitiveProperty("kmbh").toString().trim();
					
					list7.add(item);
				}												
			}//for
		    
		    if(list7.size()>0){
		        stopProgressDialog();
		        listAdapter7.notifyDataSetChanged();
	        }
	        else
	        {
	        	stopProgressDialog();
	        }	        
	    }	    
	}
	
	/**
	 * Builds the endpoint from Config host and port and starts a new SoapThread for each call with
	 * this activity's handler. Replies from overlapping queries therefore come back separately and
	 * are routed by method name.
	 */
	private void callWebService(String cmd,HashMap<String, Object> params) {

		String host =config.host;
		String port=config.port;
		String WS = "/TjdxWebservice/teacherservice?wsdl";
		String NAMESPACE = "http://service.teacher.ws.com/";
		String url = "http://" + host +":"+port+ WS;
		SoapThread thread = new SoapThread(this,handler);
		thread.doStart(url, NAMESPACE, cmd, params);
	}
	
	/**
	 * Each call makes a new dialog and overwrites the field, so stopProgressDialog can reach only
	 * the most recent one. Call it on the main thread.
	 */
	private void startProgressDialog(){
        progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据载入中...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }
    
    /**
     * This expects startProgressDialog to have run first, since it calls dismiss on the field
     * directly.
     */
    private void stopProgressDialog(){
        progressDialog.dismiss();
    }

	/**
	 * A dialog still showing is dismissed so it is not left attached to a destroyed window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		// The activity is popped from the application's stack after the framework handles back, so
		// this instance is removed from the stack whenever back closes it.
		super.onBackPressed();
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this); // 从堆栈删除
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.xmbackBtn==v.getId()){
			FSApp app = (FSApp) getApplicationContext();
			app.popActivity(this); // 从堆栈删除
		}
		if(R.id.menuBtn==v.getId())
		{
			showPopMenu(v);			
		}
		
		if(R.id.dateBtn==v.getId())
		{
			doSearchByDate();			
		}
		//个人项目科目汇总查询
		if(R.id.menu_item8==v.getId())
		{
			// A menu choice resets queryMode, closes the popup, then rebuilds the screen for the
			// chosen id, which also sends that list's request.
			currID=7;	
			queryMode=0;
			popupWindow.dismiss();			
			switchPorject(currID);
		}
		//项目收支明细
		if(R.id.menu_item2==v.getId())
		{	        	
		    currID=1;	
		    queryMode=0;
			popupWindow.dismiss();			
			switchPorject(currID);
		}
		
		//项目额度收支汇总查询
		if(R.id.menu_item9==v.getId())
		{	        	
		    currID=8;
		    queryMode=0;
			popupWindow.dismiss();			
			switchPorject(currID);
		}

		// This label is clickable only when jsmblist had entries during
		// setPullLayoutOnClickListener.
		if(R.id.xmjs_top_mbbh==v.getId())
		{
			showXMJSMBPopupWindow();
		}
		if(R.id.xmjs_top_begin_date==v.getId())
		{
			Calendar currd=Calendar.getInstance();
			int year=currd.get(Calendar.YEAR);
			int month=currd.get(Calendar.MONTH);
			int day=currd.get(Calendar.DAY_OF_MONTH);			
			// The 决算 pickers open on the current begin/end fields, not today's date; the local
			// today values computed above are not passed.
			Dialog dlg=new CustomDatePickerDialog(TeacherGRXMNewActivity.this, xmjs_top_begin_date_Listener, this.beginYear, this.beginMonth, this.beginDay);
			dlg.show();
		}
		if(R.id.xmjs_top_end_date==v.getId())
		{
			Calendar currd=Calendar.getInstance();
			int year=currd.get(Calendar.YEAR);
			int month=currd.get(Calendar.MONTH);
			int day=currd.get(Calendar.DAY_OF_MONTH);			
			Dialog dlg=new CustomDatePickerDialog(TeacherGRXMNewActivity.this, xmjs_top_end_date_Listener, this.endYear, this.endMonth, this.endDay);
			dlg.show();
		}	
		// Only list 2 is sent again from the 决算 bar. Its dates come from the begin/end fields, and
		// its template comes from mbbh.
		if(R.id.xmjs_ok_btn==v.getId())
		{
			queryMode=1;//按选定日期查询
			switch(currID)
			{
			case 2://项目决算
				list2.clear();
				listAdapter2.clear();
				startProgressDialog();
				getXMJSData();
				break;
			}
			listview.invalidate();
			listview.requestLayout();			
		}
		if(R.id.xmwlmx_top_begin_date_text==v.getId())
		{
			Calendar currd=Calendar.getInstance();
			int year=currd.get(Calendar.YEAR);
			int month=currd.get(Calendar.MONTH);
			int day=currd.get(Calendar.DAY_OF_MONTH);			
			// The 往来明细 pickers open on today's date, not on the range currently shown in the
			// labels.
			Dialog dlg=new CustomDatePickerDialog(TeacherGRXMNewActivity.this, xmwlmx_top_begin_dateListener, year,  month, day);
			dlg.show();
		}
		if(R.id.xmwlmx_top_end_date_text==v.getId())
		{
			Calendar currd=Calendar.getInstance();
			int year=currd.get(Calendar.YEAR);
			int month=currd.get(Calendar.MONTH);
			int day=currd.get(Calendar.DAY_OF_MONTH);			
			Dialog dlg=new CustomDatePickerDialog(TeacherGRXMNewActivity.this, xmwlmx_top_end_dateListener, year,  month, day);
			dlg.show();
		}
		if(R.id.xmwlmx_ok_btn==v.getId())
		{
			// Only list 4 is sent again, with the begin/end fields formatted as MMdd.
			queryMode=1;//按选定日期查询
			switch(currID)
			{
			case 4://往来明细
				list4.clear();
				listAdapter4.clear();
				startProgressDialog();
				getWLMXGRData();//根据日期查询，个人项目往来明细
				break;
			}
			listview.invalidate();
			listview.requestLayout();			
		}
		if(R.id.xmwlmxk_top_begin_date_text==v.getId())
		{
			Calendar currd=Calendar.getInstance();
			int year=currd.get(Calendar.YEAR);
			int month=currd.get(Calendar.MONTH);
			int day=currd.get(Calendar.DAY_OF_MONTH);			
			// The shared bar's pickers also open on today's date.
			Dialog dlg=new CustomDatePickerDialog(TeacherGRXMNewActivity.this, xmwlmxk_top_begin_dateListener, year,  month, day);
			dlg.show();
		}
		if(R.id.xmwlmxk_top_end_date_text==v.getId())
		{
			Calendar currd=Calendar.getInstance();
			int year=currd.get(Calendar.YEAR);
			int month=currd.get(Calendar.MONTH);
			int day=currd.get(Calendar.DAY_OF_MONTH);			
			Dialog dlg=new CustomDatePickerDialog(TeacherGRXMNewActivity.this, xmwlmxk_top_end_dateListener, year,  month, day);
			dlg.show();
		}
		if(R.id.xmwlmxk_ok_btn==v.getId())
		{
			// The OK button is shared by lists 1 and 7. For any other current id it only lays out
			// the list again.
			queryMode=1;//按选定日期查询
			switch(currID)
			{
			case 1://项目收支明细
				list1.clear();
				listAdapter1.clear();
				startProgressDialog();
				getSZMXData();//根据日期查询，项目收支明细
				break;
			case 7://项目科目汇总查询
				list7.clear();
				listAdapter7.clear();
				startProgressDialog();
				getKMHZZData();//根据日期查询，项目科目汇总
				break;
			}
			listview.invalidate();
			listview.requestLayout();			
		}
	}
	
	/**
	 * The date button only opens or closes the top panel; the queries themselves start from the
	 * panel's OK buttons.
	 */
	private void doSearchByDate(){	
		DragTopLayout topLayout=(DragTopLayout)findViewById(R.id.drag_layout);
        topLayout.toggleTopView();
	}
	
	/**
	 * getPopupWindow either builds the menu or dismisses the one held, and it is then shown under
	 * the tapped view.
	 */
	private void showPopMenu(View v) {
		getPopupWindow();
        popupWindow.showAsDropDown(v);
    }
	
	/**
	 * The first call builds the menu. Later calls, while a window is still held, dismiss it and
	 * return, and showPopMenu shows that same window again. The touch listener clears the field,
	 * so the call after a touch builds a new window.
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
	 * The window is focusable and has a background drawable, which PopupWindow needs for outside
	 * touches and the back key to dismiss it. The menu items send their clicks to onClick.
	 */
	private void initPopuptWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.grxm_menu, null,false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
       
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // A touch on the menu content dismisses the window and clears the field. Returning false
        // lets the tapped item still get its click.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();                   
                    popupWindow = null;
                }
                return false;
            }
        });
        
        View menuitem2=popupWindow_view.findViewById(R.id.menu_item2);//个人项目收支明细查询
        menuitem2.setOnClickListener(this);
        
        View menuitem8=popupWindow_view.findViewById(R.id.menu_item8);//个人项目科目汇总查询
        menuitem8.setOnClickListener(this);
        
        View menuitem9=popupWindow_view.findViewById(R.id.menu_item9);//项目额度收支汇总查询
        menuitem9.setOnClickListener(this);
    }
	
	/**
	 * A view-holder adapter: each row layout is inflated once and reused, the holder is kept in
	 * the view's tag, and rows alternate colors by position.
	 */
	private class XMEDHZListAdapter extends ArrayAdapter<TeachGRXMEDHZData>
	{
		private ArrayList<TeachGRXMEDHZData> list=null;
		private LayoutInflater inflater = null;
		private Context context;
		
		/**
		 * The same ArrayList is given to ArrayAdapter and kept here, so clear() on the adapter
		 * also empties the activity's list, and getCount reads that list directly.
		 */
		public XMEDHZListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMEDHZData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);
		}
		
		class ViewHolder {
			TextView edkzmc;
			TextView bnedzc;
		}
		
		public int getCount() {
			return list.size();
		}

		public TeachGRXMEDHZData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ViewHolder holder = null;

			// A recycled row already holds its TextViews in the tag, so only brand-new rows pay
			// for the findViewById lookups.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.teach_grxm_xmedhz_list_item, null);
				holder = new ViewHolder();
				
				holder.edkzmc = (TextView) convertView.findViewById(R.id.teach_xmedhz_list_edkzmc);
				holder.bnedzc = (TextView) convertView.findViewById(R.id.teach_xmedhz_list_bnedzc);	
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachGRXMEDHZData data=list.get(position);
			
			holder.edkzmc.setText(data.edkzmc);
			holder.bnedzc.setText(data.bnedzc);
			
			// position % 2 picks the color: even rows are white and odd rows are light blue. The
			// color is set on every bind, because recycled rows keep the old color.
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			
			return convertView;
		}
	}
	
	/**
	 * Uses the same recycling pattern for list 8. The five TextView ids must exist in
	 * teach_grxm_xmkmedszhz_list_item.
	 */
	private class XMEDSZHZListAdapter extends ArrayAdapter<TeachGRXMEDSZHZData>
	{
		private ArrayList<TeachGRXMEDSZHZData> list=null;
		private LayoutInflater inflater = null;
		private Context context;
		
				
		/**
		 * It shares list8 with the activity, so parseSoapObject's clear and refill followed by
		 * notifyDataSetChanged are enough to update the rows.
		 */
		public XMEDSZHZListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMEDSZHZData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);
		}
		
		class ViewHolder {
			TextView edkzmc;
			TextView snedjz;
			TextView bnzjed;
			TextView bnedzc;
			TextView jyed;			
		}
		
		public int getCount() {
			return list.size();
		}

		public TeachGRXMEDSZHZData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every field is rebound on each call, because a recycled row still shows the previous
		 * item's text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.teach_grxm_xmkmedszhz_list_item, null);
				holder = new ViewHolder();
				
				holder.edkzmc = (TextView) convertView.findViewById(R.id.teach_xmkmedszhz_list_edkzmc);
				holder.snedjz = (TextView) convertView.findViewById(R.id.teach_xmkmedszhz_list_snedjz);
				holder.bnzjed=(TextView) convertView.findViewById(R.id.teach_xmkmedszhz_list_bnzjed);
				holder.bnedzc = (TextView) convertView.findViewById(R.id.teach_xmkmedszhz_list_bnedzc);	
				holder.jyed = (TextView) convertView.findViewById(R.id.teach_xmkmedszhz_list_jyed);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachGRXMEDSZHZData data=list.get(position);
			
			holder.edkzmc.setText(data.edkzmc);
			holder.jyed.setText(data.jyed);
			holder.snedjz.setText(data.snedjz);
			holder.bnzjed.setText(data.bnzjed);
			holder.bnedzc.setText(data.bnedzc);
			
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			
			return convertView;
		}
	}
	
	/**
	 * Shows list1, including the type 1 total row added by processList1, with the same layout as
	 * the data rows.
	 */
	private class XMSZMXListAdapter extends ArrayAdapter<TeachGRXMSZMXData>
	{
		private ArrayList<TeachGRXMSZMXData> list=null;
		private LayoutInflater inflater = null;
		private Context context;
		
		public XMSZMXListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMSZMXData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);
		}
		
		class ViewHolder {
			TextView pzrq;
			TextView pzbh;
			TextView kmbh;
			TextView dje;
			TextView jje;
			TextView zy;		
		}
		
		public int getCount() {
			return list.size();
		}

		public TeachGRXMSZMXData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds the six columns of a 收支明细 row. The total row reuses kmbh for its label.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.teach_grxm_xmszmx_list_item, null);
				holder = new ViewHolder();
				
				holder.pzrq = (TextView) convertView.findViewById(R.id.teach_xmszmx_list_pzrq);
				holder.pzbh = (TextView) convertView.findViewById(R.id.teach_xmszmx_list_pzbh);
				holder.kmbh=(TextView) convertView.findViewById(R.id.teach_xmszmx_list_kmbh);
				holder.dje = (TextView) convertView.findViewById(R.id.teach_xmszmx_list_dje);
				holder.jje = (TextView) convertView.findViewById(R.id.teach_xmszmx_list_jje);
				holder.zy=(TextView) convertView.findViewById(R.id.teach_xmszmx_list_zy);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachGRXMSZMXData data=list.get(position);
			
			holder.dje.setText(data.dje);
			holder.jje.setText(data.jje);
			holder.pzbh.setText(data.pzbh);		
			holder.kmbh.setText(data.kmbh);
			holder.pzrq.setText(data.pzrq);
			holder.zy.setText(data.zy);			
			
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			
			return convertView;
		}
	}
	
	/**
	 * Shows the pivoted 决算 rows, one column per year.
	 */
	private class XMJSListAdapter extends ArrayAdapter<TeachGRXMJSListData>
	{
		private ArrayList<TeachGRXMJSListData> list=null;
		private LayoutInflater inflater = null;
		private Context context; 
			
		
		public XMJSListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMJSListData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);

		}
		
		public int getCount() {
			return list.size();
		}
		
		class ViewHolder {
			TextView order;
			TextView jszckm;				
		}

		public TeachGRXMJSListData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row every time instead of recycling. addSubViewforXmjs adds one column
		 * per year value, and a reused row would keep its earlier columns.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {	
			
		    TeachGRXMJSListData data=list.get(position);
			View view = this.inflater.inflate(R.layout.teach_grxm_xmjs_list_item, null);
			ViewHolder holder = new ViewHolder();
			
			holder.order = (TextView) view.findViewById(R.id.teach_xmjs_list_order);
			holder.jszckm = (TextView) view.findViewById(R.id.teach_xmjs_list_jszckm);	
						
			// Finds xmxmjsHeader inside the row layout and adds one green cell per je entry, in
			// year order, so the cells line up with the year headers.
			LinearLayout ll = (LinearLayout)view.findViewById(R.id.xmxmjsHeader);//项目决算查询列表头部字段
			addSubViewforXmjs(ll, data.je,Color.rgb(66, 168, 102));
						
			// order is 0 on the 合计 row, so that row shows a blank number, while data rows are
			// numbered from 1.
			if(data.order>0)
				holder.order.setText(String.format("%d", data.order));
			else
				holder.order.setText("");
			holder.jszckm.setText(data.jszckm);
										
			int colors[]={Color.WHITE,Color.rgb(219, 238, 244)};					
			view.setBackgroundColor(colors[position%2]);
			return view;
		}
	}
	
	/**
	 * Recycling adapter for the 部门 (department) variant of 科目汇总. Its rows alternate colors like
	 * the others.
	 */
	private class XMKMHZBMListAdapter extends ArrayAdapter<TeachGRXMKMHZBMData>
	{
		private ArrayList<TeachGRXMKMHZBMData> list=null;
		private LayoutInflater inflater = null;
		private Context context;
		
		public XMKMHZBMListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMKMHZBMData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);
		}
		
		class ViewHolder {
			TextView kmmc;
			TextView kmbh;
			TextView jje;
			TextView dje;	
		}
		
		public int getCount() {
			return list.size();
		}

		public TeachGRXMKMHZBMData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.teach_grxm_xmkmhzbm_list_item, null);
				holder = new ViewHolder();
				
				holder.kmmc = (TextView) convertView.findViewById(R.id.teach_xmkmhzbm_list_kmmc);
				holder.kmbh = (TextView) convertView.findViewById(R.id.teach_xmkmhzbm_list_kmbh);
				holder.jje=(TextView) convertView.findViewById(R.id.teach_xmkmhzbm_list_jje);
				holder.dje = (TextView) convertView.findViewById(R.id.teach_xmkmhzbm_list_dje);		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachGRXMKMHZBMData data=list.get(position);
			
			holder.kmmc.setText(data.kmmc);
			holder.kmbh.setText(data.kmbh);
			holder.jje.setText(data.jje);
			holder.dje.setText(data.dje);			
			
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			
			return convertView;
		}
	}
	
	/**
	 * Recycling adapter for the 科目 (subject) variant of 科目汇总, showing jffs and dffs instead of jje
	 * and dje.
	 */
	private class XMKMHZKMListAdapter extends ArrayAdapter<TeachGRXMKMHZKMData>
	{
		private ArrayList<TeachGRXMKMHZKMData> list=null;
		private LayoutInflater inflater = null;
		private Context context;
		
		public XMKMHZKMListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMKMHZKMData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);
		}
		
		class ViewHolder {
			TextView kmmc;
			TextView kmbh;
			TextView jffs;
			TextView dffs;					
		}
		
		public int getCount() {
			return list.size();
		}

		public TeachGRXMKMHZKMData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.teach_grxm_xmkmhzkm_list_item, null);
				holder = new ViewHolder();
				
				holder.kmmc = (TextView) convertView.findViewById(R.id.teach_xmkmhzkm_list_kmmc);
				holder.kmbh = (TextView) convertView.findViewById(R.id.teach_xmkmhzkm_list_kmbh);
				holder.jffs=(TextView) convertView.findViewById(R.id.teach_xmkmhzkm_list_jffs);
				holder.dffs = (TextView) convertView.findViewById(R.id.teach_xmkmhzkm_list_dffs);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachGRXMKMHZKMData data=list.get(position);
			
			holder.kmmc.setText(data.kmmc);
			holder.kmbh.setText(data.kmbh);
			holder.jffs.setText(data.jffs);
			holder.dffs.setText(data.dffs);
			
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			
			return convertView;
		}
	}
	
	/**
	 * Declares three row types so that header, data and subtotal rows are recycled from separate
	 * pools. Unlike the other adapters, its rows get no alternating color.
	 */
	private class XMKMHZZListAdapter extends ArrayAdapter<TeachGRXMKMHZZData>
	{
		private ArrayList<TeachGRXMKMHZZData> list=null;
		private LayoutInflater inflater = null;
		private Context context;
		
		public XMKMHZZListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMKMHZZData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);
		}
		
		class ViewHolder {
			TextView kmmc;
			TextView kmbh;
			TextView jje;
			TextView dje;	
		}
		
		public int getCount() {
			return list.size();
		}

		public TeachGRXMKMHZZData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * ListView requires every getItemViewType result to be below this count, so item type
		 * values must stay within 0, 1 and 2.
		 */
		@Override
		public int getViewTypeCount() { 
			return 3;
		}
		/**
		 * If reading the item fails, for example because the position is out of range, it falls
		 * back to the superclass's type.
		 */
		public int getItemViewType(int position) { 
	        //条目类型 
	        int type = super.getItemViewType(position); 
	        try{ 
	            type = list.get(position).type; 
	        }catch (Exception e) { 
	            e.printStackTrace(); 
	        } 	 
	        return type; 
	    } 

		/**
		 * convertView comes from the pool for the same type, but all types share one layout and
		 * the same four fields, so binding does not branch on type.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ViewHolder holder = null;
			int type = list.get(position).type; 	
			
		    TeachGRXMKMHZZData data = list.get(position);
			
			if (convertView == null) {				
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.teach_grxm_xmkmhzz_list_item, null);
				holder.kmbh = (TextView) convertView.findViewById(R.id.teach_xmkmhzz_list_kmbh);
				holder.kmmc=(TextView) convertView.findViewById(R.id.teach_xmkmhzz_list_kmmc);				
				holder.jje = (TextView) convertView.findViewById(R.id.teach_xmkmhzz_list_jje);
				holder.dje = (TextView) convertView.findViewById(R.id.teach_xmkmhzz_list_dje);
				convertView.setTag(holder);		
				
	
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			
			holder.kmmc.setText(data.kmmc);
			holder.kmbh.setText(data.kmbh);
			holder.jje.setText(data.jje);
			holder.dje.setText(data.dje);	
			
			

			return convertView;
		}
	}
	/**
	 * Recycling adapter for the 项目 variant of 往来明细, with seven columns including hkje and jkje.
	 */
	private class XMWLMXXMListAdapter extends ArrayAdapter<TeachGRXMWLMXXMData>
	{
		private ArrayList<TeachGRXMWLMXXMData> list=null;
		private LayoutInflater inflater = null;
		private Context context;
		
		public XMWLMXXMListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMWLMXXMData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);

		}
		
		class ViewHolder {
			TextView pzrq;
			TextView zy;
			TextView kmbh;
			TextView dch;
			TextView jkye;
			TextView hkje;
			TextView jkje;
		}
		
		public int getCount() {
			return list.size();
		}

		public TeachGRXMWLMXXMData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.teach_grxm_xmwlmxxm_list_item, null);
				holder = new ViewHolder();
				
				holder.pzrq = (TextView) convertView.findViewById(R.id.teach_xmwlmxxm_list_pzrq);
				holder.zy = (TextView) convertView.findViewById(R.id.teach_xmwlmxxm_list_zy);
				holder.kmbh=(TextView) convertView.findViewById(R.id.teach_xmwlmxxm_list_kmbh);
				holder.dch = (TextView) convertView.findViewById(R.id.teach_xmwlmxxm_list_dch);
				holder.jkye = (TextView) convertView.findViewById(R.id.teach_xmwlmxxm_list_jkye);
				holder.hkje = (TextView) convertView.findViewById(R.id.teach_xmwlmxxm_list_hkje);
				holder.jkje = (TextView) convertView.findViewById(R.id.teach_xmwlmxxm_list_jkje);	
								
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachGRXMWLMXXMData data=list.get(position);
			
			holder.pzrq.setText(data.pzrq);
			holder.zy.setText(data.zy);
			holder.kmbh.setText(data.kmbh);
			holder.dch.setText(data.dch);
			holder.jkye.setText(data.jkye);			
			holder.hkje.setText(data.hkje);
			holder.jkje.setText(data.jkje);	
			
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			
			
			return convertView;
		}
	}
	
	/**
	 * Recycling adapter for list4, the 个人 (person) variant of 往来明细.
	 */
	private class XMWLMXGRListAdapter extends ArrayAdapter<TeachGRXMWLMX_GRData>
	{
		private ArrayList<TeachGRXMWLMX_GRData> list=null;
		private LayoutInflater inflater = null;
		private Context context;
		
		public XMWLMXGRListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachGRXMWLMX_GRData> list) {
			super(context, textViewResourceId, list);
			this.list=list;		
			this.inflater = LayoutInflater.from(context);
		}
		
		class ViewHolder {
			TextView pzrq;
			TextView pzbh;
			TextView zy;
			TextView kmbh;
			TextView dch;
			TextView jje;
			TextView dje;
			TextView jkye;	
		}
		
		public int getCount() {
			return list.size();
		}

		public TeachGRXMWLMX_GRData getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.teach_grxm_xmwlmxgr_list_item, null);
				holder = new ViewHolder();
				
				holder.pzrq = (TextView) convertView.findViewById(R.id.teach_xmwlmxgr_list_pzrq);
				holder.pzbh = (TextView) convertView.findViewById(R.id.teach_xmwlmxgr_list_pzbh);
				holder.zy=(TextView) convertView.findViewById(R.id.teach_xmwlmxgr_list_zy);
				holder.kmbh = (TextView) convertView.findViewById(R.id.teach_xmwlmxgr_list_kmbh);
				holder.dch = (TextView) convertView.findViewById(R.id.teach_xmwlmxgr_list_dch);
				holder.jje = (TextView) convertView.findViewById(R.id.teach_xmwlmxgr_list_jje);
				holder.dje = (TextView) convertView.findViewById(R.id.teach_xmwlmxgr_list_dje);
				holder.jkye = (TextView) convertView.findViewById(R.id.teach_xmwlmxgr_list_jkye);			
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachGRXMWLMX_GRData data=list.get(position);
			
			holder.pzrq.setText(data.pzrq);
			// The pzbh column shows pzz and pzbh joined by a single space.
			holder.pzbh.setText(data.pzz+" "+data.pzbh);
			holder.zy.setText(data.zy);
			holder.kmbh.setText(data.kmbh);
			holder.dch.setText(data.dch);
			holder.jje.setText(data.jje);			
			holder.dje.setText(data.dje);
			holder.jkye.setText(data.jkye);			
			
			int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
			convertView.setBackgroundColor(colors[position % 2]);
			
			return convertView;
		}
	}
	
	//************************************* 项目决算开始 *********************************
	
	//决算模板 弹出框
	private PopupWindow xmjsmbPopupWindow=null;//决算模板 弹出框
	/**
	 * Drops the list below the template label, shifted left by half its width. For example, a
	 * 1080px screen gives a 980px wide window shifted -490px, and 8px down. xmjsmbPopupWindow must
	 * be built by initXMJSMBListPopupWindow first.
	 */
	private void showXMJSMBPopupWindow(){
		View downlistParent= findViewById(R.id.xmjs_top_mbbh);
		DisplayMetrics dm = getResources().getDisplayMetrics();			 
        xmjsmbPopupWindow.showAsDropDown(downlistParent,-(dm.widthPixels-100)/2,8);
	}
	
	//根据数据源初始化 决算模板 弹出框
	private void initXMJSMBListPopupWindow(){	
		// The popup is the screen width minus 100px wide and 400px tall, focusable and closed by
		// an outside touch. Picking a row stores that template's mbbh and shows it on the label,
		// and the next getXMJSData uses it.
		View view = getLayoutInflater().inflate(R.layout.xmjsmblistpopupwindow, null);		
        ListView downlistView = (ListView) view.findViewById(R.id.mblistview);
        
        XMJSMBListAdapter optionsAdapter = 
			new XMJSMBListAdapter(this,R.layout.teach_grxm_xmjsmb_list_item,jsmblist);
		downlistView.setAdapter(optionsAdapter);
		DisplayMetrics dm=getResources().getDisplayMetrics();
		xmjsmbPopupWindow=new PopupWindow(view,dm.widthPixels-100,400,true);
		
		xmjsmbPopupWindow.setOutsideTouchable(true);
		xmjsmbPopupWindow.setBackgroundDrawable(new BitmapDrawable());	
		
		downlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// arg2 is the tapped position, which indexes jsmblist because the popup's adapter
				// wraps that same list.
				mbbh = jsmblist.get(arg2).mbbh;
								
				TextView xmjs_top_mbbh = (TextView)findViewById(R.id.xmjs_top_mbbh);
				xmjs_top_mbbh.setText("模板编号:"+mbbh);
				xmjsmbPopupDismiss();						
			}});
        
	}
	
	/**
	 * This closes the template popup that showXMJSMBPopupWindow opened; it is used after a row is
	 * picked.
	 */
	public void xmjsmbPopupDismiss(){
		xmjsmbPopupWindow.dismiss();
	}
	
	//更新项目决算列表
	private void updateXMJSList()
	{
		// Pivots per-year rows into one row per key. It first collects the union of keys over all
		// years. Then, for each key, it builds je values in year order, leaving a blank where a
		// year lacks that key. Row numbers follow HashMap iteration order, which is not specified.
		list2.clear();		
		HashMap<String,String> jtkmNameMap=new HashMap<String,String>();
		int size=xmjslist.size();
		for(int i=0;i<size;i++)
		{
			TeachGRXMJSData item=xmjslist.get(i);
			Iterator<Map.Entry<String, String>> iter = item.jtkmhashMap.entrySet().iterator();   
	    	while (iter.hasNext()) {   
	    		Map.Entry<String, String> entry = iter.next();     	
	    	    String key = entry.getKey();  
	    	    String val = entry.getValue();  
	    	    jtkmNameMap.put(key,"1");
			}					
		}
		int n=0;
		Iterator<Map.Entry<String, String>> iter = jtkmNameMap.entrySet().iterator();
    	while (iter.hasNext()) {
    		Map.Entry<String, String> entry = iter.next();     	
    	    String key = entry.getKey();
    	    TeachGRXMJSListData data=new TeachGRXMJSListData();
    	    data.order=++n;
    	    data.jszckm=key;    	    
    	    size=xmjslist.size();
    	    for(int i=0;i<size;i++)
    	    {
    	    	TeachGRXMJSData item=xmjslist.get(i);
    	    	// The year list is rebuilt inside every key row, so every row holds the same years
    	    	// in xmjslist order.
    	    	data.year.add(item.kjnd);
    	    	HashMap<String, String> map=item.jtkmhashMap;
    	    	String val = map.get(key);    				
				if (map.containsKey(key)) //包含
				{
					data.je.add(val);    					
				}								
				else
				{                 		
					data.je.add("");
				}
				
				Log.i(Tag,"key = "+key+" value="+val);
    	    }    	    
    	    list2.add(data);    	    
		}
    	
    	// Adds a 合计 row summing each year column. For example, years with {A:10, B:5} and {A:2,
    	// B:1} give totals "12.00" and "6.00". The column count comes from the first row's year
    	// list.
    	size=list2.size();
    	if(size>0)
    	{    		
    		TeachGRXMJSListData item=new TeachGRXMJSListData();
    		int size1=list2.get(0).year.size();
    		//Adding TotalValue
    		for(int i=0;i<size1;i++){
    			double sum=0.0;
    			for(int j=0;j<size;j++)
    			{
    				sum+=Double.valueOf(list2.get(j).je.get(i));
    			}
    			item.jszckm="合计";
    			item.je.add(String.format("%.2f", sum));
    		}
    		list2.add(item);
		}    	
    	
    	//显示年份标题
    	LinearLayout ll = (LinearLayout)findViewById(R.id.xmxmjsHeader);//项目决算查询列表头部字段
    	//保留前面2个子视图，除去其余的
    	int NumberOfViews=ll.getChildCount();//先获取子视图个数。
    	// Keeps the first two header children and removes the rest, counting down from the end so
    	// indexes stay valid. This way year columns from earlier rebuilds do not pile up.
    	if(NumberOfViews>2)
    	{
	    	for(int i=NumberOfViews-1;i>=2;i--)
	    	{
	    		ll.removeViewAt(i);
	    	}  	
    	}
    	
    	//添加年份列表头
    	if(list2.size()>0)
    	{
    		// The year headers come from the first row's years, labelled kjnd + "/金额" and drawn in
    		// dark grey after the two fixed columns.
    		TeachGRXMJSListData datafirst=new TeachGRXMJSListData();
    		ArrayList<String> yearTitle=new ArrayList<String>();
    		for(int i=0;i<list2.get(0).year.size();i++){
    			String title=list2.get(0).year.get(i)+"/金额";
    			yearTitle.add(title);
    		}
    		   		
    	    //重新根据不同的屏幕宽度，修改线性布局参数。
    		DisplayMetrics dm=getResources().getDisplayMetrics();
    	    int w_screen=dm.widthPixels;
    	    int heightPixels = dm.heightPixels;
			//将LinearLayout宽度设置成屏幕宽度。
			w_screen=w_screen-DisplayUtil.dip2px(this, 14);
			int h=ll.getLayoutParams().height;
			ll.setLayoutParams(new RelativeLayout.LayoutParams(w_screen,h));					
			
			addSubViewforXmjs(ll, yearTitle,Color.rgb(88, 88, 88));
    	}	    	
	}
	
	
	 /*****************************
     * 添加决算列表的年份列 TextView
     * @param ll
     * @param values
     * @param color
     */
    private void addSubViewforXmjs(LinearLayout ll,ArrayList<String> values,int color) {
    	// Inflates one cell per value and adds it to ll in order. Header and rows both go through
    	// here, so the position of each year column depends on the values order alone.
    	RelativeLayout rl;
    	int size=values.size();
        for (int i = 0;i < size; i++) {
        	rl = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.teacger_grxm_xmjs_value, null);
        	ll.addView(rl);
            TextView tt =  (TextView) rl.findViewById(R.id.teach_xmjs_list_year);
            tt.setText(values.get(i));
            tt.setTextColor(color);
        } 
    }
	
	//************************************* 个人项目决算结束 *****************************
    
	
	//对项目收支明细列表数据进行处理，添加合计
	private void processList1(ArrayList<TeachGRXMSZMXData> list1_temp)
	{
		// Copies the rows into list1 while summing jje and dje, then adds a type 1 row labelled
		// 合计. For example, jje values 10.5 and 4 give "14.50". Every amount must parse as a
		// double.
		int size=list1_temp.size();
		double jje_sum=0.0;
		double dje_sum=0.0;
		
		for(int i=0;i<size;i++)
    	{
    		TeachGRXMSZMXData data=list1_temp.get(i);
    		jje_sum +=Double.valueOf(data.jje);
    		dje_sum +=Double.valueOf(data.dje);    		
    		list1.add(data);	    	    
    	}
    	
		TeachGRXMSZMXData item=new TeachGRXMSZMXData();
		item.type=1;
		item.kmbh="合计";	
		item.dje=String.format("%.2f", dje_sum);
		item.jje=String.format("%.2f", jje_sum);	
		list1.add(item);	//添加合计项
	}
	
	//对项目科目汇总->总 列表数据进行处理，按科目分类，添加合计
	private void processKMHZList(ArrayList<TeachGRXMKMHZZData> list7_temp)
	{
		// Groups rows by kmbh. Distinct keys come from a HashMap, so their order is not specified.
		// Each key gets a type 1 header "科目:  key", its rows in their original order, and a type 2
		// row holding jje_sum and dje_sum. For example, rows A, B, A give header A, A, A, subtotal
		// A, header B, B, subtotal B.
		HashMap<String,String> map = new HashMap<String,String>();
		int size = list7_temp.size();
		// list7 is emptied first, so the grouped output fully replaces what was shown.
		list7.clear();
		for(int i=0;i<size;i++)
    	{
    		TeachGRXMKMHZZData data=list7_temp.get(i);    		
	    	map.put(data.kmbh,"1");   		    	    
    	}
		
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();

			String key = entry.getKey();
			TeachGRXMKMHZZData item=new TeachGRXMKMHZZData();
			item.type=1;
			item.kmbh="科目:  "+key;			
			list7.add(item);//添加科目标题   type=1
			double jje_sum=0.0;
			double dje_sum=0.0;
			for(int i=0;i<size;i++){
				TeachGRXMKMHZZData data= list7_temp.get(i);
				if(data.kmbh.equals(key))
				{
					list7.add(data);//info 数据列表
					jje_sum +=Double.valueOf(data.jje);
					dje_sum +=Double.valueOf(data.dje);
				}
			}
			
			TeachGRXMKMHZZData item1=new TeachGRXMKMHZZData();
			item1.type=2;			
			// The sums go into jje_sum and dje_sum, not jje and dje, so the adapter's jje and dje
			// columns do not show them on the subtotal row.
			item1.jje_sum=String.format("%.2f", jje_sum);
			item1.dje_sum=String.format("%.2f", dje_sum);
			item1.kmbh="科目合计";
			list7.add(item1);//添加合计项   type=2			
		}	
	}
}
