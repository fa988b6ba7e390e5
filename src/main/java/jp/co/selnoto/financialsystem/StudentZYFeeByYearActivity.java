/*
 * Shows a student's fee records as one swipeable page per year, each page a twelve-cell grid of
 * monthly totals. onCreate reads the record list and the current year from FSManager.
 * fillViewPages collects the distinct years in ascending order and inflates one page per year.
 * fillView then sums each month for that year through getZYFByMonth and feeds the totals to a
 * ZYGridAdapter. Tapping a cell stores the page's year and the cell's month back in FSManager
 * before opening the monthly detail screen, so that screen gets its selection from shared
 * FSManager state rather than from the Intent.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuZYFeeDetails;

public class StudentZYFeeByYearActivity extends Activity implements
		AdapterView.OnItemClickListener{

	  private static final String Tag="StudentZYFeeByYearActivity";
	  
	  private static final String PREFERENCES_NAME="financialsystem";
	    
	   /**
	    * Full record list from FSManager; every page filters it again by year, so it must be set
	    * before fillViewPages runs.
	    */
	   private ArrayList<StuZYFeeDetails> zyList = null;
	   private String currentStuZYYear;
	   
	   private GridView gridView;
	   /**
	    * Rebuilt by every fillView call, so after onCreate it holds the last page's cells; because
	    * every page lists months "01" to "12" in the same order, a cell index still maps to the
	    * right month on any page.
	    */
	   private ArrayList<ZYGridItemInfo> gridViewDatas = null;
	   private ZYGridAdapter gridAdapter;
	 
	   private ViewPager viewPage;
	   /**
	    * views and titles are filled in step by fillViewPages, so index i of each belongs to the
	    * same year page; the pager and the click handler both rely on that pairing.
	    */
	   private List<View> views;
	   private List<String> titles;
	   private ZYPageAdapter pageAdapter;
	   
	   private Config config;
	   private String account;
	      
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_student_zyfee_by_year);
			
			// push the current Activity Class object to App 
	    	FSApp app = (FSApp)this.getApplicationContext();
	    	app.pushActivity(this);
	    	
	    	//get the config from cache 
	    	app.getInstance();
			config = FSManager.getConfig();
			SharedPreferences pref = this.getSharedPreferences(PREFERENCES_NAME,MODE_PRIVATE);
			// Loads saved settings into the shared Config before the account is read from it.
			config.read(pref);
			account=config.account;
			//get current Fee Year
			currentStuZYYear=FSManager.getCurrStuZYYear();
		    Log.i(Tag, "Current Year:"+currentStuZYYear);
		    
		    viewPage = (ViewPager) findViewById(R.id.zyViewpage);
			views = new ArrayList<View>();
			titles = new ArrayList<String>();
			// Order matters: zyList must be set before fillViewPages, and the page lists must be
			// filled before the adapter is attached, since the adapter reads them by reference.
			zyList=FSManager.getStuZYFeeList();
			fillViewPages();	
			pageAdapter = new ZYPageAdapter(titles, views);
			viewPage.setAdapter(pageAdapter);
			
			
			// Opens on the page whose title equals the current year; if no page matches, the pager
			// stays on page 0, the earliest year.
			int size=titles.size();
			for(int i=0;i<size;i++)
			{
				String year=titles.get(i);
				if (currentStuZYYear.equals(year)){
					viewPage.setCurrentItem(i);
					break;
				}
			}
			
			
	  }
	  
	  @Override
	  public void onBackPressed(){
	    	super.onBackPressed();
	    	
	    	// pop the current activity class object from the FSApp list 
	    	FSApp app = (FSApp)this.getApplicationContext();
	    	app.popActivity(this); 
	  }

	  /**
	   * Serves the pre-inflated page views; each view is also the key object returned from
	   * instantiateItem, which is why isViewFromObject is an identity test and destroyItem just
	   * detaches that same view, leaving it in the list for reuse.
	   */
	  private class ZYPageAdapter extends PagerAdapter {

			List<String> titles;
			List<View> views;

			public ZYPageAdapter(List<String> titles, List<View> views) {
				this.titles = titles;
				this.views = views;
		}

			public int getCount() {
				return views == null ? 0 : views.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {			
			return view == object;
		}
			
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {			
			container.removeView(views.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {			
			container.addView(views.get(position));
			return views.get(position);
		}
	}
	  

	  private void fillViewPages(){
	    
	    
		LayoutInflater lf=getLayoutInflater();
		int size=zyList.size();
		
		// Used only as a set of distinct years; the stored 1 is never read, and a year seen again
		// is skipped by containsKey.
		Map<String,Integer> map= new HashMap<String,Integer>();
		for(int i=0;i<size;i++)
		{
			StuZYFeeDetails item=zyList.get(i);
			String year=item.year;
			if (i==0)
				map.put(year, 1);
			else
			{	
				if (!map.containsKey(year))
					map.put(year, 1);
			}
		}
		
		 //sort by key
		    List<Map.Entry<String, Integer>> infoIds =
		           new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
		 //ascending sort
		    Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {   
		        // Plain string comparison, so years sort correctly while all have the same digit
		        // count, e.g. "2016" before "2017".
		        public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {      
		            return (o1.getKey().toString().compareTo(o2.getKey()));
		        }
		    }); 
			
			
		for(int i=0;i<infoIds.size();i++)
		{
			String id=infoIds.get(i).getKey();
			Log.i(Tag, "year:"+id);
			
			// One page per distinct year; a year whose records match none of the twelve month keys
			// still gets a page whose cells all read 0.
			View vpitem=lf.inflate(R.layout.stuzyview, null);
			views.add(vpitem);
			titles.add(id);
			fillView(vpitem,id);

		}//end for
				
  }//end method
	  
	  

	// get Fee by Filter Month name
	 double getZYFByMonth(ArrayList<StuZYFeeDetails> ziList,String month)
	 {
		 	 // Sums value over the records whose month string equals month exactly; e.g. records
		 	 // ("01",100.5) and ("01",50) with month "01" give 150.5, and an empty list gives 0.
		 	 double value=0;
		 	 int size=ziList.size();
			 for(int i=0;i<size;i++)
			 {
				StuZYFeeDetails item=ziList.get(i);
				 if (month.equals(item.month))
					 value=value+item.value;
			 }
			 
			 return value;
	 }//end method 
	  
	  
	  
	 private void fillView(View view,String year)
	 {
		    
			// Each call also reassigns the activity's gridView, gridViewDatas and gridAdapter
			// fields to this page's objects.
			gridView = (GridView)view.findViewById(R.id.stuZYByYearGridView);
			gridViewDatas = new ArrayList<ZYGridItemInfo>();
			gridAdapter = new ZYGridAdapter(this, R.layout.stuzygriditem, gridViewDatas);
			gridView.setAdapter(gridAdapter);
		
    	
		    //filter the fee by rule
		    double value=0;
			int size=zyList.size();
		    // Narrows the record list to this year once, so the twelve month sums below each scan
		    // only this year's records.
		    ArrayList<StuZYFeeDetails> templist=new ArrayList<StuZYFeeDetails>();
			for(int i=0;i<size;i++)
			{
				StuZYFeeDetails item=zyList.get(i);			
				if (year.equals(item.year))
					templist.add(item);
			
			}
	
		    // Month keys are two-digit strings, so records must use the same form to be counted; a
		    // month written as "1" would match none.
		    value=getZYFByMonth(templist,"01");
		    gridViewDatas.add(new ZYGridItemInfo("01","一月",value));
		    
		    value=getZYFByMonth(templist,"02");
		    gridViewDatas.add(new ZYGridItemInfo("02","二月",value));
		    
		    value=getZYFByMonth(templist,"03");
		    gridViewDatas.add(new ZYGridItemInfo("03","三月",value));
		    
		    value=getZYFByMonth(templist,"04");
		    gridViewDatas.add(new ZYGridItemInfo("04","四月",value));
		    
		    value=getZYFByMonth(templist,"05");
		    gridViewDatas.add(new ZYGridItemInfo("05","五月",value));
		    
		    value=getZYFByMonth(templist,"06");
		    gridViewDatas.add(new ZYGridItemInfo("06","六月",value));
		    
		    value=getZYFByMonth(templist,"07");
		    gridViewDatas.add(new ZYGridItemInfo("07","七月",value));
		    
		    value=getZYFByMonth(templist,"08");
		    gridViewDatas.add(new ZYGridItemInfo("08","八月",value));
		    
		    value=getZYFByMonth(templist,"09");
		    gridViewDatas.add(new ZYGridItemInfo("09","九月",value));
		    
		    value=getZYFByMonth(templist,"10");
		    gridViewDatas.add(new ZYGridItemInfo("10","十月",value));
		    
		    value=getZYFByMonth(templist,"11");
		    gridViewDatas.add(new ZYGridItemInfo("11","十一月",value));
		    
		    value=getZYFByMonth(templist,"12");
		    gridViewDatas.add(new ZYGridItemInfo("12","十二月",value));
		    
		    // All pages share this activity as their click listener.
		    gridView.setOnItemClickListener(this);
      
               
     }


	@Override
	public void onItemClick(AdapterView<?> adpterView, View view, int index,
			long id) {
		
		// The id equals the cell position because ZYGridAdapter.getItemId returns the index.
		int i= (int)id;
		Log.i(Tag, "click grid item :"+i);
		FSApp app=(FSApp) getApplicationContext();
		FSManager service=app.getInstance();
		int currPageIndex=viewPage.getCurrentItem();
		// The year comes from the page being shown, not from the value set in onCreate, so swiping
		// changes which year is passed on.
		currentStuZYYear=titles.get(currPageIndex);
		service.setCurrStuZYYear(currentStuZYYear);
		// Both values are stored in FSManager before the next activity starts; the Intent carries
		// no extras.
		service.setCurrStuZYMonth(gridViewDatas.get(i).month);
		
		
		Intent intent=new Intent();
		intent.setClass(this, StudentZYFeeByMonthActivity.class);
		startActivity(intent);
	}
	
	
	
	
    public class ZYGridItemInfo{
		public String month;
		public String monthText;
		public double value;
		
		public ZYGridItemInfo(String mon,String tit,double value){
			this.month=mon;
			this.monthText=tit;
			this.value=value;
		}
	 }
	 
	 
	 /**
	  * getCount, getItem and getItemId read the same list passed to the constructor, so cells
	  * added to gridViewDatas after construction appear on the next redraw.
	  */
	 public class ZYGridAdapter extends ArrayAdapter<ZYGridItemInfo> {
		private Context context;
		private ArrayList<ZYGridItemInfo> items;
		
		public ZYGridAdapter(Context context, int textViewResourceId, 
				ArrayList<ZYGridItemInfo> objects) {
					super(context, textViewResourceId, objects);
					this.context = context;
					items = objects;
				}
		
		public int getCount() {
					return items.size();
				}
		
		public ZYGridItemInfo getItem(int i) {
					return items.get(i);
				}
	
		public long getItemId(int i) {
					return i;
				}
		
		
		public View getView(int position, View convertView, ViewGroup parent) {
			    LayoutInflater inflater = (LayoutInflater)context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					
				View v;
			    Log.i(Tag, "show grid item :"+position);
                
			    // Reuses a recycled cell view when the grid offers one instead of inflating a new
			    // one.
			    if(convertView == null) {
						 v = inflater.inflate(R.layout.stuzygriditem, null);
					} else {
						 v = convertView;
					}
					
				 ZYGridItemInfo itemInfo = items.get(position);
				 TextView TVmonth = (TextView)v.findViewById(R.id.stu_zy_grid_month_text);
				 TVmonth.setText(itemInfo.monthText);
				 Log.i(Tag, "show grid item month:"+itemInfo.month);
				 TextView TVamount = (TextView)v.findViewById(R.id.stu_zy_grid_amount_text);
				 DecimalFormat df = new DecimalFormat("0.00");
				 // Amounts above 0.01 print with two decimals, e.g. 150.5 becomes "150.50元";
				 // anything at or below 0.01, negative totals included, prints as "0元".
				 if (itemInfo.value>0.01)
				    TVamount.setText(df.format(itemInfo.value)+"元");
				 else
					TVamount.setText("0元");
				    
		    return v;
	   }

		
	  }

}
