/*
 * Queries the teacher web service with three codes typed by the user and lists the rows it
 * returns. The query button runs getKetiData, which checks the fields, shows a spinner and hands
 * the request to a SoapThread. The reply comes back on the handler built in onCreate, which passes
 * it to parseSoapObject. That method dismisses the spinner, checks the state code, refills the
 * list that KTListAdapter shares with the activity, and toggles the no-data panel. Footer tabs go
 * back, return to TeacherActivity or exit the app through FSApp.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachKetiJSData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRKTJSActivity extends Activity implements View.OnClickListener{
    private static final String Tag = "TeacherGRKTJSActivity";
    private Config config = null;
    private String account = null;
    private static final String PREFERENCES_NAME = "financialsystem";
    /**
     * Sent as the SOAP method name and compared, ignoring case, with the Method value of the reply
     * before parseSoapObject fills the list.
     */
    public static String TEACH_KETI_JUESUAN_METHOD_NAME = "tc_getzw_ktjs_byKyxmbh";
    private SoapThread thread = null;
    private Handler handler = null;
    private ProgressDialog progressDialog = null;
    /**
     * Same instance the adapter holds, so parseSoapObject edits it in place and only needs
     * notifyDataSetChanged to refresh the ListView.
     */
    private ArrayList<TeachKetiJSData> list = null;
    private ListView listview = null;
    private KTListAdapter listAdapter = null;
    
    
    
    /**
     * Binds TeachKetiJSData rows to teach_keti_js_list_item using the view-holder pattern.
     */
    public class KTListAdapter extends ArrayAdapter<TeachKetiJSData>{
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<TeachKetiJSData> list = null;
        
        public KTListAdapter(Context context, int textViewResourceId, ArrayList<TeachKetiJSData> list) {
            super(context, textViewResourceId, list);
            this.list = list;
            inflater= LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return list.size();
        }
        
        @Override
        public TeachKetiJSData getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The seven TextView lookups run once per inflated row and are cached in the view's
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.teach_keti_js_list_item, null);
                holder = new ViewHolder();
            
                holder.mbbh = (TextView) convertView.findViewById(R.id.teach_keti_list_mbbh);
                holder.mbmc = (TextView) convertView.findViewById(R.id.teach_keti_list_mbmc);
                holder.xmbh = (TextView) convertView.findViewById(R.id.teach_keti_list_xmbh);
                holder.xmmc = (TextView) convertView.findViewById(R.id.teach_keti_list_xmmc);
                holder.lrrq = (TextView) convertView.findViewById(R.id.teach_keti_list_lrrq);
                holder.jtkmmc = (TextView) convertView.findViewById(R.id.teach_keti_list_kmmc);
                holder.zje = (TextView) convertView.findViewById(R.id.teach_keti_list_zje);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Every row is rebound from the list on each call, so a recycled view shows the
            // current position's values rather than a previous row's.
            TeachKetiJSData item = list.get(position);
            holder.mbbh.setText(item.mbbh);
            holder.mbmc.setText(item.mbmc);
            holder.xmbh.setText(item.xmbh);
            holder.xmmc.setText(item.xmmc);
            holder.lrrq.setText(item.lrrq);
            holder.jtkmmc.setText(item.jtkmmc);
            holder.zje.setText(item.zje);
            return convertView;
        }
        
        class ViewHolder {
            TextView mbbh;
            TextView mbmc;
            TextView xmbh;
            TextView xmmc;
            TextView lrrq;
            TextView jtkmmc;
            TextView zje;
        }
    }
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_grktjs);
        FSApp app = (FSApp)getApplicationContext();
        app.pushActivity(this);
        app.getInstance();
        config = FSManager.getConfig();
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        config.read(prefs);
        account = config.account;
        
        View footer_tab1 = findViewById(R.id.footer_tab1);
        footer_tab1.setOnClickListener(this);
        
        View footer_tab2 = findViewById(R.id.footer_tab2);
        footer_tab2.setOnClickListener(this);
        
        View footer_tab3 = findViewById(R.id.footer_tab3);
        footer_tab3.setOnClickListener(this);
        
        Button query_btn = (Button) findViewById(R.id.teach_keti_query_btn);
        query_btn.setOnClickListener(this);
        
        list = new ArrayList<TeachKetiJSData>();
        listview = (ListView) this.findViewById(R.id.teach_keti_listview);
        listAdapter = new KTListAdapter(this,R.layout.teach_keti_js_list_item,list);
        listview.setAdapter(listAdapter);
        
        // Built with no Looper argument on the main thread, so handleMessage runs on the UI thread
        // and may touch views and the dialog. what 1 carries the SoapObject reply in obj. what 404
        // carries an error text that is only logged; parseSoapObject then gets null so the spinner
        // is still dismissed. Both read the Method key from the data bundle.
        handler = new Handler(){
              public void handleMessage(Message msg){
                  switch(msg.what) { 
                  case 1: { 
                    SoapObject result = (SoapObject) msg.obj; 
                    Bundle bundle = msg.getData();
                    String method = bundle.getString("Method");
                    parseSoapObject(method, result);
                  }break; 
                  case 404:{
                	  Bundle bundle = msg.getData();
                	  String error = bundle.getString("error");
                	  String method = bundle.getString("Method");
                	  Log.i(Tag,"Error="+error);
                	  parseSoapObject(method, null);
                  }
                  break;
                  default:
                      break;
                  }
              }
              };
    }
    
    private void getKetiData(){
        String methodName = TEACH_KETI_JUESUAN_METHOD_NAME;
        HashMap<String, Object> properties = new HashMap<String, Object>();
        EditText proj_text = (EditText)findViewById(R.id.teach_keti_proj_text);
        String proj_id = proj_text.getText().toString();
        EditText moban_text = (EditText)findViewById(R.id.teach_keti_moban_text);
        String moban_id = moban_text.getText().toString();
        EditText fzr_text = (EditText)findViewById(R.id.teach_keti_fzr_text);
        String fzr_id = fzr_text.getText().toString();
        
        // All three fields must be non-empty; if any is blank, no request is sent and FSManager's
        // dialog is shown instead. The spinner starts before the call so parseSoapObject always
        // has a dialog to dismiss.
        if (fzr_id.length() != 0 && moban_id.length() !=0 &&
                proj_id.length() != 0){
            startProgressDialog();
            // id and yzm come from Config (account and vericode); the other three are the typed
            // codes.
            properties.put("id", account);
            properties.put("yzm", config.vericode);
            properties.put("kyxmbh", proj_id);
            properties.put("mbbh", moban_id);
            properties.put("fzrbh", fzr_id);
            callWebService(methodName,properties);
        }else{
            FSApp app = (FSApp)getApplicationContext();
            FSManager manager = app.getInstance();
            manager.showDlg(this);
        } 
    }
    
    private void callWebService(String methodName,HashMap<String, Object> properties){
        String ip = config.host;
        String port = config.port;
        String url = "/ManagerSystemService/teacherservice?wsdl";
        String nameSpace = "http://service.teacher.ws.com/";
        String address = "http://" + ip+":"+port + url;
        
       // A fresh thread is made for each call and reports back through handler, so each press of
       // the query button issues its own request.
       SoapThread thread = new SoapThread(this,handler);
       thread.doStart(address, nameSpace, methodName, properties);
   }

    @Override
    public void onClick(View v) {
        // The view ids differ, so only one branch matches per click. tab1 pops only this activity,
        // tab2 pops everything except TeacherActivity, and tab3 exits the app.
        if (R.id.footer_tab1 == v.getId()){
            FSApp app = (FSApp)getApplicationContext();
            app.popActivity(this);
        }
        if (R.id.footer_tab2 == v.getId()){
            FSApp app = (FSApp)getApplicationContext();
            app.popAllActivityExceptOne(TeacherActivity.class);
        }
        if (R.id.footer_tab3 == v.getId()){
            FSApp app = (FSApp)getApplicationContext();
            app.exitApp();
        }
        if (R.id.teach_keti_query_btn == v.getId()){
            getKetiData();
        }
    }
        
    private void startProgressDialog(){
        // Indeterminate spinner stays up until a reply or error reaches parseSoapObject.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据载入中...");
        progressDialog.setIndeterminate(true);
        progressDialog.show(); 
    }
    
    private void stopProgressDialog(){
        // Assumes startProgressDialog ran first; parseSoapObject is reached only through replies
        // to requests sent after the spinner was shown.
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window when it is destroyed mid-request.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    // 返回按钮
    public void onBackPressed() {
        super.onBackPressed();
        FSApp app = (FSApp)getApplicationContext();
        app.popActivity(this);
    }
    
    protected void parseSoapObject(String method,SoapObject result){
        
        FSApp app = (FSApp)getApplicationContext();
        FSManager manager = app.getInstance();
        stopProgressDialog();
        // null comes from the 404 path: a generic load-error message is shown and the list keeps
        // its previous rows.
        if(result == null){
            manager.showMsg(this, "获取数据出错！ ");
            return;
        }
        
        // Any state other than 0000 is shown to the user as it is, and the list is left untouched.
        String state = result.getProperty("state").toString();
        if (!state.equals("0000")) {
            manager.showMsg(this, state);
            return;
        }
        
        if (method.equalsIgnoreCase(TEACH_KETI_JUESUAN_METHOD_NAME)){
            // Cleared before refilling, so the results replace those of the previous query instead
            // of adding to them.
            list.clear();
            int count = result.getPropertyCount();
            for (int i = 0 ; i < count ; i++) {
                Object obj = result.getProperty(i);
                // Only nested SoapObject children count as rows; primitive properties such as
                // state fail this check and are skipped.
                if (obj instanceof SoapObject) {
                    SoapObject item = (SoapObject) result.getProperty(i);
                    // Each value is converted to a string and trimmed before it is stored for
                    // display.
                    String mbbh = item.getProperty("mbbh").toString().trim();
                    String mbmc = item.getProperty("mbmc").toString().trim();
                    String xmbh = item.getProperty("xmbh").toString().trim();
                    String xmmc = item.getProperty("xmmc").toString().trim();
                    String lrrq = item.getProperty("lrrq").toString().trim();
                    String kmmc = item.getProperty("jtkmmc").toString().trim();
                    String zje = item.getProperty("zje").toString().trim();
                    
                    TeachKetiJSData kt_item = new TeachKetiJSData();
                    kt_item.mbbh = mbbh;
                    kt_item.mbmc = mbmc;
                    kt_item.xmbh = xmbh;
                    kt_item.xmmc = xmmc;
                    kt_item.lrrq = lrrq;
                    kt_item.jtkmmc = kmmc;
                    kt_item.zje = zje;
                    list.add(kt_item);
                }
            }
            RelativeLayout relay = (RelativeLayout) this.findViewById(R.id.nodata_layout);
            listAdapter.notifyDataSetChanged();
            // nodata_layout is shown when the reply held no row objects and hidden otherwise.
            if (list.size() == 0){
                relay.setVisibility(View.VISIBLE);
            }else{
                relay.setVisibility(View.GONE);
            }
            listAdapter.notifyDataSetChanged();
        }
    }
}
