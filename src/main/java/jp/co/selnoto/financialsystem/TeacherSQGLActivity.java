/*
 * Shows the records the teacher web service returns for the logged-in account, grouped by bsqrzjh
 * in an expandable list, and sends a deletion request for each record the user unchecks. onCreate
 * reads the config, wires the footer tabs and the OK button, then calls getAllSQRInfo. Replies
 * come back through the Handler into parseSoapObject, which fills list and then rebuilds groupList
 * via fillExpandListView. ExpAdapter shows each group as a header plus one child row whose pager
 * has a page per record, and ExpListPageAdapter's checkbox listeners write isChecked back into the
 * shared TeachSQRData objects. doChangeSQ sends one request per unchecked record and counts
 * replies in sqglNumber, so the list is reloaded only after the last reply.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachSQInfo;
import jp.co.selnoto.financialsystem.data.TeachSQRData;
import jp.co.selnoto.financialsystem.page.CirclePageIndicator;
import jp.co.selnoto.financialsystem.page.MyExpViewPager;

import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own click listener for the three footer tabs and the OK button; every server request
 * goes through callWebService and every reply returns through handler.
 */
public class TeacherSQGLActivity extends Activity implements View.OnClickListener {

	private static final String Tag = "TeacherSQGLActivity";
	private static final String PREFERENCES_NAME = "financialsystem";

	/**
	 * SOAP method names; parseSoapObject tells replies apart by comparing the returned method name
	 * with these, ignoring case.
	 */
	public static String TEACH_SQGL_GET_SQR_ALL = "getYsqrxm";
	public static String TEACH_SQGL_DELE_SQ = "tc_setzw_scsq";
	
	// 尚未返回结果的删除授权请求数
	private int sqglNumber = 0;
	// 删除授权请求中最后出错的状态
	private String sqglState = "0000";

	private SoapThread thread = null;
	private Handler handler = null;

	private ExpandableListView listView = null;
	private ExpAdapter listAdapter = null;

	/**
	 * Filled from shared preferences in onCreate; host, port, account and vericode are read from
	 * it for every request.
	 */
	private Config config;

