/*
 * Lets the user edit the server host and port and the remember-password flag, and change a
 * password on the server. At creation the shared Config from FSManager is filled from the private
 * "financialsystem" preferences and shown in the fields; pressing back copies the fields into it
 * and writes it back. The change-password dialog passes account, old and new password to
 * changePasswd, which starts a SoapThread for the changePwd operation. The thread reports back
 * through this activity's Handler, which sends both replies and failures to parseSoapObject.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;

public class SettingActivity extends Activity {
    private static final String Tag="SettingActivity";
    private EditText host;
    private EditText port;
    private CheckBox rememberUser;
    private CheckBox rememberPass;
    private Button changePassBtn;
    private static final String PREFERENCES_NAME="financialsystem";
    private Config config;
    private Handler handler=null;
    private String account="";
    private String password="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        host=(EditText)findViewById(R.id.setting_host_text);
        port=(EditText)findViewById(R.id.setting_port_text);
        changePassBtn=(Button)findViewById(R.id.setting_change_pass_btn);
        // The dialog's view is inflated fresh on every click, so its fields always start empty and
        // are read only when the confirm button is pressed.
        changePassBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater=LayoutInflater.from(SettingActivity.this);
                    final View myView=inflater.inflate(R.layout.change_pass_dlg, null);
                    Dialog dialog=new AlertDialog.Builder(SettingActivity.this)
                    .setIcon(R.drawable.secrecy_icon)
                    .setTitle("修改密码")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditText user=(EditText)myView.findViewById(R.id.account);
                            EditText oldpassword=(EditText)myView.findViewById(R.id.oldpasswd);
                            EditText newpassword=(EditText)myView.findViewById(R.id.newpasswd);
                            changePasswd(user.getText().toString(), oldpassword.getText().toString(), newpassword.getText().toString());
						}           	
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}    	
                    })
                    .setView(myView).create();
                    dialog.show();
                }           
            });

        // The listener is registered before config is assigned below. It can only fire after that
        // assignment, because setChecked is called only once config has been read.
        rememberPass=(CheckBox)findViewById(R.id.setting_pass_checkBox);
        rememberPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// This only changes the in-memory Config. It reaches the preferences when
					// onBackPressed writes config.
					config.rememberPassword=isChecked;
				}           
        });

        FSApp app=(FSApp)getApplicationContext();
        // Registered with the app here and removed again by popActivity in onBackPressed.
        app.pushActivity(this);
        //Initial Manager
        FSManager mgr=app.getInstance();
        config=FSManager.getConfig();
        SharedPreferences pref=getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Config must be read before the fields are filled. An empty stored host or port leaves
        // the layout's own text in place.
        config.read(pref);
        if(config.host.length()>0){
            host.setText(config.host);
        }
        if(config.port.length()>0){
            port.setText(config.port);
        }
        rememberPass.setChecked(config.rememberPassword);
        // The SoapThread posts to this Handler from its background thread. It is created on the UI
        // thread, so handleMessage runs there and may show messages.
        handler=new Handler() {
                public void handleMessage(Message msg) {
                    switch(msg.what){
                    // A "what" of 1 is SoapThread's success code. obj holds the call's result, and
                    // the data bundle names the SOAP method.
                    case 1:
                    {
                        Object data=msg.obj;
                        Bundle rdata=msg.getData();
                        String method=rdata.getString("Method");
                        parseSoapObject(method,data);
                    }
                        break;
                    // A "what" of 404 is SoapThread's failure code. Passing null makes
                    // parseSoapObject show its generic error message.
                    case 404:
                        String error=msg.getData().getString("error");
                        String method=msg.getData().getString("Method");
                        Log.i(Tag,"Error="+error);
                        parseSoapObject(method,null);
                        break;
                    }
                }
            };
            		
    }    
    private void changePasswd(String account,String oldpassword,String newpassword){
        String host=config.host;
        String port=config.port;
        String url="/ManagerSystemService/verificationcode?wsdl";
        String methodName="changePwd";
        HashMap<String,Object> params=new HashMap<String,Object>();
        
        // The account and new password are kept in fields because the reply carries only a state.
        // parseSoapObject copies them into config when that state is "0000".
        this.account=account;
        password=newpassword;
        params.put("yhbh",account);
        params.put("oldPwd", oldpassword);
        params.put("newPwd", newpassword);
        String url1="http://"+host+":"+port+url;
        Log.i(Tag,"Url="+url1);
        String nameSpace="http://service.all.ws.com/";
        // Each call needs a new SoapThread, because doStart starts the thread and a Thread can
        // only be started once.
        SoapThread thread=new SoapThread(this,handler);
        thread.doStart(url1,nameSpace,methodName,params);
    }
    private void callWebService(String methodName,String account,String pass){
        String host=config.host;
        String port=config.port;
        String url="/ManagerSystemService/verificationcode?wsdl";        
        HashMap<String,Object> params=new HashMap<String,Object>();
        try{
            params.put("yhbh",account);
            params.put("password",pass);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        String url1="http://"+host+":"+port+url;
        Log.i(Tag,"Url="+url1);
        String nameSpace="http://service.all.ws.com/";
        SoapThread thread=new SoapThread(this,handler);
        thread.doStart(url1,nameSpace,methodName,params);
    }
    /**
     * The method argument is not used. The reply is judged only by its text form.
     */
    protected void parseSoapObject(String method,Object data){
        FSApp app=(FSApp)getApplicationContext();
        FSManager manager=app.getInstance();
        if(data!=null){
            String state=data.toString();
            // The result's text is compared with "0000". Any other text is shown to the user as it
            // stands, and the stored credentials are left unchanged.
            if(state.equals("0000")){
                manager.showMsg(this, "修改密码成功！");
                config.account=account;
                config.password=password;
            }else{
                manager.showMsg(this,state );
            }
        }else{
            manager.showMsg(this, "获取数据出错！ ");
        }
    }
    /*
     *  Handle Event Back key pressed
     * @see android.app.Activity#onBackPressed()
     */
    public void onBackPressed(){
        // The host and port are saved on every back press, even if unchanged. Saving happens after
        // the superclass call, which only finishes the activity and leaves these fields readable.
        super.onBackPressed();
        config.host=host.getText().toString();
        config.port=port.getText().toString();
        SharedPreferences pref=getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        config.write(pref);
        FSApp app=(FSApp)getApplicationContext();
        app.popActivity(this);
    }
    
    
}
