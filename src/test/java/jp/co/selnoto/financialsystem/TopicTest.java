/*
 * Tests a staff member's topic pages and project access grants as t2001, opening home grid items
 * by position (7 for topics, 6 for access). Every request shows a progress dialog, so answered()
 * must come before anything is read. Dialog inputs such as date picks and the grantee number go
 * through ok(), which also idles the main looper. rows() and texts() flatten adapter views into
 * one line per row. The last grant test checks the stored row through service.data() rather than
 * the screen.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A staff member's research topics and grants of access to projects. */
public class TopicTest extends AppTest {

	/** Logs in as t2001 and taps the home grid's item. */
	static <T extends Activity> T open(int item, Class<T> cls) {
		TeacherActivity home = login("t2001", "123456", TeacherActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.teachGidView);
		// The grid item is clicked with its position as both the position and the id.
		grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
		return next(home, cls);
	}

	/** Waits until the latest request is answered: its progress dialog is closed. */
	static void answered() {
		// Needs a dialog to have been shown already: getLatestDialog gives null when there is
		// none, and this then throws.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** All texts of a view and its children, joined by spaces. */
	static String texts(View v) {
		// A TextView ends the walk. Unlike StudentTest.collect, visibility is not checked, so
		// hidden texts are included.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			// A space goes only between non-empty texts, so the children "a", "" and "b" give "a
			// b".
			sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
		}
		return sb.toString();
	}

	/** The rows the list shows, one line each. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list))).append("\n");
		return sb.toString();
	}

	static void tap(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Opens the topic list (grid item 7) and taps the first topic. */
	static TeacherGRKTNewSubActivity firstTopic() {
		TeacherGRKTNewActivity topics = open(7, TeacherGRKTNewActivity.class);
		answered();
		ListView list = (ListView) topics.findViewById(R.id.teach_grktxm_listview);
		// The topic list must hold exactly these two rows before the first one is tapped.
		assertEquals("230101 KY2301\n230102 KY2302\n", rows(list));
		tap(list, 0);
		return next(topics, TeacherGRKTNewSubActivity.class);
	}

	/** Presses the dialog's OK button; its listener runs from the main looper. */
	static void ok(AlertDialog dlg) {
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click only posts the listener's work, so idling the main looper runs it before the
		// caller reads anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickDate(Activity a, int id, int y, int m, int d) {
		a.findViewById(id).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so m - 1 turns the March of pickDate(..., 2024, 3, 5) into
		// index 2.
		dlg.updateDate(y, m - 1, d);
		ok(dlg);
	}

	/** Shows the menu page, sets the period 2024-01-01 .. 2024-02-29 in the top panel and queries. */
	static String page(TeacherGRKTNewSubActivity sub, int item, boolean byPeriod) {
		sub.findViewById(R.id.menuBtn).performClick();
		// The menu opens as a PopupWindow, so the item is found in the latest popup's content
		// view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		answered();
		if (byPeriod) {
			pickDate(sub, R.id.ktkm_to_top_begin_date_text, 2024, 1, 1);
			pickDate(sub, R.id.ktkm_to_top_end_date_text, 2024, 2, 29);
			sub.findViewById(R.id.ktkm_ok_btn).performClick();
			answered();
		}
		// Returns the page title on the first line, then one line per list row.
		return ((TextView) sub.findViewById(R.id.teach_grkt_proj_new_title)).getText() + "\n"
				+ rows((ListView) sub.findViewById(R.id.teach_grkt_new_list));
	}

	@Test
	public void staffOpensATopicAndEachOfItsPages() {
		TeacherGRKTNewSubActivity sub = firstTopic();
		answered();
		ListView list = (ListView) sub.findViewById(R.id.teach_grkt_new_list);
		assertEquals("0301 230101 1203 20240115 3000.00 0.00 3000.00\n"
				+ "0301 230101 1203 20240220 0.00 2000.00 1000.00\n", rows(list));

		String template = page(sub, R.id.menu_item1, false);
		assertEquals("2023 2024", texts(sub.findViewById(R.id.ktjsmbHeader01)));
		assertTrue(template.startsWith("个人课题决算模板\n"));
		assertTrue(template.contains("设备费 50000.00 0.00 8000.00 0.00\n"));
		assertTrue(template.contains("材料费 12000.00 0.00 3500.00 0.00\n"));

		// dateBtn opens the top panel, child 0 of drag_layout, where the period fields are picked.
		sub.findViewById(R.id.dateBtn).performClick();
		assertEquals(View.VISIBLE, ((ViewGroup) sub.findViewById(R.id.drag_layout)).getChildAt(0).getVisibility());
		assertEquals("个人课题科目汇总\n"
				+ "510102 30218 材料费 2000.50 0.00\n"
				+ "510103 30211 差旅费 2300.00 0.00\n", page(sub, R.id.menu_item3, true));
		assertEquals("个人课题收支明细\n"
				+ "2024 01 510102 材料费 1200.00 0.00 51200.00 记 0015\n"
				+ "2024 02 510102 材料费 800.50 0.00 52000.50 记 0042\n"
				+ "2024 02 510103 差旅费 2300.00 0.00 54300.50 记 0047\n", page(sub, R.id.menu_item4, true));
	}

