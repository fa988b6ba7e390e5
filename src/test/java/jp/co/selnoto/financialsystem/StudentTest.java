/*
 * Drives the student screens end to end under Robolectric. Each test logs in through home(), taps
 * a grid item by its label, and takes the started screen with next(). It then checks only what the
 * user would see. row() flattens an adapter item's visible texts into one line, and tap() clicks
 * the item whose line matches exactly. pieTotal() draws the chart onto a shadow canvas and returns
 * the last text drawn. Loads run behind progress dialogs, so settle() must follow any action that
 * loads before anything is read. configure() hands the settings screen's result back by hand
 * through the shadows.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.view.PieChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student screens from the login of s1001, against the stand-in service: fees, grants,
 * research-assistant pay, personal record, statistics and batch lookup.
 */
public class StudentTest extends AppTest {

	@Test
	public void tuitionYearsProjectsAndPayments() {
		StudentActivity home = home();
		tap(home, R.id.stuGidView, "学费缴费情况查询");
		StudentJFActivity years = next(home, StudentJFActivity.class);
		assertEquals("12400.00", text(years, R.id.stu_xf_shouldpay_text));
		assertEquals("1700.00", text(years, R.id.stu_xf_reduce_text));
		// The row is matched on its whole visible text, the year and then both amounts, so a
		// change to the row layout or the number format makes tap() fail with "no row shows".
		tap(years, R.id.student_fee_list, "2026 6200.00 1500.00");

		StudentJFDetailsActivity projects = next(years, StudentJFDetailsActivity.class);
		assertEquals("2026", text(projects, R.id.stu_jf_title));
		assertEquals(2, count(projects, R.id.student_fee_list));
		tap(projects, R.id.student_fee_list, "学费 5000.00 3000.00 500.00 0.00 1500.00");

		StudentJFXMMXActivity payments = next(projects, StudentJFXMMXActivity.class);
		// The two payments, 2000.00 and 1000.00, add up to the 3000.00 in the tapped project row,
		// and they come in date order.
		assertEquals("学费 2026 2000.00 银行代扣 2026-09-01", row(payments, R.id.student_sfmx_list, 0));
		assertEquals("学费 2026 1000.00 微信 2026-10-15", row(payments, R.id.student_sfmx_list, 1));
	}

	@Test
	public void grantsOfTheLatestYearThenTheYearBefore() {
		StudentActivity home = home();
		tap(home, R.id.stuGidView, "补助金发放查询");
		StudentBZDetailsActivity grants = next(home, StudentBZDetailsActivity.class);
		assertEquals("2026", text(grants, R.id.stu_bz_title));
		assertEquals("2026-03 国家助学金 500.00 500.00 500.00 0.00", row(grants, R.id.stu_bzj_listview, 0));
		assertEquals("2026-05 困难补助 300.00 280.00 280.00 20.00", row(grants, R.id.stu_bzj_listview, 1));
		// The left arrow reloads the same screen with the previous year, so the title and rows are
		// read again from the same activity, not from a new one.
		grants.findViewById(R.id.stu_bz_left_btn).performClick();
		assertEquals("2025", text(grants, R.id.stu_bz_title));
		assertEquals("2025-10 学业奖学金 2000.00 2000.00 2000.00 0.00", row(grants, R.id.stu_bzj_listview, 1));
	}

	@Test
	public void researchAssistantPayByMonthAndProject() {
		StudentActivity home = home();
		tap(home, R.id.stuGidView, "助研费发放查询");
		StudentZYFFXMDetailsActivity pay = next(home, StudentZYFFXMDetailsActivity.class);
		assertEquals("2026", text(pay, R.id.stu_zyf_title));
		assertEquals(2, count(pay, R.id.student_zyf_list));
		// Rows come by month, and each row shows two amounts. Their first amounts, 1000.00 +
		// 600.00, give the 1,600.00 that the statistics test expects for this year.
		assertEquals("2026-03 科研助理 1000.00 950.00", row(pay, R.id.student_zyf_list, 0));
		assertEquals("2026-04 教学助理 600.00 570.00", row(pay, R.id.student_zyf_list, 1));
	}

