/*
 * Shows the student menu as a six-cell grid. Tapping one of the first four cells shows a spinner
 * and calls a SOAP method on the configured host; the last two cells open other screens directly.
 * The reply comes back through the Handler built in onCreate, which passes the method name and
 * SoapObject (null on a connection error) to parseSoapObject. That method checks the reply state,
 * hands the object to the matching FSManager parser, and opens a detail screen chosen by
 * clickItem. onCreate must load config and account first, because callWebService builds its URL
 * and parameters from them.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;

import org.ksoap2.serialization.SoapObject;

public class StudentActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private static final String    Tag="StudentActivity";
	/**
	 * SOAP operation names; parseSoapObject compares the method name carried back in the reply
	 * against these constants to pick a parser, so the value sent and the value matched always
	 * come from the same field.
	 */
	public static String STU_JF_METHOD_NAME = "tc_search_sfqk";
	public static String STU_JFQK_METHOD_NAME = "tc_getxs_sfqk_MP";
	public static String STU_YJMX_METHOD_NAME = "tc_getxs_yjmx";
	public static String STU_SJMX_METHOD_NAME = "tc_getxs_jfmx";
	public static String STU_JMMX_METHOD_NAME = "tc_getxs_jmmx";
	public static String STU_TFMX_METHOD_NAME = "tc_getxs_tfmx";
	public static String STU_QFMX_METHOD_NAME = "tc_getxs_qfxx_xm";
	public static String STU_BZJMX_METHOD_NAME = "tc_getxs_bzjffmx";
	public static String STU_ZYFMX_METHOD_NAME = "tc_getxs_zyffmx_MP";
	public static String STU_GET_INFO= "getStudentInfo";
	private GridView gridView;
	private Handler handler = null;
	/**
	 * Index of the grid cell last tapped, -1 until the first tap; it is set before the request
	 * goes out and read by parseSoapObject to decide which screen to open.
	 */
	private int clickItem = -1;
	private ArrayList<GridItemInfo> gridViewDatas = null;
	private ProgressDialog progressDialog = null;
	private int isInCenter = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student);
		gridView = (GridView) findViewById(R.id.stuGidView);
		gridViewDatas = new ArrayList<GridItemInfo>();
		// The adapter keeps a reference to gridViewDatas and counts its items, so the cells added
		// below appear without building a new adapter.
		gridAdapter = new GridImageAdapter(gridView,this, R.layout.stugriditem, gridViewDatas);
		gridView.setAdapter(gridAdapter);

		gridViewDatas.add(new GridItemInfo("学费缴费情况查询", R.drawable.stu_jf,R.drawable.stu_jf));
		gridViewDatas.add(new GridItemInfo("补助金发放查询",R.drawable.stu_bzj,R.drawable.stu_bzj));
		gridViewDatas.add(new GridItemInfo("助研费发放查询",R.drawable.stu_zyf,R.drawable.stu_zyf));
		gridViewDatas.add(new GridItemInfo("个人信息",R.drawable.stu_info,R.drawable.stu_info));
		gridViewDatas.add(new GridItemInfo("统计分析",R.drawable.stu_statistic,R.drawable.stu_statistic));
		gridViewDatas.add(new GridItemInfo("批量查询",R.drawable.stu_plcx,R.drawable.stu_plcx));
		gridView.setOnItemClickListener(this);
		// rowNumber divides the grid height in getView, so it must be set before cells are drawn;
		// with 2, a 900-px-tall grid gives 450-px cells on tall screens.
		gridAdapter.setGridRowNumber(2);
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		app.getInstance();	
		config = FSManager.getConfig();
		// Reads the saved settings, including host, port and vericode, from the private
		// "financialsystem" preferences; account is copied out for callWebService.
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(settings);
		account = config.account;
		
		View v = findViewById(R.id.footer_tab1);
		v.setOnClickListener(this);
		v = findViewById(R.id.footer_tab2);
		v.setOnClickListener(this);
		v = findViewById(R.id.footer_tab3);
		v.setOnClickListener(this);
		
		// Built on the main thread in onCreate, so handleMessage runs on the UI thread and can
		// dismiss the dialog and start activities.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					// SOAP call succeeded
					case 1 :{
						SoapObject obj = (SoapObject)msg.obj; 
						String method = msg.getData().getString("Method");
						parseSoapObject(method,obj);
						
					}
					break;
					// SOAP connection error
					case 404:{
						String error = msg.getData().getString("error");
						String method = msg.getData().getString("Method");
						Log.i(Tag, "Error="+error);
						// Passing null makes parseSoapObject dismiss the spinner and show a
						// generic error instead of reading the reply.
						parseSoapObject(method,null);
					}
					break;
					default:
						break;
				}
			}
			
		};
		
		
	}
	
	/**
	 * Runs the same steps as cases 0 to 3 of onItemClick, so the same request and the same
	 * follow-up screen result.
	 */
	protected void gotoStuActivity(int flag)
	{
		switch(flag)
		{
			case 0: 
			clickItem = 0;
			getStuJF();
			break;
			case 1 :
				clickItem = 1;
				getStuBZJ();
				break;
			case 2:
				clickItem = 2;
				getStuZYF();
				break;
			case 3:
				clickItem = 3;
				getPersonInfo();
				break;
		}
		
	}
	
	private void gotoStuStatistic()
	{
		Intent i=new Intent();            	    
		i.setClass(this,StudentStatisticActivity.class);
		startActivity(i); 
	}
	
	private void gotoStuZYF()
	{
		Intent i=new Intent();            	    
		i.setClass(this,StudentZYFeeByYearActivity.class);
		startActivity(i); 
	}
	
	private void gotoStuBZJ()
	{
		Intent i=new Intent();            	    
		i.setClass(this,StudentBZActivity.class);
		startActivity(i); 
	}
	private void callWebService(String methodName) {
		String hostName = config.host;
		String port = config.port;
		String ws_path = "/TjdxWebservice/studentservice?wsdl";
		String xh = account;
		String vericode = config.vericode;
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("id", xh);
			map.put("xh", account);
			map.put("yzm", vericode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "http://" + hostName + ":" + port + ws_path;
		Log.i(Tag,"Url="+url);
		String namespace = "http://service.student.ws.com/";
		// The thread is given this activity's handler, whose cases 1 and 404 are where results and
		// connection errors arrive.
		SoapThread dt = new SoapThread(this, handler);
		dt.doStart(url, namespace, methodName, map);
	}
	
	private void startProgressDialog()
	{
		// A new dialog replaces the field each time, so stopProgressDialog dismisses the most
		// recently shown one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	private void stopProgressDialog()
	{
		progressDialog.dismiss();
	}
	
	private void getStuJF()
	{	startProgressDialog();
		callWebService(STU_JFQK_METHOD_NAME);
	}
	
	
	@Override
	public void onBackPressed() {
		// Lets the framework finish the activity first, then removes it from FSApp's activity
		// stack so the stack matches what is on screen.
		super.onBackPressed();
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id equals position here because GridImageAdapter.getItemId returns the position.
		int index = (int)id;
		Log.i(Tag,"click item :" + index);
		gridAdapter.setSelectedPosition(index);
		// Redraws all cells so the highlight moves to the tapped one and leaves the old one.
		gridAdapter.notifyDataSetInvalidated();
		switch(index)
		{
			case 0: 
			clickItem = 0;
			getStuJF();
			break;
			case 1 :
				clickItem = 1;
				getStuBZJ();
				break;
			case 2:
				clickItem = 2;
				getStuZYF();
				break;
			case 3:
				clickItem = 3;
				getPersonInfo();
				break;
			// Cells 4 and 5 open their screens at once, with no request and no spinner.
			case 4 :
				clickItem = 4;
				gotoStuStatistic();
				break;
			case 5 :
				clickItem = 5;
				gotoStuPLQuery();
				break;
		}
	}
	private void gotoStuPLQuery()
	{
		Intent i = new Intent();
		i.setClass(this, StudentPLCXActivity.class);
		startActivity(i);
	}
	
	private void getStuZYF()
	{
		startProgressDialog();
		callWebService(STU_ZYFMX_METHOD_NAME);
	}
	
	private void getStuBZJ()
	{
		startProgressDialog();
		callWebService(STU_BZJMX_METHOD_NAME);
	}
	
	private void getPersonInfo()
	{
		startProgressDialog();
		callWebService(STU_GET_INFO);
	}
	

	private GridImageAdapter    gridAdapter = null;
	private Config	config;
	private String	account;
	

	/**
	 * One grid cell: the title shown under the icon and two drawable ids; selImageId is only
	 * written to the log in getView.
	 */
	private class GridItemInfo
	{
		public String  imageTitle;
		public int		 imageId;
		public int	 selImageId;
		
		public GridItemInfo(String title,int id,int sid)
		{
			imageId = id;
			imageTitle = title;
			selImageId = sid;
		}
	}
	
	private class GridImageAdapter extends ArrayAdapter<GridItemInfo>{

		private ArrayList<GridItemInfo> items;
		private int selectedPosition =-1;
		private int   rowNumber=0;
		private GridView mGv = null;
		private Context context;
		public void setGridRowNumber(int number)
		{
			rowNumber = number;
		}
		
		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}
		public GridImageAdapter(GridView v,Context context,
				int textViewResourceId, ArrayList<GridItemInfo> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.items = objects;
			mGv = v;
		}

		public int getCount() {
			return items.size();
		}

		public GridItemInfo getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Recycled views keep their ViewHolder in the tag, so the findViewById lookups run only
		 * when a cell is first inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.stugriditem, null);
				holder = new ViewHolder();
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.teach_grid_bg);
				holder.img = (ImageView) convertView.findViewById(R.id.gridImageView);
				holder.text = (TextView) convertView.findViewById(R.id.gridTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			DisplayMetrics dm = new DisplayMetrics();   
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Only on screens taller than 600 px is each cell forced to grid height divided by
			// rowNumber; smaller screens keep the layout's own height.
			if(dm.heightPixels >600)
			{
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,this.mGv.getHeight()/this.rowNumber);
				convertView.setLayoutParams(param);
			}
			
			GridItemInfo itemInfo = items.get(position);				
			holder.text.setText(itemInfo.imageTitle);
			holder.img.setImageResource(itemInfo.imageId);
			// Both branches set the background, because a recycled view may still carry the
			// highlight from another position.
			if (selectedPosition == position)
			{
				holder.rl.setBackgroundResource(R.drawable.tech_grid_bg);
				Log.i(Tag,"Select griditem:"+selectedPosition+" image id :"+itemInfo.selImageId);
			}
			else
			{
				holder.rl.setBackgroundColor(Color.TRANSPARENT);
			}		
			
			return convertView;

		}

		class ViewHolder {
			ImageView img;
			TextView text;
			RelativeLayout rl;
		}
		
	}

	@Override
	public void onClick(View v) {
		// Tab 1 pops this screen, tab 2 asks FSApp to clear every activity except this menu, and
		// tab 3 exits the app.
		if(R.id.footer_tab1 == v.getId())
		{
			FSApp app = (FSApp)getApplicationContext();
			app.popActivity(this);
		}
		if(R.id.footer_tab2 == v.getId())
		{
			FSApp app = (FSApp)getApplicationContext();
			app.popAllActivityExceptOne(StudentActivity.class);
		}
		if(R.id.footer_tab3 == v.getId())
		{
			FSApp app = (FSApp)getApplicationContext();
			app.exitApp();	
		}
		
	}
	
	//数据解析
		protected void parseSoapObject(String method,SoapObject obj) {
			// The spinner is closed before any branch, so error replies, failed states and
			// successes all dismiss it.
			stopProgressDialog();
			FSApp app = (FSApp)getApplicationContext();
			FSManager dm = app.getInstance();
			if(obj == null)
			{				
				dm.showMsg(this, "获取数据出错！ ");
			}
			else
			{
				// "0000" marks success; any other state string is shown to the user as the message
				// and nothing is parsed.
				String state = obj.getProperty("state").toString();					
				if(!state.equals("0000"))
				{
					dm.showMsg(this, state);
				}
				else
				{
					// The method names differ, so at most one parser runs for a given reply.
					if(method.equals(STU_JFQK_METHOD_NAME)&& obj != null)
					{
						dm.getStuJF_Details(obj);
					}
					if(method.equals(STU_YJMX_METHOD_NAME)&& obj != null)
					{
						dm.getStuJF_YJ(obj);
					}
					if(method.equals(STU_SJMX_METHOD_NAME)&& obj != null)
					{
						dm.getStuJF_SJ(obj);
					}
					if(method.equals(STU_JMMX_METHOD_NAME)&& obj != null)
					{
						dm.getStuJF_JM(obj);
					}
					if(method.equals(STU_TFMX_METHOD_NAME)&& obj != null)
					{
						dm.getStuJF_TF(obj);
					}
					if(method.equals(STU_QFMX_METHOD_NAME)&& obj != null)
					{
						dm.getStuJF_QF(obj);
					}
					if(method.equals(STU_ZYFMX_METHOD_NAME) && obj != null)
					{
						dm.getStuJF_ZYF(obj);
					}
					
					if(method.equals(STU_BZJMX_METHOD_NAME) && obj != null)
					{
						dm.getStuJF_BZJ(obj);
					}
					if(method.equals(STU_GET_INFO) && obj != null)
					{
						dm.getStu_INFO(obj);
					}
					
					// Chooses the follow-up screen from the tapped cell: 0 fee status, 1 BZ
					// details, 2 ZYF details, 3 personal info; this runs only after a "0000"
					// state.
					if(clickItem == 0)
					{
						stopProgressDialog();
						Intent i=new Intent();            	    
						i.setClass(this,StudentJFActivity.class);
						startActivity(i);
					}
					if(clickItem == 2)
					{
						stopProgressDialog();
						Intent i=new Intent();            	    
						i.setClass(this,StudentZYFFXMDetailsActivity.class);
						startActivity(i);
					}
					if(clickItem == 1)
					{
						stopProgressDialog();
						Intent i=new Intent();            	    
						i.setClass(this,StudentBZDetailsActivity.class);
						startActivity(i);
					}
					if(clickItem == 3)
					{
						stopProgressDialog();
						Intent i=new Intent();            	    
						i.setClass(this,StuPersonInfoActivity.class);
						startActivity(i);
					}
				}	
			}
			
		}
	
	
	private static final String PREFERENCES_NAME = "financialsystem";
	
}
