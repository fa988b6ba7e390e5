/*
 * Shows a popup with a begin and an end date picker plus OK and cancel buttons whose clicks go to
 * the caller's listener. Both dates start at today, and the picker listeners copy every change
 * into the begin and end fields, which the caller reads through the getters. The popup takes focus
 * and is dismissed by a touch outside it or by a release above the inner layout. Callers may set
 * the two titles and hide the day spinners so that only year and month remain.
 */
package jp.co.selnoto.financialsystem.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;

import jp.co.selnoto.financialsystem.R;

public class QueryPopupWindow extends PopupWindow {
	private static final String Tag="QueryPopupWindow";
	private View contenView;
	private int beginYear,beginMonth,beginDay;
	private int endYear,endMonth,endDay;
	
	public QueryPopupWindow(final Context context, View.OnClickListener itemsOnClick) {  
        super(context);  
           
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        contenView = inflater.inflate(R.layout.query_dialog, null);  
        // 设置按钮监听  
        Button btnOK = (Button) contenView.findViewById(R.id.ok_btn); 
        // Both buttons share the caller's listener, which must tell them apart by view id.
        btnOK.setOnClickListener(itemsOnClick);  
        Button btnCancel = (Button) contenView.findViewById(R.id.cancel_btn); 
        btnCancel.setOnClickListener(itemsOnClick); 
        // 设置PopupWindow的View  
        this.setContentView(contenView);  
        // 设置PopupWindow弹出窗体可点击  
        this.setFocusable(true);  

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        contenView.startAnimation(anim);
        
        // 设置PopupWindow弹出窗体的背景  
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
        // A transparent background lets only the inflated layout's own drawing show around the
        // dialog.
        this.setBackgroundDrawable(dw);
        
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Dismiss when the touch is released above the dialog layout
        contenView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int height = contenView
		                .findViewById(R.id.query_dialog_pop_layout).getTop();
				// y is measured from the top of contenView, the view the listener is attached to.
				int y=(int) event.getY();
				
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){  
                        dismiss();  
                    }
				}
				// Returning false leaves the event unconsumed, so the view's normal touch handling
				// still runs.
				return false;
			}
		});
        
        Calendar c = Calendar.getInstance();

        DatePicker begin_datePicker = (DatePicker) contenView.findViewById(R.id.begin_datePicker);        
        // Calendar.MONTH is zero-based like
        // DatePicker's monthOfYear, so the getters report January as 0. Both dates start at today
        // because the listeners fire only on a change.
        endYear=beginYear=c.get(Calendar.YEAR);
        endMonth=beginMonth=c.get(Calendar.MONTH);
        endDay=beginDay=c.get(Calendar.DAY_OF_MONTH);
        // init sets the shown date and the listener in one call; this listener writes only the
        // begin fields, and the end picker below writes only the end fields.
        begin_datePicker.init(  
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),  
                c.get(Calendar.DAY_OF_MONTH),  
                new DatePicker.OnDateChangedListener() {  
      
                    public void onDateChanged(DatePicker view, int year,  
                            int monthOfYear, int dayOfMonth) {
                        beginYear=year;
                        beginMonth=monthOfYear;
                        beginDay=dayOfMonth;
                    }  
      
                }); 

        DatePicker end_datePicker = (DatePicker) contenView.findViewById(R.id.end_datePicker);  
        end_datePicker.init(  
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),  
                c.get(Calendar.DAY_OF_MONTH),  
                new DatePicker.OnDateChangedListener() {  
      
                    public void onDateChanged(DatePicker view, int year,  
                            int monthOfYear, int dayOfMonth) {
                        endYear=year;
                        endMonth=monthOfYear;
                        endDay=dayOfMonth;
                    }  
      
                });  
        
    }
	// Hides the day spinner of the picker through reflection
	private void hideDateField(DatePicker dateTimePicker)
    {
        try {
            // getDeclaredFields searches only the fields declared on the picker's exact runtime
            // class, not inherited ones.
            Field[] thisfields = dateTimePicker.getClass().getDeclaredFields();

            for(Field thisfield : thisfields)
            {
                // Two field names are accepted, so the spinner is found under either; each match
                // is hidden.
                if( thisfield.getName().equals("mDayPicker") || thisfield.getName().equals("mDaySpinner"))
                {
                    thisfield.setAccessible(true);
                    // The field's value is cast to View and set GONE, so the spinner takes no
                    // space and the picker narrows.
                    Object dayPicker = thisfield.get(dateTimePicker);
                    ((View) dayPicker).setVisibility(View.GONE);
                }
            }
        }
        catch (SecurityException mSE) {
            // Reflection failures are only logged, leaving the picker with its day spinner
            // showing.
            Log.d("ERROR", mSE.getMessage());
        }
        catch (IllegalArgumentException mIAE) {
            Log.d("ERROR", mIAE.getMessage());
        } catch (IllegalAccessException mIAE) {
            Log.d("ERROR", mIAE.getMessage());
        }
    } 
	
	/**
	 * Passing true does nothing, so spinners hidden by an earlier false call stay hidden.
	 */
	public void setDateFieldShow(boolean show){
		if(!show){
			Log.i(Tag,"Hide data field!");
			DatePicker begin_datePicker = (DatePicker) contenView.findViewById(R.id.begin_datePicker);        
	        hideDateField(begin_datePicker);
	        DatePicker end_datePicker = (DatePicker) contenView.findViewById(R.id.end_datePicker);
	        hideDateField(end_datePicker);
	        
	        RelativeLayout.LayoutParams layoutParams;
	        layoutParams=(RelativeLayout.LayoutParams) begin_datePicker.getLayoutParams();
	        if(layoutParams!=null){
	        	// Centring in the parent keeps each narrowed picker in the middle; this is skipped
	        	// if the picker has no layout params yet.
	        	layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        	begin_datePicker.setLayoutParams(layoutParams);
	        }
	        
	        layoutParams=(RelativeLayout.LayoutParams) end_datePicker.getLayoutParams();
	        if(layoutParams!=null){
	        	layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        	end_datePicker.setLayoutParams(layoutParams);
	        }
		}
	}

	public int getBeginYear() {
		return beginYear;
	}

	public int getBeginMonth() {
		return beginMonth;
	}

	public int getBeginDay() {
		return beginDay;
	}

	public int getEndYear() {
		return endYear;
	}

	public int getEndMonth() {
		return endMonth;
	}

	public int getEndDay() {
		return endDay;
	}
	
	/**
	 * Writes into the left_title view of the inflated layout; setRightTitle below does the same
	 * for right_title.
	 */
	public void setLeftTitle(String string){
		TextView tv = (TextView) contenView.findViewById(R.id.left_title);
		tv.setText(string);
	}
	public void setRightTitle(String string){
		TextView tv = (TextView) contenView.findViewById(R.id.right_title);
		tv.setText(string);
	}
	
}
