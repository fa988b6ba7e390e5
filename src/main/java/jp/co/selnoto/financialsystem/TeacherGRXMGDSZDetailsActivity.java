/*
 * Loads and lists the detail rows that the teacher service returns for the bmbh, xmbh and edkzbm
 * passed in, and ends the list with a total row. onCreate takes the query keys from Intent extras,
 * refreshes config from preferences, binds an empty list to EDSZDetailsEListAdapter, builds
 * handler and calls getAllData, which shows a spinner and starts a SoapThread for
 * TEACH_GRXM_EDSZMX_METHOD_NAME. The reply comes back to handler on the UI thread. parseSoapObject
 * closes the spinner, checks state, turns each child SoapObject into a row and hands the rows to
 * processList, which appends them and a total. The footer tabs and the back button close screens
 * through FSApp.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGRXMEDSZDetailsData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRXMGDSZDetailsActivity extends Activity implements View.OnClickListener {

    private static final String Tag = "TeacherGRXMGDSZDetailsActivity";
    private static final String PREFERENCES_NAME = "financialsystem";
    
    /**
     * Public, static and not final. It is used both as the SOAP method to call and to match the
     * "Method" value on the reply.
     */
    public static String TEACH_GRXM_EDSZMX_METHOD_NAME = "tc_getzw_xmedszmxz";
    
    /**
     * Must be assigned before getAllData runs, since callWebService passes it to SoapThread.
     */
    private Handler handler = null;
    /**
     * Set by startProgressDialog. stopProgressDialog expects it to be non-null, so parseSoapObject
     * relies on getAllData having run first.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * The adapter holds this same object, so rows that processList adds show after
     * notifyDataSetChanged.
     */
    private ArrayList< TeachGRXMEDSZDetailsData > list = null;
    private EDSZDetailsEListAdapter listAdapter = null;
    
    /**
     * These fields come from Intent extras and are null when an extra is absent. getAllData sends
     * them as they are.
     */
    private String bmbh = "";
    private String xmbh = "";
    private String edkzbm = "";
    /**
     * kjnd_qs and kjnd_js are sent as qsrq and jsrq.
     */
    private String kjnd_qs = "";
    private String kjnd_js = "";
    private String currYear = "";
    private String account;
    private Config config;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_grxmgdszdetailsctivity);
        
        Intent intent = getIntent();
        bmbh = intent.getStringExtra("bmbh");
        xmbh = intent.getStringExtra("xmbh");
        edkzbm = intent.getStringExtra("edkzbm");
        kjnd_qs = intent.getStringExtra("kjnd_qs");
        kjnd_js = intent.getStringExtra("kjnd_js");
        currYear =  intent.getStringExtra("currYear");
                
        FSApp app = (FSApp)getApplicationContext();
        app.pushActivity(this);
        FSManager manager = app.getInstance();
        
        config = manager.getConfig();
        SharedPreferences sharedPref = 
                getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // account is copied from config only after this read.
        config.read(sharedPref);
        account = config.account;
        
        ListView listview = (ListView)findViewById(R.id.teach_grxm_edszmx_listview);
        list = new ArrayList< TeachGRXMEDSZDetailsData >();
        listAdapter = new EDSZDetailsEListAdapter(this, R.layout.teach_grxm_edszmx_list_item, list);
        listview.setAdapter(listAdapter);
        
        View xmbackBtn =findViewById(R.id.xmbackBtn);
        xmbackBtn.setOnClickListener(this);
        
        
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only 1 and 404 are handled, and any other what is ignored.
                switch (msg.what) {
                // 正常结束
                case 1:
                    SoapObject result = (SoapObject) msg.obj;
                    Bundle bundle = msg.getData();
                    // The Bundle's "Method" value picks the branch in parseSoapObject.
                    String methodName = bundle.getString("Method");
                    parseSoapObject(methodName, result);
                    break;
                // 异常结束
                case 404:
                    String error = msg.getData().getString("error");
                    String method = msg.getData().getString("Method");

                    Log.i(Tag, "Error=" + error);
                    // Passing null makes parseSoapObject close the spinner and show its error
                    // message.
                    parseSoapObject(method, null);
                    break;
                }
            }
        };
        
        getAllData();
        
    }
    
    protected void parseSoapObject(String methodName, SoapObject result) {
        ArrayList< TeachGRXMEDSZDetailsData > list_temp = null;
        SoapObject soapobj = null;
        
        // The spinner is closed first, so it goes away on every path, including the error ones.
        stopProgressDialog();
        FSApp app = (FSApp)getApplicationContext();
        FSManager manager = app.getInstance();
        
        if(result == null) {
            manager.showMsg(this, "获取数据出错！ ");
            return;
        }
        
        String status = result.getProperty("state").toString();
        if(!status.equals("0000")) {
            // On any state other than "0000", the toast shows the state code itself.
            manager.showMsg(this, status);
            return;
        }
        
        if(methodName.equals(TEACH_GRXM_EDSZMX_METHOD_NAME)) {
            if(result != null) {
                list_temp = new ArrayList< TeachGRXMEDSZDetailsData >();
                list.clear();
                // num is getPropertyCount, so it counts every property of the reply, state
                // included, and not only the rows.
                int num = result.getPropertyCount();
                for (int i = 0; i < num; i++) {
                    Object property = result.getProperty(i);
                    // Only nested SoapObjects are rows, so primitive properties such as state are
                    // skipped.
                    if (property instanceof SoapObject) {
                        soapobj = (SoapObject) result.getProperty(i);
                        
                        TeachGRXMEDSZDetailsData item = new TeachGRXMEDSZDetailsData();
                        // Each field is read as a primitive property, turned into a string and
                        // trimmed.
                        item.edkzbm = soapobj.getPrimitiveProperty("edkzbm").toString().trim();
                        item.edkzmc = soapobj.getPrimitiveProperty("edkzmc").toString().trim();
                        item.pzrq = soapobj.getPrimitiveProperty("pzrq").toString().trim();
                        item.pzbh = soapobj.getPrimitiveProperty("pzbh").toString().trim();
                        item.zy = soapobj.getPrimitiveProperty("zy").toString().trim();
                        item.kmbh = soapobj.getPrimitiveProperty("kmbh").toString().trim();
                        item.dje = soapobj.getPrimitiveProperty("dje").toString().trim();
                        item.jje = soapobj.getPrimitiveProperty("jje").toString().trim();
                        item.fzr = soapobj.getPrimitiveProperty("fzr").toString().trim();
                        item.fzr = soapobj.getPrimitiveProperty("fzr").toString().trim();
                        item.kjqj = soapobj.getPrimitiveProperty("kjqj").toString().trim();
                        item.lxbh = soapobj.getPrimitiveProperty("lxbh").toString().trim();
                        item.pznm = soapobj.getPrimitiveProperty("pznm").toString().trim();
                        list_temp.add(item);
                    }
                }
                Log.i(Tag, "Total number is :" + num);
                // With no rows, list stays cleared, no total row is added and the adapter is not
                // notified.
                if (list_temp.size() > 0) {
                    processList(list_temp);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    
    /**
     * Appends each row to list while summing jje and dje, then adds one row with type 1 holding
     * both sums at two decimals. For example, jje "10.5" and "2" with dje "0" and "3.25" give a
     * total row with jje "12.50" and dje "3.25". An amount that is not a number makes
     * Double.valueOf throw.
     */
    private void processList(ArrayList< TeachGRXMEDSZDetailsData > list_temp) {
        int len = list_temp.size();
        double jjes = 0.0;
        double djes = 0.0;
        for(int i=0; i<len; i++) {
        	TeachGRXMEDSZDetailsData item = list_temp.get(i);
        	jjes += Double.valueOf(item.jje);
        	djes += Double.valueOf(item.dje);
            list.add(item);
        }
        TeachGRXMEDSZDetailsData item = new TeachGRXMEDSZDetailsData();
        // getView does not read type, so the total row uses the same layout, and only zy, dje and
        // jje are set here.
        item.type = 1;
        item.zy = "合计";
        item.dje = String.format("%.2f", djes);
        item.jje = String.format("%.2f", jjes);
        list.add(item);
    }
    
    private void callWebService(String methodName, HashMap<String, Object> params) {
        String serverAddress = config.host; 
        String port = config.port;
        String wsdlName = "/TjdxWebservice/teacherservice?wsdl";
        String targetNameSpace = "http://service.teacher.ws.com/";
        String wsdlUrl = "http://" + serverAddress + ":" + port + wsdlName;
        // The reply reaches handler, not this method.
        SoapThread thread = new SoapThread(TeacherGRXMGDSZDetailsActivity.this, handler);
        thread.doStart(wsdlUrl, targetNameSpace, methodName, params);
    }
    
    private void startProgressDialog() {
        // A new dialog is made on each call, and any earlier one is not dismissed here.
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
        FSApp app = (FSApp)getApplicationContext();
        app.popActivity(this);
    }
    
    @Override
    public void onClick(View v) {
        // tab1 and xmbackBtn close only this screen. tab2 closes every tracked activity whose
        // class is not exactly TeacherActivity, and tab3 closes all tracked activities.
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
        
        if (R.id.xmbackBtn == v.getId()) {
            FSApp app = (FSApp)getApplicationContext();
            app.popActivity(this);
        }
    }
    
    void getAllData() {
        startProgressDialog();
        String methodName = TEACH_GRXM_EDSZMX_METHOD_NAME;
        HashMap< String, Object > params = new HashMap< String, Object >();
        params.put("id", account);
        // config.vericode is the field that RegisterActivity.parseSoapObject fills from a
        // successful reply.
        params.put("yzm", config.vericode);
        params.put("nian", currYear);
        params.put("bmbh", bmbh);
        params.put("xmbh", xmbh);
        params.put("edkzbm", edkzbm);
        params.put("qsrq", kjnd_qs);
        params.put("jsrq", kjnd_js);
        callWebService(methodName, params);
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Inner holder for the eight TextViews of one row, stored as the row's tag.
     */
    class ViewHolder{
        TextView edkzbm;
        TextView edkzmc;
        TextView pzrq;
        TextView pzbh;
        TextView zy;
        TextView kmbh;
        TextView dje;
        TextView jje;
    }
    
    /**
     * Wraps the activity's list by reference, so getCount and getItem see what processList adds.
     */
    private class EDSZDetailsEListAdapter extends ArrayAdapter< TeachGRXMEDSZDetailsData > {
        private ArrayList< TeachGRXMEDSZDetailsData > list = null;
        /**
         * Starts at -1 and changes only through setSelectedPosition.
         */
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private Context context;
        
        public EDSZDetailsEListAdapter(Context context, int textViewResourceId,
                ArrayList< TeachGRXMEDSZDetailsData > lst) {
            super(context, textViewResourceId, lst);
            this.list = lst;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }
        
        @Override
        public TeachGRXMEDSZDetailsData getItem(int position) {
            return list.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Read before the recycling check. The values are strings set straight into the views,
            // and a null field shows as empty.
            TeachGRXMEDSZDetailsData data = list.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, and only rows made here carry the ViewHolder tag.
                convertView = inflater.inflate(R.layout.teach_grxm_edszmx_list_item, null);
                holder.edkzbm = (TextView)convertView.findViewById(R.id.teach_grxm_edszmx_list_edkzbm);
                holder.edkzmc = (TextView)convertView.findViewById(R.id.teach_grxm_edszmx_list_edkzmc);
                holder.pzrq = (TextView)convertView.findViewById(R.id.teach_grxm_edszmx_list_pzrq);
                holder.pzbh = (TextView)convertView.findViewById(R.id.teach_grxm_edszmx_list_pzbh);
                holder.zy = (TextView)convertView.findViewById(R.id.teach_grxm_edszmx_list_zy);
                holder.kmbh = (TextView)convertView.findViewById(R.id.teach_grxm_edszmx_list_kmbh);
                holder.dje = (TextView)convertView.findViewById(R.id.teach_grxm_edszmx_list_dje);
                holder.jje = (TextView)convertView.findViewById(R.id.teach_grxm_edszmx_list_jje);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.edkzbm.setText(data.edkzbm);
            holder.edkzmc.setText(data.edkzmc);
            holder.pzrq.setText(data.pzrq);
            holder.pzbh.setText(data.pzbh);
            holder.zy.setText(data.zy);
            holder.kmbh.setText(data.kmbh);
            holder.dje.setText(data.dje);
            holder.jje.setText(data.jje);
            return convertView;
        }
    }

}
