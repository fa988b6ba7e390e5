/*
 * Lets the user type an fzr code, queries a SOAP service for matching TeachXMWLMXData rows and
 * lists them, with the bmbh and xmbh Intent extras shown as headers. onCreate loads Config from
 * shared preferences, wires the footer tabs and the query button, and creates a Handler on the
 * main thread. The query button runs getAllData, which shows a spinner and starts a SoapThread.
 * The thread answers through the Handler, which passes both success and error replies to
 * parseSoapObject. That method dismisses the spinner, refills the list shared with the adapter and
 * refreshes the view, so startProgressDialog must always run before a request is sent.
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
import jp.co.selnoto.financialsystem.data.TeachXMWLMXData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRXMWLMXFZRActivity extends Activity implements View.OnClickListener{
	private static final String Tag = "TeacherGRXMWLMXFZRActivity";
	/**
	 * SOAP operation sent by getAllData; parseSoapObject only rebuilds the list when the reply's
	 * Method matches it.
	 */
	public static String TEACH_GRXM_WLMX_METHOD_NAME = "tc_getzw_grwlk";
	
    private static final String PREFERENCES_NAME = "financialsystem";
    
    private SoapThread thread = null;
    private Handler handler = null;
    private ProgressDialog  progressDialog = null; 
    
    /**
     * The same ArrayList instance the adapter wraps; parseSoapObject clears and refills it in
     * place, so reassigning it would leave the adapter showing stale rows.
     */
    private ArrayList<TeachXMWLMXData> list = null;
    private XMWLMXAdapter listAdapter = null;
    private Config config;
    
    /**
     * Taken from the Intent extras and only displayed in the header text views here; they are not
     * sent with the query.
     */
    private String bmbh= "";
    private String xmbh = "";
    
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmwlmxfzr);
		
		 Intent intent = getIntent();
		 bmbh = intent.getStringExtra("bmbh");
		 xmbh = intent.getStringExtra("xmbh");
		 
		 TextView tView = (TextView)findViewById(R.id.teach_xmkm_bumen_text);
		 tView.setText(bmbh);
		 
		 TextView tView1 = (TextView)findViewById(R.id.teach_xmkm_proj_text);
		 tView1.setText(xmbh);
		 
		 // register this activity on the app's activity stack
		 FSApp app = (FSApp)getApplicationContext();
		 app.pushActivity(this);

		 FSManager manager = app.getInstance();		 
		 config = manager.getConfig();
	     SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	     // Config must be read before account is copied below, and later requests also read host,
	     // port and vericode from it.
	     config.read(settings);
	     
	     account = config.account;   
		
		View view = findViewById(R.id.footer_tab1);
		view.setOnClickListener(this);
		view = findViewById(R.id.footer_tab2);
		view.setOnClickListener(this);
		view = findViewById(R.id.footer_tab3);
		view.setOnClickListener(this);
		
		Button btn = (Button)findViewById(R.id.teach_xmkm_query_btn);
		btn.setOnClickListener(this);
		
		ListView listview = (ListView)findViewById(R.id.teach_xmkm_listview);
		
		list = new ArrayList<TeachXMWLMXData>();
		
		listAdapter = new XMWLMXAdapter(this, R.layout.teach_grxm_wlmx_list_item, list );
		listview.setAdapter(listAdapter);
		
		
		 // Created on the main thread, so handleMessage runs there and parseSoapObject may touch
		 // views and the dialog. what 1 carries the SoapObject reply in obj, and what 404 carries
		 // an error text; both put the called method under "Method".
		 handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what){

						case 404:
							String err = msg.getData().getString("error");
							String methodName = msg.getData().getString("Method");
							
							Log.i(Tag, "Error="+err);						
							// A null result makes parseSoapObject dismiss the spinner and show the
							// error message instead of leaving it spinning.
							TeacherGRXMWLMXFZRActivity.this.parseSoapObject(methodName, null);
							break;
						case 1:
							SoapObject obj = (SoapObject)msg.obj;
							String method = msg.getData().getString("Method");
							TeacherGRXMWLMXFZRActivity.this.parseSoapObject(method, obj);
							break;
						default:
							break;
					}
			    }

			};
			
			
	}
	
	
	/**
	 * Every reply, good or bad, first dismisses the spinner. A null result shows a fixed error
	 * message and keeps the old rows. Otherwise the "state" property decides: "0000" rebuilds the
	 * list for the matching method, and any other value is shown to the user as is.
	 */
	protected void parseSoapObject(String method, SoapObject result) {
		
		stopProgressDialog();		
		 FSApp app = (FSApp)getApplicationContext();
		 FSManager manager = app.getInstance();
		 
		if (result == null) {
			manager.showMsg(this, "获取数据出错！ ");
			 return;
		}
		String state = result.getProperty("state").toString();
        if(state.equals("0000")){
        	if(method.equals(TEACH_GRXM_WLMX_METHOD_NAME) && result != null)
    		{   	
        		list.clear();     		
        		// All properties are walked, but only nested SoapObjects become rows, so primitive
        		// entries such as state are skipped. For example, state plus three nested objects
        		// gives three rows in reply order.
        		int queryCount = result.getPropertyCount();     		
    			for(int i = 0; i<queryCount;i++)
    			{  
    				Object o=result.getProperty(i);
    			    if(o instanceof SoapObject)
    			    {	TeachXMWLMXData data;
    					SoapObject listdata=(SoapObject)result.getProperty(i);
    					data = new TeachXMWLMXData();
    					data.bmbh = listdata.getPrimitiveProperty("bmbh").toString().trim();
    					data.pzrq = listdata.getPrimitiveProperty("pzrq").toString().trim();
    					data.xmbh = listdata.getPrimitiveProperty("xmbh").toString().trim();
    					data.zy = listdata.getPrimitiveProperty("zy").toString().trim();
    					data.kmbh = listdata.getPrimitiveProperty("kmbh").toString().trim();
    					data.dch = listdata.getPrimitiveProperty("dch").toString().trim();
    					data.jkje = listdata.getPrimitiveProperty("jkje").toString().trim();
    					data.hkje = listdata.getPrimitiveProperty("hkje").toString().trim();
    					data.jkye = listdata.getPrimitiveProperty("jkye").toString().trim();
    					
    					list.add(data);
    					
    			    }
    			}
    			// A successful reply with no nested objects empties the list and shows the nodata
    			// layout; any row hides it.
    			RelativeLayout ly = (RelativeLayout)findViewById(R.id.nodata_layout);
                listAdapter.notifyDataSetChanged();
                if (list.size() == 0)
                	ly.setVisibility(View.VISIBLE);
                else 
                	ly.setVisibility(View.GONE);
                
				listAdapter.notifyDataSetChanged();
				return;
        	}	
        	
        	
        }
        else
        {
        	manager.showMsg(this, state);
        }
	}
	
	private void callWebService(final String methodName, final HashMap<String, Object> properties)
	{
		String host = config.host;
		String port = config.port;
	    final  String URL = "/ManagerSystemService/teacherservice?wsdl";
		 String NAMESPACE = "http://service.teacher.ws.com/";
		 String serviceURL = "http://" + host + ":"+ port + URL;
		 
		 SoapThread thread = new SoapThread(this, handler); 
		 thread.doStart(serviceURL, NAMESPACE, methodName, properties);
	}
	
	/**
	 * Creates a fresh dialog each time and overwrites the field, so stopProgressDialog only
	 * dismisses the latest one.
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

	/**
	 * Dismisses a spinner still showing when the activity is destroyed mid-request, so its window
	 * is not left attached to a dead activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	 /**
	  * Keeps FSApp's activity stack in step with back navigation, matching the push in onCreate.
	  */
	 @Override
	    public void onBackPressed() {
		   super.onBackPressed();

			 FSApp app = (FSApp)getApplicationContext();
			 app.popActivity(this);
	   }
	
	@Override
	public void onClick(View v) {
		// The checks are separate, but a view has one id, so at most one branch runs: tab1 pops
		// this screen like back, tab2 returns to TeacherActivity, tab3 exits, and the button
		// queries.
		if(R.id.footer_tab1 == v.getId())
		{
			 FSApp app = (FSApp)getApplicationContext();
			 app.popActivity(this);		
		}
		if(R.id.footer_tab2 == v.getId())
		{
			 FSApp app = (FSApp)getApplicationContext();
			 app.popAllActivityExceptOne(TeacherActivity.class);		
		}
		
		if(R.id.footer_tab3 == v.getId())
		{
			 FSApp app = (FSApp)getApplicationContext();
			 app.exitApp();		
		}
		if(R.id.teach_xmkm_query_btn == v.getId())	
		{
			getAllData();
		}
		
	}
	 
	 
	void getAllData()
	{
		String methodName = TEACH_GRXM_WLMX_METHOD_NAME;	
		 HashMap<String, Object> properties = new HashMap<String, Object>();
		 
		 EditText et = (EditText)findViewById(R.id.teach_xmkm_fzr_text);
		 String fzr = et.getText().toString();
		 
		 // Only an empty string is refused, through showDlg, with no request and no spinner; any
		 // other text is sent untrimmed as fzrbh.
		 if(fzr.length() == 0)
		 {
			 FSApp app = (FSApp)getApplicationContext();
			 FSManager manager = app.getInstance();		 
			 manager.showDlg(this);	
		 }
		 else
		 {		
			 startProgressDialog();
			 properties.put("id", account);
			 properties.put("fzrbh", fzr);
			 properties.put ("yzm",config.vericode);
			 
			 callWebService(methodName, properties);
		 }
		 
	}
	
	 @Override
	 protected void onResume() {	
	  super.onResume();
	 }
	 
	 private class XMWLMXAdapter extends ArrayAdapter<TeachXMWLMXData>{
		    private Context context;
		    private ArrayList<TeachXMWLMXData> list = null;
		    private LayoutInflater inflater;

		    public XMWLMXAdapter(Context ctx,int textViewResourceId, ArrayList<TeachXMWLMXData> list)
		    {
		    	super(ctx, textViewResourceId, list);
		        this.list = list;
		        this.inflater = LayoutInflater.from(ctx);
		    }
		    
		    /**
		     * Reads the activity's list directly, so notifyDataSetChanged after a refill picks up
		     * the new size.
		     */
		    public int getCount(){
		        return this.list.size();
		    }
		    
		    public TeachXMWLMXData getItem(int index){
		        return list.get(index);
		    }
		    
		    /**
		     * The position doubles as the id, so ids change whenever the list is refilled.
		     */
		    public long getItemId(int index){
		        return index;
		    }
		    
		    public View getView(int index,View v,ViewGroup parent){
		        ViewHolder holder = null;
		 
		        // Inflates the row and looks up the nine TextViews only for a new row; recycled
		        // rows get them back from the tag.
		        if ( v == null ) {
		            v = inflater.inflate(R.layout.teach_grxm_wlmx_list_item,null);
		            holder = new ViewHolder();
		            holder.bmbh = (TextView)v.findViewById(R.id.teach_xmwlmx_list_bmbh );
		            holder.xmbh = (TextView)v.findViewById(R.id.teach_xmwlmx_list_xmbh);
		            holder.pzrq = (TextView)v.findViewById(R.id.teach_xmwlmx_list_pzrq);
		            holder.zy = (TextView)v.findViewById(R.id.teach_xmwlmx_list_zy);

		            holder.kmbh = (TextView)v.findViewById(R.id.teach_xmwlmx_list_kmbh);
		            holder.dch = (TextView)v.findViewById(R.id.teach_xmwlmx_list_dch);
		            holder.jkje = (TextView)v.findViewById(R.id.teach_xmwlmx_list_jkje);
		            holder.jkye = (TextView)v.findViewById(R.id.teach_xmwlmx_list_jkye);
		            holder.hkje = (TextView)v.findViewById(R.id.teach_xmwlmx_list_hkje);
		          
		            
		            v.setTag(holder);
		        } else {
		            holder = (ViewHolder)v.getTag();
		        }
		 
		        TeachXMWLMXData data = list.get(index);

	            holder.bmbh.setText(data.bmbh);
	            holder.xmbh.setText(data.xmbh);
	            holder.pzrq.setText(data.pzrq);
	            holder.zy.setText(data.zy);
	            
	            holder.kmbh.setText(data.kmbh);
	            holder.dch.setText(data.dch);
	            
	            holder.jkje.setText(data.jkje);
	            holder.jkye.setText(data.jkye);
	            holder.hkje.setText(data.hkje);              
		        
		        
		        // Set on every call because a recycled row may come from a position of the other
		        // parity; for example, index 3 gives 3 % 2 = 1 and the rgb(219, 238, 244) colour.
		        int[] colors = {Color.WHITE, Color.rgb(219, 238, 244)};//RGB颜色 
		        v.setBackgroundColor(colors[index % 2]);//每隔item之间颜色不同
		        return v;
		    }
		    
		     class ViewHolder {
		    	 TextView bmbh;
		    	 TextView xmbh;
		    	 TextView pzrq;		    	
		    	 TextView zy;
		    	 
		    	 TextView kmbh;		    	 
		    	 TextView dch;
		    	 
		    	 TextView jkje;
		    	 TextView jkye;
		    	 TextView hkje;
		    
			}  
		}
}