	@Test
	public void personalRecord() throws Exception {
		StudentActivity home = home();
		tap(home, R.id.stuGidView, "个人信息");
		StuPersonInfoActivity info = next(home, StuPersonInfoActivity.class);
		assertEquals("张一", text(info, R.id.stu_name_text));
		assertEquals("s1001", text(info, R.id.stu_stuid_text));
		assertEquals("计算机学院", text(info, R.id.stu_institute_text));
		assertEquals("计科2401班", text(info, R.id.stu_classId_text));
		assertEquals("310101200601011001", text(info, R.id.stu_personId_text));
		// back takes it off the app's screens
		info.onBackPressed();
		// activityList is private, so it is read by reflection; f.get needs context() to return
		// the FSApp instance, or it throws IllegalArgumentException.
		Field f = FSApp.class.getDeclaredField("activityList");
		f.setAccessible(true);
		assertEquals(false, ((List<?>) f.get(context())).contains(info));
	}

	@Test
	public void statisticsOfResearchAssistantPayByYear() {
		StudentStatisticActivity stat = statistics();
		// A yearly period widens a start of 2026-6-1 to the whole year, 2026-1-1 to 2026-12-31.
		configure(stat, R.id.stu_config_proj_zyf, R.id.stu_config_region_year, "2026-6-1");
		assertEquals("2026-1-1  2026-12-31", text(stat, R.id.stu_statistic_region_text));
		// The total takes each row's first amount: 1000.00 + 600.00 = 1,600.00, not the 950.00 +
		// 570.00 of the second amounts.
		assertEquals("￥1,600.00", pieTotal(stat));
		// The previous arrow keeps the period kind and steps a whole year back.
		stat.findViewById(R.id.prev_rl).performClick();
		assertEquals("2025-1-1  2025-12-31", text(stat, R.id.stu_statistic_region_text));
		assertEquals("￥800.00", pieTotal(stat));
	}

	@Test
	public void batchLookupPagesAStudentsYearAndOpensTheirFees() {
		StudentPLCXActivity plcx = batchLookup2024();
		// the page buttons, hidden on the empty years passed, are back
		assertEquals(View.VISIBLE, plcx.findViewById(R.id.stu_plcx_next_page_btn).getVisibility());
		// A page holds ten rows, so page one of 2024 runs from s1001 to s1010.
		assertEquals(10, count(plcx, R.id.stu_plcx_list));
		assertEquals("s1001 张一 2024 计科2401", row(plcx, R.id.stu_plcx_list, 0));
		plcx.findViewById(R.id.stu_plcx_next_page_btn).performClick();
		// Paging starts a new load; without settle the list would still show page one.
		settle();
		assertEquals("第2页", text(plcx, R.id.stu_plcx_pages));
		// Page two starts at the eleventh student, s1011.
		assertEquals("s1011 陈杰 2024 计科2401", row(plcx, R.id.stu_plcx_list, 0));
		plcx.findViewById(R.id.stu_plcx_first_page_btn).performClick();
		settle();
		// The first-page button brings s1002 back into the list, so the tap can find its row.
		tap(plcx, R.id.stu_plcx_list, "s1002 李二 2024 计科2402");
		StudentJFActivity fees = next(plcx, StudentJFActivity.class);
		// The fees screen opened from the lookup shows the tapped student, s1002, not the
		// logged-in s1001.
		assertEquals("s1002", text(fees, R.id.stu_xf_no_text));
		assertEquals("9600.00", text(fees, R.id.stu_xf_shouldpay_text));
		assertEquals("2400.00", text(fees, R.id.stu_xf_reduce_text));
		// the other five answers: rows due, paid and overdue, none reduced or returned
		assertEquals(2, FSManager.getStuShouldPayFeeList().size());
		assertEquals(2, FSManager.getStuPaidinFeeList().size());
		assertEquals(0, FSManager.getStuReduceFeeList().size());
		assertEquals(0, FSManager.getStuReturnFeeList().size());
		assertEquals(2400.0, FSManager.getStuOverDueFeeList().get(0).value, 0);
	}

