/*
 * Drives the login screen: it restores saved settings and accounts, checks a locally generated
 * image code, then sends the account and password to the registUserInfo SOAP method through
 * SoapThread. Replies return through a Handler, where parseSoapObject closes the progress dialog,
 * saves the returned code and role into Config and SharedPreferences, and opens the teacher or
 * student screen. A drop-down of remembered accounts is built once per resume after layout, and
 * the same Handler fills the user and password fields when a row is picked. A layout listener
 * closes that drop-down when the soft keyboard hides.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.RoleData;
import jp.co.selnoto.financialsystem.data.VerificationCode;

import org.ksoap2.serialization.SoapObject;

public class MainActivity extends Activity implements View.OnClickListener{
	
	public static final int SETTING_ACTIVITY_REQUEST_CODE = 1;
	public static final String GET_YZM_METHOD_NAME = "registUserInfo";			//登录
	private static final String Tag = "MainActivity";
	private static final String PREFERENCES_NAME = "financialsystem";
	/**
	 * Passed to the account DownListOptionsAdapter; handleMessage treats a message with this id as
	 * a pick and reads the row index from the selIndex extra.
	 */
	private static final int USER_MSG_ID = 10;									//选择用户帐号的消息
	private static final int ROLE_MSG_ID = 20;									//选择用户类型的消息
	
	private ImageView settingBtn,loginBtn;
	private Button registerBtn;
	private EditText userText,passText,codeText;
	private ImageView loginCodeImg = null;										//验证码
	private ImageView passShowImg = null;										//密码可见
	private boolean	  passDisplayFlg = false;
	private String account,password,verificationCode;
	private CheckBox rememberPass;
	private Config config;
	private Handler handler  = null;
	private ProgressDialog progressDialog = null;
	
	private PopupWindow selectPopupWindow = null;
	private DownListOptionsAdapter optionsAdapter = null;
	private ArrayList<String> downlistData = new ArrayList<String>();			//选择用户名
	private View downlistParent = null;										//选择组件的父组件
	private int downlistWidth = 0;
	private ListView downlistView = null;
	
	private PopupWindow roleSelectPopupWindow = null;
	private DownListOptionsAdapter roleAdapter = null;
	private ArrayList<RoleData> roleDataList = null;
	private View rolelistParent = null;
	private boolean rolelistFlag = false;
	private int rolelistWidth = 0;
	private ListView rolelistView = null;
	
	private TextView roleText = null;										//选择角色
	
	/**
	 * Last measured height difference between the window root and the activity layout, so the
	 * layout listener reacts only when it changes.
	 */
	private int preHeight = 0;
	private boolean keyboardShow = false;
	/**
	 * True once the account drop-down has been built for the current resume; onResume clears it so
	 * the next focus change rebuilds it from the current saved accounts.
	 */
	private boolean downlistFlag = false;
	
	private String userType;
	
	@Override
	protected void onResume() {
		downlistFlag = false;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		FSApp app = (FSApp)getApplicationContext();
		app.pushActivity(this);
		FSManager fm = app.getInstance();
		
		//read config data
		config = fm.getConfig();

		//按钮
		loginBtn = (ImageView)findViewById(R.id.login_btn);
		settingBtn = (ImageView)findViewById(R.id.setting_btn);
		registerBtn = (Button)findViewById(R.id.register_btn);
		
		//文本编辑框
		userText = (EditText)findViewById(R.id.login_user_text);
		passText = (EditText)findViewById(R.id.login_pass_text);
		codeText = (EditText)findViewById(R.id.login_verify_code_text);
		
		//图片
		passShowImg = (ImageView) findViewById(R.id.pass_show_image);
		loginCodeImg = (ImageView) findViewById(R.id.login_verify_code_image);
		
		// Generate the first image code before any login attempt, because checkLogin compares the
		// typed text against verificationCode.
		createVerifyCode();
		Log.i(Tag, "VerificationCode="+verificationCode);
		
		//复选框
		rememberPass = (CheckBox)findViewById(R.id.setting_pass_checkBox);
		rememberPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the in-memory flag changes here; parseSoapObject reads it to decide whether
				// to add the account to the remembered list before writing Config.
				config.rememberPassword = isChecked;
			}
		});
		
		settingBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		loginCodeImg.setOnClickListener(this);
		passShowImg.setOnClickListener(this);
		
		//recovery the config data
		SharedPreferences sp = this.getSharedPreferences(PREFERENCES_NAME,
				Activity.MODE_PRIVATE);
		
		// Load stored settings before syncing the checkbox, so it shows the saved
		// remember-password choice.
		config.read(sp);
		Log.i(Tag, "config:"+config.toString());
		rememberPass.setChecked(config.rememberPassword);
		
		checkNetworkStatus();
		
		//解析soap返回结果
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//数据返回
		        switch(msg.what) {
		        // what 1 carries the SoapObject reply, with the calling method name in the Method
		        // extra.
		        case 1:
		            SoapObject soapObject = (SoapObject)msg.obj;
		            
		            Bundle data =  msg.getData();
		            String methodName = data.getString("Method");
		            parseSoapObject(methodName,soapObject);
		        	break;
		        // what 404 is the failure path: parseSoapObject gets a null reply and shows the
		        // network error message.
		        case 404:
		        	String msgerror = msg.getData().getString("error");
		        	Log.i(Tag, "Error="+msgerror);
		        	parseSoapObject(msg.getData().getString("Method"), null);
		        	break;
		        case USER_MSG_ID:
		        	// The account and password lists are indexed together, so they must keep the
		        	// same length and order for the picked row to match.
		        	int selIndex = msg.getData().getInt("selIndex");
		        	ArrayList<String> userlist = config.getAccountList();
		        	ArrayList<String> passlist = config.getPasswordList();
		        	userText.setText(userlist.get(selIndex));
		        	passText.setText(passlist.get(selIndex));
		        	dismiss();
		        	break;
		        default:break;
		        }
			}
		};

		final View activityRootView = findViewById(R.id.mainRootLayout); 
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener( 
				new ViewTreeObserver.OnGlobalLayoutListener() { 

					@Override 
					public void onGlobalLayout() { 
						Log.i(Tag, "Main Activity Layout changed");
						// The difference grows when the soft keyboard takes space; e.g. a root of
						// 1920 and a layout of 1200 give 720, read as keyboard shown, while 100 or
						// less is read as hidden.
						int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight(); 
						if(preHeight != heightDiff){
							preHeight = heightDiff;
							Log.i(Tag, "height differ = "+heightDiff);
							
							boolean preState = keyboardShow;
							
							if (heightDiff > 100){ 
								keyboardShow = true;
							}else {
								keyboardShow = false;
								Log.i(Tag, "Keyboard hide");
							}
										
							// Only the shown-to-hidden transition closes the account drop-down,
							// and only after it has been built.
							if(preState == true && keyboardShow == false){
								if(downlistFlag == true){
										Log.i(Tag, "list dismiss ");
							    		dismiss();
								}
							}
						}
					} 
				}); 
		
		roleDataList = new ArrayList<RoleData>();
		
		// Warns without blocking when no host is set; checkLogin repeats this check before any
		// request.
		if(config.host.length() == 0)
			fm.showMsg(this, "您未配置主机与端口！");
	}
	
	private void callWebService(String methodName, HashMap<String, Object> args){
		String host = config.host;
		String port = config.port;
		String url = "/TjdxWebservice/verificationcode?wsdl";
		String nameSpace = "http://service.all.ws.com/";
		
		// The endpoint is rebuilt from the current host and port on every call, so Config changes
		// apply to the next request.
		String url_ = "http://"+host+":"+port+url;
		Log.i(Tag, "Url="+url_);
		
		// SoapThread gets this activity's handler; handleMessage routes what 1 and what 404
		// messages to parseSoapObject.
		SoapThread soapThread = new SoapThread(this, handler);
		soapThread.doStart(url_, nameSpace, methodName, args);
	}
	
	//创建验证码图片
	private void createVerifyCode(){
		// verificationCode is read right after the bitmap is created, and checkLogin compares the
		// typed input with it.
		loginCodeImg.setImageBitmap(VerificationCode.getInstance().createBitmap());
		verificationCode = VerificationCode.getInstance().getCode();
	}
	
	//启动登录等待
	private void startProgressDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("登录中，请稍候...");
		progressDialog.setIndeterminate(true);
		
		progressDialog.show();	
	}
	
	/**
	 * Assumes startProgressDialog ran first; parseSoapObject calls this only for registUserInfo,
	 * which getYzm always precedes with startProgressDialog.
	 */
	private void stopProgressDialog(){
		progressDialog.dismiss();
	}
	
	//检查网络连接
	private void checkNetworkStatus(){
		FSApp app = (FSApp)getApplicationContext();
		FSManager fm = app.getInstance();
		fm.isConnect(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SETTING_ACTIVITY_REQUEST_CODE:
			FSApp app = (FSApp)getApplicationContext();
			FSManager fm = app.getInstance();
			// Re-read Config from FSManager when the settings screen returns, so a host set there
			// is used for the next login.
			config = fm.getConfig();
			if(config.host.length() == 0)
				fm.showMsg(this, "您未配置主机与端口！");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp)getApplicationContext();
		// Besides finishing this activity, ask FSApp to exit the whole app.
		app.exitApp();
	}
	
	@Override
	public void onClick(View v) {
		Log.i(Tag, "onClick()");
		// Each check is independent; a clicked view matches at most one of these ids.
		if(R.id.setting_btn == v.getId()){
			Intent intent = new Intent();
            intent.setClass(this, SettingActivity.class);
            startActivityForResult(intent, SETTING_ACTIVITY_REQUEST_CODE);
		}
		if(R.id.login_btn == v.getId()){
			checkLogin();
		}
		
		if(v.getId() == R.id.register_btn){
			Intent intent = new Intent();
            intent.setClass(this, RegisterActivity.class);
            startActivity(intent);
		}
		
		if(R.id.login_verify_code_image == v.getId()){
			createVerifyCode();
		}
		
		if(R.id.pass_show_image == v.getId()){
			// Switch the transformation based on the old state, then flip the flag, then pick the
			// eye icon for the new state.
			if(passDisplayFlg == false)
				passText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			else
				passText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
			passDisplayFlg = !passDisplayFlg;
			
			if(passDisplayFlg == false)
				passShowImg.setImageResource(R.drawable.pass_eye);
			else
				passShowImg.setImageResource(R.drawable.pass_eye_clicked);
		}
	}
	
	private void checkLogin(){
		//读取配置信息
		FSApp app = (FSApp)getApplicationContext();
		FSManager fm = app.getInstance();
		
		config = fm.getConfig();
		
		if(config.host.length() == 0)
			fm.showMsg(this, "您未配置主机与端口！");
		else{

			account = userText.getText().toString();
			password = passText.getText().toString();
			String str = codeText.getText().toString();
			
			// The typed code is compared case-insensitively; on mismatch a new image replaces the
			// old one and the field is cleared, so each wrong entry needs a fresh code.
			if(str.compareToIgnoreCase(verificationCode) != 0){
				createVerifyCode();
				codeText.setText("");
				Log.i(Tag, "VerificationCode="+verificationCode);
				
				showMsgTips(3);
			}else
				getYzm();
		}
	}
	
	//get verificationcode
	private void getYzm(){
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("userID", account);
		args.put("pwd", password);
		// Sent as an empty string rather than left out.
		args.put("telPhone", "");
		
		// The dialog opens before the request; parseSoapObject closes it when the registUserInfo
		// reply or failure arrives.
		startProgressDialog();
		callWebService(GET_YZM_METHOD_NAME, args);
	}
	
	private void gotoNextActivity(){
		// Routes on the role text saved from the reply; a role other than these two opens nothing
		// and the login screen stays.
		if(userType.equals("教工")){
			Intent intent = new Intent();
			intent.setClass(this, TeacherActivity.class);
			startActivity(intent);
		}
		if(userType.equals("学生")){
			Intent intent = new Intent();
			intent.setClass(this, StudentActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Handles replies for any method name, but only registUserInfo closes the dialog and saves
	 * login data; a null soapObject is the failure case.
	 */
	protected void parseSoapObject(String methodName, SoapObject soapObject){
		
		//返回码解析
		String resultCode = "null";
		
		//stop the login dialog
		if(methodName.equals(MainActivity.GET_YZM_METHOD_NAME))
			stopProgressDialog();
		
		//获取管理类
		FSApp app = (FSApp)getApplicationContext();
		FSManager fm = app.getInstance();
		
		if(soapObject == null){
			fm.showMsg(this,"获取数据出错！请查看网络是否正常 ");
		}else{
			resultCode = soapObject.getProperty("state").toString();
			String retMsg = soapObject.getProperty("retMsg").toString();
			
			// Both 0000 and 0001 count as success; any other state shows the server's retMsg.
			if(resultCode.equals("0000")||resultCode.equals("0001"))
			{
				if(methodName.equals(MainActivity.GET_YZM_METHOD_NAME)){
					String code = soapObject.getProperty("yzm").toString().trim();
					//save config data
					config.account = account;
					config.password = password;
					config.vericode = code;
					
					userType = soapObject.getProperty("role").toString().trim();
					config.userType = soapObject.getProperty("role").toString().trim();
					// The pair joins the remembered list only when the checkbox is ticked, but
					// Config is written either way, so account, code and role persist.
					if (config.rememberPassword)
						config.addUserPass(account, password);
					SharedPreferences sp = this.getSharedPreferences(PREFERENCES_NAME,
							Activity.MODE_PRIVATE);
					config.write(sp);
					
					Log.i(Tag, "code received");
					Log.i(Tag, "config:"+config.toString());
					
					gotoNextActivity();
				}
							
			}
			else
			{
				fm.showMsg(this, retMsg);
			}
			
		}
	}

	//显示提示信息
	private void showMsgTips(int eid){
		// Ids 1 and 2 share the wrong-credentials tip; 3 asks for the image code.
		switch(eid){
		case 1:
		case 2:
			displayPopupWindow(passText, "用户名或密码错");
			break;
		case 3:
			displayPopupWindow(codeText, "请输入图像验证码");
			this.codeText.setFocusable(true);
			break;
		case 4:
			displayPopupWindow(rolelistParent, "请选择用户类型");
			break;
		default:break;
		}
	}
	
	//设置主列表
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The loop body runs at most once per reset: the drop-down is built here rather than in
		// onCreate because the field's width is known only after layout, and the flag makes later
		// focus changes skip it.
		while(downlistFlag == false){
			initDownlistView();
			downlistFlag = true;
		}
	}
	
	private void initDownlistData(){
		//将用户保存的帐号取出
		downlistData.clear();
		ArrayList<String> listPool = config.getAccountList();
		int size = listPool.size();
		for(int i=0;i<size;i++)
			downlistData.add(listPool.get(i));
	}
	
	private void initDownlistView(){
		downlistParent = this.findViewById(R.id.login_user_text);
		ImageView downBtn = (ImageView) this.findViewById(R.id.btn_down);
		
		//get the width
		downlistWidth = downlistParent.getWidth();
		
		downBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until the drop-down has been built.
				if(downlistFlag == true)
					PopupWindowShowing();
			}
		});
		
		//Init PopupWindow
		initPopupWindow();
	}
	
	//popupmenu
	private void PopupWindowShowing(){
		if(downlistFlag == true)
			selectPopupWindow.showAsDropDown(downlistParent, 0, 8);
	}
	
	private void initPopupWindow(){
		//init the data
		initDownlistData();  
		
		View loginView = this.getLayoutInflater().inflate(R.layout.downlistoptions, null);
		downlistView = (ListView) loginView.findViewById(R.id.downlist);

		optionsAdapter = new DownListOptionsAdapter(this, handler, downlistData, USER_MSG_ID);
		downlistView.setAdapter(optionsAdapter);

		// A focusable popup takes touches; the empty BitmapDrawable background lets outside
		// touches dismiss it.
		selectPopupWindow = new PopupWindow(loginView, downlistWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void dismiss(){
		// Called after an account is picked and when the keyboard hides; both happen only once
		// selectPopupWindow exists.
		selectPopupWindow.dismiss();
	}
	
	private void displayPopupWindow(View parent, String txt){
		// A new tip window is created for each call and anchored below the given view.
		PopupWindow window = new PopupWindow(this);
		
		View content = getLayoutInflater().inflate(R.layout.popup_tips_window, null);
		window.setContentView(content);
		
		TextView text = (TextView)content.findViewById(R.id.popupTips);
		
		text.setText(txt);
		
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
    	window.setFocusable(true);
    	window.setBackgroundDrawable(new BitmapDrawable());
    	
    	window.showAsDropDown(parent);
	}
	
	//角色
	private void rolePopupWindowShowing(){
		if(rolelistFlag == true)
			roleSelectPopupWindow.showAsDropDown(rolelistParent, 0, 8);
	}
	
	private void initRolePopupWindow(){
		View loginView = this.getLayoutInflater().inflate(R.layout.downlistoptions, null);
		rolelistView = (ListView) loginView.findViewById(R.id.downlist);

		int size = roleDataList.size();
		ArrayList<String> listdata = new ArrayList<String>();
		for(int i=0;i<size;i++)
			listdata.add(roleDataList.get(i).roleName);
		
		roleAdapter = new DownListOptionsAdapter(this, handler, listdata, ROLE_MSG_ID);
		rolelistView.setAdapter(roleAdapter);

		roleSelectPopupWindow = new PopupWindow(loginView, rolelistWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		roleSelectPopupWindow.setOutsideTouchable(true);
		roleSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void rolePopupWindowDismiss(){
		roleSelectPopupWindow.dismiss();
	}
}