	@Test
	public void templateAmountsStayUnderTheirYear() {
		TeacherGRKTNewSubActivity sub = firstTopic();
		answered();
		page(sub, R.id.menu_item1, false);
		// 劳务费 has a 2024 line only: its 2023 cells stay empty
		ListView list = (ListView) sub.findViewById(R.id.teach_grkt_new_list);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A row's cells are the children of ktjsmbItemHeader, joined by "|", so an empty cell
			// shows as nothing between two bars.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list).findViewById(R.id.ktjsmbItemHeader);
			for (int c = 0; c < row.getChildCount(); c++)
				cells.append(texts(row.getChildAt(c))).append(c + 1 < row.getChildCount() ? "|" : "\n");
		}
		assertTrue(cells.toString(), cells.toString().contains("劳务费|||4000.00|0.00\n"));
	}

	/** Enters the grantee's number on the access screen, as a person does. */
	static void grantee(TeacherSQGLNewActivity sq, String number) {
		sq.findViewById(R.id.teach_sqgl_user_filter_btn).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dlg).getView()).setText(number);
		ok(dlg);
	}

	/** Sends the ticks and waits for the list to reload. */
	static void send(TeacherSQGLNewActivity sq) {
		// Clearing the toasts first keeps an earlier success toast from ending the wait at once.
		ShadowToast.reset();
		sq.findViewById(R.id.teach_sqgl_btn).performClick();
		waitFor(() -> "授权成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The success toast comes before the list reloads, so the reload's progress dialog is
		// waited for as well.
		answered();
	}

	/** The projects' ticks as shown, e.g. "+-+". */
	static String ticks(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.teach_sq_list_cbx)).isChecked() ? "+" : "-");
		return sb.toString();
	}

	@Test
	public void staffGrantsAColleagueTwoProjectsThenTakesOneBack() {
		TeacherSQGLNewActivity sq = open(6, TeacherSQGLNewActivity.class);
		answered();
		ListView list = (ListView) sq.findViewById(R.id.teach_sqgl_listview);
		assertEquals("高强混凝土疲劳性能研究 230101 土木工程学院\n城市桥梁健康监测 230102 土木工程学院\n"
				+ "装配式建筑节点试验 230201 建筑学院\n", rows(list));

		grantee(sq, "t2002");
		// A newly entered grantee starts with nothing ticked.
		assertEquals("---", ticks(list));
		tap(list, 0);
		tap(list, 2);
		send(sq);
		assertEquals("t2002", ((TextView) sq.findViewById(R.id.teach_sqgl_zjbh_text)).getText().toString());
		// After the reload, the ticks show what was stored: rows 0 and 2.
		assertEquals("+-+", ticks(list));

		// A second tap unticks row 2, and sending again leaves only row 0.
		tap(list, 2);
		send(sq);
		assertEquals("+--", ticks(list));
	}

	@Test
	public void grantEndDateIsSentAsYyyyMMdd() {
		TeacherSQGLNewActivity sq = open(6, TeacherSQGLNewActivity.class);
		answered();
		grantee(sq, "t2003");
		tap((ListView) sq.findViewById(R.id.teach_sqgl_listview), 1);
		pickDate(sq, R.id.teach_sq_jzrq_text, 2024, 3, 5);
		send(sq);
		// The stored row of t2001 granting t2003 holds the picked date as 20240305, with month and
		// day padded to two digits.
		assertEquals("20240305", service.data().find("sq", "id", "t2001", "bsqrzjh", "t2003").get(0).get("sqjzrq"));
	}

	@Test
	public void topicPagesAreTitledWithTheTopicName() {
		TeacherGRKTNewSubActivity sub = firstTopic();
		// The title is the name that the access list shows for topic 230101, the first topic
		// tapped.
		assertEquals("高强混凝土疲劳性能研究", ((TextView) sub.findViewById(R.id.teach_grkt_new_title)).getText().toString());
	}
}
