/*
 * Shows a list of TeachGRXMEData records fetched from a SOAP web service for the signed-in
 * account, and opens a detail screen for a tapped row. onCreate loads the account from shared
 * preferences, wires up the footer tabs and the list, creates a Handler, and then calls
 * getAllData. getAllData shows a progress dialog and starts a SoapThread with that Handler. The
 * thread answers with a Message whose what is 1 (a result) or 404 (an error). The Handler passes
 * both cases to parseSoapObject, which dismisses the dialog, refills the shared list in place and
 * refreshes the adapter.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGRXMEData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRXMEDActivity extends Activity implements View.OnClickListener {
    private static final String Tag = "TeacherGZActivity";
    private static final String PREFERENCES_NAME = "financialsystem";
    private Config config;
    private String account;
    /**
     * parseSoapObject compares the Method name returned in each reply against this value, and
     * fills the list only when the two match.
     */
    public static String TEACH_GRXMED_METHOD_NAME = "tc_getzw_xmedhz";
    private SoapThread thread = null;
    private Handler handler = null;
    private ProgressDialog progressDialog = null;
    /**
     * The same ArrayList is handed to the adapter, so it must be cleared and added to, never
     * reassigned; a new list would leave the adapter showing the old rows.
     */
    private ArrayList<TeachGRXMEData> list = null;
    private XMEDListAdapter listAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_grxmed);

        FSApp app = (FSApp) getApplicationContext();
        app.pushActivity(this);
        FSManager manager = app.getInstance();
        config = manager.getConfig();
        // config.read must run before account is copied, so the account comes from the stored
        // preferences.
        SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        config.read(settings);
        account = config.account;

        View v = findViewById(R.id.footer_tab1);
        v.setOnClickListener(this);
        v = findViewById(R.id.footer_tab2);
        v.setOnClickListener(this);
        v = findViewById(R.id.footer_tab3);
        v.setOnClickListener(this);

        ListView lv = (ListView) findViewById(R.id.teach_grxmed_listview);
        list = new ArrayList<TeachGRXMEData>();
        listAdapter = new XMEDListAdapter(this, R.layout.teach_xmed_list_item, list);
        lv.setAdapter(listAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped row's position; the adapter is backed by this same list, so
                // the index picks exactly the record that row shows.
                TeachGRXMEData data = list.get(arg2);
                Intent intent = new Intent();
                intent.setClass(TeacherGRXMEDActivity.this, TeacherGRXMEDMXActivity.class);
                intent.putExtra("bmbh", data.bmbh);
                intent.putExtra("xmbh", data.xmbh);
                startActivity(intent);
            }
        });

        // The Handler is built here on the main thread, so handleMessage, and through it
        // parseSoapObject, runs where the list and adapter may be touched. It must exist before
        // getAllData, because callWebService hands it to the SoapThread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SoapObject result = null;
                String Method = null;
                switch (msg.what) {
                    case 1:
                        result = (SoapObject) msg.obj;
                        Method = msg.getData().getString("Method");
                        parseSoapObject(Method, result);
                        break;
                    // An error still goes through parseSoapObject, with a null result, so the
                    // progress dialog is dismissed and the generic error message is shown.
                    case 404:
                        String error = msg.getData().getString("error");
                        Method = msg.getData().getString("Method");
                        Log.i(Tag, "Error=" + error);
                        parseSoapObject(Method, null);
                        break;
                    default:
                        break;
                }
            }
        };
        getAllData();
    }

    /**
     * Whatever the outcome, the dialog is dismissed first; a null result, a non-matching state or
     * a foreign Method leaves the current rows unchanged.
     */
    protected void parseSoapObject(String Method, SoapObject result) {
        stopProgressDialog();
        FSApp app = (FSApp) getApplicationContext();
        FSManager manager = app.getInstance();
        if (result == null) {
            manager.showMsg(this, "获取数据出错！ ");
        } else {
            String state = result.getProperty("state").toString();

            // Only the state "0000" leads to parsing; any other state string is shown to the user
            // as it stands.
            if (!(state.equals("0000"))) {
                manager.showMsg(this, state);
            } else {
                if (Method.equals(TEACH_GRXMED_METHOD_NAME) && result != null) {
                    list.clear();
                    int count = result.getPropertyCount();
                    // Every property of the reply is visited, but only nested SoapObjects become
                    // rows, so scalar entries such as state are skipped. For example, a reply
                    // holding state and three nested records yields three rows.
                    for (int i = 0; i < count; i++) {
                        Object element = result.getProperty(i);
                        if (element instanceof SoapObject) {
                            SoapObject soapobjectxmed = (SoapObject) result.getProperty(i);
                            TeachGRXMEData data = new TeachGRXMEData();
                            data.bmbh = soapobjectxmed.getProperty("bmbh").toString().trim();
                            data.bmmc = soapobjectxmed.getProperty("bmmc").toString().trim();
                            data.xmbh = soapobjectxmed.getProperty("xmbh").toString().trim();
                            data.xmmc = soapobjectxmed.getProperty("xmmc").toString().trim();
                            data.snedjz = soapobjectxmed.getProperty("snedjz").toString().trim();
                            // This column is never read from the reply; every row shows the fixed
                            // text "0.00".
                            data.bnzjed = "0.00";
                            data.bnedzc = soapobjectxmed.getProperty("bnedzc").toString().trim();
                            data.jyed = soapobjectxmed.getProperty("jyed").toString().trim();

                            list.add(data);
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void callWebService(String methodName, HashMap<String, Object> rawParameters) {
        String host = config.host;
        String port = config.port;
        String url = "/ManagerSystemService/teacherservice?wsdl";
        String NAMESPACE = "http://service.teacher.ws.com/";

        String URL = "http://" + host + ":" + port + url;
        SoapThread thread = new SoapThread(this, handler);
        thread.doStart(URL, NAMESPACE, methodName, rawParameters);
    }


    /**
     * 显示ProgressDialog
     */
    private void startProgressDialog() {
        // A new dialog is created on every call; stopProgressDialog dismisses the most recent one,
        // so start must always come before the request is sent.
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
        // After the default back handling, the activity is also removed from FSApp's activity
        // stack, in step with the pushActivity in onCreate.
        super.onBackPressed();
        FSApp app = (FSApp) getApplicationContext();
        app.popActivity(this);
    }

    @Override
    public void onClick(View v) {
        // The three footer tabs are checked independently: tab1 pops this activity, tab2 pops all
        // activities except TeacherActivity, and tab3 exits the app.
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
    }

    /**
     * The account is sent both as id and as fzrbh, together with the stored vericode as yzm.
     */
    void getAllData() {
        startProgressDialog();
        String methodName = TEACH_GRXMED_METHOD_NAME;
        HashMap<String, Object> rawParameters = new HashMap<String, Object>();
        rawParameters.put("id", account);
        rawParameters.put("fzrbh", account);
        rawParameters.put("yzm", config.vericode);
        callWebService(methodName, rawParameters);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The adapter keeps its own reference to the activity's list and reads it directly in
     * getCount, getItem and getView, so changes show up after notifyDataSetChanged.
     */
    private class XMEDListAdapter extends ArrayAdapter<TeachGRXMEData> {
        private ArrayList<TeachGRXMEData> list = null;
        private LayoutInflater inflater;
        private Context context = null;

        public XMEDListAdapter(Context context, int textViewResourceId, ArrayList<TeachGRXMEData> objects) {
            super(context, textViewResourceId, objects);
            list = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TeachGRXMEData getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable across refills of the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated, and their TextViews looked up, only when no recycled view is
            // offered; a recycled view reuses the ViewHolder stored in its tag. For that reason,
            // every field below must be set on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.teach_xmed_list_item, null);
                holder = new ViewHolder();
                holder.bmbh = (TextView) convertView.findViewById(R.id.teach_xmed_list_bmbh);
                holder.bmmc = (TextView) convertView.findViewById(R.id.teach_xmed_list_bmmc);
                holder.xmbh = (TextView) convertView.findViewById(R.id.teach_xmed_list_xmbh);
                holder.xmmc = (TextView) convertView.findViewById(R.id.teach_xmed_list_xmmc);
                holder.snedjz = (TextView) convertView.findViewById(R.id.teach_xmed_list_snedjz);
                holder.bnzjed = (TextView) convertView.findViewById(R.id.teach_xmed_list_bnzjed);
                holder.bnedzc = (TextView) convertView.findViewById(R.id.teach_xmed_list_bnedzc);
                holder.jyed = (TextView) convertView.findViewById(R.id.teach_xmed_list_jyed);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TeachGRXMEData data = list.get(position);
            holder.bmbh.setText(data.bmbh);
            holder.bmmc.setText(data.bmmc);
            holder.xmbh.setText(data.xmbh);
            holder.xmmc.setText(data.xmmc);
            holder.snedjz.setText(data.snedjz);
            holder.bnzjed.setText(data.bnzjed);
            holder.bnedzc.setText(data.bnedzc);
            holder.jyed.setText(data.jyed);

            int[] colors = new int[] { Color.WHITE, Color.rgb(219, 238, 244) };// 偶数行白色，奇数行浅蓝色
            // The background is set on every call, because a recycled view would otherwise keep
            // the colour of the row it showed before. For example, position 5 gives 5 % 2 = 1,
            // which selects the light blue colour.
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
            return convertView;
        }

        /**
         * The holder caches the eight TextViews of one row layout, so repeated findViewById
         * lookups are avoided when views are reused.
         */
        class ViewHolder {
            TextView bmbh;
            TextView bmmc;
            TextView xmbh;
            TextView xmmc;
            TextView snedjz;
            TextView bnzjed;
            TextView bnedzc;
            TextView jyed;
        }
    }

}
