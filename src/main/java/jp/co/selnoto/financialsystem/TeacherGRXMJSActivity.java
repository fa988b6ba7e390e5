/*
 * Queries a remote SOAP service for records and lists the rows it returns. The query is filtered
 * by the bmbh and xmbh passed in the launching Intent, a year and month picked in a date dialog,
 * and two values the user types. A query click runs getXMJS, which checks the input, shows a
 * spinner and passes a parameter map to callWebService. A SoapThread posts the outcome to the
 * Handler built in onCreate, which hands it to parseSoapObject on the UI thread. parseSoapObject
 * refills the list that XMJSListAdapter renders, while the footer tabs work through FSApp's
 * activity stack.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeacherGRXMJS;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRXMJSActivity extends Activity implements View.OnClickListener {

    private static final String Tag = "TeacherGRXMJSActivity";
    private static final String PREFERENCES_NAME = "financialsystem";
    /**
     * Method name sent to the service; parseSoapObject compares replies against it, ignoring case,
     * to decide whether to parse them as rows.
     */
    public static String TEACH_GRXM_JS = "tc_getzw_xmjs";

    private SoapThread thread = null;
    private Handler handler   = null;
    private ProgressDialog progressDialog = null;
    /**
     * Backing list shared by reference with listAdapter: parseSoapObject changes it in place, so
     * it must not be replaced after onCreate or the adapter would keep showing the old instance.
     */
    private ArrayList< TeacherGRXMJS > list = null;
    private ListView listview = null;
    private XMJSListAdapter listAdapter = null; 

    private Config  config;
    private String  account;

    private TextView queryBeginDate = null;
    private String  bmbh = "";
    private String  xmbh = "";
    /**
     * Months are zero-based, as Calendar and DatePicker supply them, so every label and request
     * adds 1 before use.
     */
    private int     beginDay, beginMonth, beginYear;
    private int     endDay,   endMonth,   endYear;
    
    /**
     * Stores the picked date and redraws the label with year and month only; the day is kept so
     * the picker reopens on the same date.
     */
    private DatePickerDialog.OnDateSetListener mBeginDateSetListener = 
        new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            beginYear = year;
            beginMonth = monthOfYear;
            beginDay = dayOfMonth;
            // The month is shown one-based and padded, so a monthOfYear of 0 appears as 01.
            queryBeginDate.setText(String.format("%4d年%02d月", beginYear, beginMonth+1));
        }
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_grxmjs);
        
        Intent intent = getIntent();
        // Values from the launching Intent are shown read-only and sent unchanged with every
        // query.
        bmbh = intent.getStringExtra("bmbh");
        xmbh = intent.getStringExtra("xmbh");
        TextView tView = (TextView)findViewById(R.id.teach_xmkm_bumen_text);
        tView.setText(bmbh);
        TextView tView1 = (TextView)findViewById(R.id.teach_xmkm_proj_text);
        tView1.setText(xmbh);
    
        // Registering on FSApp's stack lets the footer tabs and back handling pop this activity
        // later.
        FSApp app = (FSApp)getApplicationContext();
        app.pushActivity(this);
        FSManager manager = app.getInstance();
        
        config = manager.getConfig();
        SharedPreferences sharedPref = 
                getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Reloads the saved settings into the shared Config before account is read; host, port and
        // vericode are taken from the same object when a query is sent.
        config.read(sharedPref);
        
        account = config.account;
        
        View tab1 = findViewById(R.id.footer_tab1);
        tab1.setOnClickListener(this);
        View tab2 = findViewById(R.id.footer_tab2);
        tab2.setOnClickListener(this);
        View tab3 = findViewById(R.id.footer_tab3);
        tab3.setOnClickListener(this);
        Button btn = (Button)findViewById(R.id.teach_xmkm_query_btn);
        btn.setOnClickListener(this);
        
        list = new ArrayList< TeacherGRXMJS >();
        listview = (ListView)findViewById(R.id.teach_xmkm_listview);
        listAdapter = new XMJSListAdapter(this, R.layout.teach_grxm_js_list_item, list);
        listview.setAdapter(listAdapter);
        
        queryBeginDate = (TextView)findViewById(R.id.teach_xmkm_kuaiji_begin_text);
        queryBeginDate.setFocusable(true);
        queryBeginDate.setFocusableInTouchMode(true);
        queryBeginDate.setOnClickListener(this);
        // The period starts at the current month so a query can run without opening the picker.
        Calendar newCalendar = Calendar.getInstance();
        endYear = beginYear = newCalendar.get(Calendar.YEAR);
        endMonth = beginMonth = newCalendar.get(Calendar.MONTH);
        endDay = beginDay = newCalendar.get(Calendar.DATE);
        queryBeginDate.setText(String.format("%4d年%02d月", beginYear, beginMonth+1));
        
        // Created in onCreate on the UI thread, so messages from SoapThread are handled where
        // dialogs and list views may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 正常结束
                case 1:
                    SoapObject result = (SoapObject) msg.obj;
                    Bundle bundle = msg.getData();
                    String methodName = bundle.getString("Method");
                    parseSoapObject(methodName, result);
                    break;
                // 异常结束
                case 404:
                    String error = msg.getData().getString("error");
                    String method = msg.getData().getString("Method");
                    Log.i(Tag, "Error=" + error);
                    parseSoapObject(method, null);
                    break;
                }
            }
        };
    }
    
    private void callWebService(String methodName, HashMap<String, Object> params) {
        String serverAddress = config.host; 
        String port = config.port;
        String wsdlName = "/ManagerSystemService/teacherservice?wsdl";
        String targetNameSpace = "http://service.teacher.ws.com/";
        String wsdlUrl = "http://" + serverAddress + ":" + port + wsdlName;
        SoapThread thread = new SoapThread(TeacherGRXMJSActivity.this, handler);
        thread.doStart(wsdlUrl, targetNameSpace, methodName, params);
    }

    @Override
    public void onClick(View v) {
        
        // Each branch tests the clicked view's id, and at most one of them matches.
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
        
        if (R.id.teach_xmkm_query_btn == v.getId()) {
            getXMJS();
        }
        
        // Opens the picker on the stored begin date, so a repeat edit starts where the user left
        // off.
        if (R.id.teach_xmkm_kuaiji_begin_text == v.getId()) {
            Dialog dlg = new DatePickerDialog(this,
                    mBeginDateSetListener, beginYear, beginMonth, beginDay);
            dlg.show();
            return;
        }
        
    }
    
    /**
     * Collects the query parameters. The spinner starts only after the input check passes, so an
     * early return leaves no dialog open, and every spinner started here is stopped in
     * parseSoapObject.
     */
    private void getXMJS() {
        String methodName = TEACH_GRXM_JS;
        HashMap<String, Object> params = new HashMap<String, Object>();
        
        EditText et = (EditText)findViewById(R.id.teach_xmkm_mb_text);
        String mbbh = et.getText().toString();
        EditText et1 = (EditText)findViewById(R.id.teach_xmkm_fzr_text);
        String fzrbh = et1.getText().toString();
        
        // If either typed field is empty, FSManager's dialog is shown and no request is sent.
        if(mbbh.length() == 0 || fzrbh.length() == 0) {
            FSApp app = (FSApp)getApplicationContext();
            FSManager manager = app.getInstance();
            manager.showDlg(this);
            return;
        }
        
        startProgressDialog();
        
        params.put("id", account);
        params.put("yzm", config.vericode);
        params.put("bmbh", this.bmbh);
        params.put("xmbh", this.xmbh);
        // The year is padded to width four and the month is one-based with two digits, so a
        // beginMonth of 2 is sent as "03".
        params.put("kjnd", String.format("%4d", beginYear));
        params.put("kjqj", String.format("%02d", beginMonth+1));
        params.put("mbbh", mbbh);
        params.put("fzrbh", fzrbh);
        
        callWebService(methodName, params);
    }
    
    
    private void startProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据载入中...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }
    
    /**
     * Relies on startProgressDialog having run first; parseSoapObject, the only caller, is reached
     * only after a query that started one.
     */
    private void stopProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing, so it does not outlive the activity's
        // window.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
    
    @Override
    public void onBackPressed() {
        // Also removes this activity from FSApp's stack, matching the push in onCreate.
        super.onBackPressed();
        FSApp app = (FSApp)getApplicationContext();
        app.popActivity(this);
    }
    
    /**
     * Handles both outcomes from the handler, with a null result meaning failure. A reply
     * continues only when its "state" property equals "0000"; any other status text is shown to
     * the user as it is.
     */
    protected void parseSoapObject(String methodName, SoapObject result) {
        SoapObject soapobj = null;
        
        stopProgressDialog();
        FSApp app = (FSApp)getApplicationContext();
        FSManager manager = app.getInstance();
        
        if(result == null) {
            manager.showMsg(this, "获取数据出错！ ");
            return;
        }
        
        String status = result.getProperty("state").toString();
        if(!status.equals("0000")) {
            manager.showMsg(this, status);
            return;
        }
        
        if(methodName.equalsIgnoreCase(TEACH_GRXM_JS)) {
            // The list is cleared before it is refilled, so a new query replaces the earlier rows
            // instead of adding to them.
            list.clear();
            int num = result.getPropertyCount();
            for (int i = 0; i < num; i++) {
                Object property = result.getProperty(i);
                // Only children that are SoapObjects become rows; any other child of the reply is
                // skipped.
                if (property instanceof SoapObject) {
                    soapobj = (SoapObject) result.getProperty(i);
                    TeacherGRXMJS item = new TeacherGRXMJS();
                    // Each field is read as a primitive, turned into a string and trimmed of
                    // surrounding whitespace.
                    item.mbbh = soapobj.getPrimitiveProperty("mbbh").toString().trim();
                    item.mbmc = soapobj.getPrimitiveProperty("mbmc").toString().trim();
                    item.lrrq = soapobj.getPrimitiveProperty("lrrq").toString().trim();
                    item.xmbh = soapobj.getPrimitiveProperty("xmbh").toString().trim();
                    item.xmmc = soapobj.getPrimitiveProperty("xmmc").toString().trim();
                    item.jtkmmc = soapobj.getPrimitiveProperty("jtkmmc").toString().trim();
                    item.zje = soapobj.getPrimitiveProperty("zje").toString().trim();
                    list.add(item);
                }
            }
            
            RelativeLayout ly = (RelativeLayout)this.findViewById(R.id.nodata_layout);
            listAdapter.notifyDataSetChanged();
            // Shows the no-data layout when the reply held no rows and hides it otherwise.
            if(list.size() == 0)
                ly.setVisibility(RelativeLayout.VISIBLE);
            else
                ly.setVisibility(RelativeLayout.GONE);
            
            listAdapter.notifyDataSetChanged();
        }
        
        
    }
    
    /**
     * Caches a row's TextViews in its tag, so a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        TextView mbbh;
        TextView mbmc;
        TextView lrrq;
        
        TextView xmbh;
        TextView xmmc;
        TextView jtkmmc;
        
        TextView zje;
    }
    
    /**
     * Reads the activity's list by reference, so refills appear once notifyDataSetChanged is
     * called.
     */
    private class XMJSListAdapter extends  ArrayAdapter< TeacherGRXMJS > {
        private ArrayList< TeacherGRXMJS > list = null;
        private LayoutInflater inflater;
        private Context context;
        
        public XMJSListAdapter(Context context, int textViewResourceId,
                ArrayList< TeacherGRXMJS > lst) {
            super(context, textViewResourceId, lst);
            this.list = lst;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count comes straight from the shared list, so it always matches what
            // parseSoapObject stored.
            return list.size();
        }
        
        @Override
        public TeacherGRXMJS getItem(int position) {
            return list.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder holder;
             
             // New rows are inflated and their views looked up once; a recycled convertView
             // already carries its holder in the tag.
             if(convertView == null) { 
                 convertView = inflater.inflate(R.layout.teach_grxm_js_list_item, null);
                 holder = new ViewHolder();
                 holder.mbbh = (TextView)convertView.findViewById(R.id.teach_xmjs_list_mbbh);
                 holder.mbmc = (TextView)convertView.findViewById(R.id.teach_xmjs_list_mbmc);
                 holder.lrrq = (TextView)convertView.findViewById(R.id.teach_xmjs_list_lrrq);
                 holder.xmbh = (TextView)convertView.findViewById(R.id.teach_xmjs_list_xmbh);
                 holder.xmmc = (TextView)convertView.findViewById(R.id.teach_xmjs_list_xmmc);
                 holder.jtkmmc = (TextView)convertView.findViewById(R.id.teach_xmjs_list_jtkmmc);
                 holder.zje = (TextView)convertView.findViewById(R.id.teach_xmjs_list_zje);
                 convertView.setTag(holder);
             } else {    
                 holder = (ViewHolder)convertView.getTag();  
             }
             // All seven fields are set on every call because a recycled row still shows the
             // values of its previous item.
             TeacherGRXMJS data = list.get(position);
             
             holder.mbbh.setText(data.mbbh);
             holder.mbmc.setText(data.mbmc);
             holder.lrrq.setText(data.lrrq);
             holder.xmbh.setText(data.xmbh);
             holder.xmmc.setText(data.xmmc);
             holder.jtkmmc.setText(data.jtkmmc);
             holder.zje.setText(data.zje);
             return convertView;
        }

    }

}
