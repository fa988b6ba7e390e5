/*
 * Lists the student's overdue fee items for the current year, one row per item with year, project
 * and amount. Only items whose year equals FSManager's current year and whose amount is above 0.01
 * are shown. onCreate binds the adapter to an empty list and then fills that same list through
 * fillListview. A toast appears when nothing qualifies.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.Config;
import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.StuOverDueFee;

public class StudentFeeOverdueActivity extends Activity
{
	private static final String Tag = "StudentFeeOverdueActivity";
	
	private static final String PREFERENCES_NAME = "financialsystem";
	private Config config;

	private MyAdapter listAdapter;	
	private String currentStuJFYear = "";
	
	private ArrayList<StuOverDueFee> list = null;
	private ArrayList<StuOverDueFee> overDueFeeList = null;
	private ListView listview=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_fee_overdue);
		
		FSApp app = (FSApp)getApplicationContext();
		// Pushed on the app's activity stack here and popped again in onBackPressed.
		app.pushActivity(this);

		app.getInstance();
		config = FSManager.getConfig();
		currentStuJFYear = FSManager.getCurrentStuJFYear();
		
		//读取本地文件中的配置
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		config.read(preferences);

		overDueFeeList = FSManager.getStuOverDueFeeList();
		listview = (ListView)findViewById(R.id.stu_overdue_list);
		list = new ArrayList<StuOverDueFee>();
		// The adapter holds this list itself, so the rows added by fillListview are what it shows.
		listAdapter = new MyAdapter(this, R.layout.overdueitem, list);
		listview.setAdapter(listAdapter);
		fillListview();
		
		if (list.size() == 0)
		{
			Log.i(Tag, "no data");
			Toast.makeText(this, "无数据!", Toast.LENGTH_LONG).show();
		}
		
	}
	
	private void fillListview()
	{
		// Clearing first means a repeated call rebuilds the rows rather than appending duplicates.
		list.clear();
		for (int i = 0, size = overDueFeeList.size(); i < size; i++)
		{
			StuOverDueFee item = overDueFeeList.get(i);
			
			// Both tests must pass: the year must match exactly, and amounts of 0.01 or less,
			// including zero, are left out.
			if (currentStuJFYear.equals(item.year) && item.value > 0.01)
			{
				list.add(item);
				Log.i(Tag, item.toString());
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		//从堆栈中删除
		FSApp app = (FSApp)getApplicationContext();
		app.popActivity(this);
	}

	/**
	 * Reads its rows from the list passed in, which is the activity's filtered list.
	 */
	public class MyAdapter extends ArrayAdapter<StuOverDueFee>
	{
		private Context context;
		private ArrayList<StuOverDueFee> list = null;
		private LayoutInflater inflater;

		public MyAdapter(Context context, int textViewResourceId, ArrayList<StuOverDueFee> list)
		{
			super(context, textViewResourceId, list);
			
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
	        return list.size();
	    }

	    @Override
	    public StuOverDueFee getItem(int position)
	    {
	        return list.get(position);
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        ViewHolder holder = null;
	        // A new row inflates its views once and stores them in a ViewHolder tag; a recycled
	        // row reads them back from that tag.
	        if (convertView == null)
	        {
	            convertView = inflater.inflate(R.layout.overdueitem, null);
	            
	            holder = new ViewHolder();
	            holder.feeyear = (TextView)convertView.findViewById(R.id.stu_overdue_year);
	            holder.proj = (TextView)convertView.findViewById(R.id.stu_overdue_proj);
	            holder.value = (TextView)convertView.findViewById(R.id.stu_overdue_value);
	            convertView.setTag(holder);
	        }
	        else
	        {
	        	holder = (ViewHolder) convertView.getTag();
	        }
	 
	        StuOverDueFee data = list.get(position);
	        holder.feeyear.setText(data.year);
	        holder.proj.setText(data.proj);
	        // Double.toString prints 150.5 as "150.5", but 10000000.0 as "1.0E7".
	        holder.value.setText(Double.toString(data.value));
	        
	        //奇偶行颜色不同
            int[] colors = {Color.WHITE, Color.rgb(219, 238, 244)};
            // The color is set on every bind, because a recycled row keeps its old color; even
            // positions are white and odd ones light blue.
            convertView.setBackgroundColor(colors[position % 2]);
	 
	        return convertView;
	    }
	 
	    class ViewHolder
	    {
	    	TextView feeyear;
	        TextView proj;
	        TextView value;
	    }

	}

}
