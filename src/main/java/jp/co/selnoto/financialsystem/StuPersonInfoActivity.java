/*
 * Shows a student's profile on one screen. onCreate registers the activity with FSApp's activity
 * stack, loads the shared Config from the "financialsystem" preferences, and fills the text views
 * at once from the StudentInfo cached in FSManager. Replies from the SoapThread started by
 * callWebService come back through a Handler, and both success and failure end in parseSoapObject.
 * That method closes the progress dialog and either shows an error or builds a new StudentInfo and
 * refills the same eight text views. The footer tabs and the back key pop or clear FSApp's
 * activity stack.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StudentInfo;

import org.ksoap2.serialization.SoapObject;

/**
 * 个人信息Activity
 */
public class StuPersonInfoActivity extends Activity implements android.view.View.OnClickListener {
	// 用于标记LOG
	static final private String Tag = "StuPersonInfoActivity";

	/**
	 * Web-service method name for the profile query; it is public and not final, so other classes
	 * can read or reassign it.
	 */
	public static String STU_PERSON_INFO = "getStudentInfo";

	/**
	 * Preference file that config.read loads from, including the account and the host and port
	 * used by callWebService.
	 */
	private static final String PREFERENCES_NAME = "financialsystem";

	/**
	 * Assigned in onCreate and handed to SoapThread by callWebService, so callWebService must not
	 * run before onCreate has created it.
	 */
	private Handler handler = null;

	private Config config;

	// 支持多用户
	private String account;

	/**
	 * Assigned only in startProgressDialog, and stopProgressDialog dismisses it with no null
	 * check, so the dialog must be started before any reply reaches parseSoapObject.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Profile cached in FSManager; when it is null, getStuInfo leaves every text view as the
	 * layout defines it.
	 */
	private StudentInfo infdata = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设定Layout
		setContentView(R.layout.activity_stu_person_info);

		// 将该Activity推入StatckActivity
		FSApp app = (FSApp) getApplicationContext();
		// Paired with popActivity in onBackPressed and on the first footer tab, so leaving by
		// either route removes this entry from the stack.
		app.pushActivity(this);

		FSManager manager = app.getInstance();
		config = FSManager.getConfig();

		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// config is the instance shared through FSManager.getConfig(), so reading the preferences
		// here refreshes it for every user of that object before account, host and port are read.
		config.read(preferences);

		// 初始化account
		account = config.account;

		infdata = manager.getStuPersonInfo();

		// 设定AcitvityMenu的监听器
		View tab1 = findViewById(R.id.footer_tab1);
		tab1.setOnClickListener(this);
		View tab2 = findViewById(R.id.footer_tab2);
		tab2.setOnClickListener(this);
		View tab3 = findViewById(R.id.footer_tab3);
		tab3.setOnClickListener(this);