	private ProgressDialog progressDialog = null;
	/**
	 * Flat records from the last successful load; fillExpandListView regroups them into groupList,
	 * which the adapter holds by reference, so both lists are changed in place rather than
	 * replaced.
	 */
	private ArrayList<TeachSQRData> list;
	private ArrayList<TeachSQGLExpListItem> groupList;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_sqgl);

		//Activity Manager: push this activity to the stack list
		FSApp app = (FSApp) getApplicationContext();
		app.pushActivity(this);

		//Activity Manager: Get a global instance 
		app.getInstance();
		//Config manager: used to get the params value on the file
		config = FSManager.getConfig();
		// The config must be read before account is copied and before getAllSQRInfo runs, because
		// every request sends account and vericode.
		SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(sp);
		account = config.account;

		View v = null;
		v = findViewById(R.id.footer_tab1);
		v.setOnClickListener(this);
		v = findViewById(R.id.footer_tab2);
		v.setOnClickListener(this);
		v = findViewById(R.id.footer_tab3);
		v.setOnClickListener(this);

		Button btnButton = (Button) findViewById(R.id.teach_sqgl_ok_btn);
		btnButton.setOnClickListener(this);

		// Created in onCreate, so it runs on the main thread; what 1 carries the reply in obj, 404
		// carries an error text, and both carry the method name under "Method" so parseSoapObject
		// can route them.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// success get data from server
					Object obj = msg.obj;
					String methodName = msg.getData().getString("Method");
					parseSoapObject(methodName, obj);
					break;

				case 404:
					// error
					String error = msg.getData().getString("error");
					String methodName1 = msg.getData().getString("Method");
					
					Log.i(Tag, "Error=" + error);
					// Passing null lets parseSoapObject treat the failure by method: a failed load
					// ends at once, while a failed deletion is still counted.
					parseSoapObject(methodName1, null);
					break;

				}
			}

		};

		// 构建数据
		groupList = new ArrayList<TeachSQGLExpListItem>();
		list = new ArrayList<TeachSQRData>();

		listView = (ExpandableListView) this.findViewById(R.id.teach_sqgl_listview);
		// The adapter shares this groupList instance, so clearing and refilling it and then
		// calling notifyDataSetChanged updates the list.
		listAdapter = new ExpAdapter(this, groupList);
		listView.setAdapter(listAdapter);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

			}
		});

		// 开始获取服务器数据
		getAllSQRInfo();

	}

	/**
	 * Shows the spinner and asks for all records of the account; parseSoapObject closes the
	 * spinner when the reply or error arrives.
	 */
	private void getAllSQRInfo() {
		startProgressDialog();
		String methodName = TEACH_SQGL_GET_SQR_ALL;
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("id", account);
		para.put("yzm", config.vericode);
		callWebService(methodName, para);
	}

	/**
	 * Groups list by bsqrzjh, sorted ascending by that key. For records with bsqrzjh B, A, B the
	 * result is group A with one child and group B with two children, each in list order. Keys are
	 * collected case-sensitively but matched with equalsIgnoreCase, so keys that differ only in
	 * case give separate groups, each holding the records of both.
	 */
	private void fillExpandListView() {

		groupList.clear();
		int count = list.size();

		// Only the keys matter here; the value 1 just marks presence and merges duplicates.
		HashMap<String, Integer> imap = new HashMap<String, Integer>();
		// 将信息ID放入HashMap里面
		for (int i = 0; i < count; i++) {
			TeachSQRData info = list.get(i);
			imap.put(info.bsqrzjh, 1);
		}

		// 获取所有信息ID
		// 合成列表
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(
				imap.entrySet());
		// 排序,升序
		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, Integer>>() {
					@Override
					public int compare(java.util.Map.Entry<String, Integer> o1,
							java.util.Map.Entry<String, Integer> o2) {
						return o1.getKey().compareTo(o2.getKey());
					}
				});
		
		// 放入到自定义的格式中去
		for (int ii = 0; ii < infoIds.size(); ii++) {
			String bbz = infoIds.get(ii).getKey();
			TeachSQGLExpListItem one = new TeachSQGLExpListItem();
			one.bsqrzjh = bbz;
			for (int jj = 0; jj < count; jj++) {
				TeachSQRData daData = list.get(jj);
				if (bbz.equalsIgnoreCase(daData.bsqrzjh)) {
					one.addChildItem(daData);
				}
			}
			groupList.add(one);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Each call makes a new dialog and overwrites the field, so stopProgressDialog dismisses only
	 * the latest one.
	 */
	private void startProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	/**
	 * Needs an earlier startProgressDialog call, since progressDialog starts as null.
	 */
	private void stopProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * Builds the service URL from the config host and port and starts a new SoapThread for each
	 * call with the shared handler, so each reply is told apart only by its method name.
	 */
	private void callWebService(String methodName, HashMap<String, Object> para) {
		String strhost = config.host;
		String strport = config.port;
		String strwebservice = "/ManagerSystemService/teacherservice?wsdl";
		String namespace = "http://service.teacher.ws.com/";

		String url = "http://" + strhost + ":" + strport + strwebservice;
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(url, namespace, methodName, para);

	}

	@Override
	public void onBackPressed() {
		// Removes this activity from the app's own activity stack after the normal back handling.
		super.onBackPressed();
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}

	/**
	 * Dispatches a reply by method name; obj is null when the handler received an error.
	 */
	protected void parseSoapObject(String methodName, Object obj) {

		FSApp app = (FSApp) getApplicationContext();
		FSManager fsManager = app.getInstance();

		// failed (删除授权请求的失败在下面计数)
		if (obj == null && !methodName.equalsIgnoreCase(TEACH_SQGL_DELE_SQ)) {
			stopProgressDialog();
			fsManager.showMsg(this, "获取数据出错！ ");
			return;
		}
		
		// Every deletion reply, success or failure, lowers sqglNumber; only the reply that brings
		// it to zero closes the spinner, shows one summary message and reloads. With three
		// requests where the second returns a state other than "0000", the summary shows that
		// state; a null reply records the error text instead.
		if( methodName.equalsIgnoreCase(TEACH_SQGL_DELE_SQ)){
			sqglNumber --;
			String state = obj == null ? "获取数据出错！ " : obj.toString();
			if( !state.equals("0000"))
				sqglState = state;
			if(sqglNumber == 0){
				stopProgressDialog();
				if( sqglState.equals("0000")){
					fsManager.showMsg(this, "授权成功!");
				}else{
					fsManager.showMsg(this, sqglState);
				}
				// 重新获取一遍数据
				getAllSQRInfo();
			}
			return;
		}
		
		if (methodName.equalsIgnoreCase(TEACH_SQGL_GET_SQR_ALL)) {
			stopProgressDialog();
		

			// The reply's state property decides success; on "0000" the other properties are
			// scanned as records.
			String state = ((SoapObject) obj).getProperty("state").toString();
			if (state.equals("0000")) {

				list.clear();
				// 获取对象中的属性个数
				int count = ((SoapObject) obj).getPropertyCount();
				for (int i = 0; i < count; i++) {
					Object pps = ((SoapObject) obj).getProperty(i);
					// Only nested SoapObject properties are records; plain values such as state
					// are skipped.
					if( pps instanceof SoapObject){
						SoapObject pp = (SoapObject) ((SoapObject) obj).getProperty(i);
						String bmbh = pp.getProperty("bmbh").toString().trim();
						String bmmc = pp.getProperty("bmmc").toString().trim();
						String xmbh = pp.getProperty("xmbh").toString().trim();
						String xmmc = pp.getProperty("xmmc").toString().trim();
						String bsqrzjh = pp.getProperty("bsqrzjh").toString().trim();
						String sqjzrq = pp.getProperty("sqjzrq").toString().trim();

						TeachSQRData info = new TeachSQRData();
						// 默认为允许选择
						info.isChecked = true; 
						info.bmbh = bmbh;
						info.bmmc = bmmc;
						info.xmbh = xmbh;
						info.xmmc = xmmc;
						info.bsqrzjh = bsqrzjh;
						info.sqjzrq = sqjzrq;

						list.add(info);
					}
					
				}
				// 获取到数据, 显示到ListView里面
				if( list.size() ==0 ){
					fsManager.showMsg(this, " 无数据 ");
				}
				// Runs even when no records came back, so groupList is cleared and the list shows
				// empty.
				fillExpandListView();
				
			} else {
				// 出错了！
				fsManager.showMsg(this, state);
			}

		}

	}
	
	@Override
	public void onClick(View v) {
		// Tab 1 pops this activity from the app stack, tab 2 asks the app to pop every activity
		// except TeacherActivity, and tab 3 exits the app.
		if (R.id.footer_tab1 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.popActivity(this);
		}

		if (R.id.footer_tab2 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.popAllActivityExceptOne(TeacherActivity.class);
		}

		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.exitApp();
		}
		
		if(R.id.teach_sqgl_ok_btn == v.getId()){
			//按照授权表执行删除操作
			doChangeSQ();
		}

	}
	
	/**
	 * Walks every group's records, turns the unchecked ones into TeachSQInfo, then sends one
	 * deletion request per record. The counters are reset first so that results from an earlier
	 * round cannot leak into the summary. If nothing is unchecked, no request, spinner or message
	 * follows.
	 */
	private void doChangeSQ(){
		String methodName = TEACH_SQGL_DELE_SQ;
		HashMap<String, Object> para = new HashMap<String, Object>();
		
		sqglNumber = 0;
		sqglState = "0000";
		int gsize = groupList.size();
		ArrayList<TeachSQInfo> ll= new ArrayList<TeachSQInfo>();
		for(int i =0; i<gsize; i++){
			TeachSQGLExpListItem item = groupList.get(i);
			int jsize = item.getChildItemCount();
			for(int j =0; j<jsize; j++){
				TeachSQRData rs = item.childItemList.get(j);
				if( rs.isChecked == false ){
					// 取消授权
					TeachSQInfo ss = new TeachSQInfo();
					// Property order 0 to 3 is bmbh, xmbh, bsqrzjh, sqjzrq, the same order
					// processSQ uses.
					ss.setProperty(0, rs.bmbh);
					ss.setProperty(1, rs.xmbh);
					ss.setProperty(2, rs.bsqrzjh);
					ss.setProperty(3, rs.sqjzrq);
					ll.add(ss);
				}
			}
		}
		
		gsize = ll.size();
		if( gsize > 0 ){
			// Set before the first request goes out, because each reply decrements it.
			sqglNumber = gsize;
			
			Log.i(Tag, "has " + sqglNumber +" 项权限要修改");
			
			startProgressDialog();
			
			for(int i =0; i<gsize; i++){
				TeachSQInfo ss =ll.get(i);
				// Each request gets its own map holding the account, vericode and one record.
				para = new HashMap<String, Object>();
				
						para.put("id", account);
						para.put("yzm", config.vericode);
						para.put("zwxmfzr", ss);
						
								callWebService(methodName, para);
			}
			
		}
		
	}

	/**
	 * Two-level adapter over groupList: each group shows its bsqrzjh with an up or down arrow, and
	 * its single child row holds a pager with one page per record.
	 */
	private class ExpAdapter extends BaseExpandableListAdapter
	{
		private Context context = null; 
		private ArrayList<TeachSQGLExpListItem> father_array; // 1~2层数据结构

		private LayoutInflater father_Inflater = null; //一层layout
		private LayoutInflater son_Inflater = null; //二层layout

		public ExpAdapter(Context context, ArrayList<TeachSQGLExpListItem> father_list)     
		{     
			father_array=father_list;   
			this.context = context;
			father_Inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			son_Inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}     
		
		public void Init_data()
		{
			
		}


		@Override
		public Object getChild(int groupPosition, int childPosition)  // 二层数据
		{
			return father_array.get(groupPosition); //返回所在分组的数据
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) //获得子项ID 
		{
			return childPosition;   //返回子项的ID 
		}

		/**
		 * Builds all pages and a new ExpListPageAdapter on every call, even for a recycled row, so
		 * the pages always reflect the records' current isChecked values.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) 
		{
			Son_ViewHolder son_ViewHolder;
			// 设置首页列表数据
			if (convertView == null){
				convertView = son_Inflater.inflate(R.layout.teach_sqgl_explist_child_item, null); //获得列表项        
				son_ViewHolder = new Son_ViewHolder();    
				son_ViewHolder.viewPage = (MyExpViewPager) convertView.findViewById(R.id.expListViewpage);
				son_ViewHolder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.circleIndicator);
					
				convertView.setTag(son_ViewHolder);  
			}
			else{
				son_ViewHolder=(Son_ViewHolder)convertView.getTag();
			}

			List<View> hViews           = new ArrayList<View>();
			List<String> hTitles        = new ArrayList<String>();

			final TeachSQGLExpListItem item = father_array.get(groupPosition);
			
			fillViewPages(hViews, hTitles, item);
			
			// 绑定PageAdapter
			ExpListPageAdapter pageAdapter = new ExpListPageAdapter(hTitles, hViews, item);
			son_ViewHolder.viewPage.setAdapter(pageAdapter);
			son_ViewHolder.indicator.setViewPager(son_ViewHolder.viewPage, 0);

			// Hidden for a group with no records and shown otherwise.
			son_ViewHolder.indicator.setVisibility(View.GONE);			
			if(item.getChildItemCount() >0 ){
				son_ViewHolder.indicator.setVisibility(View.VISIBLE);	
			}
			
			son_ViewHolder.indicator.notifyDataSetChanged();
			
			// 设置默认状态
			for(int ki =0; ki<item.getChildItemCount(); ki++){   
				pageAdapter.getIsSelected().put(ki, item.childItemList.get(ki).isChecked);  
			}  
			
			return convertView; 
		}
		
		/**
		 * Sends a deletion request for each unchecked record of one group, reusing one parameter
		 * map whose zwxmfzr entry is replaced for each record; the spinner opens before the loop.
		 */
		protected void processSQ(int gpos) {
			
			TeachSQGLExpListItem item = father_array.get(gpos);
			int size = item.getChildItemCount();
			String methodName = TEACH_SQGL_DELE_SQ;
			HashMap<String, Object> para = new HashMap<String, Object>();

			startProgressDialog();
			// 修改服务器数据
			for(int i =0; i<size; i++){
				TeachSQRData rs = item.childItemList.get(i);
				if( rs.isChecked == false ){
					//手机发送标志消除授权的方式
					TeachSQInfo ss = new TeachSQInfo();
					ss.setProperty(0, rs.bmbh);
					ss.setProperty(1, rs.xmbh);
					ss.setProperty(2, rs.bsqrzjh);
					ss.setProperty(3, rs.sqjzrq);
					
					para.put("id", account);
					para.put("yzm", config.vericode);
					para.put("zwxmfzr", ss);
					
							Log.i(Tag, "callWebService");
							callWebService(methodName, para);
					
				}
			}			
		}

		/**
		 * Adds one page and one title per record in childItemList order, so page i shows record i,
		 * which instantiateItem relies on. Titles start at 1, so the third record's page is titled
		 * "3".
		 */
		private void fillViewPages(List<View> hViews, List<String> hTitles,
				TeachSQGLExpListItem item) {
			View v;
			
			ArrayList<TeachSQRData> childItemList = item.childItemList;
			
			int pages = childItemList.size();
			// 如果没有数据
			if(pages == 0){
				v = son_Inflater.inflate(R.layout.teach_sqgl_explist_child_view, null);
			}

			for (int i = 0; i < pages; i++) {
				
				TeachSQRData item_child = childItemList.get(i);
				
				// Title
				String tt = String.format("%d", i + 1);
				// Content
				v = son_Inflater.inflate(R.layout.teach_sqgl_explist_child_view, null);
				final TextView bmbh = (TextView) v.findViewById(R.id.teach_sq_list_bmbh);
				final TextView bmmc = (TextView) v.findViewById(R.id.teach_sq_list_bmmc);
				final TextView xmbh = (TextView) v.findViewById(R.id.teach_sq_list_xmbh);
				final TextView xmmc = (TextView) v.findViewById(R.id.teach_sq_list_xmmc);
				final CheckBox  cb = (CheckBox)  v.findViewById(R.id.teach_sq_list_cbx);
				
				bmbh.setText(item_child.bmbh);
				bmmc.setText(item_child.bmmc);
				xmbh.setText(item_child.xmbh);
				xmmc.setText(item_child.xmmc);
				cb.setChecked(item_child.isChecked);
				
				hViews.add(v);
				hTitles.add(tt);
			}
		}

		/**
		 * Always 1, because the single child row carries every record of the group through its
		 * pager.
		 */
		@Override
		public int getChildrenCount(int groupPosition) //取得用来显示给定分组中子元素数目
		{
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) //取得给定分组的数据
		{

			return father_array.get(groupPosition); //将取得的一层数据
		}

		@Override
		public int getGroupCount() //取得分组数目
		{
			return father_array.size();//一层数据数量
		}

		@Override
		public long getGroupId(int groupPosition) //获得分组项ID
		{
			return groupPosition; 
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) //获得放置在ExpandListView上的View对象，并设置其内容 
		{
			Father_ViewHolder father_ViewHolder;
			if (convertView == null){
				convertView=father_Inflater.inflate(R.layout.teach_sqgl_explist_group_item, null); //获得列表项


				father_ViewHolder = new Father_ViewHolder();   
				father_ViewHolder.name=(TextView)convertView.findViewById(R.id.teach_sqgl_people); 
				father_ViewHolder.img = (ImageView)convertView.findViewById(R.id.expListImg);
				convertView.setTag(father_ViewHolder); 
			}
			else{
				father_ViewHolder=(Father_ViewHolder) convertView.getTag();   
			}

			//获得数据
			final TeachSQGLExpListItem item =  (TeachSQGLExpListItem)getGroup(groupPosition);   

			//设置数据
			father_ViewHolder.name.setText(item.bsqrzjh);   
			
			// The arrow follows the expanded state: up when open, down when closed.
			if (isExpanded) {
				father_ViewHolder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.navigate_up));
			} else {
				father_ViewHolder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.navigate_down));
			}

			return  convertView; //返回列表项

		} 

		@Override
		public boolean hasStableIds() //分组和子元素是否持有稳定的ID
		{
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) // 是否选中一个子元素
		{
			return false;
		}
		
		public final class Father_ViewHolder //一层数据实现控件            
		{   
			private TextView name; 
			private ImageView img;
		}  

		public final class Son_ViewHolder//二层数据实现控件
		{ 
			private MyExpViewPager viewPage;
			private CirclePageIndicator indicator; //定义ViewPageIndicator，显示屏幕点
			private Button okBtn;
		} 
	}

	/**
	 * Pager over prebuilt pages; views and titles come from fillViewPages and stay index-aligned
	 * with item.childItemList.
	 */
	private class ExpListPageAdapter extends PagerAdapter {

		List<View> views;
		List<String> titles;
		TeachSQGLExpListItem item;
		
		/**
		 * Maps page index to checked state; the checkbox listener keeps it in step with the
		 * records.
		 */
		private HashMap<Integer,Boolean> isSelectedMap;  

		public ExpListPageAdapter( List<String> titles, List<View> views, TeachSQGLExpListItem item) {
			this.titles = titles;
			this.views = views;
			this.item =  item;
			this.isSelectedMap  = new HashMap<Integer,Boolean>();
		}
		
	    public  HashMap<Integer,Boolean> getIsSelected() { 
	        return isSelectedMap; 
	    }

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}


		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {			
			// The page is removed from the container but kept in views, so instantiateItem can add
			// the same view again.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final int pos = position;
			container.addView(views.get(position));
			
			//为多选按钮设置响应
			final CheckBox cb = (CheckBox)views.get(position).findViewById(R.id.teach_sq_list_cbx);
			if( cb != null ){
				CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener(){  
					@Override
					public void onCheckedChanged(CompoundButton buttonView,  
							boolean isChecked) {  
						Log.i(Tag, "Position :" + pos + " is " + isChecked);
						isSelectedMap.put(pos,isChecked);
						//修改背后的数据
						item.childItemList.get(pos).isChecked = isChecked;
					}  
				};  
				
				cb.setOnCheckedChangeListener(changeListener);

			}


			return views.get(position);
		}
	}
	
	/**
	 * One group: a bsqrzjh value and the records that share it, in list order.
	 */
	private class TeachSQGLExpListItem{

		public String bsqrzjh;
		//下一层显示的数据
		public ArrayList<TeachSQRData> childItemList;

		public TeachSQGLExpListItem(){
			childItemList= new ArrayList<TeachSQRData>();		
		}
		
		public void addChildItem(TeachSQRData item){
			childItemList.add(item);
		}
		
		public int getChildItemCount(){
			return childItemList.size();
		}
	}

}