	/** The payments of a project of a year reached with the arrows carry that year. */
	@Test
	public void paymentsOfAProjectOfAnotherYear() {
		StudentActivity home = home();
		tap(home, R.id.stuGidView, "学费缴费情况查询");
		StudentJFActivity years = next(home, StudentJFActivity.class);
		tap(years, R.id.student_fee_list, "2026 6200.00 1500.00");
		StudentJFDetailsActivity projects = next(years, StudentJFDetailsActivity.class);
		// The left arrow moves the projects screen to 2025 before a row is tapped.
		projects.findViewById(R.id.stu_jf_left_btn).performClick();
		tap(projects, R.id.student_fee_list, "住宿费 1200.00 1000.00 0.00 0.00 200.00");
		StudentJFXMMXActivity payments = next(projects, StudentJFXMMXActivity.class);
		// The payments title and row dates follow the year shown on the projects screen, 2025, not
		// the 2026 row tapped on the years screen.
		assertEquals("2025", text(payments, R.id.stu_jfmx_title));
		assertEquals(1, count(payments, R.id.student_sfmx_list));
		assertEquals("住宿费 2025 1000.00 现金 2025-09-03", row(payments, R.id.student_sfmx_list, 0));
	}

	/** Grants carry their day: a season holds its 31st, and the previous season follows. */
	@Test
	public void grantStatisticsOfASeason() {
		StudentStatisticActivity stat = statistics();
		// A start of 2026-5-1 falls in the April-to-June season.
		configure(stat, R.id.stu_config_proj_bzj, R.id.stu_config_region_season, "2026-5-1");
		assertEquals("2026-4-1  2026-6-30", text(stat, R.id.stu_statistic_region_text));
		// 300.00 is the first amount of the 2026-05 grant row. The 2026-03 grant, 500.00, belongs
		// to the season before, as the next step shows.
		assertEquals("￥300.00", pieTotal(stat));
		stat.findViewById(R.id.prev_rl).performClick();
		assertEquals("2026-1-1  2026-3-31", text(stat, R.id.stu_statistic_region_text));
		assertEquals("￥500.00", pieTotal(stat));
	}

	/** Typed days: next gives as many days from the old end, and their grant. */
	@Test
	public void grantStatisticsOfTypedDaysThenTheNext() {
		StudentStatisticActivity stat = statistics();
		// The typed span runs 30 days, from 4-15 to 5-15.
		configure(stat, R.id.stu_config_proj_bzj, R.id.stu_config_region_custom, "2026-4-15", "2026-5-15");
		stat.findViewById(R.id.next_rl).performClick();
		// Next starts at the old end, 5-15, and keeps the 30-day length, so it ends at 6-14.
		assertEquals("2026-5-15  2026-6-14", text(stat, R.id.stu_statistic_region_text));
		// Only the 2026-05 grant, 300.00 by its first amount, falls between 5-15 and 6-14.
		assertEquals("￥300.00", pieTotal(stat));
	}

	/** Twenty students: the last page is the second one, not an empty third. */
	@Test
	public void batchLookupLastPageOfAFullYear() {
		StudentPLCXActivity plcx = batchLookup2024();
		plcx.findViewById(R.id.stu_plcx_last_page_btn).performClick();
		settle();
		// Twenty rows at ten a page give two pages, and the last-page button lands on the second
		// page.
		assertEquals("第2页", text(plcx, R.id.stu_plcx_pages));
		assertEquals(10, count(plcx, R.id.stu_plcx_list));
		// Index 9 is the tenth row of page two, the twentieth student overall.
		assertEquals("s1020 尤佳 2024 计科2402", row(plcx, R.id.stu_plcx_list, 9));
	}

