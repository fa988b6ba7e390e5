/*
 * Lets a teacher enter a research project number and a begin and end accounting month, sends them
 * to a SOAP web service, and lists the ledger rows that come back. onCreate loads the settings
 * (host, port, account, verification code) from shared preferences, wires up the click listeners
 * and builds the adapter over one shared list. A click on the query button builds the request
 * parameters and starts a SoapThread with the activity's handler. The handler sends both success
 * and error messages to parseSoapObject, which closes the spinner and refills the shared list. The
 * two date pickers write the begin and end year and month fields, and the request reads them when
 * it is built.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import jp.co.selnoto.financialsystem.data.TeachKeTiSZData;

import org.ksoap2.serialization.SoapObject;

public class TeacherGRKTSZActivity extends Activity implements
        View.OnClickListener {

    /**
     * Log tag used when the handler receives an error message.
     */
    private static final String Tag = "TeacherGRKTSZActivity";
    /**
     * Name of the preferences file that config.read loads the settings from in onCreate.
     */
    private static final String PREFERENCES_NAME = "financialsystem";

    // 个人课题收支明细帐 WebService方法名
    public static String TEACH_GRKT_SZMXZ = "tc_getzw_grktszmxz";

    // 操作码
    private String account;

    private SoapThread thread = null;
    /**
     * Built in onCreate and handed to every SoapThread, so replies are processed on the thread
     * that created it, where the views may be touched.
     */
    private Handler handler = null;

    // 配置文件
    private Config config;

    // 数据读取中的旋转图标
    private ProgressDialog progressDialog = null;

    // 个人科目数据
    private ArrayList<TeachKeTiSZData> list = null;
    // 数据列表
    private ListView listview = null;
    // 个人科目收支明细帐列表适配器
    private KTSZListAdapter listAdapter = null;

    // 会计期间
    private TextView kjqujianBeginTv = null;
    private TextView kjqujianEndTv = null;

    /**
     * Activity 创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_grktsz);

        // 追加此Activity到App
        final FSApp app = (FSApp) this.getApplicationContext();
        // Registered with the app object so that the footer tabs and the back key can later pass
        // this activity to popActivity, popAllActivityExceptOne or exitApp.
        app.pushActivity(this);

        // 取得管理器
        final FSManager manager = app.getInstance();

        // 读取配置参数
        config = manager.getConfig();
        SharedPreferences settings = getSharedPreferences(
                PREFERENCES_NAME, Activity.MODE_PRIVATE);
        // config.read must run before account, host, port and vericode are used, because the
        // request is built from these values.
        config.read(settings);

        // 操作码
        this.account = config.account;

        // 监听底部Tab按钮
        View tab1 = this.findViewById(R.id.footer_tab1);
        tab1.setOnClickListener(this);
        View tab2 = this.findViewById(R.id.footer_tab2);
        tab2.setOnClickListener(this);
        View tab3 = this.findViewById(R.id.footer_tab3);
        tab3.setOnClickListener(this);

        // 查询按钮
        Button btn = (Button) this.findViewById(R.id.teach_keti_sz_query_btn);
        btn.setOnClickListener(this);

        // 个人科目数据
        this.list = new ArrayList<TeachKeTiSZData>();
        this.listview = (ListView) this.findViewById(R.id.teach_keti_listview);
        // The adapter keeps this same ArrayList instance, so parseSoapObject only clears and adds
        // to this.list and then calls notifyDataSetChanged.
        this.listAdapter = new KTSZListAdapter(this,
                R.layout.teach_keti_sz_list_item, this.list);
        this.listview.setAdapter(this.listAdapter);

        kjqujianBeginTv = (TextView) this.findViewById(R.id.teach_keti_kuaiji_begin_text);
        kjqujianEndTv = (TextView) this.findViewById(R.id.teach_keti_kuaiji_end_text);
        // With focusable in touch mode set, the first tap on a label gives it focus, and the click
        // listener fires only on a later tap.
        kjqujianBeginTv.setFocusable(true);
        kjqujianBeginTv.setFocusableInTouchMode(true);
        kjqujianBeginTv.setOnClickListener(this);
        kjqujianEndTv.setFocusable(true);
        kjqujianEndTv.setFocusableInTouchMode(true);
        kjqujianEndTv.setOnClickListener(this);

        final Calendar calendar = Calendar.getInstance();
        // Both ends start at today's date. Calendar.MONTH is zero based, so a date in March gives
        // 2, and the label adds 1 to show 03, for example 2024年03月.
        this.beginYear = this.endYear = calendar.get(Calendar.YEAR);
        this.beginMonth = this.endMonth = calendar.get(Calendar.MONTH);
        this.beginDay = this.endDay = calendar.get(Calendar.DAY_OF_MONTH);
        kjqujianBeginTv.setText(String.format("%4d年%02d月", beginYear, beginMonth+1));
        kjqujianEndTv.setText(String.format("%4d年%02d月", endYear, endMonth+1));

        // Handler created without a looper argument, so it is bound to the thread running
        // onCreate. what 1 carries a SoapObject in obj, what 404 carries an error text, and any
        // other code is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 取得数据成功
                    case 1:
                        SoapObject soapobj = (SoapObject) msg.obj;
                        // The method name travels in the message bundle so that parseSoapObject
                        // can tell which call this reply belongs to.
                        String Method = msg.getData().getString("Method");
                        parseSoapObject(Method, soapobj);
                        break;
                    // 取得数据出错
                    case 404:
                        String error = msg.getData().getString("error");
                        String Method1 = msg.getData().getString("Method");
                        Log.i(Tag, "Error=" + error);
                        // Passing null makes parseSoapObject close the spinner and show the
                        // generic error message instead of parsing.
                        parseSoapObject(Method1, null);
                        break;
                }
            }
        };
    }

    /**
     * 调用WebService访问方法
     *
     * @param methodName
     * @param params
     */
    private void callWebService(String methodName, HashMap<String, Object> params) {
        // 调用WebService方法

        final String sIP = config.host;
        // The endpoint is http, then the configured host and port, then a fixed service path;
        // sSpacename is the SOAP namespace sent with the call.
        final String sPort = config.port;
        final String subpath = "/ManagerSystemService/teacherservice?wsdl";
        final String sSpacename = "http://service.teacher.ws.com/";

        String rpcURL = "http://" + sIP + ":" + sPort + subpath;
        // A new thread object is made for each request, and the shared handler receives its reply.
        SoapThread thread = new SoapThread(this, handler);
        thread.doStart(rpcURL, sSpacename, methodName, params);
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {

        // These are separate if checks rather than else-if, but each view id matches only one
        // branch, so a click runs at most one action.
        if (R.id.footer_tab1 == v.getId()) {
            final FSApp app = (FSApp) this.getApplicationContext();
            app.popActivity(this);
        }
        if (R.id.footer_tab2 == v.getId()) {
            final FSApp app = (FSApp) this.getApplicationContext();
            app.popAllActivityExceptOne(TeacherActivity.class);
        }
        if (R.id.footer_tab3 == v.getId()) {
            final FSApp app = (FSApp) this.getApplicationContext();
            app.exitApp();
        }
        if (R.id.teach_keti_sz_query_btn == v.getId()) {
            this.getKetiSzData();
        }
        if (R.id.teach_keti_kuaiji_begin_text == v.getId()) {
            // showDialog passes this id to onCreateDialog, which picks the listener that writes
            // either the begin fields or the end fields.
            this.showDialog(DATE_BEGIN_DIALOG_ID);
        }
        if (R.id.teach_keti_kuaiji_end_text == v.getId()) {
            this.showDialog(DATE_END_DIALOG_ID);
        }
    }

    /**
     * 获取个人科目信数据
     */
    private void getKetiSzData() {
        String methodName = TEACH_GRKT_SZMXZ;

        final HashMap<String, Object> params = new HashMap<String, Object>();

        // 科研项目编号
        EditText et = (EditText) this.findViewById(R.id.teach_keti_proj_text);
        String kyxmbh = et.getText().toString();
        // An empty project number stops the request: no spinner is shown and manager.showDlg is
        // called instead.
        if (kyxmbh.length() == 0) {
            final FSApp app = (FSApp) this.getApplicationContext();
            final FSManager manager = app.getInstance();
            manager.showDlg(this);
        } else {
            // The spinner must start before the call, because parseSoapObject dismisses it on
            // every reply, including errors.
            startProgressDialog();
            /*
             * 参数 id (String) 操作码 yzm (String) 验证码 kyxmbh (String) 科研项目编号
             * kjnd_qs (String) 会计年度 起始 kjnd_js (String) 会计年度 结束 kjqj_qs
             * (String) 会计期间 起始 kjqj_js (String) 会计期间 结束
             */
            params.put("id", this.account);
            params.put("yzm", this.config.vericode);
            params.put("kyxmbh", kyxmbh);
            // For example, a begin date of 2023 with month index 8 gives kjnd_qs "2023" and
            // kjqj_qs "09". The day is never sent, and %4d pads only years below 1000, with
            // spaces.
            params.put("kjnd_qs", String.format("%4d", beginYear));
            params.put("kjnd_js", String.format("%4d", endYear));
            params.put("kjqj_qs", String.format("%02d", beginMonth+1));
            params.put("kjqj_js", String.format("%02d", endMonth+1));
            this.callWebService(methodName, params);
        }
    }

    /**
     * 日期选择
     */
    static final int DATE_BEGIN_DIALOG_ID = 0;
    static final int DATE_END_DIALOG_ID = 1;
    /**
     * The pickers store the day values, but the labels and the request use only the year and
     * month.
     */
    private int beginYear, beginMonth, beginDay;
    private int endYear, endMonth, endDay;
    /**
     * Called when the user confirms the begin picker; it updates the stored begin date and its
     * label together, so the label always shows what the next query will send.
     */
    private DatePickerDialog.OnDateSetListener mBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            beginYear = year;
            beginMonth = monthOfYear;
            beginDay = dayOfMonth;
            kjqujianBeginTv.setText(String.format("%4d年%02d月", beginYear, beginMonth+1));
        }
    };
    /**
     * Same as the begin listener, but for the end fields and the end label.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
            kjqujianEndTv.setText(String.format("%4d年%02d月", endYear, endMonth+1));
        }
    };
    /**
     * Activity keeps a managed dialog per id after its first creation, so each picker is built
     * once and opens on the date current at that moment, not on the stored begin or end values.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        switch (id) {
            case DATE_BEGIN_DIALOG_ID:
                dialog = new DatePickerDialog(this, mBeginDateSetListener, mYear,
                        mMonth, mDay);
                break;
            case DATE_END_DIALOG_ID:
                dialog = new DatePickerDialog(this, mEndDateSetListener, mYear,
                        mMonth, mDay);
                break;
        }
        // An id other than the two constants returns null.
        return dialog;
    }

    /**
     * 显示progressDialog
     */
    private void startProgressDialog() {
        // A new dialog is made on each query, and this field is overwritten, so stopProgressDialog
        // dismisses the most recent one.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("数据载入中...");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();
    }
    // 停止progressDialog
    private void stopProgressDialog() {
        this.progressDialog.dismiss();
    }

    /**
     * 按下返回键
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the activity is passed to the app's
        // popActivity.
        super.onBackPressed();
        final FSApp app = (FSApp) this.getApplicationContext();
        app.popActivity(this);
    }

    /**
     * 解析SoapObject
     */
    protected void parseSoapObject(String Method, SoapObject sobj) {

        // Runs first so the spinner closes on both the error path and the success path.
        this.stopProgressDialog();

        // 取得管理器
        final FSApp app = (FSApp) this.getApplicationContext();
        final FSManager manager = app.getInstance();

        // A null object comes from the handler's 404 branch; the user sees a generic error and the
        // list keeps its old rows.
        if (sobj == null) {
            manager.showMsg(this, "获取数据出错！ ");
            return;
        }

        // 状态码
        String state = sobj.getProperty("state").toString();

        // Any state other than "0000" is shown to the user as the raw state text, and the list is
        // left as it was.
        if (!state.equals("0000")) {
            // 状态码为失败
            manager.showMsg(this, state);
        } else {

            // Only the ledger method is handled; a successful reply for any other method name
            // updates nothing.
            if (Method.equalsIgnoreCase(TEACH_GRKT_SZMXZ)) {
                // 教师科目收支明细帐
                this.list.clear();

                // Every child that is itself a SoapObject becomes one row, and plain properties
                // such as state are skipped by the instanceof check. Each row child needs all
                // thirteen named fields, because getProperty is called on each one and its
                // toString result is trimmed.
                int propertyCount = sobj.getPropertyCount();

                for (int i = 0; i < propertyCount; i++) {

                    Object oTemp = sobj.getProperty(i);
                    if (oTemp instanceof SoapObject) {
                        SoapObject sobjItem = (SoapObject) sobj.getProperty(i);
                        TeachKeTiSZData data = new TeachKeTiSZData();
                        data.dje = sobjItem.getProperty("dje").toString().trim();
                        data.fzr = sobjItem.getProperty("fzr").toString().trim();
                        data.fzrbh = sobjItem.getProperty("fzrbh").toString().trim();
                        data.jje = sobjItem.getProperty("jje").toString().trim();
                        data.kjnd = sobjItem.getProperty("kjnd").toString().trim();
                        data.kjqj = sobjItem.getProperty("kjqj").toString().trim();
                        data.kmbh = sobjItem.getProperty("kmbh").toString().trim();
                        data.kmmc = sobjItem.getProperty("kmmc").toString().trim();
                        data.pzbh = sobjItem.getProperty("pzbh").toString().trim();
                        data.pzrq = sobjItem.getProperty("pzrq").toString().trim();
                        data.pzz = sobjItem.getProperty("pzz").toString().trim();
                        data.zy = sobjItem.getProperty("zy").toString().trim();
                        data.ye = sobjItem.getProperty("ye").toString().trim();
                        this.list.add(data);
                    }

                }
                // 无数据的情况下
                final RelativeLayout ly = (RelativeLayout) findViewById(R.id.nodata_layout);
                // nodata_layout is shown when the reply had no row children, for example a project
                // with no entries in the chosen months, and hidden otherwise.
                this.listAdapter.notifyDataSetChanged();
                if (this.list.size() == 0) {
                    // 显示没有查到数据
                    ly.setVisibility(View.VISIBLE);
                } else {
                    // 不显示
                    ly.setVisibility(View.GONE);
                }
                this.listAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 个人科目收支明细帐列表适配器
     */
    private class KTSZListAdapter extends ArrayAdapter<TeachKeTiSZData> {

        private Context context;
        /**
         * The same list object that the activity fills; getCount, getItem and getView read it
         * directly, so changes appear after notifyDataSetChanged.
         */
        private ArrayList<TeachKeTiSZData> list = null;

        private LayoutInflater inflater;

        /**
         * Holds a row's thirteen TextViews in the view's tag, so recycled rows skip the
         * findViewById lookups.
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

        public KTSZListAdapter(Context context, int textViewResourceId,
                               ArrayList<TeachKeTiSZData> list) {
            super(context, textViewResourceId, list);

            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TeachKeTiSZData getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A null view means no recycled row is available, so a new row is inflated and its
            // holder stored with setTag; otherwise the holder comes back from getTag.
            if (view == null) {
                view = inflater.inflate(R.layout.teach_keti_sz_list_item, null);
                holder = new ViewHolder();
                holder.dje = (TextView) view.findViewById(R.id.teach_keti_sz_list_dje);
                holder.fzr = (TextView) view.findViewById(R.id.teach_keti_sz_list_fzr);
                holder.fzrbh = (TextView) view.findViewById(R.id.teach_keti_sz_list_fzrbh);
                holder.jje = (TextView) view.findViewById(R.id.teach_keti_sz_list_jje);
                holder.kjnd = (TextView) view.findViewById(R.id.teach_keti_sz_list_kjnd);
                holder.kjqj = (TextView) view.findViewById(R.id.teach_keti_sz_list_kjqj);
                holder.kmbh = (TextView) view.findViewById(R.id.teach_keti_sz_list_kmbh);
                holder.kmmc = (TextView) view.findViewById(R.id.teach_keti_sz_list_kmmc);
                holder.pzbh = (TextView) view.findViewById(R.id.teach_keti_sz_list_pzbh);
                holder.pzrq = (TextView) view.findViewById(R.id.teach_keti_sz_list_pzrq);
                holder.pzz = (TextView) view.findViewById(R.id.teach_keti_sz_list_pz);
                holder.zy = (TextView) view.findViewById(R.id.teach_keti_sz_list_zy);
                holder.ye = (TextView) view.findViewById(R.id.teach_keti_sz_list_ye);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every field is set on every call, so a recycled row never keeps text from the
            // position it showed before.
            final TeachKeTiSZData data = this.list.get(position);
            // 贷方发生额
            holder.dje.setText(data.dje);
            // 负责人
            holder.fzr.setText(data.fzr);
            // 负责人编号
            holder.fzrbh.setText(data.fzrbh);
            // 借方发生额
            holder.jje.setText(data.jje);
            // 会计年度
            holder.kjnd.setText(data.kjnd);
            // 会计期间
            holder.kjqj.setText(data.kjqj);
            // 科目编号
            holder.kmbh.setText(data.kmbh);
            // 科目名称
            holder.kmmc.setText(data.kmmc);
            // 凭证编号
            holder.pzbh.setText(data.pzbh);
            // 凭证日期
            holder.pzrq.setText(data.pzrq);
            // 凭证字
            holder.pzz.setText(data.pzz);
            // 摘要
            holder.zy.setText(data.zy);
            // 余额
            holder.ye.setText(data.ye);

            return view;
        }

    }
}
