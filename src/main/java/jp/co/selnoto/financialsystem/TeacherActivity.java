/*
 * Teacher home screen with an eight-cell menu grid and three footer tabs. Most cells open another
 * activity directly, and two first ask for a year in a dialog. The salary cell instead calls a
 * SOAP web service on a SoapThread, which reports through the Handler built in onCreate. That
 * Handler passes the method name and response to parseSoapObject, which checks the state code,
 * hands salary data to FSManager and then opens the salary list. clickItem and progressDialog link
 * the click to the later response, so a request must start the dialog before calling the service.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;

import org.ksoap2.serialization.SoapObject;

public class TeacherActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
    private static final String Tag="TeacherActivity";
    
    private static final String PREFERENCES_NAME="financialsystem";
 
    private GridView gridView;
    private ArrayList<GridItemInfo> gridViewDatas = null;
    private GridImageAdapter gridAdapter;
    private Config config;
    private String account;

    //For Background thread to WebService 
	private SoapThread thread=null;
	private Handler handler = null; 

	
	/**
	 * Last menu cell handled, -1 before any click; parseSoapObject tests it only for 0, which
	 * decides whether a finished response opens the salary list.
	 */
	private int clickItem=-1;

	/**
	 * Operation names sent to the web service and echoed back in the message's "Method" field; of
	 * these, this class calls only TEACH_GONGZI_METHOD_NAME.
	 */
	public static String TEACH_GRXM_GET_XM_YEAR="tc_get_kjnd";
	public static String TEACH_GONGZI_METHOD_NAME="tc_getgz_grgzmx";
	public static String TEACH_SHOURU_METHOD_NAME="tc_getsr_grsrhz";
	public static String TEACH_XIANGMU_METHOD_NAME="tc_getzw_xmye";
	public static String TEACH_ADMIN_XIANGMU_METHOD_NAME="tc_getzw_xmye_czy";
	public static String TEACH_SHOUQUAN_METHOD_NAME="tc_setzw_gysq";
	public static String TEACH_BIANGENG_METHOD_NAME="tc_setzw_ggsq";
    
    private ArrayList<String> yearList=null;
    /**
     * Choices for the year dialogs of cells 4 and 5, built once in onCreate.
     */
    private String[] yearArray=null;
    
    private ProgressDialog progressDialog = null;
    
    private boolean hasMeasured = false;
    
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher);
	    	   
	    gridView = (GridView)findViewById(R.id.teachGidView);
		gridViewDatas = new ArrayList<GridItemInfo>();
		// The adapter keeps the gridViewDatas list itself, so the items added below show without
		// another adapter call.
		gridAdapter = new GridImageAdapter(gridView,this, R.layout.stugriditem, gridViewDatas);
		gridView.setAdapter(gridAdapter);
		//fill the grid items 
		gridViewDatas.add(new GridItemInfo("个人工资", R.drawable.grgz,R.drawable.grgz_r));
		gridViewDatas.add(new GridItemInfo("其他收入",R.drawable.qtsr,R.drawable.qtsr_r));
		gridViewDatas.add(new GridItemInfo("其他收入(已做账)",R.drawable.qtsr_z,R.drawable.qtsr_z_r));
		gridViewDatas.add(new GridItemInfo("其他收入(已下发)",R.drawable.qtsr_f,R.drawable.qtsr_f_r));
		gridViewDatas.add(new GridItemInfo("负责的项目",R.drawable.fzxm,R.drawable.fzxm_r));
		gridViewDatas.add(new GridItemInfo("个人往来明细",R.drawable.grkt,R.drawable.grkt_r));
		gridViewDatas.add(new GridItemInfo("授权管理",R.drawable.sqgl,R.drawable.sqgl_r));
		gridViewDatas.add(new GridItemInfo("个人课题",R.drawable.kyxm,R.drawable.kyxm_r));
		
		gridView.setOnItemClickListener(this);
	    
	    // Sets how many rows share the grid height on tall screens; must be non-zero before cells
	    // are drawn there, since getView divides by it.
	    gridAdapter.setGridRowNumber(4);
		
		FSApp app=(FSApp) getApplicationContext();
		app.pushActivity(this);	    

    	//get the config from cache 
		app.getInstance();
		config= FSManager.getConfig();
		SharedPreferences pref=this.getSharedPreferences(PREFERENCES_NAME,MODE_PRIVATE);
		// Loads saved settings into the shared Config; account, and later vericode, host and port,
		// come from it.
		config.read(pref);
		account=config.account;
    	
		View tab_1=findViewById(R.id.footer_tab1);  //back
        tab_1.setOnClickListener(this);
        
        View tab_2=findViewById(R.id.footer_tab2);   //home
        tab_2.setOnClickListener(this);
        
        View tab_3=findViewById(R.id.footer_tab3);   //exit
        tab_3.setOnClickListener(this);
        
		//Handler receives the web service results
		handler = new Handler() { 		
			@Override 
			public void handleMessage(Message msg) {
				switch (msg.what) { 
				//Get response successfully from web service
				// msg.obj store the SoapResponse 
				case 1:
					// what 1 carries the SoapObject in obj and the operation name under "Method".
					SoapObject response = (SoapObject) msg.obj;
					String method=msg.getData().getString("Method");					
					parseSoapObject(method,response); 
					break; 
					// Error handler even return error 404 
				case 404:  
		        	String str = msg.getData().getString("error"); 
		        	String method_failed=msg.getData().getString("Method");
		        	Log.i(Tag,"Error="+str);
		        	// A null result makes parseSoapObject dismiss the spinner and show a generic
		        	// message; the error text logged above is not shown to the user.
		        	parseSoapObject(method_failed,null);
		        	break; 
				}
			}
			};
	
	  yearList=new ArrayList<String>();
	  // Years run from 2016 to the device's current year inclusive, one string each; e.g. three
	  // years past the start yields four choices.
	  for (int y=2016; y<=Calendar.getInstance().get(Calendar.YEAR); y++)
		  yearList.add(Integer.toString(y));
	  int size=yearList.size();
	  yearArray= yearList.toArray(new String[size]);


   }//end method




	/**
	 * Menu entry with a title, a normal icon id and a selected icon id; getView sets the normal
	 * icon and marks selection with a background instead.
	 */
	private class GridItemInfo{
		public int imageId;
		public int selImageId;
		public String imageTitle;
		public GridItemInfo(String title,int id,int sid){
			this.imageId = id;
			this.imageTitle = title;
			this.selImageId = sid;
		}
	}
	
	
	  private void startProgressDialog(){
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据载入中...");
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
       
	  
	  private void stopProgressDialog(){
		   // Assumes startProgressDialog already ran; without it progressDialog is still null.
		   progressDialog.dismiss();
	  }
	  
	   
	  protected void parseSoapObject(String methodName, SoapObject result) {
			
			// Get the FSManager instance from App    
	    	FSApp app = (FSApp)this.getApplicationContext(); 
	    	FSManager service = app.getInstance(); 

		    // A null result comes from the 404 path in the handler.
		    if (result==null){
		    	stopProgressDialog();
		    	service.showMsg(this, "获取数据出错！ ");					
		    	return;	
		    }
		    
	    	// get status is correct 
			String stu=result.getProperty("state").toString();
			// Any state other than "0000" is shown to the user as-is and ends processing, so no
			// navigation happens.
			if (!stu.equals("0000")) {
					stopProgressDialog();
					service.showMsg(this, stu);						
					return;
			}

		
			//For gongZi  month   		
		    if (methodName.equals(TEACH_GONGZI_METHOD_NAME)) {
		       //stop progress Dialog
		        stopProgressDialog();
			    // Stores the salary details in FSManager first, so the list activity started below
			    // can read them.
			    service.getTeachGZ_Details(result);		
			}
	    

			// Runs after every successful response, but opens the list only when the salary cell
			// started the request.
			if (clickItem==0){//MY Salary check
			   Intent intent=new Intent();
			   intent.setClass(TeacherActivity.this,TeacherGZhasListMainActivity.class);
			   startActivity(intent);
			   
			}
		    
	  }//end method 
	  
	  private void gotoProj(String year)
	   {
		   
		    Intent intent=new Intent();
		    // The chosen year travels in the Intent under "currYear", unlike the salary data,
		    // which goes through FSManager.
		    intent.putExtra("currYear", year);
			intent.setClass(TeacherActivity.this,TeacherGRXMYEActivity.class);
			startActivity(intent);
	    }
	  
	  private void gotoSRYXF()
	   {
		   
		    Intent intent=new Intent();
			intent.setClass(TeacherActivity.this,TeacherGRSRYXFActivity.class);
			startActivity(intent);
	    }
	  
	  private void gotoSRYZZ()
	   {
		   
		    Intent intent=new Intent();
			intent.setClass(TeacherActivity.this,TeacherGRSRYZZActivity.class);
			startActivity(intent);
	    }
	  
	  
	  
	  private void gotoGRKT()
	  {
		   
		    Intent intent=new Intent();
			intent.setClass(TeacherActivity.this,TeacherGRKTNewActivity.class);
			startActivity(intent);
	    } 
	        
	  private void gotoGRWLMX(String year)
	   {
		   
		    Intent intent=new Intent();
		    intent.putExtra("currYear", year);
		    // Same year extra, plus a "grwlmx" flag holding the string "true".
		    intent.putExtra("grwlmx", "true");
			intent.setClass(TeacherActivity.this,TeacherGRXMNewActivity.class);
			startActivity(intent);
	    }
	    private void gotoSQGL()
	    {
		   
		    Intent intent=new Intent();
			intent.setClass(TeacherActivity.this,TeacherSQGLNewActivity.class);
			startActivity(intent);
	    }
	  
	    private void gotoSQ()
	    {
		   
		    Intent intent=new Intent();
			intent.setClass(TeacherActivity.this,TeacherSQActivity.class);
			startActivity(intent);
	    }

		
	  
	  private void gotoGRSR()
	    {
		   
		    Intent intent=new Intent();
			intent.setClass(TeacherActivity.this,TeacherGRSRActivity.class);
			startActivity(intent);
	    }
	  
	  
      private void getTeachGZ()
	  { 
    	  // The spinner starts before the request, so parseSoapObject has a dialog to dismiss when
    	  // the reply or error arrives.
    	  startProgressDialog();
    	  String methodName=TEACH_GONGZI_METHOD_NAME;
    	  
    	  HashMap<String,Object> params=new HashMap<String,Object>();
    	  
    	  Calendar cal = Calendar.getInstance(); 
	 	  int year = cal.get(Calendar.YEAR); 
    	  

			
		  // Both id and gzbh carry the account; yzm is the saved verification code and nian the
		  // current calendar year as text.
		  params.put("id", account);
		  params.put("gzbh", account);
		  params.put("yzm", config.vericode);
		  params.put("nian", Integer.toString(year));
		  
		  
      	  callWebService(methodName,params);
      }
      
    private void callWebService(String methodName,HashMap<String,Object> params)
     {       
		    String host=config.host;
			String port=config.port;
			String url="/TjdxWebservice/teacherservice?wsdl";	
			String nameSpace="http://service.teacher.ws.com/";
			// Joins the configured host and port with the fixed service path; only host and port
			// vary, coming from saved settings.
			String url1="http://"+host+":"+port+url;

			// Each request gets its own SoapThread bound to the shared handler; results return
			// asynchronously through handleMessage.
			SoapThread thread=new SoapThread(this,handler);
			thread.doStart(url1,nameSpace, methodName, params);      
	 }//end method 
      

      
  @Override
  public void onBackPressed(){
    	super.onBackPressed();
    	
    	// pop the current activity class object from the FSApp list 
    	FSApp app = (FSApp)this.getApplicationContext();
    	app.popActivity(this);
    
  }
  
  
//The Inner Adapter  
  private class GridImageAdapter extends ArrayAdapter<GridItemInfo> {
			private Context context;
			private ArrayList<GridItemInfo> items;
			/**
			 * Index drawn with the highlighted background; -1 highlights nothing.
			 */
			private int selectedPosition = -1;
			private int rowNumber=0;
			private GridView mGv = null;
			
			public GridImageAdapter(GridView v,Context context, int textViewResourceId,
					ArrayList<GridItemInfo> objects) {
				super(context, textViewResourceId, objects);
				this.context = context;
				items = objects;
				mGv = v;
			}
			
			public void setGridRowNumber(int num)
			{
				this.rowNumber=num;
			}
			
			public void setSelectedPosition(int position) {
				selectedPosition = position;
			}	
			
			
			@Override
			public int getCount() {
				return items.size();
			}
			
			@Override
			public GridItemInfo getItem(int i) {
				return items.get(i);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			
  		    /**
  		     * Caches the cell's child views in the view tag so recycled cells skip findViewById.
  		     */
  		    class ViewHolder{
			  RelativeLayout rl;
              ImageView img;
		      TextView text;
		    }
		
			 
			 @Override
			 public View getView(int position, View convertView, ViewGroup parent) {
				 
			    LayoutInflater inflater = (LayoutInflater)context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
				View v = convertView;
				ViewHolder holder;
				
			 	if (convertView == null) {
				   v = inflater.inflate(R.layout.stugriditem, null);
				   holder = new ViewHolder();
				   holder.rl=(RelativeLayout)v.findViewById(R.id.teach_grid_bg);
				   holder.img = (ImageView)v.findViewById(R.id.gridImageView);
				   holder.text = (TextView)v.findViewById(R.id.gridTitle);
				   v.setTag(holder); 
			     }
			 	else {
                   holder = (ViewHolder)v.getTag();
			    } 
			 	
			 	DisplayMetrics dm = new DisplayMetrics();
			 	((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
			    // On displays taller than 600 px each cell gets the grid height divided by
			    // rowNumber, e.g. a 1200 px grid with 4 rows gives 300 px cells; shorter displays
			    // keep the layout's own height.
			    if(dm.heightPixels>600) {
					AbsListView.LayoutParams param = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
						    mGv.getHeight()/rowNumber);
					v.setLayoutParams(param);
				}
				
				GridItemInfo itemInfo = items.get(position);
				holder.text.setText(itemInfo.imageTitle);
				holder.img.setImageResource(itemInfo.imageId);
				// Every cell except the selected one is reset to transparent, which a recycled
				// view needs since it may still carry an earlier highlight.
				if(selectedPosition == position) {
					holder.rl.setBackgroundResource(R.drawable.tech_grid_bg);	
					Log.i(Tag, "Select griditem:"+selectedPosition+" image id :"+itemInfo.selImageId);
				} else {
					holder.rl.setBackgroundColor(Color.TRANSPARENT);
				}
				
				return v;
				
			 }

		}//end inner class


@Override
public void onItemClick(AdapterView<?> adapterView, View view, int index,
		long id) {
	
	// id equals the position because getItemId returns the index.
	int i= (int)id;
	Log.i(Tag, "click item :"+i);

	gridAdapter.setSelectedPosition(i);
    // Forces all cells to redraw so the highlight moves to the tapped one.
    gridAdapter.notifyDataSetInvalidated();
	   
		
	switch (i)
	{
       //个人工资
       case 0:
            clickItem=0;
		    getTeachGZ();
		    break;	   
	   //个人收入	
	   case 1:
		   clickItem=1;
		   gotoGRSR();
		  break;
		  //个人已做账
	   case 2:
		   gotoSRYZZ();
		   break;
		   //个人已下发 
	   case 3:
		   gotoSRYXF();
		   break;
		   //个人项目
	   case 4:
			clickItem=3;
		    
			// Picking a year closes the list and opens the project screen for that year;
			// cancelling opens nothing.
			AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle("请选择查询年份").setItems(yearArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				    String year=yearArray[which];
				    gotoProj(year);
				}
		      }).create(); 
	
		   dialog.show();
		   break;
	   case 5:
	         // The values other than 0 set here and in cases 1, 4 and 6 do not change what
	         // parseSoapObject does.
	         clickItem=9;

				AlertDialog dialogFC = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle("请选择查询年份").setItems(yearArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					    String year=yearArray[which];
					    gotoGRWLMX(year);
					}
				}).create(); 

					dialogFC.show();
					break;
	       //授权管理
	   case 6:
	           clickItem=7;
	    	   gotoSQGL();
	          break;
	   case 7:
	          gotoGRKT();
	          break;
	      default: break;  
	  }// end switch    
   
  }//end method


//Listen for the Text/Button Event 
 @Override
 public void onClick(View v) {
		 
	 
//back event
	if (R.id.footer_tab1 ==v.getId()){
		// Footer tabs for back, home and exit, each handled through FSApp's activity list.
		FSApp app=(FSApp)getApplicationContext();
		app.popActivity(TeacherActivity.this);
	}
	if (R.id.footer_tab2 ==v.getId()){
		FSApp app=(FSApp)getApplicationContext();
		// Passes this class to FSApp as the one activity to keep.
		app.popAllActivityExceptOne(TeacherActivity.class);
	}
	if (R.id.footer_tab3 ==v.getId()){
		FSApp app=(FSApp)getApplicationContext();
		app.exitApp();
	}
	
 }

}
