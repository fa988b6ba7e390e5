/*
 * Logs in as t2001 and opens the salary, other income, booked income and paid-out income screens
 * from the staff home grid. It steps between years with each screen's left and right buttons and
 * compares row texts with FinanceService's data. Other tests check that progress dialogs close
 * when a screen is destroyed mid-request or the service restarts. The last test feeds a hand-built
 * SOAP answer to FSManager.getTeachGZ_Details to check how it splits into months; OfflineTest
 * reuses the helpers here.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.TeachGZDetailsData;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.FinanceService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A staff member's salary by month and other income, against the stand-in service, and how salary answers split into months. */
public class SalaryTest extends AppTest {

	/** Clicks the staff home's grid item as a person does and returns the screen it opens. */
	static <T extends Activity> T open(TeacherActivity home, int item, Class<T> cls) {
		GridView grid = (GridView) home.findViewById(R.id.teachGidView);
		grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
		// next waits for the started activity and builds it with the same intent.
		return next(home, cls);
	}

	/** Waits until the latest request is answered: its progress dialog is closed. */
	static void answered() {
		// Same check as ProjectTest.answered: the latest dialog is taken to be the progress
		// dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		answered();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the whole window, so views outside the content layout are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The rows a list shows: the given views' texts of each row, joined by spaces. */
	static String rows(Activity a, int listId, int... ids) {
		return rows(a.getWindow().getDecorView(), listId, ids);
	}

	/**
	 * Each row is built fresh from the adapter. The cells named by ids are joined by spaces and
	 * the last one ends the row, so ids {name, value} give "2月 4,752.00" and a newline.
	 */
	static String rows(View root, int listId, int... ids) {
		ListView list = (ListView) root.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : ids)
				sb.append(text(row, id)).append(id == ids[ids.length - 1] ? "\n" : " ");
		}
		return sb.toString();
	}

	/** The page the ViewPager shows now: the one at its scroll position. */
	static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("no page shown");
	}

	static String monthPage(ViewPager pager) {
		View page = shownPage(pager);
		// The first line is the page's title and amount, followed by one line per item in its
		// list.
		return text(page, R.id.gz_view_title) + " " + text(page, R.id.gz_view_value) + "\n"
				+ rows(page, R.id.gzListview, R.id.gz_list_name, R.id.gz_list_value);
	}

	@Test
	public void salaryByYearAndMonth() {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		TeacherGZhasListMainActivity months = open(home, 0, TeacherGZhasListMainActivity.class);
		answered();
		// it opens on this year; the stand-in's salary is in 2026 and 2025
		for (int y = Calendar.getInstance().get(Calendar.YEAR); y > 2026; y--)
			click(months, R.id.teach_gz_left_btn);
		assertEquals("2026年", text(months, R.id.teach_gz_title));
		assertEquals("2月 4,752.00\n1月 6,552.00\n",
				rows(months, R.id.gzMonthListview, R.id.gz_month_list_name, R.id.gz_month_list_value));
		click(months, R.id.teach_gz_left_btn);
		assertEquals("2025年", text(months, R.id.teach_gz_title));
		assertEquals("12月 6,876.00\n11月 6,376.00\n",
				rows(months, R.id.gzMonthListview, R.id.gz_month_list_name, R.id.gz_month_list_value));

		// November: the month pages open on it, with its items
		ListView list = (ListView) months.findViewById(R.id.gzMonthListview);
		// Position 1 of the 2025 list is 11月, because the months are listed newest first.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TeacherGZActivity pages = next(months, TeacherGZActivity.class);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.gzViewpage);
		// The pager holds 2025's two months and opens on the clicked one.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("11月份实发金额 6,376.00\n基本工资 +5,200.00\n岗位津贴 +1,800.00\n住房公积金 -624.00\n实发工资 6376.00\n",
				monthPage(pager));
		// Without animation the scroll position changes at once, so shownPage finds page 0,
		// December, right away.
		pager.setCurrentItem(0, false);
		assertEquals("12月份实发金额 6,876.00", monthPage(pager).split("\n")[0]);
		// the next year's months
		click(pages, R.id.teach_gz_right_btn);
		assertEquals("2026年", text(pages, R.id.teach_gz_title));
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void otherIncomeByYear() {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		TeacherGRSRActivity income = open(home, 1, TeacherGRSRActivity.class);
		answered();
		assertEquals("2026", text(income, R.id.teach_grqtsr_title));
		int[] cells = { R.id.qtsr_list_year_value, R.id.qtsr_list_proj_value, R.id.qtsr_list_yf_value,
				R.id.qtsr_list_sf_value, R.id.qtsr_list_ks_value };
		// In each row the third amount is the first less the second: 1200.00 − 1120.00 = 80.00.
		assertEquals("2026-1 监考费 500.00 500.00 0.00\n2026-3 答辩评审费 1200.00 1120.00 80.00\n",
				rows(income, R.id.teach_grqtsr_listview, cells));
		income.findViewById(R.id.teach_grqtsr_left_btn).performClick();
		assertEquals("2025", text(income, R.id.teach_grqtsr_title));
		assertEquals("2025-6 本科课程讲课费 3000.00 2600.00 400.00\n2025-9 论文评审费 800.00 800.00 0.00\n",
				rows(income, R.id.teach_grqtsr_listview, cells));
	}

	@Test
	public void bookedIncomeByYear() {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		TeacherGRSRYZZActivity booked = open(home, 2, TeacherGRSRYZZActivity.class);
		answered();
		int[] cells = { R.id.teach_sryzz_list_year, R.id.teach_sryzz_list_je, R.id.teach_sryzz_list_bcks,
				R.id.teach_sryzz_list_sfje };
		assertEquals("2026", text(booked, R.id.teach_gryzz_title));
		// Here the last amount is the first less the second: 1200.00 − 80.00 = 1120.00.
		assertEquals("2026-3 1200.00 80.00 1120.00\n", rows(booked, R.id.teach_yzz_listview, cells));
		booked.findViewById(R.id.teach_gryzz_left_btn).performClick();
		assertEquals("2025", text(booked, R.id.teach_gryzz_title));
		assertEquals("2025-9 800.00 0.00 800.00\n", rows(booked, R.id.teach_yzz_listview, cells));
	}

	@Test
	public void paidOutIncomeByYear() {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		TeacherGRSRYXFActivity paid = open(home, 3, TeacherGRSRYXFActivity.class);
		answered();
		int[] cells = { R.id.teach_sryxf_list_year, R.id.teach_sryxf_list_proj, R.id.teach_sryxf_list_je,
				R.id.teach_sryxf_list_bcks, R.id.teach_sryxf_list_sfje };
		assertEquals("2026", text(paid, R.id.teach_yxf_title));
		assertEquals("2026-1 监考费 500.00 0.00 500.00\n", rows(paid, R.id.teach_yxf_listview, cells));
		paid.findViewById(R.id.teach_yxf_left_btn).performClick();
		assertEquals("2025", text(paid, R.id.teach_yxf_title));
		// 3000.00 − 400.00 = 2600.00, the same relation as in the booked list.
		assertEquals("2025-6 本科课程讲课费 3000.00 400.00 2600.00\n", rows(paid, R.id.teach_yxf_listview, cells));
	}

	@Test
	public void leavingBookedIncomeWhileItLoadsClosesItsDialog() {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.teachGidView);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		// created and resumed, not yet answered: then the screen rotates (destroyed)
		ActivityController<TeacherGRSRYZZActivity> booked = Robolectric.buildActivity(TeacherGRSRYZZActivity.class,
				shadowOf(home).getNextStartedActivity()).create().start().resume();
		// Taken before destroy, this is the loading dialog the resumed screen showed.
		Dialog loading = ShadowDialog.getLatestDialog();
		booked.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}

	/** The service restarts and refuses the session code (0002): each screen's request still closes its progress. */
	@Test
	public void refusedSalaryRequestsCloseTheirProgress() throws Exception {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		TeacherGZhasListMainActivity months = open(home, 0, TeacherGZhasListMainActivity.class);
		answered();
		ListView list = (ListView) months.findViewById(R.id.gzMonthListview);
		list.performItemClick(null, 0, 0);
		TeacherGZActivity pages = next(months, TeacherGZActivity.class);
		int port = service.port();
		// Restarting on the same port keeps the stored settings pointing at it, so the requests
		// that follow reach the new instance.
		service.stop();
		service = FinanceService.start(port);
		// Each step waits for its progress dialog to close: first on the month pages, then on the
		// month list, then on the home grid's salary item.
		click(pages, R.id.teach_gz_left_btn);
		click(months, R.id.teach_gz_left_btn);
		GridView grid = (GridView) home.findViewById(R.id.teachGidView);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		answered();
	}

	static SoapObject salaryRow(String types, String keys, String values) {
		// Builds one grgzmx child holding its types, keys and values as SOAP primitives, the shape
		// getTeachGZ_Details reads.
		SoapObject row = new SoapObject(null, "grgzmx");
		row.addProperty("types", new SoapPrimitive(null, "types", types));
		row.addProperty("keys", new SoapPrimitive(null, "keys", keys));
		row.addProperty("values", new SoapPrimitive(null, "values", values));
		return row;
	}

	/** getTeachGZ_Details: '#' parts are months, '|' parts their fields after year and month; short keys skip a row. */
	@Test
	public void salaryStringsSplitIntoMonthsAndItems() {
		SoapObject ret = new SoapObject(null, "return");
		ret.addProperty("state", new SoapPrimitive(null, "state", "0000"));
		ret.addProperty("grgzmx", salaryRow("C|C|D|sfgz#C|C|D|sfgz", "年|月|基本工资|实发工资#年|月|基本工资|实发工资",
				"2026|1|5400.00|4800.00#2026|2|5400.00|4752.00"));
		// The expected list holds only the first row's two months, so this three-field row adds
		// none.
		ret.addProperty("grgzmx", salaryRow("C|C|D", "年|月|基本工资", "2026|3|5400.00"));
		FSManager.getInstance(context()).getTeachGZ_Details(ret);

		// The result is read through a static getter, not from the instance the call was made on.
		ArrayList<TeachGZDetailsData> months = FSManager.getTeachGZDetailsList();
		assertEquals(2, months.size());
		// Index 1 is February: the months keep the order of the '#' parts.
		TeachGZDetailsData feb = months.get(1);
		assertEquals("2026 2", feb.year + " " + feb.month);
		assertEquals("[年, 月, 基本工资, 实发工资]", feb.names.toString());
		assertEquals("[2026, 2, 5400.00, 4752.00]", feb.values.toString());
		assertEquals("[C, C, D, sfgz]", feb.typeArray.toString());
	}
}