		// A Handler built with no looper argument binds to the current thread's looper, here the
		// main thread, so handleMessage may update views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 1 carries the SoapObject reply in obj, and 404 carries an "error" string.
				// Both carry the called method name under "Method". Any other code is ignored, and
				// the progress dialog stays open.
				switch (msg.what) {
				case 1:
					// Successful connect server
					SoapObject data = (SoapObject) msg.obj;

					String method = msg.getData().getString("Method");

					parseSoapObject(method, data);
					break;
				case 404:
					// Has not exist server
					String error = msg.getData().getString("error");

					String method2 = msg.getData().getString("Method");

					Log.i(Tag, "Error=" + error);

					// Passing null makes parseSoapObject show the generic fetch-error message
					// instead of parsing.
					parseSoapObject(method2, null);
					break;
				}
			}
		};

		// Shows only the cached profile; no web request is made here.
		getStuInfo();
	}

	@Override
	public void onClick(View v) {
		// The three checks are separate ifs, but a view has one id, so at most one runs: tab1 pops
		// this screen, tab2 clears the stack down to StudentActivity, and tab3 exits the app.
		if (R.id.footer_tab1 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.popActivity(this);
		}

		if (R.id.footer_tab2 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.popAllActivityExceptOne(StudentActivity.class);
		}

		if (R.id.footer_tab3 == v.getId()) {
			FSApp app = (FSApp) getApplicationContext();
			app.exitApp();
		}
	}

	/**
	 * 获取用户信息 Local Method
	 */
	private void getStuInfo() {
		if (infdata != null) {
			// 姓名
			TextView tView = (TextView) findViewById(R.id.stu_name_text);
			tView.setText(infdata.xm);

			// 学号
			TextView tView1 = (TextView) findViewById(R.id.stu_stuid_text);
			tView1.setText(infdata.xh);

			// 院系
			TextView tView2 = (TextView) findViewById(R.id.stu_institute_text);
			tView2.setText(infdata.bmmc);

			// 专业
			TextView tView3 = (TextView) findViewById(R.id.stu_specialty_text);
			tView3.setText(infdata.zymc);

			// 班级
			TextView tView4 = (TextView) findViewById(R.id.stu_classId_text);
			tView4.setText(infdata.bjmc);

			// 学生类别
			TextView tView5 = (TextView) findViewById(R.id.stu_stuLevel_text);
			tView5.setText(infdata.xsxzmc);

			// 卡号
			TextView tView6 = (TextView) findViewById(R.id.stu_cardId_text);
			tView6.setText(infdata.yhzh);

			// 身份证号
			TextView tView7 = (TextView) findViewById(R.id.stu_personId_text);
			tView7.setText(infdata.sfzh);
		}
	}

	/**
	 * 重载原有的“返回”方法
	 */
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity; popActivity then drops it from FSApp's
		// stack so the stack matches the screens still open.
		super.onBackPressed();

		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}

	/**
	 * 调用WebService
	 * 
	 * @param methodName: 需要调用的Method名称
	 * @param params:     与methodName相对应的参数
	 */
	private void callWebService(String methodName, HashMap<String, Object> params) {
		String host = config.host;

		String port = config.port;

		String url = "/ManagerSystemService/studentservice?wsdl";

		String nameSpace = "http://service.student.ws.com/";

		// Joins the scheme, the host, a colon, the port and the fixed service path. The port is
		// kept as a String, so nothing checks that it is numeric or in range.
		String u = "http://" + host + ":" + port + url;

		// 连接用户中心，获取用户信息
		SoapThread thread = new SoapThread(this, handler);
		// The reply is not returned here; it arrives later as a message to handler.
		thread.doStart(u, nameSpace, methodName, params);
	}

	/**
	 * 触发ProgressDialog启动
	 */
	private void startProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	/**
	 * 关闭ProgressDialog
	 */
	private void stopProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * 解析返回的XML数据,并填入页面,如果返回为null，认为没有发现指定用户信息
	 * 
	 * @param data: 接收到的XML数据
	 */
	protected void parseSoapObject(String method, SoapObject data) {
		FSApp app = (FSApp) getApplicationContext();
		FSManager manager = app.getInstance();

		// A null reply comes from the 404 path. The dialog is still closed before the error
		// message is shown.
		if (data == null) {
			stopProgressDialog();

			manager.showMsg(this, "获取数据出错！ ");
		} else {
			stopProgressDialog();

			String state = data.getProperty("state").toString();
			// Any state other than "0000" (compared ignoring case) is shown to the user as the raw
			// state text, and no other field is read.
			if (!state.equalsIgnoreCase("0000")) {
				manager.showMsg(this, state);
			} else {

				// 组装数据
				StudentInfo dd = new StudentInfo();
				dd.state = data.getProperty("state").toString();
				// Every field is copied as a string, including code fields and values that this
				// screen never displays.
				dd.retMsg = data.getPrimitiveProperty("retMsg").toString();
				dd.xh = data.getPrimitiveProperty("xh").toString();
				dd.xm = data.getPrimitiveProperty("xm").toString();

				dd.bmdm = data.getPrimitiveProperty("bmdm").toString();
				dd.bmmc = data.getPrimitiveProperty("bmmc").toString();

				dd.zydm = data.getPrimitiveProperty("zydm").toString();
				dd.zymc = data.getPrimitiveProperty("zymc").toString();

				dd.bjdm = data.getPrimitiveProperty("bjdm").toString();
				dd.bjmc = data.getPrimitiveProperty("bjmc").toString();

				dd.xsxzdm = data.getPrimitiveProperty("xsxzdm").toString();
				dd.xsxzmc = data.getPrimitiveProperty("xsxzmc").toString();

				dd.xslydm = data.getPrimitiveProperty("xslydm").toString();
				dd.xslymc = data.getPrimitiveProperty("xslymc").toString();

				dd.xsztdm = data.getPrimitiveProperty("xsztdm").toString();
				dd.xsztmc = data.getPrimitiveProperty("xsztmc").toString();

				dd.yhzh = data.getPrimitiveProperty("yhzh").toString();
				dd.sfzh = data.getPrimitiveProperty("sfzh").toString();
				dd.rxnd = data.getPrimitiveProperty("rxnd").toString();
				dd.bj = data.getPrimitiveProperty("bj").toString();

				Log.i(Tag, dd.toString());

				// 姓名
				TextView tView = (TextView) findViewById(R.id.stu_name_text);
				tView.setText(dd.xm);

				// 学号
				TextView tView1 = (TextView) findViewById(R.id.stu_stuid_text);
				tView1.setText(dd.xh);

				// 院系
				TextView tView2 = (TextView) findViewById(R.id.stu_institute_text);
				tView2.setText(dd.bmmc);

				// 专业
				TextView tView3 = (TextView) findViewById(R.id.stu_specialty_text);
				tView3.setText(dd.zymc);

				// 班级
				TextView tView4 = (TextView) findViewById(R.id.stu_classId_text);
				tView4.setText(dd.bjmc);

				// 学生类别
				TextView tView5 = (TextView) findViewById(R.id.stu_stuLevel_text);
				tView5.setText(dd.xsxzmc);

				// 卡号
				TextView tView6 = (TextView) findViewById(R.id.stu_cardId_text);
				tView6.setText(dd.yhzh);

				// 身份证号
				TextView tView7 = (TextView) findViewById(R.id.stu_personId_text);
				tView7.setText(dd.sfzh);
			}
		}
	}
}
