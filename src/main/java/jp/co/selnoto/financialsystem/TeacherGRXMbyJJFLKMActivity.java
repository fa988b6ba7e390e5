/*
 * Queries the signed-in account's totals for the code typed into an EditText, over a month range
 * chosen with two date pickers, and lists the returned rows with a "no data" panel when empty.
 * onCreate loads the shared Config, seeds both ends of the range with the current year and month,
 * and creates the Handler. Nothing is requested until the query button is pressed. getXMKMByJJFLKM
 * validates the input, shows a spinner and starts a SoapThread through callWebService. The Handler
 * routes what 1 (reply) or what 404 (error) to parseSoapObject, which closes the spinner, checks
 * "state", refills the shared list in place and toggles the empty panel.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class TeacherGRXMbyJJFLKMActivity extends Activity implements View.OnClickListener{

	private final static String Tag = "TeacherGRXMbyJJFLKMActivity";
	
	/**个人发生额汇总表-按经济分类科目查询功能名称*/
	public static String TEACH_GRXMKM_BY_JJFLKM = "tc_getzw_grxmkmhzb_byJjflkmbh";
	
	/** 要存取本地数据的文件名字*/
	private static final String PREFERENCES_NAME = "financialsystem";	//$NON-NLS-1$
	
	private SoapThread thread = null;
	private Handler handler = null;
	private Config config;
	
	//选择的时间〈日期〉
	private int beginYear;
    private int beginMonth;
    private int beginDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    
    private String account;
    
    private ProgressDialog progressDialog = null;
	private ArrayList<TeachXMKMData> list = null;
	private ListView listview = null;
	private XMKMListAdapter listAdapter = null;
	
	private TextView queryBeginDate = null;
    private TextView queryEndDate = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmby_jjflkm);
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);

		//从首选项文件取出设置。
		FSManager manager = app.getInstance();
		config = manager.getConfig();
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(settings);
		
		account = config.account;

		
		View tab = findViewById(R.id.footer_tab1);
		tab.setOnClickListener(this);
		
		tab = findViewById(R.id.footer_tab2);
		tab.setOnClickListener(this);
		
		tab = findViewById(R.id.footer_tab3);
		tab.setOnClickListener(this);
		
		//查询btn
		Button btn  = (Button)findViewById(R.id.teach_xmkm_query_btn);
		btn.setOnClickListener(this);
		
		//列表区域
		list = new ArrayList<TeachXMKMData>();
		listview = (ListView)findViewById(R.id.teach_xmkm_listview);
		listAdapter = new XMKMListAdapter(TeacherGRXMbyJJFLKMActivity.this,R.layout.teach_xmkm_list_item,list);
		listview.setAdapter(listAdapter);
		
		//设置日期显示格式
        queryBeginDate = (TextView)findViewById(R.id.teach_xmkm_kuaiji_begin_text);
        queryEndDate = (TextView)findViewById(R.id.teach_xmkm_kuaiji_end_text);
        queryBeginDate.setFocusable(true);
        queryBeginDate.setFocusableInTouchMode(true);
        queryBeginDate.setOnClickListener(this);
        
        queryEndDate.setFocusable(true);
        queryEndDate.setFocusableInTouchMode(true);
        queryEndDate.setOnClickListener(this);
        // get the current date
        Calendar c = Calendar.getInstance();
        beginYear = c.get(Calendar.YEAR);
        endYear = beginYear;
        beginMonth = c.get(Calendar.MONTH);
        endMonth = beginMonth;        
        beginDay = c.get(Calendar.DAY_OF_MONTH);
        endDay = beginDay;
        
    	// "%4d年%02d月" pads the month to two digits, so month index 0 is labelled "01".
    	queryBeginDate.setText(
    			String.format("%4d年%02d月",
        			beginYear, 
        			beginMonth+1));
    	
    	queryEndDate.setText(
    			String.format("%4d年%02d月",
    				endYear, 
    				endMonth+1));
		
		// Uses the same message contract as the reply path: what 1 has the SoapObject in obj, what
		// 404 has an "error" string, and both carry "Method" in the data bundle.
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
					parseSoapObject(method,null);
					break;
				}
			}
		};
		
		
	}

	private void callWebService(String methodName,HashMap<String,Object> params){
		String teacherUrlPrefex = config.host;
		String portNumStr = config.port;
		String teacherUrlDef = "/ManagerSystemService/teacherservice?wsdl";
		String teacherURLTail = "http://service.teacher.ws.com/";
		String urlStr = "http://" + teacherUrlPrefex+":"+portNumStr+teacherUrlDef;
		SoapThread thread = new SoapThread(this,handler);
		thread.doStart(urlStr, teacherURLTail, methodName,params);
	}
	
	@Override
	public void onClick(View v) {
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
		if(R.id.teach_xmkm_query_btn==v.getId()){
			getXMKMByJJFLKM();
		}
		// The picker opens on the stored begin values, so reopening it shows the last choice. Its
		// listener writes the pick back into those fields.
		if(R.id.teach_xmkm_kuaiji_begin_text==v.getId()){
			Dialog dlg = new DatePickerDialog(
					this,
					mBeginDateSetListener,
					beginYear, 
					beginMonth, 
					beginDay);
			dlg.show();
		}
		
		if(R.id.teach_xmkm_kuaiji_end_text==v.getId()){
			Dialog dlg = new DatePickerDialog(
					this,
					mEndDateSetListener,
					endYear, 
					endMonth, 
					endDay);
			dlg.show();
		}
		
	}
	
	/**
	 * An empty code shows manager.showDlg and sends nothing, and no spinner is started in that
	 * case. Otherwise the range is sent exactly as picked, without comparing begin and end.
	 */
	private void getXMKMByJJFLKM(){
		String methodName = TEACH_GRXMKM_BY_JJFLKM;
		HashMap<String,Object> map = new HashMap<String,Object>();
		EditText et = (EditText)findViewById(R.id.teach_xmkm_proj_text);
		String kyxmbh = et.getText().toString();
		if(kyxmbh.length()==0){			
			FSApp app = (FSApp)getApplicationContext();
			FSManager manager = app.getInstance();
			manager.showDlg(this);
		}else{			
			startProgressDialog();			
			map.put("id", account);
			map.put("yzm", config.vericode);
			map.put("jjflkmbh", kyxmbh);	
			// Years go out as four-digit strings and months as one-based two-digit strings. For
			// example, beginMonth 0 is sent as kjqj_qs "01".
			map.put("kjnd_qs", String.format("%4d",
						beginYear));
			map.put("kjnd_js", String.format("%4d", 
						endYear));
			map.put("kjqj_qs", String.format("%02d", 
					beginMonth+1));
			map.put("kjqj_js", String.format("%02d", 
					endMonth+1));
			
			callWebService(methodName,map);
		}
	}
	
	private void startProgressDialog() {
		progressDialog = new ProgressDialog(TeacherGRXMbyJJFLKMActivity.this);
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
		app.popActivity(this);
	}
	
	/**
	 * Always dismisses the spinner first. This relies on getXMKMByJJFLKM having created it before
	 * sending.
	 */
	protected void parseSoapObject(String method,SoapObject result) {
		stopProgressDialog();

		FSApp app = (FSApp)getApplicationContext();
		FSManager manager = app.getInstance();

		if(result == null){
			manager.showMsg(this,"获取数据出错！ ");
			return;
		}

		String resultCode = result.getProperty("state").toString();

		// A non-"0000" state is shown to the user as it is, and the previous rows and empty-panel
		// state remain.
		if(!resultCode.equals("0000")){
			manager.showMsg(this,resultCode);
		}else{
			if(method.equalsIgnoreCase(TEACH_GRXMKM_BY_JJFLKM)){
				if(result!=null ){
					// The list is cleared so each reply replaces the rows. Children that are not
					// SoapObject, such as the "state" value, are skipped.
					list.clear();
					int count = result.getPropertyCount();
					for(int i=0;i<count;i++){
						Object obj = result.getProperty(i);
						if(obj instanceof SoapObject){
							SoapObject soObj = (SoapObject)result.getProperty(i);
							TeachXMKMData data = new TeachXMKMData();
							data.kmbh = soObj.getProperty("kmbh").toString().trim();
							data.jjflkmbh = soObj.getProperty("jjflkmbh").toString().trim();
							// The toString of an empty SOAP element yields the text "anyType{}",
							// which would otherwise be displayed. Only jjflkmbh is blanked this
							// way.
							if(data.jjflkmbh.equalsIgnoreCase("anyTYpe{}")){
								data.jjflkmbh = "";
							}
							data.dffs = soObj.getProperty("dffs").toString().trim();
							data.kmmc = soObj.getProperty("kmmc").toString().trim();
							data.jffs = soObj.getProperty("jffs").toString().trim();
							list.add(data);
						}
					}
					
					// The empty panel is shown only after a successful reply with zero rows, and
					// hidden once at least one row arrives.
					RelativeLayout ly = (RelativeLayout)findViewById(R.id.nodata_layout);
					listAdapter.notifyDataSetChanged();
					if(list.size()==0){
						ly.setVisibility(View.VISIBLE);
					}else{
						ly.setVisibility(View.GONE);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
 
		}
	}

	
	/**
	 * 选择开始日期的日期监听事件处理
	 * */
    private DatePickerDialog.OnDateSetListener mBeginDateSetListener =
    	new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, 
            		int year,
            		int monthOfYear, 
            		int dayOfMonth) {
            	
            	beginYear = year;
            	beginMonth = monthOfYear;
            	beginDay = dayOfMonth;
            	
            	queryBeginDate.setText(
            			String.format("%4d年%02d月", 
            					beginYear, 
            					beginMonth+1));
            }
    };
    /**
	 * 选择结束日期的日期监听事件处理
	 * */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
    	new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, 
            		int year,
            		int monthOfYear, 
            		int dayOfMonth) {
            	
            	endYear = year;
            	endMonth = monthOfYear;
            	endDay = dayOfMonth;
            	
            	queryEndDate.setText(
            			String.format("%4d年%02d月",
            					endYear, 
            					endMonth+1));
            	
            }
    };
	
	/**
	 * 科目列表的listadapter
	 */
	private class XMKMListAdapter extends ArrayAdapter<TeachXMKMData> {
		private ArrayList<TeachXMKMData> list = null;

		public XMKMListAdapter(Context context,
				int textViewResourceId, ArrayList<TeachXMKMData> list) {
			super(context, textViewResourceId, list);
			this.list = list;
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

		class ViewHolder {
			TextView kmbh;
			TextView jjflkmbh;
			TextView dffs;
			TextView kmmc;
			TextView jffs;
		}

		private LayoutInflater inflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Each row is inflated once and its five text views are cached in a ViewHolder
				// tag, so recycled rows skip the findViewById lookups.
				convertView = inflater.inflate(R.layout.teach_xmkm_list_item, null);
				holder = new ViewHolder();
				holder.kmbh = (TextView) convertView.findViewById(R.id.teach_xmkm_list_kmbh);
				holder.jjflkmbh = (TextView) convertView.findViewById(R.id.teach_xmkm_list_jjkmbh);
				holder.dffs = (TextView) convertView.findViewById(R.id.teach_xmkm_list_dffs);
				holder.kmmc = (TextView) convertView.findViewById(R.id.teach_xmkm_list_kmmc);
				holder.jffs = (TextView) convertView.findViewById(R.id.teach_xmkm_list_jffs);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachXMKMData data = list.get(position);
			holder.kmbh.setText(data.kmbh);
			holder.jjflkmbh.setText(data.jjflkmbh);
			holder.kmmc.setText(data.kmmc);
			holder.jffs.setText(data.jffs);
			holder.dffs.setText(data.dffs);
			
			// The whole row background alternates by parity: even positions use the first color
			// and odd positions the second. For example, position 5 gives 5 % 2 = 1, the second
			// color.
			int[] colorsgreen = 
				{Color.rgb(224, 152, 157),  Color.rgb(95, 173, 180)};
			convertView.setBackgroundColor(colorsgreen[position % 2]);
			
			return convertView;

		}

	}

	
}
