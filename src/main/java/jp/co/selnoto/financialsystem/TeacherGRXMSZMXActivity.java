/*
 * Shows a list of records fetched from a SOAP web service for the bmbh and xmbh passed in the
 * starting Intent, filtered by a begin and end year and month chosen in date dialogs. onCreate
 * wires the views, loads Config from shared preferences and builds a Handler. The query button
 * runs getXMSZMX, which opens a spinner and passes a parameter map to a SoapThread through
 * callWebService. The thread reports back through the handler, which calls parseSoapObject. That
 * method closes the spinner, checks the reply's state and refills the list the adapter shows.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachXMEDMXData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRXMSZMXActivity extends Activity implements View.OnClickListener
{
	
	/**
	 * Preferences file that config.read loads, including the account later sent as the request id.
	 */
	private static final String PREFERENCES_NAME = "financialsystem";
	private static final String Tag = "TeacherGRXMSZMXActivity";
	/**
	 * Web service operation name, sent as the method and compared ignoring case in parseSoapObject
	 * to decide whether a reply is parsed into rows.
	 */
	public static String TEACH_GRXM_SZMX = "tc_getzw_xmszmxz";
	
	private Config config;
	private String account;
	private SoapThread thread = null;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Backing list shared by reference with listAdapter; parseSoapObject clears and refills it in
	 * place, so the adapter sees new rows once notified.
	 */
	private ArrayList<TeachXMEDMXData> list = null;
	private ListView listview = null;
	private XMSZMXListAdapter listAdapter = null;

	private TextView queryBeginDate = null;
	private TextView queryEndDate = null;
	
	/**
	 * Query range as picked in the dialogs; months are zero-based as Calendar and DatePicker give
	 * them, so 1 is added whenever a month is shown or sent. The day values are used only to
	 * reopen a picker on the last chosen date.
	 */
	private int  beginYear;
	private int  beginMonth;
	private int  beginDay;
	private int  endYear;
	private int  endMonth;
	private int  endDay;
	/**
	 * Identifiers taken from the Intent, shown in the header and sent unchanged with every query.
	 */
	private String bmbh = "";
	private String xmbh = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxmszmx);

		Intent intent = this.getIntent();
		// getStringExtra yields null when the extra is absent, in which case the header stays
		// empty and null goes into the request map.
		bmbh = intent.getStringExtra("bmbh");
		xmbh = intent.getStringExtra("xmbh");
		TextView tView = (TextView)findViewById(R.id.teach_xmkm_bumen_text);
		tView.setText(bmbh);
		tView = (TextView)findViewById(R.id.teach_xmkm_proj_text);
		tView.setText(xmbh);
		
		FSApp app = (FSApp) getApplicationContext();
		// Registers this activity with FSApp, whose popActivity, popAllActivityExceptOne and
		// exitApp calls serve the footer tabs and back key.
		app.pushActivity(this);
		
		FSManager manager = app.getInstance();
		config = manager.getConfig();
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Settings must be read before account is copied; account is copied only here, so a later
		// change to config.account is not seen by this screen.
		config.read(settings);
		account = config.account;

        // 为Footer加上监听事件
		View v = findViewById(R.id.footer_tab1);
		v.setOnClickListener(this);
		v = findViewById(R.id.footer_tab2);
		v.setOnClickListener(this);
		v = findViewById(R.id.footer_tab3);
		v.setOnClickListener(this);

		Button btn = (Button)findViewById(R.id.teach_xmkm_query_btn);
		btn.setOnClickListener(this);

		list = new ArrayList<TeachXMEDMXData>();
		listview = (ListView)findViewById(R.id.teach_xmkm_listview);
        // The adapter gets the same list instance that parseSoapObject refills.
        listAdapter =  new XMSZMXListAdapter(this, R.layout.teach_xmedmx_list_item, list);
        listview.setAdapter(listAdapter);
        
        queryBeginDate = (TextView)findViewById(R.id.teach_xmkm_kuaiji_begin_text);
        queryEndDate   = (TextView)findViewById(R.id.teach_xmkm_kuaiji_end_text);

        // The focusable text views act as date fields; their clicks reach onClick, which opens a
        // date picker.
        queryBeginDate.setFocusable(true);   
        queryBeginDate.setFocusableInTouchMode(true);
        queryBeginDate.setOnClickListener(this);

        queryEndDate.setFocusable(true);  
        queryEndDate.setFocusableInTouchMode(true);
        queryEndDate.setOnClickListener(this);
        
        // 初始化系统时间
        final Calendar c = Calendar.getInstance();
		// Both ends start at today, so the first query covers only the current month; for example,
		// a Calendar month of 8 is displayed as "09月".
		beginYear  = endYear = c.get(Calendar.YEAR);
		beginMonth = endMonth = c.get(Calendar.MONTH);
		beginDay   = endDay = c.get(Calendar.DAY_OF_MONTH);
		
		queryBeginDate.setText(String.format("%4d年%02d月",beginYear,beginMonth+1));
        queryEndDate.setText(String.format("%4d年%02d月",endYear,endMonth+1));

		// Built on the main thread, so handleMessage runs on the UI thread and parseSoapObject may
		// touch views. Code 1 carries the SoapObject in obj and the method in data under "Method";
		// code 404 only logs the error text and passes null, so the spinner still closes and a
		// message is shown.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					SoapObject result = (SoapObject) msg.obj;
					String method = msg.getData().getString("Method");
					parseSoapObject(method, result);
					break;
				case 404:
					String error = msg.getData().getString("error");
					method = msg.getData().getString("Method");
					Log.i(Tag, "Error=" + error);
					parseSoapObject(method, null);
					break;
				}
			}
		};
	}

	/**
	 * Joins config.host and config.port with the fixed service path to form the WSDL URL; each
	 * call starts a new SoapThread that reports back through handler.
	 */
	private void callWebService(String method, HashMap<String, Object> map)
	{
		String host = config.host;
		String port = config.port;
		String wsdlPage = "/ManagerSystemService/teacherservice?wsdl";
		String nameSpace = "http://service.teacher.ws.com/";
		String wsdlURL = "http://" + host + ":" + port + wsdlPage;
		SoapThread thread = new SoapThread(this, handler);
		thread.doStart(wsdlURL, nameSpace, method, map);
	}


	@Override
	public void onClick(View v)
	{
		// The checks are separate ifs, but each compares against a different view id, so one click
		// runs at most one branch.
		if (R.id.footer_tab1 == v.getId())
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
			getXMSZMX();
		}
		
		if(R.id.teach_xmkm_kuaiji_begin_text == v.getId())
		{
			// The picker opens on the last chosen date; its listener only updates the fields and
			// label, and nothing is queried until the button is pressed.
			Dialog dlg = new DatePickerDialog(this, mBeginDateSetListener, beginYear, beginMonth , beginDay);
			dlg.show();
		}
		
		if(R.id.teach_xmkm_kuaiji_end_text == v.getId())
		{
			Dialog dlg = new DatePickerDialog(this, mEndDateSetListener, endYear, endMonth , endDay);
			dlg.show();
		}
	}
	
	
	/**
	 * Sends account, config.vericode, bmbh, xmbh and the range split into year and month strings.
	 * "%4d" pads the year to width four, and "%02d" pads the month, so month index 2 becomes "03".
	 * Days are not sent.
	 */
	private void getXMSZMX()
	{
		// Every request opens a spinner first; parseSoapObject closes it on both the success and
		// error paths.
		this.startProgressDialog();
		String method = TEACH_GRXM_SZMX;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", account);
		map.put("yzm", config.vericode);
		map.put("bmbh", bmbh);
		map.put("xmbh", xmbh);
		map.put("kjnd_qs", String.format("%4d",beginYear));
		map.put("kjnd_js", String.format("%4d",endYear));
		map.put("kjqj_qs", String.format("%02d",beginMonth + 1));
		map.put("kjqj_js", String.format("%02d",endMonth + 1));
		this.callWebService(method, map);
	}


	private void startProgressDialog()
	{
		// Creates a new dialog each time; the field keeps only the latest one, which is the one
		// stopProgressDialog and onDestroy dismiss.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	
	/**
	 * Requires startProgressDialog to have run first, since progressDialog is otherwise null.
	 */
	private void stopProgressDialog()
	{
		progressDialog.dismiss();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps a pending spinner from outliving the destroyed activity's window.
		if (progressDialog != null)
			progressDialog.dismiss();
	}


	@Override
	public void onBackPressed()
	{
		// After the default finish, the activity is also removed from FSApp's stack.
		super.onBackPressed();
        FSApp app = (FSApp)getApplicationContext();
        app.popActivity(this);
	}

	/**
	 * A null result shows a generic error. A state other than "0000" shows the state text itself
	 * and leaves the current rows untouched. Only a successful reply reaches the method check and
	 * the parsing.
	 */
	protected void parseSoapObject(String method, SoapObject result)
	{
		stopProgressDialog();
		FSApp app = (FSApp)getApplicationContext();
		FSManager manager = app.getInstance();

		if (result == null)
		{
			manager.showMsg(this, "获取数据出错！ ");
			return;
		} else
		{
			String str = result.getProperty("state").toString();
			if (!str.equals("0000"))
			{
				manager.showMsg(this, str);
				return; 
			}
		}

		if(method.equalsIgnoreCase(TEACH_GRXM_SZMX))
		{
			// Clearing first makes each query replace the rows rather than append to them.
			list.clear();
			int count = result.getPropertyCount();
			for (int i = 0; i < count; i++)
			{
				Object object = result.getProperty(i);
				// Only SoapObject children become rows; primitive properties of the reply are
				// skipped.
				if (object instanceof SoapObject)
				{
					SoapObject object2 = (SoapObject) result.getProperty(i);
					TeachXMEDMXData data = new TeachXMEDMXData();
					// Each field is read as a primitive property, turned into a string and trimmed
					// before it is stored.
					data.dje = object2.getPrimitiveProperty("dje").toString().trim();
					data.fzr = object2.getPrimitiveProperty("fzr").toString().trim();
					data.fzrbh = object2.getPrimitiveProperty("fzrbh").toString().trim();
					data.jje = object2.getPrimitiveProperty("jje").toString().trim();
					data.kjnd = object2.getPrimitiveProperty("kjnd").toString().trim();
					data.kjqj = object2.getPrimitiveProperty("kjqj").toString().trim();
					data.kmbh = object2.getPrimitiveProperty("kmbh").toString().trim();
					data.kmmc = object2.getPrimitiveProperty("kmmc").toString().trim();
					data.pzbh = object2.getPrimitiveProperty("pzbh").toString().trim();
					data.pzrq = object2.getPrimitiveProperty("pzrq").toString().trim();
					data.pzz = object2.getPrimitiveProperty("pzz").toString().trim();
					data.zy = object2.getPrimitiveProperty("zy").toString().trim();
					data.ye = object2.getPrimitiveProperty("ye").toString().trim();
					list.add(data);
				}
			}
			RelativeLayout ly = (RelativeLayout)this.findViewById(R.id.nodata_layout);
			listAdapter.notifyDataSetChanged();
			// The nodata_layout panel is shown exactly when the reply held no row objects.
			if(list.size() == 0)
			{
				ly.setVisibility(View.VISIBLE);
			}
			else
			{
				ly.setVisibility(View.GONE);
			}

			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * ArrayAdapter over the activity's shared list; getView binds one TeachXMEDMXData to a
	 * teach_xmedmx_list_item row, reusing recycled rows.
	 */
	private class XMSZMXListAdapter extends ArrayAdapter<TeachXMEDMXData>
	{
		private ArrayList<TeachXMEDMXData> list = null;
		private LayoutInflater inflater;
		private Context context;

		public XMSZMXListAdapter(Context context, int textviewid, ArrayList<TeachXMEDMXData> objects)
		{
			super(context, textviewid, objects);
			this.list = objects;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// Count and items come straight from the shared list, so refilled data appears after
			// notifyDataSetChanged.
			return list.size();
		}

		@Override
		public TeachXMEDMXData getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// The thirteen TextViews are looked up only when a row is first inflated; recycled
			// rows get them back from the tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.teach_xmedmx_list_item,null);
				holder = new ViewHolder();
				holder.dje= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_dje);
				holder.fzr= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_fzr);
				holder.fzrbh= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_fzrbh);
				holder.jje= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_jje);
				holder.kjnd= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_kjnd);
				holder.kjqj= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_kjqj);
				holder.kmbh= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_kmbh);
				holder.kmmc= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_kmmc);
				holder.pzbh= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_pzbh);
				holder.pzrq= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_pzrq);
				holder.pzz= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_pz);
				holder.zy= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_zy);
				holder.ye= (TextView)convertView.findViewById(R.id.teach_xmedmx_list_ye);
			
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is set on each call, so a recycled row never keeps text from its
			// previous position.
			TeachXMEDMXData data = list.get(position);
			holder.dje.setText(data.dje);
			holder.fzr.setText(data.fzr);
			holder.fzrbh.setText(data.fzrbh);
			holder.jje.setText(data.jje);
			holder.kjnd.setText(data.kjnd);
			holder.kjqj.setText(data.kjqj);
			holder.kmbh.setText(data.kmbh);
			holder.kmmc.setText(data.kmmc);
			holder.pzbh.setText(data.pzbh);
			holder.pzrq.setText(data.pzrq);
			holder.pzz.setText(data.pzz);
			holder.zy.setText(data.zy);
			holder.ye.setText(data.ye);
	
			return convertView;
		}
		
		class ViewHolder
		{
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
    /**
     * Stores the picked begin date and refreshes its label in the same year-month format used in
     * onCreate.
     */
    private DatePickerDialog.OnDateSetListener mBeginDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                beginYear  = year;
                beginMonth = monthOfYear;
                beginDay   = dayOfMonth;
                queryBeginDate.setText(String.format("%4d年%02d月",beginYear,beginMonth+1));
            }
        };
        
    /**
     * Same as the begin listener, but writes the end fields and label.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endYear  = year;
                endMonth = monthOfYear;
                endDay   = dayOfMonth;
                queryEndDate.setText(String.format("%4d年%02d月",endYear,endMonth+1));
            }
        };        
}
