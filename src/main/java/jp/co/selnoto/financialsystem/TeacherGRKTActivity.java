/*
 * Shows a carousel of teacher report screens and opens the one the user taps, but only once that
 * item sits in the center. The selection listener records the centered position in isInCenter. The
 * click listener compares the tapped position against it, and gotoTeachkTActivity maps positions 0
 * to 4 onto five activities. The activity registers itself with FSApp in onCreate and removes
 * itself on back, keeping FSApp's tracked activities in step.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.controls.Carousel;
import jp.co.selnoto.financialsystem.controls.CarouselAdapter;
import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;

public class TeacherGRKTActivity extends Activity{
    private static final String Tag = "TeacherGRKTActivity";
    private Config config = null;
    private String account = null;
    private static final String PREFERENCES_NAME = "financialsystem";
    /**
     * Same string that TeacherGRKTJSActivity sends as its SOAP method name.
     */
    public static String TEACH_GRKT_JS = "tc_getzw_ktjs_byKyxmbh";
    public static String TEACH_GRKT_SZMXZ = "tc_getzw_grktszmxz";
    public static String TEACH_GRKT_KMHZB = "tc_getzw_grktkmhzb";
    public static String TEACH_GRKT_WLMX_KY = "tc_getzw_grktwlk_byKyxmbh";
    public static String TEACH_GRKT_WLMX_FZR = "tc_getzw_grktwlk_byFzrbh";
    
    
    /**
     * Pairs a drawable resource id with the caption shown with it in a grid cell.
     */
    private class GridItemInfo{
        public GridItemInfo(String title, int id){
            imageId = id;
            imageTitle = title;
        }
        public int imageId;
        public String imageTitle;
    }
    

    /**
     * Renders GridItemInfo entries with the stugriditem layout; it keeps its own reference to the
     * list, so count and items follow whatever that list holds.
     */
    private class GridImageAdapter extends ArrayAdapter<GridItemInfo>{
        private Context context;
         private ArrayList<GridItemInfo> items;

        public GridImageAdapter(Context context, int textViewResourceId,ArrayList<GridItemInfo> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;
        }
         
        public int getCount() {
            return items.size();
        } 
         
        public GridItemInfo getItem(int position) {
            return items.get(position);
        } 
         
        public long getItemId(int position) {
            return position;
        } 
         
        public View getView(int position, View convertView, ViewGroup parent) { 
            View imageView;
            LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                imageView = inflater.inflate(R.layout.stugriditem, null);
                GridItemInfo item = items.get(position);
                TextView title = (TextView) imageView.findViewById(R.id.gridTitle);
                title.setText(item.imageTitle);
                ImageView image = (ImageView) imageView.findViewById(R.id.gridImageView);
                image.setImageResource(item.imageId);
            } else {
                imageView = convertView;
            } 
            return imageView;
        } 
    }
     
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_grkt);
        FSApp app = (FSApp)getApplicationContext();
        app.pushActivity(this);
        app.getInstance();
        config = FSManager.getConfig();
        // Config comes from FSManager and is refreshed from the private financialsystem
        // preferences, so account holds whatever was last stored there.
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        config.read(prefs);
        account = config.account;
        
        Carousel mCarousel = (Carousel)findViewById(R.id.teach_kt_carousel);
        
        // Clicking the item already in the center opens its page
        mCarousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener(){
            @Override 
            public void onItemClick(CarouselAdapter<?> parent,
                View view, int position, long id) { 
                // isInCenter starts at -1, so a tap before any selection event matches no position
                // and does nothing; tapping an off-center item only scrolls it.
                if (isInCenter == position) { 
                    gotoTeachkTActivity(isInCenter);
                } 
            } 
        }); 
  
        mCarousel.setOnItemSelectedListener(new CarouselAdapter.OnItemSelectedListener(){
            @Override 
            public void onItemSelected(CarouselAdapter<?> parent,
                View view, int position, long id) { 
            	// This is the only place isInCenter changes.
            	isInCenter = position; 
            } 
  
            @Override 
            public void onNothingSelected(CarouselAdapter<?> parent) { 
              
            } 
        });
    }
    
    /**
     * Positions 0 to 4 open TeacherGRKTJSActivity, TeacherGRKTSZActivity, TeacherGRKTKMHZActivity,
     * TeacherGRKTWLMXPActivity and TeacherGRKTWLMXRActivity in that order; any other index opens
     * nothing and leaves clickItem unchanged.
     */
    private void gotoTeachkTActivity(int index){
    	switch(index){
    	case 0:
    		clickItem = 0;
    		gotoKTJS();
    		break;
    	case 1:
    		clickItem = 1;
    		gotoKTSZ();
    		break;
    	case 2:
    		gotoKMHZ();
    		clickItem = 2;
    		break;
    	case 3:
    		gotoKTWAMX1();
    		clickItem = 3;
    		break;
    	case 4:
    		gotoKTWAMX2();
    		clickItem = 4;
    		break;
    	default:
    		break;
    	}
    }
    
    // 返回按钮
	public void onBackPressed() {
		// Default back handling finishes the activity first, then FSApp drops it from its tracked
		// stack, mirroring pushActivity in onCreate.
		super.onBackPressed();
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}
    
    /**
     * Like the four methods below, starts its target by explicit class with no extras, leaving
     * this activity beneath it.
     */
    private void gotoKTWAMX2(){
    	Intent intent = new Intent();
	    intent.setClass(this, TeacherGRKTWLMXRActivity.class);
	    startActivity(intent);
    }
    
    private void gotoKTWAMX1(){
    	Intent intent = new Intent();
	    intent.setClass(this, TeacherGRKTWLMXPActivity.class);
	    startActivity(intent);
    }
    
    private void gotoKMHZ(){
    	Intent intent = new Intent();
	    intent.setClass(this, TeacherGRKTKMHZActivity.class);
	    startActivity(intent);
    }
    
    private void gotoKTSZ(){
    	Intent intent = new Intent();
	    intent.setClass(this, TeacherGRKTSZActivity.class);
	    startActivity(intent);
    }
    
    private void gotoKTJS(){
    	Intent intent = new Intent();
	    intent.setClass(this, TeacherGRKTJSActivity.class);
	    startActivity(intent);
    }
    
	/**
	 * Last index handled by gotoTeachkTActivity; -1 until the first navigation.
	 */
	private int clickItem = -1;
	/**
	 * Position the carousel last reported as selected; -1 until the first selection event.
	 */
	private int isInCenter = -1;
}
