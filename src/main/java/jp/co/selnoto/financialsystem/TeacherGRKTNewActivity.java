/*
 * Loads the kyxmbh entries for the stored account as soon as the screen opens, and starts a detail
 * screen when one is tapped. onCreate reads the account and verification code and wires the footer
 * tabs and the list. It then builds the reply handler and calls getAllData, which shows a spinner
 * and starts a SoapThread. The thread's Message reaches handler, which hands it to parseSoapObject
 * to dismiss the spinner and refill the list shared with KYXMListAdapter. A tap marks that row in
 * the adapter and starts TeacherGRKTNewSubActivity with the row's kyxmbh and xmmc.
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
import jp.co.selnoto.financialsystem.data.TeachGRKYXMData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRKTNewActivity extends Activity implements View.OnClickListener{
	
	private static final String Tag = "TeacherGRKTNewActivity";
	private static final String PREFERENCES_NAME = "financialsystem";
    
	/**
	 * Operation name sent by getAllData and compared case-sensitively in parseSoapObject; both
	 * uses must stay equal or replies are ignored.
	 */
	public static String        TEACH_GRKTXM_METHOD_NAME = "tc_getKyxmbyUser"; 
	private SoapThread          thread = null;
	private Handler             handler = null;
	private ProgressDialog      progressDialog = null;
	
	private Config              config    = null;
	private String              account   = null;
	
	/**
	 * Same list object the adapter holds; parseSoapObject clears and refills it in place.
	 */
	private ArrayList<TeachGRKYXMData> list = null;
	private KYXMListAdapter  listAdapter    = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grktnew);
		
		FSApp app = (FSApp)getApplicationContext();
	    app.pushActivity(this);
	    
	    FSManager manager = app.getInstance();
	    config = manager.getConfig();

	    // read account
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	    config.read(settings);
	    account = config.account;
	    
	    View tab1 = findViewById(R.id.footer_tab1);
        tab1.setOnClickListener(this);
        
        View tab2 = findViewById(R.id.footer_tab2);
        tab2.setOnClickListener(this);
        
        View tab3 = findViewById(R.id.footer_tab3);
        tab3.setOnClickListener(this);
        
	    ListView listview = (ListView) findViewById(R.id.teach_grktxm_listview);
	    list = new ArrayList<TeachGRKYXMData>();
	    listAdapter = new KYXMListAdapter(this, R.layout.teach_grkt_list_item, list);
	    listview.setAdapter(listAdapter);
	    
	    
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   		
      	  public void onItemClick(AdapterView<?> arg0, View arg1,
      	                               int arg2, long arg3) {
      	
      		  // arg2 is the tapped position, used both to fetch the row and to mark it;
      		  // notifyDataSetInvalidated redraws every row, so the selection image moves to the
      		  // tapped one.
      		  TeachGRKYXMData data = list.get(arg2);
      		  listAdapter.setSelectedPosition(arg2);
      		  listAdapter.notifyDataSetInvalidated();
      		  gotoTeacherGRKTNewSubActivity(data);
      	  }     
	    });
	    
	    
	    
	    // 定义调用函数后的消息响应
        handler = new Handler() {
			// Runs on the main thread; what 1 carries the reply SoapObject and the operation name,
			// and what 404 an error text that is logged before a null reply is passed on.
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
				     
				     parseSoapObject(method2, null);
				     break;
				}
				
				
			}
		};
		
		// Called after handler is assigned, because callWebService hands handler to the SoapThread
		// that delivers the reply.
		getAllData();
	}
	
	private void gotoTeacherGRKTNewSubActivity(TeachGRKYXMData data) {
		
		 Intent intent=new Intent();
		 // The sub-screen receives the row's kyxmbh under "kyxmbh" and its xmmc under "kyxmmc".
		 intent.putExtra("kyxmbh", data.kyxmbh);		
		 intent.putExtra("kyxmmc", data.xmmc);
		 intent.setClass(TeacherGRKTNewActivity.this, TeacherGRKTNewSubActivity.class);
	
		 startActivity(intent);
	   
	}

	protected void parseSoapObject(String method, SoapObject data) {
		
		 // Dismissed first on every path, matching the spinner getAllData shows before each
		 // request.
		 stopProgressDialog();
		 FSApp app = (FSApp)getApplicationContext();
	     FSManager manager = app.getInstance();
		 
		 
		 if ( null == data) {
			 manager.showMsg(this,  "获取数据出错！ ");  
			 return;
		 }
		 
		 String state = data.getProperty("state").toString();
	     // Any state other than "0000" is shown as the message itself and the current list is
	     // kept.
	     if ( !(state.equals("0000"))) {
	    	 manager.showMsg(this, state);
	    	 return;
	     } 
		 
		 if(method.equals(TEACH_GRKTXM_METHOD_NAME)) {
			 if ( data == null) {
				   return;
			 }
			 
			
			 
			 list.clear();
			 
			 // count covers every property of the reply, including non-row ones such as state, so
			 // the logged total can be larger than the number of rows added.
			 int count = data.getPropertyCount();
			 
			 for ( int i = 0; i < count; i++) {
				 Object o = data.getProperty(i);
		    	 if( o instanceof SoapObject) {
		    	    	
		    		 SoapObject obj = (SoapObject) data.getProperty(i);
		    		 TeachGRKYXMData xm = new TeachGRKYXMData();
		    		 
		    		 // Each row field is read by name and trimmed before the row is appended.
		    		 xm.kyxmbh = obj.getPrimitiveProperty("kyxmbh").toString().trim(); 
		    		 xm.bmbh   = obj.getPrimitiveProperty("bmbh").toString().trim();
		    		 xm.xmbh   = obj.getPrimitiveProperty("xmbh").toString().trim();
		    		 xm.xmmc   = obj.getPrimitiveProperty("xmmc").toString().trim();
		    		
		    		 
		    		 list.add(xm);
		    	 } 	
			 }
			 
			 Log.i(Tag, "Total number is :" + count);
			 
			 listAdapter.notifyDataSetChanged();
			 return;
	       }
	}
	
	
	/**
     * 访问WS
     * 
     * @param methodName 方法名
     * @param map        参数
     */
    private void callWebService(String methodName, HashMap<String, Object> map) {
    	
 	   // Same address building as elsewhere: config host and port plus the fixed WSDL path, with a
 	   // fresh SoapThread reporting to handler.
 	   String host         = config.host;
	   String port         = config.port;
	   
	   String url1         = "/ManagerSystemService/teacherservice?wsdl";
	   String nameSpace    = "http://service.teacher.ws.com/"; 
  
	   String serverurl1= "http://" + host + ":"+ port + url1;
	   
	   SoapThread thread = new SoapThread(this, handler); 
		
	   thread.doStart(serverurl1, nameSpace, methodName, map);
    }
	
	private void startProgressDialog() {
	   	// Replaces the field each time, so only the latest spinner can be dismissed.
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
		// Dismisses a spinner still showing when the activity is destroyed.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
    
	@Override
	public void onBackPressed() {
	
		// Also removes this screen from FSApp's stack so the stack matches the open screens.
		super.onBackPressed();
		
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	
	@Override
	public void onClick(View v) {
	
	     // tab1 pops this screen, tab2 asks FSApp to pop all activities except TeacherActivity,
	     // and tab3 exits the app.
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
	     
	}
	
	// 获取当前基本信息
	void getAllData() {
	   
		// The request needs only the account and vericode; the spinner opens first so that
		// parseSoapObject has a dialog to dismiss.
		startProgressDialog();	
		
		String methodName = TEACH_GRKTXM_METHOD_NAME;
	    HashMap<String, Object> map = new HashMap<String, Object>();
	   
	    
	    // 通过Vericode来获取基本信息
        map.put("id", account);
        map.put("yzm", config.vericode);
        
        callWebService(methodName, map);
	}

	//个人课题项目列表
	private class KYXMListAdapter extends ArrayAdapter<TeachGRKYXMData> {
   	    private ArrayList<TeachGRKYXMData>list         = null;
   	    /**
   	     * -1 means no row is marked, so no row shows the selection image until the first tap.
   	     */
   	    private int                       selectedPosition = -1;		
   	    private Context        context;
   	    private LayoutInflater inflater;
   	
   	    public KYXMListAdapter(Context context, int resourceId, 
		 						 ArrayList<TeachGRKYXMData> list) {
	   		 super(context, resourceId, list);
	   	     this.list        = list;
	   	    
	   	     inflater= LayoutInflater.from(context);
        }

   	    @Override
   	    public int getCount() {
           return list.size();
        }
	
   	    @Override
    	public TeachGRKYXMData getItem(int position) {
           return list.get(position);
        }
	
   	    @Override
    	public long getItemId(int position) {
           return position;
        }
   	    
   	    public void setSelectedPosition(int position) {
   	    	selectedPosition = position;
   	    }
   
   	   /**
   	    * Caches the two TextViews of a row in its tag for reuse when rows are recycled.
   	    */
   	   class ViewHolder {
	   	    
	   	    public TextView xmbh;
	   	    public TextView kyxmbh;
   		}
   	   
   	   public View getView(int position, View convertView, ViewGroup parent) {
	   		   ViewHolder holder = null;
	   	       
	   	       if (convertView == null) {
	             convertView = inflater.inflate(R.layout.teach_grkt_list_item, null);
	             
	             holder = new ViewHolder();
	             
	      		 holder.xmbh  = (TextView)convertView.findViewById(R.id.teach_grkt_list_xmbh);
	      		 holder.kyxmbh= (TextView)convertView.findViewById(R.id.teach_grkt_list_kyxmbh);
	             convertView.setTag(holder);
	                    
	          } 
	          else {
	                holder = (ViewHolder)  convertView.getTag();
	          }

	          TeachGRKYXMData current = list.get(position);
	          
	          holder.xmbh.setText(current.xmbh);
	          holder.kyxmbh.setText(current.kyxmbh);
	          
	          // 奇偶行交替背景色
	          int[] colors = new int[] {Color.rgb(242, 242, 242), Color.rgb(215, 215, 215)};
		      
		      // Rows alternate two greys by position parity: position 0 gets rgb 242 and position
		      // 1 gets 215. Both blocks are set on every call because a recycled row keeps its old
		      // colour.
		      View view = convertView.findViewById(R.id.left_blank_block);
		      view.setBackgroundColor(colors[position % 2]);
		     
		      view = convertView.findViewById(R.id.right_block);
		      view.setBackgroundColor(colors[position % 2]);
		     
		      ImageView img = (ImageView) convertView.findViewById(R.id.gz_list_item_select_img);
		      // Visibility is set in both branches because a recycled row may still show the image
		      // from its previous position.
		      if ( position == selectedPosition) {
		         img.setVisibility(View.VISIBLE);
		      } else {
		         img.setVisibility(View.GONE);
		      }
	       
	          return convertView;
	   }
   
   
	}
	
}
