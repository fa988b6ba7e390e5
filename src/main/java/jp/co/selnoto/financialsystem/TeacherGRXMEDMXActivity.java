/*
 * Lets a user query line items for one pair of values received from the calling screen (shown
 * read-only) over a year-and-month range, and lists the results. onCreate registers the screen
 * with FSApp, loads Config from preferences, wires the footer, query button and two date labels,
 * and builds the result Handler. Pressing query runs getXMEDMX, which opens a spinner and starts a
 * SoapThread through callWebService. The reply reaches the Handler, which always ends in
 * parseSoapObject. That method closes the spinner, checks the returned state and refills the list
 * shared with XMEDMXListAdapter in place.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachXMEDMXData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRXMEDMXActivity extends Activity implements View.OnClickListener {
	private static final String Tag = "TeacherGRXMEDMXActivity";

	private SoapThread thread = null; 				// SoapThreadインスタンス
	private Handler handler = null;					// webservice問い合わせ結果のハンドラ
	private ProgressDialog progressDialog = null;	// プログレス
	
	/**
	 * Used both as the SOAP method name sent by getXMEDMX and as the key parseSoapObject matches
	 * the reply's "Method" against, so the request and its handling stay paired.
	 */
	public static String TEACH_GRXM_EDMX = "tc_getzw_xmedszmxz"; // 個人項目明細問い合わせ
	

	// 共通データ
	private Config config;								// アプリの設定情報
	private String account;								// ログインユーザー名
	private static final String PREFERENCES_NAME = "financialsystem";	// 設定ファイル名
	
	// 画面データ
	private ArrayList<TeachXMEDMXData> list = null;
	private ListView listview = null;
	private XMEDMXListAdapter listAdapter = null;
	private TextView queryBeginDate = null;							// 開始日付
	private TextView queryEndDate = null;							// 終了日付
	/**
	 * Months are kept zero-based, as DatePicker delivers them, and shifted by one only when shown
	 * or sent. The day fields are never sent; they only reopen the picker on the last chosen day.
	 */
	private int beginYear;
	private int beginMonth;
	private int beginDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	private String bmbh = "";										// 部門
	private String xmbh = "";										// 項目番号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmedmx);
		
		// 親画面からのデータ
        Intent intent = getIntent();
        // Both extras are shown unchanged below and sent unchanged in every query.
        bmbh = intent.getStringExtra("bmbh");
        xmbh = intent.getStringExtra("xmbh");
        
        TextView tView;
        tView = (TextView)findViewById(R.id.teach_xmkm_bumen_text);
        tView.setText(bmbh);
        tView = (TextView)findViewById(R.id.teach_xmkm_proj_text);
        tView.setText(xmbh);
		
        FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		
		FSManager instance = app.getInstance();
		config = FSManager.getConfig();
		
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// Config must be read from preferences before account is copied, or account would hold
		// whatever Config held before.
		config.read(settings);
		account = config.account;
		
		// タブ処理
		findViewById(R.id.footer_tab1).setOnClickListener(this);
		findViewById(R.id.footer_tab2).setOnClickListener(this);
		findViewById(R.id.footer_tab3).setOnClickListener(this);
		
		// 問い合わせボタン
		Button btn = (Button)findViewById(R.id.teach_xmkm_query_btn);
		btn.setOnClickListener(this);

		// This same ArrayList instance goes to the adapter. parseSoapObject clears and fills it in
		// place and then notifies, so it must never be replaced by a new list.
		list = new ArrayList<TeachXMEDMXData>();
		listview = (ListView)findViewById(R.id.teach_xmkm_listview);
		listAdapter = new XMEDMXListAdapter(this, R.layout.teach_xmedmx_list_item, list);
		listview.setAdapter(listAdapter);
		
		// 入力
		queryBeginDate = (TextView)findViewById(R.id.teach_xmkm_kuaiji_begin_text);
		queryEndDate = (TextView)findViewById(R.id.teach_xmkm_kuaiji_end_text);
		
		queryBeginDate.setFocusable(true);
		queryBeginDate.setFocusableInTouchMode(true);
		queryBeginDate.setOnClickListener(this);
		queryEndDate.setFocusable(true);
		queryEndDate.setFocusableInTouchMode(true);
		
		queryEndDate.setOnClickListener(this);
		
		// 初期値は当日
		final Calendar currentDate = Calendar.getInstance();
		// Both ends of the range start at the current month. For example, Calendar.MONTH 2 is
		// labelled and later sent as "03".
		endYear = beginYear = currentDate.get(Calendar.YEAR);
		endMonth = beginMonth = currentDate.get(Calendar.MONTH);
		endDay = beginDay = currentDate.get(Calendar.DAY_OF_MONTH);
		queryBeginDate.setText(String.format("%4d年%02d月", beginYear, beginMonth+1));
		queryEndDate.setText(String.format("%4d年%02d月", endYear, endMonth+1));
		
		// 問い合わせ結果の取得のハンドラー
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case 1:
					SoapObject response = (SoapObject)msg.obj;
					String xmlMethod = msg.getData().getString("Method");
					parseSoapObject(xmlMethod, response);
					break;
				case 404:	//エラー処理
					String error = msg.getData().getString("error");
					String method = msg.getData().getString("Method");
					Log.i(Tag,"Error="+error);
					parseSoapObject(method, null);
					break;
				}
			}
		};
	}

	// タスクの呼び出し
	private void callWebService(String methodname, HashMap<String, Object> map){
		String host = config.host;
		String port = config.port;
		String urlStr = "/ManagerSystemService/teacherservice?wsdl";
		String namespace = "http://service.teacher.ws.com/";
		// The WSDL URL is built fresh on every call from Config's host and port, so changed
		// settings take effect on the next query.
		String wsdl = "http://"+host+":"+port+urlStr;
		
		// A new SoapThread is created per request. Its result comes back only through handler,
		// tagged with the method name under "Method".
		SoapThread th = new SoapThread(this, handler);
		th.doStart(wsdl, namespace, methodname, map);
	}
	
	@Override
	public void onClick(View v) {
		// フッターボタン処理
		if(R.id.footer_tab1 == v.getId()){
			// 当画面をスタックから外す
			FSApp app = (FSApp)getApplicationContext();
			app.popActivity(this);
		}
		if(R.id.footer_tab2 == v.getId()){
			// TeacherActivity以外のアクティビティを終了
			FSApp app = (FSApp)getApplicationContext();
			app.popAllActivityExceptOne(TeacherActivity.class);
		}
		if(R.id.footer_tab3 == v.getId()){
			// アプリを終了
			FSApp app = (FSApp)getApplicationContext();
			app.exitApp();
		}
		
		// リクエストボタン
		if(R.id.teach_xmkm_query_btn == v.getId()){
			getXMEDMX();
			return;
		}
		if(R.id.teach_xmkm_kuaiji_begin_text == v.getId()) {
			// The picker opens on the stored begin fields, so it shows the last date chosen rather
			// than today.
			Dialog dlg = new DatePickerDialog(this, mBeginDateSetListener, beginYear, beginMonth, beginDay);
			dlg.show();
		}
		if(R.id.teach_xmkm_kuaiji_end_text == v.getId()) {
			Dialog dlg = new DatePickerDialog(this, mEndDateSetListener, endYear, endMonth, endDay);
			dlg.show();
		}
	}
	
	private void getXMEDMX(){
		String strMethod = TEACH_GRXM_EDMX;
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		EditText et = (EditText)findViewById(R.id.teach_xmkm_bm_text);
		String edkzbm = et.getText().toString();
	
		// An empty entry shows FSManager's dialog and stops there: no spinner is opened and no
		// request is sent.
		if(edkzbm.length() == 0) {
			FSApp app = (FSApp)getApplicationContext();
			FSManager instance = app.getInstance();
			instance.showDlg(this);
		} else {
			startProgressDialog();
			map.put("id", account);
			map.put("yzm", config.vericode);
			map.put("edkzbm", edkzbm);
			map.put("bmbh", bmbh);
			map.put("xmbh", xmbh);
			// Only year and month are sent, years padded to width four and months to two digits
			// after the +1 shift. For example, beginMonth 0 becomes "01".
			map.put("kjnd_qs", String.format("%4d", beginYear));
			map.put("kjnd_js", String.format("%4d", endYear));
			map.put("kjqj_qs", String.format("%02d", beginMonth+1));
			map.put("kjqj_js", String.format("%02d", endMonth+1));
			callWebService(strMethod, map);
		}
	}
	
	// プログレス表示開始
	private void startProgressDialog() {
		// A new dialog is built on every query and overwrites the field, so stopProgressDialog
		// closes only the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	// プログレス表示停止
	private void stopProgressDialog() {
		// Requires startProgressDialog to have run first. Every path into parseSoapObject begins
		// at getXMEDMX, which opens the dialog before calling the service.
		progressDialog.dismiss();
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
		// 当画面をスタックから外す
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
	
	// soap解析
	protected void parseSoapObject(String strMethod, SoapObject response) {
		int count;
		
		// Dismissed before any checks, so the spinner closes on success, on an error state and on
		// a null response alike.
		stopProgressDialog();
		
		// 共有インスタンス
		FSApp app = (FSApp)getApplicationContext();
		FSManager instance = app.getInstance();
		
		if(response == null) {
			// データ取得に失敗
			instance.showMsg(this, "获取数据出错！ ");
		} else {
			// ステータスを取得する
			String state = response.getProperty("state").toString();
			// Any state other than "0000" is passed to showMsg as received, and the current list
			// is left untouched.
			if(!state.equals("0000")){
				// ステータスの誤りエラーダイヤログ表示
				instance.showMsg(this, state);
			} else {
				// A reply for any other method name is ignored once the spinner has closed.
				if(strMethod.equalsIgnoreCase(TEACH_GRXM_EDMX)) {
					// 取得データをクリア
					list.clear();
					
					count = response.getPropertyCount();
					for (int i = 0; i < count; i++) {
						Object obj = response.getProperty(i);
						// Only nested SoapObject properties become rows. Scalar properties of the
						// response, such as state, fail this test and are skipped.
						if(obj instanceof SoapObject){
							SoapObject child = (SoapObject)response.getProperty(i);
							
							// 取得データはListに追加
							TeachXMEDMXData data = new TeachXMEDMXData();
							// Each column is read by property name and trimmed before being
							// stored, so surrounding padding from the service never reaches the
							// list.
							data.dje	= child.getProperty("dje").toString().trim();
							data.fzr	= child.getProperty("fzr").toString().trim();
							data.fzrbh	= child.getProperty("fzrbh").toString().trim();
							data.jje	= child.getProperty("jje").toString().trim();
							data.kjnd	= child.getProperty("kjnd").toString().trim();
							data.kjqj	= child.getProperty("kjqj").toString().trim();
							data.kmbh	= child.getProperty("kmbh").toString().trim();
							data.kmmc	= child.getProperty("kmmc").toString().trim();
							data.pzbh	= child.getProperty("pzbh").toString().trim();
							data.pzrq	= child.getProperty("pzrq").toString().trim();
							data.pzz	= child.getProperty("pzz").toString().trim();
							data.zy		= child.getProperty("zy").toString().trim();
							data.ye		= child.getProperty("ye").toString().trim();
							list.add(data);
						}
					}
					// The empty-result message does not skip the notify below, so the rows from a
					// previous query still disappear.
					if(list.size() == 0){
						instance.showMsg(this," 无数据 ");
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Adapter that renders each data row into R.layout.teach_xmedmx_list_item through a cached
	 * ViewHolder.
	 */
	private class XMEDMXListAdapter extends ArrayAdapter<TeachXMEDMXData> {
		/**
		 * Holds the same ArrayList the activity fills, so the overrides below always read the
		 * activity's current rows.
		 */
		private ArrayList<TeachXMEDMXData> list = null;
		private Context context;
		private LayoutInflater inflater;

		public XMEDMXListAdapter(Context context, int textViewResourceId, ArrayList<TeachXMEDMXData> objects) {
			super(context, textViewResourceId, objects);
			this.list = objects;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts straight from the shared list, which is why the activity's
			// notifyDataSetChanged after in-place edits is enough to refresh the view.
			return list.size();
		}

		@Override
		public TeachXMEDMXData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
		    // A new row view is inflated and its TextViews looked up only when no recycled view is
		    // offered. A recycled view brings its ViewHolder back through the tag.
		    if (convertView == null) {
		        // Inflated with a null parent, so the list item's root layout parameters are not
		        // applied from the ListView.
		        convertView = inflater.inflate(R.layout.teach_xmedmx_list_item, null);
		        vh = new ViewHolder();
		        vh.dje		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_dje);
		        vh.fzr		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_fzr);
		        vh.fzrbh	= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_fzrbh);
		        vh.jje		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_jje);
		        vh.kjnd		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_kjnd);
		        vh.kjqj		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_kjqj);
		        vh.kmbh		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_kmbh);
		        vh.kmmc		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_kmmc);
		        vh.pzbh		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_pzbh);
		        vh.pzrq		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_pzrq);
		        vh.pzz		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_pz);
		        vh.zy		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_zy);
		        vh.ye		= (TextView) convertView.findViewById(R.id.teach_xmedmx_list_ye);
		        convertView.setTag(vh);
		    }
		    else {
		    	vh = (ViewHolder) convertView.getTag();
		    }
	        // Every holder field is set on every call, because a recycled view still shows the
	        // previous row's text until it is overwritten.
	        TeachXMEDMXData data = list.get(position);
	        vh.dje.setText(data.dje);
	        vh.fzr.setText(data.fzr);
	        vh.fzrbh.setText(data.fzrbh);
	        vh.jje.setText(data.jje);
	        vh.kjnd.setText(data.kjnd);
	        vh.kjqj.setText(data.kjqj);
	        vh.kmbh.setText(data.kmbh);
	        vh.kmmc.setText(data.kmmc);
	        vh.pzbh.setText(data.pzbh);
	        vh.pzrq.setText(data.pzrq);
	        vh.pzz.setText(data.pzz);
	        vh.zy.setText(data.zy);
	        vh.ye.setText(data.ye);
	        
	        return convertView;
		}
		
		/**
		 * Caches one row's TextViews so that scrolling avoids repeating findViewById for each
		 * column.
		 */
		class ViewHolder {
			TextView dje;
			TextView fzr;
			TextView fzrbh;
			TextView jje;
			TextView kjnd;
			TextView kjqj;
			TextView kmbh;
			TextView kmmc;
			TextView pzbh;
			TextView pzrq;
			TextView pzz;
			TextView zy;
			TextView ye;
		}
	}

	// 開始日付ダイヤログ
	private DatePickerDialog.OnDateSetListener mBeginDateSetListener =
    new DatePickerDialog.OnDateSetListener() {
        // Stores the whole picked date, but the label, like the request, uses only the year and
        // the month plus one.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	beginYear = year;
        	beginMonth = monthOfYear;
        	beginDay = dayOfMonth;
        	queryBeginDate.setText(String.format("%4d年%02d月", beginYear, beginMonth+1));
        }
    };
    
	// 終了日付ダイヤログ
	private DatePickerDialog.OnDateSetListener mEndDateSetListener =
    new DatePickerDialog.OnDateSetListener() {
        // Same as the begin listener, for the end fields that getXMEDMX reads when the next query
        // is sent.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	endYear = year;
        	endMonth = monthOfYear;
        	endDay = dayOfMonth;
        	queryEndDate.setText(String.format("%4d年%02d月", endYear, endMonth+1));
        }
    };
}
