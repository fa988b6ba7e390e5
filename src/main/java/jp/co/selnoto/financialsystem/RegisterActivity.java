/*
 * Asks the verification-code service for a code for the typed user, password and phone number. A
 * tap on the send button sends the SOAP request on a SoapThread and starts a TimeCountUtil on the
 * button. The reply comes back through handler, and parseSoapObject either stores the returned
 * code in config.vericode or shows the reply's message.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;

import org.ksoap2.serialization.SoapObject;

// 注册手机号：以telPhone调用registUserInfo获取新的验证码
public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText userText, passText, phoneText;
	private Button sendBtn;
	private Config config;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		FSApp app = (FSApp) getApplicationContext();
		app.pushActivity(this);
		config = FSManager.getConfig();

		userText = (EditText) findViewById(R.id.register_user_text);
		passText = (EditText) findViewById(R.id.register_pass_text);
		phoneText = (EditText) findViewById(R.id.register_phone_text);
		sendBtn = (Button) findViewById(R.id.register_send_btn);
		sendBtn.setOnClickListener(this);
		// Only the user field is prefilled, from config.account.
		userText.setText(config.account);

		// Built on the UI thread in onCreate, so SoapThread's reply is handled there. Any what
		// other than 1 is treated as a failed call.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				parseSoapObject(msg.what == 1 ? (SoapObject) msg.obj : null);
			}
		};
	}

	@Override
	public void onClick(View v) {
		// No field is checked before sending, so an empty field is sent as an empty string.
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("userID", userText.getText().toString());
		args.put("pwd", passText.getText().toString());
		args.put("telPhone", phoneText.getText().toString());

		String url = "http://" + config.host + ":" + config.port + "/TjdxWebservice/verificationcode?wsdl";
		SoapThread soapThread = new SoapThread(this, handler);
		soapThread.doStart(url, "http://service.all.ws.com/", MainActivity.GET_YZM_METHOD_NAME, args);

		// Started on every tap, with 60000 and 1000 as arguments.
		new TimeCountUtil(this, 60000, 1000, sendBtn).start();
	}

	private void parseSoapObject(SoapObject soapObject) {
		FSManager fm = ((FSApp) getApplicationContext()).getInstance();
		if (soapObject == null) {
			fm.showMsg(this, "获取数据出错！请查看网络是否正常 ");
			return;
		}
		String state = soapObject.getProperty("state").toString();
		// Both "0000" and "0001" count as success, and for these the toast shows the state code
		// itself. Any other state shows retMsg.
		if (state.equals("0000") || state.equals("0001")) {
			// config.vericode is the field that TeacherGRXMGDSZDetailsActivity later sends as yzm.
			config.vericode = soapObject.getProperty("yzm").toString().trim();
			fm.showMsg(this, state);
		} else {
			fm.showMsg(this, soapObject.getProperty("retMsg").toString());
		}
	}

	@Override
	public void onBackPressed() {
		// popActivity takes this screen out of FSApp's list, so exitApp and
		// popAllActivityExceptOne no longer see it.
		super.onBackPressed();
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}
}
