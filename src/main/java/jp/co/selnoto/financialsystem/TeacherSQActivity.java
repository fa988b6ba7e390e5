/*
 * Lets a teacher pick projects from a list, enter a person number and a deadline date, and submit
 * the picked projects to a SOAP teacher service. On creation it loads the project list; when the
 * number field loses focus it asks the service which projects that number already holds and ticks
 * them; the confirm button sends the ticked projects with the date. Every request runs on a
 * SoapThread that reports back through a Handler, and all replies go to parseSoapObject, which
 * branches on the method name. Each request opens a progress dialog that parseSoapObject closes,
 * and list positions in teachProjList line up with the adapter's static selection map.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachProjData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TeacherSQActivity extends Activity implements View.OnClickListener{
	static final int DATE_DIALOG_ID = 0;
	
	private static final String Tag = "TeacherSQActivity";
	
	/**
	 * Remote method names; the same strings are sent as the SOAP method and matched again in
	 * parseSoapObject to pick the reply branch.
	 */
	public static String TEACH_SQ_GET_ALL = "getAllBsqxm";
	public static String TEACH_SQ_SQ = "tc_setzw_gysq";
	public static String TEACH_SQ_BG = "tc_setzw_ggsq";
	public static String TEACH_SQGL_GET_SQR_ALL = "getYsqrxm";
	private static final String PREFERENCES_NAME = "financialsystem";
	
	private Config config;
	private String account;

	private SoapThread thread = null;
	private Handler handler = null;
	
	private ProgressDialog progressDialog = null;
	
	private ArrayList<TeachProjData> teachProjList = null;
	private ListView listview = null;
	private SQListAdapter listAdapter = null;
	
	private EditText numberEditText ;
	private TextView dateTextView;
	
	private  int mYear;
	private  int mMonth;
	private  int mDay;
	
	/**
	 * Keeps the chosen date in mYear/mMonth/mDay, which sendSQtoServer later formats, and shows it
	 * with the 0-based month shifted up by one.
	 */
	private  DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            dateTextView.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mYear).append("年").append(mMonth + 1).append("月")
                    .append(mDay).append("日"));
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_sq);
		
		// Registers this screen on the app's activity stack, which the footer tabs and
		// onBackPressed pop from.
		FSApp app = (FSApp) getApplicationContext();
		app.pushActivity(this);
		FSManager manager = app.getInstance();
		config = manager.getConfig();
		
		SharedPreferences pref  = getSharedPreferences(
		PREFERENCES_NAME, MODE_PRIVATE); 
		// Config must be read from preferences before account is copied, since account is sent as
		// "id" with config.vericode as "yzm" in every request.
		config.read(pref);
		this.account = config.account;
		
		View foot_tab1 = findViewById(R.id.footer_tab1);
		foot_tab1.setOnClickListener(this);
		View foot_tab2 = findViewById(R.id.footer_tab2);
		foot_tab2.setOnClickListener(this);
		View foot_tab3 = findViewById(R.id.footer_tab3);
		foot_tab3.setOnClickListener(this);
		
		Button qr_btn = (Button) findViewById(R.id.teach_sq_qr_btn);
		qr_btn.setOnClickListener(this);
		
		TextView jghTextView = (TextView) findViewById(
				R.id.teach_sq_jgh_text);
		jghTextView.setText(this.account);
		
		numberEditText = (EditText) findViewById(
				R.id.teach_sq_zjbh_edit);
		
		dateTextView = (TextView) findViewById(
				R.id.teach_sq_jzrq_text);
		// Lets the date text take focus on touch, so tapping it can pull focus off the number
		// field and trigger the lookup below.
		dateTextView.setFocusable(true);
		dateTextView.setFocusableInTouchMode(true);
		dateTextView.setOnClickListener(this);
		
		// Losing focus, not each keystroke, starts the getYsqrxm lookup for the typed number.
		numberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if(!hasFocus){
					getAllSQRInfo(editText.getText().toString());
				}
			}
			
		});
		
		// The date starts as today until the picker changes it.
		final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
		dateTextView.setText(new StringBuilder()
        // Month is 0 based so add 1
        .append(mYear).append("年").append(mMonth+1).append("月")
        .append(mDay).append("日")); 
		
		teachProjList = new ArrayList<TeachProjData>();
		listview = (ListView) findViewById(R.id.teach_sq_listview);
		listAdapter = new SQListAdapter(this, 
				R.layout.teach_sq_list_item, teachProjList);
		listview.setAdapter(listAdapter);
		// Row clicks toggle the row's checkbox and record the state by position in the adapter's
		// static map, which doSouQuan reads.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 SQListAdapter.ViewHolder holder = (SQListAdapter.ViewHolder) view.getTag();  
			        holder.cb.toggle();  
			        SQListAdapter.getIsSelected().put(position, holder.cb.isChecked());  
			}
			
		});
		
		// What 1 carries a reply object, what 404 an error; both route to parseSoapObject so the
		// progress dialog is always dismissed, with null on error giving the error message.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Object obj;
				switch (msg.what) {
				case 1:
					obj = msg.obj;
					//解析接收的数据
					String method = msg.getData().getString("Method");
					parseSoapObject(method, obj);
					break;
				case 404:
					String errorMsg = msg.getData().getString("error");
					String methodName = msg.getData().getString("Method");
					Log.i(Tag, "Error="+errorMsg);
					parseSoapObject(methodName, null);
					break;
				default:
					break;
				}
			};
		};
		
		// Runs last because callWebService hands the handler to SoapThread, so the handler must
		// already exist.
		getAllProjects();
	}
	
	@Override  
    protected Dialog onCreateDialog(int id) {  
        switch (id) {  
        case DATE_DIALOG_ID:  
            // Opens the picker at the date currently held in the fields.
            return new DatePickerDialog(this, mDateSetListener,
                    					mYear, mMonth, mDay);
        }  
        return null;  
    }
	
	/**
	 * Sends the typed number as "bsqr"; the reply ticks the projects it lists.
	 */
	private void getAllSQRInfo(String code){
		startProgressDialog();
		
		String methodName = TEACH_SQGL_GET_SQR_ALL;
		
		HashMap<String, Object> rpc = new HashMap<String, Object>();
		rpc.put("bsqr", code);
		rpc.put("id", account);
		rpc.put("yzm", config.vericode);
		callWebService(methodName, rpc);
	}
	
	private void getAllProjects(){
		startProgressDialog();
		
		String methodName = TEACH_SQ_GET_ALL;
		
		HashMap<String, Object> rpc = new HashMap<String, Object>();
		rpc.put("id", account);
		rpc.put("yzm", config.vericode);
		callWebService(methodName, rpc);
	}
	
	private void callWebService(String methodName, HashMap<String, Object> rpc) {

		String server_ip = config.host;
		String server_port = config.port;

		String prefix = "/ManagerSystemService/teacherservice?wsdl";
		String targetNameSpace = "http://service.teacher.ws.com/";
		//不要忘记http://
		String webServiceURL = "http://"+ server_ip + ":" + server_port + prefix;
		
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(webServiceURL, targetNameSpace, methodName, rpc);
	}
	
	/**
	 * A new dialog is made per request and stored in progressDialog, which stopProgressDialog
	 * dismisses.
	 */
	private void startProgressDialog(){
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
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}

	@Override
	public void onClick(View v) {
		// Tab one pops this screen, tab two pops back to TeacherActivity, tab three exits the app.
		if (R.id.footer_tab1 == v.getId()) {// 回前一页面
			FSApp app = (FSApp) getApplicationContext();
			app.popActivity(this);
		} 
		if (R.id.footer_tab2 == v.getId()) {// 回教工首页面
			FSApp app = (FSApp) getApplicationContext();
			app.popAllActivityExceptOne(TeacherActivity.class);
		} 
		if (R.id.footer_tab3 == v.getId()) {// 回登入前页面
			FSApp app = (FSApp) getApplicationContext();
			app.exitApp();
		}
		
		if (R.id.teach_sq_qr_btn == v.getId()) {//确认授权
			// Exceptions from building or sending the request are only printed, so the user sees
			// no message.
			try{
				doSouQuan();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		if (R.id.teach_sq_jzrq_text == v.getId()) {
			showDialog(DATE_DIALOG_ID);
		}
	}
	
	/**
	 * Walks teachProjList by index and keeps rows whose position is true in the selection map, so
	 * the map's keys must match the list's current order.
	 */
	private void doSouQuan() throws Exception{
		HashMap<Integer, Boolean> map = SQListAdapter.getIsSelected();
		int size = teachProjList.size();
		ArrayList<TeachProjData> currentList = new ArrayList<TeachProjData>();
		for(int i=0; i<size; i++){
			if(map.get(i)){
				TeachProjData data = teachProjList.get(i);
				currentList.add(data);
			}
		}
		sendSQtoServer(currentList);
	}
	
	private void sendSQtoServer(ArrayList<TeachProjData> data) throws Exception{
		int size = data.size();
		Log.i(Tag, "select item number is:"+size);
		// Returns before any dialog is opened, so an empty selection leaves no spinner showing.
		if(size == 0)
			return;
		
		String methodName = TEACH_SQ_SQ;
		
		HashMap<String, Object> rpc = new HashMap<String, Object>();
		String bsqrbh = numberEditText.getText().toString();
		// Builds year, month and day digits; for example mMonth 2 and mDay 5 give "03" then "05"
		// after the year, because the month is 0-based.
		String date = String.format("%d%02d%02d", mYear, mMonth+1, mDay);
		
		startProgressDialog();
		
		// Each selected project becomes an object with bmbh, xmbh and the shared date, and the
		// whole array goes as one JSON string in "zwxmfzr".
		JSONArray jsonArray = new JSONArray();
		for(int i=0; i<size; i++){
			TeachProjData project = data.get(i);
			JSONObject jobj = new JSONObject();
			jobj.put("bmbh", project.bmbh);
			jobj.put("xmbh", project.xmbh);
			jobj.put("date", date);
			jsonArray.put(jobj);
		}
		rpc.put("bsqrbh", bsqrbh);
		rpc.put("id", account);
		rpc.put("yzm", config.vericode);
		rpc.put("zwxmfzr", jsonArray.toString());
		Log.i(Tag, "callWebService");
		callWebService(methodName, rpc);
	}
	
	protected void parseSoapObject(String methodName, Object obj) {
		
		// Dismisses first so the spinner closes whichever branch runs or returns early.
		stopProgressDialog();
		
		FSApp app = (FSApp) getApplicationContext();
		FSManager manager = app.getInstance();
		
		if(obj == null)	{
			manager.showMsg(this, "获取数据出错！ ");
		} else if (methodName.equals(TEACH_SQ_SQ)) {
			String data = obj.toString();
			// For the tc_setzw_gysq call the reply itself is the status: "0000" shows success, any
			// other text is shown as returned.
			if(data.equals("0000")){
				manager.showMsg(this, "授权成功!");
			} else {
				manager.showMsg(this, data);
			}
			
		} else if (methodName.equals(TEACH_SQ_GET_ALL)) {
			// A state other than "0000" is shown and the method returns, leaving the current list
			// and adapter untouched.
			String stateText = ((SoapObject)obj).getProperty("state").toString();
			if(!stateText.equals("0000")){
				manager.showMsg(this,stateText);
				return;
			}
			
			teachProjList.clear();
			int size = ((SoapObject)obj).getPropertyCount();
				for(int i=0; i<size; i++){
					Object figureObj = ((SoapObject)obj).getProperty(i);
					// Only nested SoapObjects are project rows; plain properties such as state are
					// skipped by this check.
					if(figureObj instanceof SoapObject){
						SoapObject figure = (SoapObject)((SoapObject)obj).getProperty(i);
							String bmbh = figure.getPrimitiveProperty("bmbh").toString().trim();
							String bmmc = figure.getPrimitiveProperty("bmmc").toString().trim();
							String xmbh = figure.getPrimitiveProperty("xmbh").toString().trim();
							String xmmc = figure.getPrimitiveProperty("xmmc").toString().trim();
							
							TeachProjData figureInfo = new TeachProjData();
							figureInfo.bmbh = bmbh;
							figureInfo.bmmc = bmmc;
							figureInfo.xmbh = xmbh;
							figureInfo.xmmc = xmmc;
							teachProjList.add(figureInfo);
					}
				}
			
			if(teachProjList.size() == 0)
				manager.showMsg(this, " 无数据 ");
			
			// initData runs before the refresh so the adapter rebuilds its data for the new list
			// contents.
			listAdapter.initData();
			listAdapter.notifyDataSetChanged();
		} else if(methodName.equals(TEACH_SQGL_GET_SQR_ALL)){
			String stateText = ((SoapObject)obj).getProperty("state").toString();
			if(stateText.equals("0000")){
				
				int size = ((SoapObject)obj).getPropertyCount();
				// Map used as a set, each xmbh stored as its own key and value.
				HashMap<String, Object> xmbhSet = new HashMap<String, Object>();
				for(int i=0; i<size; i++){
					Object xyObj = ((SoapObject)obj).getProperty(i);
					if(xyObj instanceof SoapObject){
						SoapObject authinfo = (SoapObject)((SoapObject)obj).getProperty(i);
						String xmbh = authinfo.getPrimitiveProperty("xmbh").toString().trim();
						xmbhSet.put(xmbh, xmbh);
					}
				}
				int len = teachProjList.size();
				// Every row is set, not only matches; for example reply xmbh A and C over list A,
				// B, C checks A and C and unchecks B.
				for(int i=0; i<len; i++){
					String xmbh = teachProjList.get(i).xmbh;
					//如果查找到的xmbh　已经在listView中出现过,那么将ｃｈｅｃｋｂｏｘ选中,否则取消选中
					if(xmbhSet.containsValue(xmbh)){
						teachProjList.get(i).isChecked = true;
					} else {
						teachProjList.get(i).isChecked = false;
					}
				}
				
				listAdapter.initData();
				listAdapter.notifyDataSetChanged();
			} else {
				manager.showMsg(this,stateText);
			}
			
		}
	}
	
}
