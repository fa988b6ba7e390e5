/*
 * Drives a resend-code button while a countdown runs: each tick disables the button, greys it and
 * shows the remaining seconds. When the countdown finishes, the button is enabled again, turns
 * blue and gets a resend label. The caller must call start() after constructing it.
 */
package jp.co.selnoto.financialsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class TimeCountUtil extends CountDownTimer{  
	  
    private Button btn;
    private Activity mActivity;
  
    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval,
            Button btn) { 
    	
        super(millisInFuture, countDownInterval);  
        mActivity = activity;
        
        this.btn = btn;  
    }  
  
    @SuppressLint("NewApi")
	@Override  
    public void onTick(long millisUntilFinished){  
        btn.setClickable(false);  
        // Integer division rounds down, so 59999 ms shows 59.
        btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");     	  
        btn.setBackgroundColor(Color.GRAY);              	  
        
        Spannable span = new SpannableString(btn.getText().toString());    // 获得要变色的整个按钮文字  
        // Colours the first two characters red: both digits at 59, or one digit plus 秒 below 10.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
        btn.setText(span);  
    }  
    @SuppressLint("NewApi")
	@Override  
    public void onFinish() {
      	btn.setText("重新获取验证码");  
    	btn.setClickable(true);
        
        btn.setBackgroundColor(Color.BLUE);              
    }  
}
