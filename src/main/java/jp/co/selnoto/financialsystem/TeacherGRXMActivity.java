/*
 * Shows a carousel menu of a teacher's project screens and opens one of five detail activities.
 * The selection listener records the position currently selected in `isInCenter`. A click opens a
 * screen only when it lands on that same position, so the first tap on an item off-centre only
 * selects it. The config is loaded from shared preferences on creation, and the activity registers
 * itself with the app's activity stack when created and removes itself on back.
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

public class TeacherGRXMActivity extends Activity {
	private static final String Tag = "TeacherGRXMActivity";
	private static final String PREFERENCES_NAME = "financialsystem";

	private Config config;
	private String account;

	private int clickItem = -1; // 下面哪个项目被点到
	/**
	 * Starts at -1 so that no click can match before the carousel reports a selection.
	 */
	private int isInCenter = -1; // 协助获取caousel上面的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grxm);

		// add to the activity stack
		FSApp app = (FSApp) getApplicationContext();
		app.pushActivity(this);

		FSManager manager = app.getInstance();
		config = manager.getConfig();
		SharedPreferences preferences = this.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		config.read(preferences);
		account = config.account;
		
		Carousel carousel = (Carousel) this.findViewById(R.id.teach_pro_carousel);
		
		carousel.setOnItemClickListener(new  CarouselAdapter.OnItemClickListener() {			

			@Override
			public void onItemClick(CarouselAdapter<?> parent, View view,
					int position, long id) {
				// Clicks on any item other than the selected one are ignored; a click on the
				// selected item opens its screen.
				if(isInCenter == position) {
					gotoTeachProjActivity(isInCenter);					
				}
				
			}
			
		});
		
		carousel.setOnItemSelectedListener(new  CarouselAdapter.OnItemSelectedListener() {			

			@Override
			public void onItemSelected(CarouselAdapter<?> parent, View view,
					int position, long id) {
				// Updated on every selection change; onNothingSelected leaves the last value in
				// place.
				isInCenter = position;
				
			}

			@Override
			public void onNothingSelected(CarouselAdapter<?> parent) {
			}
			
		});
	}

	/**
	 * Positions 0 to 4 map to the five detail screens, and any other position does nothing;
	 * `clickItem` records the position that was opened.
	 */
	protected void gotoTeachProjActivity(int item) {
		switch (item) {
		case 0:
			clickItem = 0;
			gotoGRXMYE();
			break;
		case 1:
			clickItem = 1;
			gotoGRXMED();
			break;
		case 2:
			clickItem = 2;
			gotoGRXMKM();
			break;
		case 3:
			gotoGRXMByKM();
			clickItem = 3;
			break;
		case 4:
			clickItem = 4;
			gotoGRXMByJJFLKM();
			break;
		}
	}

	private void gotoGRXMYE() {
		Intent intent = new Intent();
		intent.setClass(this, TeacherGRXMYEActivity.class);
		startActivity(intent);

	}

	private void gotoGRXMED() {
		Intent intent = new Intent();
		intent.setClass(this, TeacherGRXMEDActivity.class);
		startActivity(intent);

	}

	private void gotoGRXMKM() {
		Intent intent = new Intent();
		intent.setClass(this, TeacherGRXMKMActivity.class);
		startActivity(intent);

	}

	private void gotoGRXMByJJFLKM() {
		Intent intent = new Intent();
		intent.setClass(this, TeacherGRXMbyJJFLKMActivity.class);
		startActivity(intent);

	}

	private void gotoGRXMByKM() {
		Intent intent = new Intent();
		intent.setClass(this, TeacherGRXMbyKMActivity.class);
		startActivity(intent);

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the activity also removes itself from the app's
		// activity stack, matching the push made in onCreate.
		super.onBackPressed();
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}

	/**
	 * Pairs a title with a drawable resource id for a grid cell.
	 */
	private class GridItemInfo {
		public String imageTitle;
		public int imageId;

		public GridItemInfo(String title, int resId) {
			this.imageId = resId;
			this.imageTitle = title;
		}
	}

	private class GridImageAdapter extends ArrayAdapter<GridItemInfo> {
		private Context context;
		private ArrayList<GridItemInfo> items;

		public GridImageAdapter(Context context, int textViewResourceId,
				ArrayList<GridItemInfo> list) {
			super(context, textViewResourceId, list);
			this.context = context;
			this.items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public GridItemInfo getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View gridView;

			// Title and image are set only when a view is newly inflated; a recycled convertView
			// is returned as it is.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				gridView = inflater.inflate(R.layout.stugriditem, null);
				GridItemInfo item = items.get(position);

				TextView title = (TextView) gridView
						.findViewById(R.id.gridTitle);
				title.setText(item.imageTitle);
				ImageView imageView = (ImageView) gridView
						.findViewById(R.id.gridImageView);
				imageView.setImageResource(item.imageId);
			} else {
				gridView = convertView;
			}

			return gridView;
		}
	}

}