	private static StudentActivity home() {
		// Every student test runs as s1001.
		return login("s1001", "123456", StudentActivity.class);
	}

	private static StudentStatisticActivity statistics() {
		StudentActivity home = home();
		tap(home, R.id.stuGidView, "统计分析");
		StudentStatisticActivity stat = next(home, StudentStatisticActivity.class);
		// The statistics screen loads on opening, so its first answer must arrive before the
		// settings are changed.
		settle();
		return stat;
	}

	/** Opens the settings from the top bar, picks the project and period, and hands them back. */
	private static void configure(StudentStatisticActivity stat, int proj, int region, String start, String... end) {
		stat.findViewById(R.id.stu_statistic_proj_rl).performClick();
		StudentStatisticConfigActivity cfg = next(stat, StudentStatisticConfigActivity.class);
		((RadioButton) cfg.findViewById(proj)).performClick();
		((RadioButton) cfg.findViewById(region)).performClick();
		((EditText) cfg.findViewById(R.id.stu_config_start_text)).setText(start);
		// Only the custom period reads an end date; the year and season periods pass none.
		if (end.length > 0)
			((EditText) cfg.findViewById(R.id.stu_config_end_text)).setText(end[0]);
		cfg.findViewById(R.id.stu_config_ok_btn).performClick();
		// OK closes the settings screen only when it accepts the input, so a rejected date fails
		// here and not later.
		assertEquals(true, cfg.isFinishing());
		// The finished screen's result code and intent are handed to stat through the shadow. They
		// go back under the intent that started cfg, and the screen then reloads.
		shadowOf(stat).receiveResult(cfg.getIntent(), shadowOf(cfg).getResultCode(), shadowOf(cfg).getResultIntent());
		// Accepting the settings starts a new load, and its answer must arrive before the region
		// text or chart is read.
		settle();
	}

	private static StudentPLCXActivity batchLookup2024() {
		StudentActivity home = home();
		tap(home, R.id.stuGidView, "批量查询");
		StudentPLCXActivity plcx = next(home, StudentPLCXActivity.class);
		settle();
		// Steps back a year at a time until the title shows 2024. The title has to be a plain year
		// for parseInt.
		while (Integer.parseInt(text(plcx, R.id.stu_plcx_title)) > 2024) {
			plcx.findViewById(R.id.stu_plcx_left_btn).performClick();
			settle();
		}
		return plcx;
	}

	/** Waits until the last progress dialog is gone: the screen has its answer. */
	private static void settle() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// No dialog at all counts as settled. Only the latest dialog is checked, so an older
			// dialog still showing is not waited for.
			return d == null || !d.isShowing();
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(Activity a, int listId) {
		// Counts the adapter's items, not the rows laid out on screen, so rows out of view are
		// counted too.
		return ((AdapterView<?>) a.findViewById(listId)).getAdapter().getCount();
	}

	/** The texts of a row of a list or grid as shown, joined by spaces. */
	private static String row(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		// getView with a null convertView builds a fresh row each time, so a row can be read
		// without the list being laid out.
		collect(list.getAdapter().getView(position, null, list), sb);
		// trim drops the space that collect leaves after the last text.
		return sb.toString().trim();
	}

	/**
	 * Walks depth first, a parent before its children. A TextView is taken only when it is itself
	 * visible and not empty; its parent's visibility is not checked.
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the row or grid item that shows the given texts. */
	private static void tap(Activity a, int listId, String shown) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row(a, listId, i).equals(shown)) {
				// The position is passed both as the position and as the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Fails with the text it looked for when no row matches.
		throw new AssertionError("no row shows " + shown);
	}

	/** The total the pie chart draws in its middle. */
	private static String pieTotal(Activity a) {
		PieChart chart = (PieChart) a.findViewById(R.id.stu_statistic_view);
		// The chart is measured and laid out at a fixed 480 by 640 because nothing has sized it in
		// the test, and drawing needs a size.
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 640);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// Takes the last text drawn, so it depends on the chart drawing its total after every
		// other label.
		return drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
	}
}
