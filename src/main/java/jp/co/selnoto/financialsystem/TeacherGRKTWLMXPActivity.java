/*
 * Lets the user look up a list of records for a project number typed on screen, fetched from a
 * SOAP web service and shown in a ListView. onCreate loads the shared Config from preferences,
 * wires the footer tabs and the query button to onClick, and builds a Handler that receives
 * SoapThread results on the UI thread. A query press checks the input, shows a spinner and calls
 * callWebService, which starts a SoapThread. The Handler later passes the reply, or null on error,
 * to parseSoapObject, which dismisses the spinner, checks the state and refills the list that the
 * activity and its adapter share.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachKeTiWLMXData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRKTWLMXPActivity extends Activity implements View.OnClickListener{
	private static final String Tag = "TeacherGRKTWLMXPActivity";
	
	/**
	 * The SOAP method name sent with each query, and also the name parseSoapObject compares
	 * against to decide whether a reply fills the list, so changing it changes both.
	 */
	public static String TEACH_GRKT_WAMX_PRO = "tc_getzw_grktwlk_byKyxmbh";
	
	//配置文件的名称
	private static final String PREFERENCES_NAME = "financialsystem";

	//该类参数
	private Config		config;
	//当前用户
	private String		account;
	
	private SoapThread	thread = null;
	private Handler		handler = null;
	private ProgressDialog 	progressDialog = null;
	
	/**
	 * The activity and listAdapter share this one instance, so parseSoapObject clears and refills
	 * it in place rather than replacing it; a new list would leave the adapter showing the old
	 * one.
	 */
	private ArrayList<TeachKeTiWLMXData>	list = null;
	private ListView	listview = null;
	private KTWLMXListAdapter listAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grktwlmxp);
		
		FSApp app = (FSApp)getApplicationContext(); 
        app.pushActivity(this);
        
        //获取单例FSManager的实例
        app.getInstance();
        
        //获取配置信息
        config = FSManager.getConfig();
        //从配置文件读取配置
		SharedPreferences pref = this.getSharedPreferences(PREFERENCES_NAME,MODE_PRIVATE);
		// This runs before account, host, port and vericode are read from config, so the request
		// and the endpoint use the stored settings.
		config.read(pref);
        //设置帐号
        account = config.account;
        
        View tab1 = findViewById(R.id.footer_tab1);
		tab1.setOnClickListener(this);

		View tab2 = findViewById(R.id.footer_tab2);
		tab2.setOnClickListener(this);
		
		View tab3 = findViewById(R.id.footer_tab3);
		tab3.setOnClickListener(this);
		
		Button btn = (Button)findViewById(R.id.teach_keti_wlmx_query_btn);
		btn.setOnClickListener(this);
		
		list = new ArrayList<TeachKeTiWLMXData>();
		listview = (ListView)findViewById(R.id.teach_keti_wlmx_listview);
		
		listAdapter = new KTWLMXListAdapter(this, R.layout.teach_keti_wlmx_list_item,list);
		
		listview.setAdapter(listAdapter);
		
		 // The Handler is created on the UI thread, so handleMessage runs there and
		 // parseSoapObject may touch views. A what of 1 carries the SoapObject reply in msg.obj,
		 // and 404 marks a failure whose text is only logged. Both carry the method name under
		 // "Method" in the data bundle, and other what values are ignored.
		 handler = new Handler() {
			 	@Override
				public void handleMessage(Message msg) {
			 		String error = null; 
			 		String method = null;
			 		switch(msg.what) {
						case 1:
							SoapObject obj = (SoapObject)msg.obj;
							method = msg.getData().getString("Method");
							parseSoapObject(method,obj);
							break;
						case 404:// 错误收集
							error = msg.getData().getString("error");
							method = msg.getData().getString("Method");
							Log.i(Tag, "Error="+error);
							// Passing null sends the failure through parseSoapObject, so the
							// spinner is dismissed and the generic error message is shown.
							parseSoapObject(method,null);
							break;
						}
					}
		 			};
		 		
	}
	
	private void callWebService(String method,HashMap<String,Object> map) {

		String host =  config.host;
		String port = config.port;
		String urlString = "/ManagerSystemService/teacherservice?wsdl";
		String nameSpaceString0 = "http://service.teacher.ws.com/";
		String endPoint = "http://" + host + ":" + port + urlString;

		//创建网络请求线程
		SoapThread thread = new SoapThread(this,handler);
		//启动线程
		thread.doStart(endPoint, nameSpaceString0, method, map);
	}
	
	
	@Override
	public void onClick(View v) {
		if (R.id.footer_tab1 == v.getId()) {
			FSApp app = (FSApp)getApplicationContext(); 
			app.popActivity(this);
		}
		if (R.id.footer_tab2 == v.getId()) {
			FSApp app = (FSApp)getApplicationContext(); 
			app.popAllActivityExceptOne(TeacherActivity.class);
		}
		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp)getApplicationContext(); 
			app.exitApp();
			
		}
		if (R.id.teach_keti_wlmx_query_btn == v.getId()) {
			getKetiWLMXData();
		}

	}
	
	
	/**
	 * Empty input shows FSManager's dialog and sends nothing; input of only spaces has a length
	 * above zero and is sent as typed. Otherwise the spinner is shown before the call, so
	 * parseSoapObject has a dialog to dismiss. The request carries the account as "id",
	 * config.vericode as "yzm" and the input as "kyxmbh".
	 */
	private void getKetiWLMXData(){
		String method = TEACH_GRKT_WAMX_PRO;
		EditText edit;
		HashMap<String,Object> property = new HashMap<String,Object>();
		edit = (EditText)findViewById(R.id.teach_keti_proj_text);
		String xmbh = edit.getText().toString();
		if(xmbh.length() == 0 ) {
			FSApp app = (FSApp)getApplicationContext(); 
	        FSManager inst =app.getInstance();
	        inst.showDlg(this);
	        
		}else{
			startProgressDialog();
			property.put("id", account);
			property.put("yzm", config.vericode);
			property.put("kyxmbh",xmbh);
			callWebService(method,property);
		}
	}
	

	/**
	 * A new spinner is created on each query, and progressDialog keeps only the latest one, which
	 * is the one stopProgressDialog and onDestroy dismiss.
	 */
	private void startProgressDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		progressDialog.dismiss();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps the spinner from outliving the activity if it is destroyed while a
		// request is still pending.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	@Override
	public void onBackPressed()
	{
		// Besides the default finish, the activity is also popped from FSApp's stack, so that
		// stack matches what is on screen.
		super.onBackPressed();
		FSApp app = (FSApp)getApplicationContext(); 
		app.popActivity(this);
	}
	
	/**
	 * The spinner is always dismissed first; this relies on getKetiWLMXData having shown it before
	 * any request. A null reply gives a generic message, and a state other than "0000" is shown to
	 * the user as the message itself. Only replies for TEACH_GRKT_WAMX_PRO fill the list.
	 */
	protected void parseSoapObject(String method,SoapObject obj) {
		stopProgressDialog();
		
		FSApp app = (FSApp)getApplicationContext();
		FSManager inst = app.getInstance();
		if(obj == null)
		{
			inst.showMsg(this,"获取数据出错！ ");
			return;
		}
		String state = obj.getProperty("state").toString();
		if(!state.equals("0000")){
			inst.showMsg(this, state);
			return;
		}
		if(method.equalsIgnoreCase(TEACH_GRKT_WAMX_PRO)){
			list.clear();
			int i = 0;
			// Only children that are themselves SoapObjects become rows, so scalar children such
			// as state are skipped; a reply with state plus three record objects gives three rows.
			// Each field is read by name, turned into a string and trimmed.
			for(i=0;i<obj.getPropertyCount();i++){
				Object bo = obj.getProperty(i);
				if(bo instanceof SoapObject){
					SoapObject record = (SoapObject)obj.getProperty(i);
					TeachKeTiWLMXData keti = new TeachKeTiWLMXData();
					keti.bmbh = record.getProperty("bmbh").toString().trim();
					keti.xmbh = record.getProperty("xmbh").toString().trim();
					keti.pzrq = record.getProperty("pzrq").toString().trim();
					keti.zy = record.getProperty("zy").toString().trim();
					keti.kmbh = record.getProperty("kmbh").toString().trim();
					keti.dch = record.getProperty("dch").toString().trim();
					keti.jkje = record.getProperty("jkje").toString().trim();
					keti.hkje = record.getProperty("hkje").toString().trim();
					keti.jkye = record.getProperty("jkye").toString().trim();
					list.add(keti);
				}
			}
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.nodata_layout);
			listAdapter.notifyDataSetChanged();
			// The nodata_layout placeholder is shown only when no records came back and is hidden
			// otherwise, so a placeholder left by an earlier empty result disappears after a query
			// that finds rows.
			if(list.size()==0){
				rl.setVisibility(View.VISIBLE);
			}else{
				rl.setVisibility(View.GONE);
			}
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * getCount and getItem read the shared list directly, so refilling it and calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private class KTWLMXListAdapter extends ArrayAdapter<TeachKeTiWLMXData> {
		//列表项的集合
		private ArrayList<TeachKeTiWLMXData>	list = null;
		private Context context;
		private LayoutInflater inflater;
		public KTWLMXListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachKeTiWLMXData> list) {
			super(context, textViewResourceId, list);
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return this.list.size();
		}
		@Override
		public TeachKeTiWLMXData getItem(int position) {
			return this.list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * A row is inflated and its nine TextViews are looked up only when there is no recycled
		 * view; the holder is stored as the view's tag, so a reused row only has its text reset
		 * from the item at position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.teach_keti_wlmx_list_item, null);
				
				holder = new ViewHolder();
				
				holder.bmbh = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_bmbh);
				holder.xmbh = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_xmbh);
				holder.pzrq = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_pzrq);
				holder.zy = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_zy);
				holder.kmbh = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_kmbh);
				holder.dch = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_dch);
				holder.jkje = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_jkje);
				holder.hkje = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_hkje);
				holder.jkye = (TextView)convertView.findViewById(R.id.teach_keti_wlmx_list_jkye);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			TeachKeTiWLMXData item = this.list.get(position);
			holder.bmbh.setText(item.bmbh);
			holder.xmbh.setText(item.xmbh);
			holder.pzrq.setText(item.pzrq);
			holder.zy.setText(item.zy);
			holder.kmbh.setText(item.kmbh);
			holder.dch.setText(item.dch);
			holder.jkje.setText(item.jkje);
			holder.hkje.setText(item.hkje);
			holder.jkye.setText(item.jkye);
			
			return convertView;
		}
		
		/**
		 * Caches one row's TextViews, one for each field of TeachKeTiWLMXData, and is attached to
		 * the row view with setTag.
		 */
		class ViewHolder {
			TextView bmbh;
			TextView xmbh;
			TextView pzrq;
			TextView zy;
			TextView kmbh;
			TextView dch;
			TextView jkje;
			TextView hkje;
			TextView jkye;
			
		}

	}


}
