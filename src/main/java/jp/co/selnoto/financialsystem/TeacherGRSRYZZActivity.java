/*
 * Shows a teacher's monthly income records, fetched from a SOAP web service, one year at a time,
 * with left and right buttons to step between years. onCreate loads the saved config, wires up the
 * buttons and binds the adapter to `list`, then calls getSRYZZData, which shows a spinner and
 * starts a SoapThread. The thread reports back through `handler`, and both success and failure end
 * in parseSoapObject, which closes the spinner and fills `allList`. It then builds the sorted,
 * de-duplicated `yearList` and shows the latest year. `allList` keeps every record, while `list`
 * is the filtered subset the adapter displays, so `list` is always changed in place and never
 * replaced.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachSRYZZData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRSRYZZActivity extends Activity implements View.OnClickListener {

	private static final String Tag = "TeacherGRSRYZZActivity";

	/**
	 * The same name is sent as the SOAP method and matched again in parseSoapObject to decide how
	 * to read the response.
	 */
	public static String TEACH_GRSRYZZ_METHOD = "tc_getsr_grsrmx_yzz";

	private static final String PREFERENCES_NAME = "financialsystem";

	private SoapThread thread = null;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	private Config config;
	private String account;

	// 年份链表
	private List<String> yearList;

	// data clear when change to different year
	private ArrayList<TeachSRYZZData> list = null;

	// alldata for different year processing
	private ArrayList<TeachSRYZZData> allList = null;

	private ListView listview;
	private SRYZZListAdapter listAdapter;
	/**
	 * The year being displayed, held as a string and compared against each record's `nian` and the
	 * entries of `yearList`.
	 */
	private String currentYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grsryzz);

		// add to the activity stack
		FSApp app = (FSApp) getApplicationContext();
		app.pushActivity(this);

		FSManager manager = app.getInstance();
		config = manager.getConfig();
		SharedPreferences preferences = this.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The config must be read before `account`, `config.host`, `config.port` and
		// `config.vericode` are used here and in the request.
		config.read(preferences);
		account = config.account;

		
		View view = this.findViewById(R.id.footer_tab1);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.footer_tab2);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.footer_tab3);
		view.setOnClickListener(this);

		// 左减右加按钮
		view = this.findViewById(R.id.teach_gryzz_right_btn);
		view.setOnClickListener(this);
		view = this.findViewById(R.id.teach_gryzz_left_btn);
		view.setOnClickListener(this);

		allList = new ArrayList<TeachSRYZZData>();
		list = new ArrayList<TeachSRYZZData>();
		listview = (ListView) this.findViewById(R.id.teach_yzz_listview);
		// The adapter holds the same `list` instance, so fillListView refills it and then calls
		// notifyDataSetChanged.
		listAdapter = new SRYZZListAdapter(this, R.layout.teach_sryzz_list_item,
				list);
		listview.setAdapter(listAdapter);

		// 未处理时年份为当前年份
		Calendar Cal = Calendar.getInstance();
		// This default stays in effect if the response brings no records, because createListByYear
		// is then never called.
		currentYear = String.format("%d", Cal.get(Calendar.YEAR));
		yearList = new ArrayList<String>();

		// A Handler made with no arguments on the main thread delivers messages there, so
		// parseSoapObject can touch views; it must exist before getSRYZZData passes it to the
		// thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					// request completed
					SoapObject result = (SoapObject) msg.obj;
					Bundle bundle = msg.getData();
					String method = bundle.getString("Method");
					// The Bundle's "Method" entry tells parseSoapObject which call this result
					// answers.
					parseSoapObject(method, result);
				}
					break;
				case 404: {
					// request failed
					String error = msg.getData().getString("error");
					String method = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + error);
					// A null result makes parseSoapObject dismiss the spinner and show a generic
					// error message.
					parseSoapObject(method, null);
				}
					break;
				default:
					break;
				}
			}
		};

		getSRYZZData();
	}

	private void callWebService(String methodName,
			HashMap<String, Object> properties) {
		String host = config.host;
		String port = config.port;
		String path = "/TjdxWebservice/teacherservice?wsdl";
		String namespace = "http://service.teacher.ws.com/";
		// The URL is built from the saved host and port plus a fixed WSDL path on the teacher
		// service.
		String url = "http://" + host + ":" + port + path;

		// 发送消息
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(url, namespace, methodName, properties);
	}

	@Override
	public void onClick(View v) {
		if (R.id.footer_tab1 == v.getId()) {
			// remove from the activity stack
			FSApp app = (FSApp) getApplicationContext();
			app.popActivity(this);
		}
		if (R.id.teach_gryzz_left_btn == v.getId()) {
			// 前一年

			Log.i(Tag, "onclick");

			// Finds the position of currentYear; if it is not in the list, index stays equal to
			// count.
			int count = yearList.size();
			int index = count;
			for (int i = 0; i < count; i++) {
				String info = yearList.get(i);
				if (currentYear.equals(info)) {
					index = i;
					break;
				}
			}

			// With years [A, B, C] and C showing, index goes from 2 to 1 and B is shown; at A it
			// becomes -1 and nothing changes. If currentYear is not found, count-1 selects the
			// last year; an empty list gives -1.
			index--;
			if (index >= 0) {
				currentYear = yearList.get(index);

				fillTitle(currentYear);
				fillListView(currentYear);
			}

		}

		if (R.id.teach_gryzz_right_btn == v.getId()) {
			// 下一年
			int count = yearList.size();
			int index = count;
			for (int i = 0; i < count; i++) {
				String info = yearList.get(i);
				if (currentYear.equals(info)) {
					index = i;
					break;
				}
			}

			// At the last year, or when currentYear is not found (index count+1), the check fails
			// and the view stays as it is.
			index++;
			if (index < count) {
				currentYear = yearList.get(index);

				fillTitle(currentYear);
				fillListView(currentYear);
			}

		}

		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.exitApp();
		}
		if (R.id.footer_tab2 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.popAllActivityExceptOne(TeacherActivity.class);
		}
	}

	private void fillTitle(String year) {
		TextView view = (TextView) this.findViewById(R.id.teach_gryzz_title);
		view.setText(year);

	}
	
	private void fillListView(String year) {
		int count = allList.size();

		
		// Clears and refills the shared list and keeps records whose `nian` matches the year,
		// ignoring case.
		list.clear();
		for (int i = 0; i < count; i++) {
			TeachSRYZZData data = allList.get(i);

			if (data.nian.equalsIgnoreCase(year)) {
				list.add(data);
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	private void getSRYZZData() {

		startProgressDialog();

		String methodName = TEACH_GRSRYZZ_METHOD;
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// The account is sent as both "id" and "gzbh", and the stored verification code as "yzm".
		properties.put("id", account);
		properties.put("gzbh", account);
		properties.put("yzm", config.vericode);

		callWebService(methodName, properties);
	}

	private void startProgressDialog() {
		// Each call creates a new dialog and overwrites the field, so stopProgressDialog dismisses
		// only the most recent one.
		progressDialog = new ProgressDialog(TeacherGRSRYZZActivity.this);
		// 设置风格为圆形进度条
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置提示信息
		progressDialog.setMessage("数据载入中...");
		// 设置进度条是否为不明确
		progressDialog.setIndeterminate(true);

		progressDialog.show();
	}

	private void stopProgressDialog() {
		// This expects startProgressDialog to have run first, because the field is null until
		// then.
		progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}

	protected void parseSoapObject(String method, SoapObject result) {
		stopProgressDialog();
		FSApp app = (FSApp) getApplicationContext();
		FSManager mg = app.getInstance();
		if (result == null) {
			mg.showMsg(this, "获取数据出错！ ");
			return;
		}

		// A "state" property is required; any value other than "0000" is shown to the user as is,
		// and the data is left untouched.
		String state = result.getProperty("state").toString();
		if (!state.equals("0000")) {
			// error
			mg.showMsg(this, state);
			return;
		}

		if (method.equalsIgnoreCase(TEACH_GRSRYZZ_METHOD)) {
			// Only nested SoapObject properties become records, so scalar entries such as "state"
			// are skipped.
			int infocount = result.getPropertyCount();
			allList.clear();
			for (int j = 0; j < infocount; ++j) {
				Object obj = result.getProperty(j);
				if (obj instanceof SoapObject) {
					SoapObject rs = (SoapObject) result.getProperty(j);
					TeachSRYZZData data = new TeachSRYZZData();
					
					// Each field is converted with toString and trimmed, so surrounding spaces do
					// not stop the year comparison in fillListView from matching.
					data.nian = rs.getProperty("nian").toString().trim();
					data.yue = rs.getProperty("yue").toString().trim();
					data.je = rs.getProperty("je").toString().trim();
					data.bcks = rs.getProperty("bcks").toString().trim();
					data.sfje = rs.getProperty("sfje").toString().trim();
					
					allList.add(data);
				}
			}

			RelativeLayout ly = (RelativeLayout) this
					.findViewById(R.id.nodata_layout);
			
			// This runs before `list` is refilled; fillListView notifies the adapter again after
			// filtering.
			listAdapter.notifyDataSetChanged();
			
			// With no records, the "no data" layout is shown and the title and list keep their
			// earlier contents.
			if (allList.size() == 0) {
				ly.setVisibility(View.VISIBLE);
			}
			else {
				ly.setVisibility(View.GONE);
				
				createListByYear();
				fillTitle(currentYear);
				fillListView(currentYear);
			}
		}


	}

	/**
	 * The adapter reads count and items straight from the list passed in, which is the activity's
	 * `list`.
	 */
	private class SRYZZListAdapter extends ArrayAdapter<TeachSRYZZData> {

		private ArrayList<TeachSRYZZData> list = null;
		private LayoutInflater inflater;
		private Context context;

		public SRYZZListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachSRYZZData> list) {
			super(context, textViewResourceId, list);
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public TeachSRYZZData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			TeachSRYZZData info = null;

			// A newly inflated row stores its TextViews in a ViewHolder tag; a recycled row reuses
			// them without calling findViewById again.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.teach_sryzz_list_item, null);

				holder = new ViewHolder();
				holder.year = (TextView) convertView
						.findViewById(R.id.teach_sryzz_list_year);
				holder.je = (TextView) convertView
						.findViewById(R.id.teach_sryzz_list_je);
				holder.bcks = (TextView) convertView
						.findViewById(R.id.teach_sryzz_list_bcks);
				holder.sfje = (TextView) convertView
						.findViewById(R.id.teach_sryzz_list_sfje);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			info = list.get(position);

			// The first column joins year and month with a dash; nian "X" and yue "3" show as
			// "X-3".
			holder.year.setText(info.nian + '-' +info.yue);
			holder.je.setText(info.je);
			holder.bcks.setText(info.bcks);
			holder.sfje.setText(info.sfje);

			return convertView;
		}

		class ViewHolder {
			TextView year;
			TextView je;
			TextView bcks;
			TextView sfje;
		}

	}

	/**
	 * Collects the distinct `nian` values of `allList` as map keys and appends them to `yearList`
	 * in ascending string order. It then makes the last, greatest one current, so [B, A, B]
	 * becomes [A, B] and B is shown. Years of equal digit length sort in numeric order as strings.
	 */
	private void createListByYear() {
        // 按年份去重
        Map<String, Integer> tmpMap = new HashMap<String, Integer>();

		int count = allList.size();
		for (int i = 0; i < count; i++) {
			TeachSRYZZData info = allList.get(i);
			String id = info.nian;
			if (i==0) {
				// first
				tmpMap.put(id, 1);
			} else {
				if (!tmpMap.containsKey(id)) {
					// not contain
					tmpMap.put(id, 1);
				}
			}
		}

		// Map--->Set--->List
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(
				tmpMap.entrySet());

		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, Integer>>() {
					public int compare(Map.Entry<String, Integer> o1,
							Map.Entry<String, Integer> o2) {
						// Compares keys as plain strings.
						return (o1.getKey().toString()).compareTo(o2.getKey());
					}
				});
		
		
		for (int i = 0; i < infoIds.size(); i++) {			
			String id = infoIds.get(i).getKey();			
			Log.i(Tag, "year:" + id);
			yearList.add(id);
		}
	
		
		int num = yearList.size();
		if (num > 0) {
			// Selects the latest year, so the first view after loading shows the most recent
			// records.
			currentYear = yearList.get(num-1);
		}

	}

}
