/*
 * Reads a StuStatisticConfig from the Intent, shows its project, period and start and end days in
 * the form, and on OK writes the form back into that same object. For a month, season or year
 * period, Calendar computes the end day from the typed start day, and the start is moved to the
 * period's first day. For a custom period, both typed days are kept.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Calendar;

import jp.co.selnoto.financialsystem.data.StuStatisticConfig;

/**
 * Edits the statistics of StudentStatisticActivity: the project (0 grants, 1 research-assistant
 * pay) and the period (a month, a season or a year around the start day, or the typed days).
 * Returns RES_OK with the edited "config".
 */
public class StudentStatisticConfigActivity extends Activity implements View.OnClickListener {
	/**
	 * Index i in these arrays is the value stored in proj or dateRegion.
	 */
	private static final int[] PROJ_IDS = { R.id.stu_config_proj_bzj, R.id.stu_config_proj_zyf };
	private static final int[] REGION_IDS = { R.id.stu_config_region_month, R.id.stu_config_region_season,
			R.id.stu_config_region_year, R.id.stu_config_region_custom };

	private StuStatisticConfig sConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_statistic_config);
		FSApp app = (FSApp) getApplicationContext();
		app.pushActivity(this);

		// The "config" extra must be present. A proj below 0 selects the first button. proj must
		// not exceed 1 and dateRegion must be 0 to 3, or the array lookup fails.
		sConfig = (StuStatisticConfig) getIntent().getSerializableExtra("config");
		((RadioGroup) findViewById(R.id.stu_config_proj_group)).check(PROJ_IDS[Math.max(sConfig.proj, 0)]);
		((RadioGroup) findViewById(R.id.stu_config_region_group)).check(REGION_IDS[sConfig.dateRegion]);
		((EditText) findViewById(R.id.stu_config_start_text))
				.setText(sConfig.startYear + "-" + sConfig.startMonth + "-" + sConfig.startDate);
		((EditText) findViewById(R.id.stu_config_end_text))
				.setText(sConfig.endYear + "-" + sConfig.endMonth + "-" + sConfig.endDate);
		findViewById(R.id.stu_config_ok_btn).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}

	@Override
	public void onClick(View v) {
		int[] start, end;
		try {
			start = day(R.id.stu_config_start_text);
			end = day(R.id.stu_config_end_text);
		} catch (RuntimeException e) {
			Toast.makeText(this, "日期格式：年-月-日", Toast.LENGTH_SHORT).show();
			return;
		}
		int proj = ((RadioGroup) findViewById(R.id.stu_config_proj_group)).getCheckedRadioButtonId();
		int region = ((RadioGroup) findViewById(R.id.stu_config_region_group)).getCheckedRadioButtonId();
		// Any other id, including -1 when nothing is chosen, gives 0.
		sConfig.proj = proj == R.id.stu_config_proj_zyf ? 1 : 0;
		// If no region button is checked, dateRegion keeps the value it came in with.
		for (int i = 0; i < REGION_IDS.length; i++) {
			if (REGION_IDS[i] == region) {
				sConfig.dateRegion = i;
			}
		}
		if (sConfig.dateRegion != 3) {
			// the first month of the month, season or year that holds the start day
			int first = sConfig.dateRegion == 0 ? start[1] : sConfig.dateRegion == 1 ? (start[1] - 1) / 3 * 3 + 1 : 1;
			int months = sConfig.dateRegion == 0 ? 1 : sConfig.dateRegion == 1 ? 3 : 12;
			Calendar c = Calendar.getInstance();
			c.clear();
			// c.clear drops leftover time fields, and set takes a 0-based month. For a season from
			// month 7, set(year, 7-1+3-1 = 8, 1) lands in the ninth month, whose actual maximum is
			// 30, so the end becomes year-9-30. A month period in the second month of a leap year
			// ends on 29.
			c.set(start[0], first - 1 + months - 1, 1);
			start = new int[] { start[0], first, 1 };
			end = new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.getActualMaximum(Calendar.DATE) };
		}
		// For a custom period the typed days are stored unchecked, so the end may come before the
		// start and a month or day may be out of range.
		sConfig.startYear = start[0];
		sConfig.startMonth = start[1];
		sConfig.startDate = start[2];
		sConfig.endYear = end[0];
		sConfig.endMonth = end[1];
		sConfig.endDate = end[2];

		Intent data = new Intent();
		data.putExtra("config", sConfig);
		// setResult must come before popActivity finishes the screen, or the caller does not
		// receive the data.
		setResult(StudentStatisticActivity.RES_OK, data);
		FSApp app = (FSApp) getApplicationContext();
		app.popActivity(this);
	}

	/** year, month 1-12 and day of a "y-m-d" text */
	private int[] day(int id) {
		// Extra parts are ignored: "1-2-3-4" gives 1, 2 and 3.
		String[] parts = ((EditText) findViewById(id)).getText().toString().trim().split("-");
		return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
	}
}
