/*
 * Logs in as t2001 and walks the staff project screens, comparing each list's row texts with
 * FinanceService's data. These are the yearly project list, one project's quota summary and quota
 * detail, its income and expense detail, its subject summary, and the personal current accounts.
 * Requests are answered on another thread, so each step waits for a row count or for the progress
 * dialog to close. A final test reopens the quota detail without a network and expects the cached
 * rows.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import jp.co.selnoto.financialsystem.view.MyDatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A staff member's projects and personal current accounts, against the stand-in service. */
public class ProjectTest extends AppTest {

	/** Grid item of the staff home, then the year 2016 in its year dialog. */
	static <T extends Activity> T openYear(int item, Class<T> cls) {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.teachGidView);
		grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
		// Picks the first item of the year dialog that the grid item shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return next(home, cls);
	}

	/** Project list -> first project: its quota summary. */
	static TeacherGRXMNewActivity openProject() {
		TeacherGRXMYEActivity ye = openYear(4, TeacherGRXMYEActivity.class);
		// The list fills only when the answer arrives, so the wait is for its two rows.
		waitFor(() -> list(ye, R.id.teach_grxmye_listview).getAdapter().getCount() == 2);
		// A null view is enough to fire the list's item click for position 0.
		list(ye, R.id.teach_grxmye_listview).performItemClick(null, 0, 0);
		TeacherGRXMNewActivity project = next(ye, TeacherGRXMNewActivity.class);
		answered();
		return project;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static void answered() {
		// The latest dialog is taken to be the request's progress dialog; while it shows, the
		// answer has not been applied.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The texts a list's rows show, a line per row. */
	static String rows(Activity a, int id) {
		ListView list = list(a, id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list)).replaceAll("\\s+", " ").trim()).append('\n');
		return sb.toString();
	}

	static String texts(View v) {
		// Works depth-first: a TextView, or any subclass such as a Button, adds its text and a
		// space; a group adds its children in order; any other view adds nothing.
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Taps the quota row and sets the range in the start/end date dialog; the detail screen opens. */
	static TeacherGRXMGDSZDetailsActivity quotaDetail(TeacherGRXMNewActivity project, int row, int m1, int d1, int m2, int d2) {
		list(project, R.id.teach_grxm_new_list).performItemClick(null, row, row);
		MyDatePickerDialog dlg = (MyDatePickerDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dlg.findViewById(R.id.my_date_start)).updateDate(2016, m1, d1);
		((DatePicker) dlg.findViewById(R.id.my_date_end)).updateDate(2016, m2, d2);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TeacherGRXMGDSZDetailsActivity detail = next(project, TeacherGRXMGDSZDetailsActivity.class);
		answered();
		return detail;
	}

	static void menu(TeacherGRXMNewActivity project, int item) {
		project.findViewById(R.id.menuBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		answered();
	}

	/** The visibility of the drag-down panel holding that part (the date button opens it). */
	static int panel(Activity a, int part) {
		View v = a.findViewById(part);
		// A hidden part gives GONE whatever its parent shows; a visible part gives its parent
		// panel's visibility.
		return v.getVisibility() == View.VISIBLE ? ((View) v.getParent()).getVisibility() : View.GONE;
	}

	/** Taps a date text of the drag-down panel and picks the date in its dialog. */
	static void pickDate(TeacherGRXMNewActivity project, int id, int month, int day) {
		project.findViewById(id).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0 here too: (2, 1) is March 1.
		dlg.updateDate(2016, month, day);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so that anything the button click posted is done before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void projectListShowsTheYearsProjectsWithBalance() {
		TeacherGRXMYEActivity ye = openYear(4, TeacherGRXMYEActivity.class);
		waitFor(() -> list(ye, R.id.teach_grxmye_listview).getAdapter().getCount() == 2);
		assertEquals("纳米材料力学性能研究 85600.00\n桥梁结构健康监测 62900.00\n", rows(ye, R.id.teach_grxmye_listview));
	}

	/** The year dialog runs from 2016 to this year: 2026's project is listed. */
	@Test
	public void yearDialogOffersTheYearsUpToThisOne() {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.teachGidView);
		// Grid item 4 shows the year dialog; its last item must be the current year.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		ShadowAlertDialog dlg = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		CharSequence[] years = dlg.getItems();
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), years[years.length - 1]);
		dlg.clickOnItem(Arrays.asList(years).indexOf("2026"));
		TeacherGRXMYEActivity ye = next(home, TeacherGRXMYEActivity.class);
		waitFor(() -> list(ye, R.id.teach_grxmye_listview).getAdapter().getCount() == 1);
		assertEquals("智能建造关键技术研究 0.00\n", rows(ye, R.id.teach_grxmye_listview));
	}

	@Test
	public void quotaSummaryOfAProject() {
		TeacherGRXMNewActivity project = openProject();
		assertEquals("纳米材料力学性能研究", ((TextView) project.findViewById(R.id.teach_grxm_new_sub_title)).getText().toString());
		// In each row the last amount is the first plus the second, less the third: 20000 + 50000
		// − 22100 = 47900, and 5000 + 10000 − 2800 = 12200.
		assertEquals("设备费 20000.00 50000.00 22100.00 47900.00\n差旅费 5000.00 10000.00 2800.00 12200.00\n"
				+ "劳务费 0.00 30000.00 4500.00 25500.00\n", rows(project, R.id.teach_grxm_new_list));
	}

	@Test
	public void quotaDetailForARange() {
		// Row 0 is 设备费; the range January 1 to May 31 keeps two entries, 12000 + 8600 = 20600.
		TeacherGRXMGDSZDetailsActivity detail = quotaDetail(openProject(), 0, 0, 1, 4, 31);
		assertEquals("E01 设备费 2016-01-12 0015 购置示波器 5020101 12000.00 0.00\n"
				+ "E01 设备费 2016-05-16 0260 购置传感器 5020101 8600.00 0.00\n"
				+ "合计 20600.00 0.00\n", rows(detail, R.id.teach_grxm_edszmx_listview));
	}

	@Test
	public void incomeAndExpenseDetailForARange() {
		TeacherGRXMNewActivity project = openProject();
		menu(project, R.id.menu_item2);
		project.findViewById(R.id.dateBtn).performClick();
		// The date button opens the panel that holds xmwlmxk_top.
		assertEquals(View.VISIBLE, panel(project, R.id.xmwlmxk_top));
		pickDate(project, R.id.xmwlmxk_top_begin_date_text, 2, 1);
		pickDate(project, R.id.xmwlmxk_top_end_date_text, 4, 31);
		project.findViewById(R.id.xmwlmxk_ok_btn).performClick();
		answered();
		// The range March 1 to May 31 keeps four entries: debits 3200 + 4500 + 8600 = 16300, and a
		// credit of 400.
		assertEquals("2016-03-08 0102 5020102 北京学术会议差旅 3200.00 0.00\n"
				+ "2016-03-21 0188 5020103 研究生劳务3月 4500.00 0.00\n"
				+ "2016-05-16 0260 5020101 购置传感器 8600.00 0.00\n"
				+ "2016-05-30 0301 5020102 差旅费退回 0.00 400.00\n"
				+ "合计 16300.00 400.00\n", rows(project, R.id.teach_grxm_new_list));
	}

	@Test
	public void subjectSummary() {
		TeacherGRXMNewActivity project = openProject();
		// menu_item8 fills the same list with one summary row per subject.
		menu(project, R.id.menu_item8);
		assertEquals("5020101 设备购置费 22100.00 0.00\n5020102 差旅费 3200.00 400.00\n5020103 劳务费 4500.00 0.00\n",
				rows(project, R.id.teach_grxm_new_list));
	}

	@Test
	public void personalCurrentAccountsForARange() {
		// Grid item 5 opens TeacherGRXMNewActivity directly after the year is chosen.
		TeacherGRXMNewActivity wl = openYear(5, TeacherGRXMNewActivity.class);
		answered();
		wl.findViewById(R.id.dateBtn).performClick();
		assertEquals(View.VISIBLE, panel(wl, R.id.xmwlmx_top));
		pickDate(wl, R.id.xmwlmx_top_begin_date_text, 1, 1);
		pickDate(wl, R.id.xmwlmx_top_end_date_text, 2, 31);
		wl.findViewById(R.id.xmwlmx_ok_btn).performClick();
		answered();
		// The last column is a running balance: 10000 after the loan, then 10000 − 8000 = 2000.
		assertEquals("2016-02-10 记 0066 借款-购置设备 1133 JK001 10000.00 0.00 10000.00\n"
				+ "2016-03-15 记 0140 还款-报销冲账 1133 JK001 0.00 8000.00 2000.00\n", rows(wl, R.id.teach_grxm_new_list));
	}

	@Test
	public void quotaDetailSeenOnlineIsShownOffline() {
		TeacherGRXMNewActivity project = openProject();
		String online = rows(quotaDetail(project, 1, 0, 1, 11, 31), R.id.teach_grxm_edszmx_listview);
		assertEquals("E02 差旅费 2016-03-08 0102 北京学术会议差旅 5020102 3200.00 0.00\n"
				+ "E02 差旅费 2016-05-30 0301 差旅费退回 5020102 0.00 400.00\n合计 3200.00 400.00\n", online);
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network at all, the same row and range must produce the same rows, now
		// from the cache written while online.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(online, rows(quotaDetail(project, 1, 0, 1, 11, 31), R.id.teach_grxm_edszmx_listview));
	}
}
