/*
 * Shows a teacher's income detail rows year by year, keeping every field as the text the service
 * returned. onCreate loads Config from shared preferences, wires the footer tabs and the left and
 * right year buttons, and builds a Handler. It then calls getSRYXFData, which shows a spinner and
 * sends one SOAP request through SoapThread. parseSoapObject receives the reply from the Handler,
 * checks the state code, refills allList, builds yearList and selects its highest year.
 * fillListView copies that year's rows into list, which the inner SRYXFListAdapter draws row by
 * row through a ViewHolder.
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

public class TeacherGRSRYXFActivity  extends Activity implements View.OnClickListener {

	private static final String PREFERENCES_NAME = "financialsystem";
	private static final String Tag = "TeacherGRSRYXFActivity";
	public static String TEACH_GRSRYXF_METHOD = "tc_getsr_grsrmx_yxf";

	private SoapThread thread = null;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	
	private String currentYear;
	private List<String> yearList = null;
	/**
	 * Backs SRYXFListAdapter; it holds only the rows of allList whose nian equals currentYear.
	 */
	private ArrayList<TeachSRYZZData> list = null;
	/**
	 * All rows from the last successful reply.
	 */
	private ArrayList<TeachSRYZZData> allList = null;
	private ListView listview = null;
	private SRYXFListAdapter listAdapter = null;
	private Config config;
	private String account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grsryxf);
		
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		
		FSManager manager = app.getInstance();
		config = manager.getConfig();
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(preferences);
		account = config.account;
		
		//===footer tab========================
		View tab = this.findViewById(R.id.footer_tab1);
		tab.setOnClickListener(this);
		tab = this.findViewById(R.id.footer_tab2);
		tab.setOnClickListener(this);
		tab = this.findViewById(R.id.footer_tab3);
		tab.setOnClickListener(this);

		allList = new ArrayList<TeachSRYZZData>();
		list = new ArrayList<TeachSRYZZData>();
		listview = (ListView) findViewById(R.id.teach_yxf_listview);
		listAdapter = new SRYXFListAdapter(this,
				R.layout.teach_sryxf_list_item, list);
		listview.setAdapter(listAdapter);
		View btn = this.findViewById(R.id.teach_yxf_right_btn);
		btn.setOnClickListener(this);

		btn = this.findViewById(R.id.teach_yxf_left_btn);
		btn.setOnClickListener(this);

		Calendar c = Calendar.getInstance();
		currentYear = String.format("%d", c.get(Calendar.YEAR));
		yearList = new ArrayList<String>();
		// Created before getSRYXFData, because callWebService passes it to SoapThread. A message
		// with what 1 brings a SoapObject. A message with what 404 brings error text, and the
		// handler turns it into a null reply so parseSoapObject still dismisses the spinner and
		// reports the failure.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					SoapObject so = (SoapObject) msg.obj;
					String method = msg.getData().getString("Method");
					parseSoapObject(method, so);
					break;
				}
				case 404: {
					String str = msg.getData().getString("error");
					String method = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + str);
					parseSoapObject(method, null);
					break;
				}// case
				}// switch
			}// handleMessage
		};// handler

		getSRYXFData();
	}

	private void fillTitle(String year) {
		TextView tv = (TextView) findViewById(R.id.teach_yxf_title);
		tv.setText(year);
	}

	/**
	 * Filters on nian, ignoring case, then tells the adapter to redraw from the refilled list.
	 */
	private void fillListView(String year) {
		int len = allList.size();
		list.clear();
		for (int i = 0; i < len; i++) {
			TeachSRYZZData data = allList.get(i);
			if (data.nian.equalsIgnoreCase(year)) {
				list.add(data);
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Each request gets its own SoapThread aimed at an http URL built from config.host,
	 * config.port and a fixed path.
	 */
	private void callWebService(String methodName,
			HashMap<String, Object> properties) {
		String host = config.host;
		String port = config.port;
		String s1 = "/TjdxWebservice/teacherservice?wsdl";
		String ns = "http://service.teacher.ws.com/";
		String url = "http://" + host + ':' + port + s1;

		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(url, ns, methodName, properties);
	}


	@Override
	public void onClick(View v) {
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

		// Not finding currentYear leaves index at the list size, so the left button moves to the
		// last year. With years [2020, 2021] and current 2021, index goes from 1 to 0 and 2020 is
		// shown. At the first year, --index gives -1 and nothing changes.
		if (v.getId() == R.id.teach_yxf_left_btn) {
			Log.i(Tag, "onclick");
			int index = yearList.size();
			int count = yearList.size();
			for (int i = 0; i < count; i++) {
				String item = yearList.get(i);
				if (currentYear.equals(item)) {
					index = i;
					break;
				}
			}
			if (--index >= 0) {
				currentYear = yearList.get(index);
				fillTitle(currentYear);
				fillListView(currentYear);
			}
		}
		if (v.getId() == R.id.teach_yxf_right_btn) {
			int index = yearList.size();
			int count = yearList.size();
			for (int i = 0; i < count; i++) {
				String item = yearList.get(i);
				if (currentYear.equals(item)) {
					index = i;
					break;
				}
			}
			// Moves right only while a later year exists. From the last year, index equals count
			// and the view is left alone.
			if (++index < count) {
				currentYear = yearList.get(index);
				fillTitle(currentYear);
				fillListView(currentYear);
			}
		}
	}

	/**
	 * Sends the account as both id and gzbh, with config.vericode as yzm. It must run after the
	 * handler is assigned, and its spinner is dismissed in parseSoapObject.
	 */
	private void getSRYXFData() {
		startProgressDialog();
		String methodName = TEACH_GRSRYXF_METHOD;
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("id", account);
		properties.put("gzbh", account);
		properties.put("yzm",config.vericode);
		callWebService(methodName, properties);
	}

	private void startProgressDialog() {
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

	/**
	 * Always dismisses the spinner first, which needs startProgressDialog to have run. A null
	 * reply or a state other than "0000" shows a message and returns. The method name is matched
	 * ignoring case. Child SoapObjects become TeachSRYZZData rows, and other properties such as
	 * state are skipped. Amounts are trimmed strings with no numeric parse, so unusual values
	 * appear unchanged.
	 */
	protected void parseSoapObject(String method, SoapObject so) {
		stopProgressDialog();
		FSApp app = (FSApp)getApplicationContext();
		FSManager manager = app.getInstance();

		if (so == null) {
				manager.showMsg(this, "获取数据出错！ ");
			return;
		}

		String state = so.getProperty("state").toString();
		if(!state.equals("0000")){
			manager.showMsg(this,state);
			return;			
		}
		
		if(!method.equalsIgnoreCase(TEACH_GRSRYXF_METHOD)){
			return;
		}
		if (so != null) {
			allList.clear();
			int c = so.getPropertyCount();
			for (int i = 0; i < c; i++) {
				Object ob = so.getProperty(i);
				if (ob instanceof SoapObject) {
					SoapObject item = (SoapObject) so.getProperty(i);
					TeachSRYZZData data = new TeachSRYZZData();
					data.nian = item.getProperty("nian").toString().trim();
					data.yue = item.getProperty("yue").toString().trim();
					data.xmmc = item.getProperty("xmmc").toString().trim();
					data.je = item.getProperty("je").toString().trim();
					data.bcks = item.getProperty("bcks").toString().trim();
					data.sfje = item.getProperty("sfje").toString().trim();
					allList.add(data);
				}
			}
			RelativeLayout ly = (RelativeLayout) this
					.findViewById(R.id.nodata_layout);
			listAdapter.notifyDataSetChanged();
			// An empty reply only shows the no-data layout, leaving yearList, currentYear and the
			// title as they were.
			if (allList.size() == 0) {
				ly.setVisibility(View.VISIBLE);
			} else {
				ly.setVisibility(View.GONE);
				createListByYear();
				fillTitle(currentYear);
				fillListView(currentYear);
			}
			listAdapter.notifyDataSetChanged();
		}// if so not null
	}// parseSoapObject

	/**
	 * Keeps a reference to the same list the activity fills, so getCount and getView follow
	 * fillListView's changes after notifyDataSetChanged. Item ids are simply row positions.
	 */
	private class SRYXFListAdapter extends ArrayAdapter<TeachSRYZZData> {
		private ArrayList<TeachSRYZZData> list = null;
		private LayoutInflater inflater;
		private Context context;

		public SRYXFListAdapter(Context context, int textViewResourceId,
				ArrayList<TeachSRYZZData> objects) {
			super(context, textViewResourceId, objects);
			this.list = objects;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public TeachSRYZZData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given. The ViewHolder stored in the view's
		 * tag lets reused rows skip the findViewById lookups.
		 */
		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.teach_sryxf_list_item,
						null);
				holder = new ViewHolder();

				holder.year = (TextView) convertView
						.findViewById(R.id.teach_sryxf_list_year);
				holder.xmmc = (TextView) convertView
						.findViewById(R.id.teach_sryxf_list_proj);
				holder.je = (TextView) convertView
						.findViewById(R.id.teach_sryxf_list_je);
				holder.bcks = (TextView) convertView
						.findViewById(R.id.teach_sryxf_list_bcks);
				holder.sfje = (TextView) convertView
						.findViewById(R.id.teach_sryxf_list_sfje);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TeachSRYZZData data = list.get(position);
			// nian, a char '-' and yue are joined as strings. For example, "2021" and "3" give
			// "2021-3".
			holder.year.setText(data.nian + '-' + data.yue);
			holder.xmmc.setText(data.xmmc);
			holder.je.setText(data.je);
			holder.bcks.setText(data.bcks);
			holder.sfje.setText(data.sfje);

			return convertView;
		}

		class ViewHolder {
			TextView year;
			TextView xmmc;
			TextView je;
			TextView bcks;
			TextView sfje;
		}
	}

	/**
	 * Collects distinct nian values through the map's keys and sorts them by string compare, so
	 * "2019" precedes "2021". It then selects the last entry as currentYear, the one
	 * parseSoapObject shows first.
	 */
	private void createListByYear() {
		Map<String, Integer> infoId = new HashMap<String, Integer>();
		int count = allList.size();
		for (int i = 0; i < count; i++) {
			TeachSRYZZData data = allList.get(i);
			String nian = data.nian;
			if (i == 0) {
				infoId.put(nian, 1);
			} else { // judge if key duplicated
				if (!infoId.containsKey(nian)) {
					infoId.put(nian, 1);
				}
			}
		}
		// sort list
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(
				infoId.entrySet());
		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, Integer>>() {
					public int compare(Map.Entry<String, Integer> o1,
							Map.Entry<String, Integer> o2) {
						return o1.getKey().toString()
								.compareTo(o2.getKey());
					}
				});

		for (int i = 0; i < infoIds.size(); i++) {
			String id = infoIds.get(i).getKey();
			Log.i(Tag, "year:" + id);
			yearList.add(id);
		}
		int len = yearList.size();
		if (len > 0) {
			currentYear = yearList.get(len - 1);
		}
	}

}
