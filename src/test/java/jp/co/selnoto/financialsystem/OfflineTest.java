/*
 * Reads the student grants list and the staff other-income list online. It then cuts the network,
 * points the settings at an unused port and expects both lists to show the same rows again. A
 * second test writes two cached answers under different method names and parameters directly
 * through FSManager, then reads each one back.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.FSManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Without network, a screen seen online shows the same rows again, from the SQLite cache. */
public class OfflineTest extends AppTest {

	static String grants(StudentActivity home) {
		GridView grid = (GridView) home.findViewById(R.id.stuGidView);
		// Grid item 1 of the student home opens the grants detail screen.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		StudentBZDetailsActivity grants = next(home, StudentBZDetailsActivity.class);
		return SalaryTest.rows(grants, R.id.stu_bzj_listview, R.id.stu_bzj_list_year_text,
				R.id.stu_bzj_list_proj_text, R.id.stu_bzj_list_sf_text);
	}

	static String income(TeacherActivity home) {
		// Opens grid item 1 on the staff home through SalaryTest's helpers; answered() then waits
		// for the progress dialog to close before the rows are read.
		TeacherGRSRActivity income = SalaryTest.open(home, 1, TeacherGRSRActivity.class);
		SalaryTest.answered();
		return SalaryTest.rows(income, R.id.teach_grqtsr_listview, R.id.qtsr_list_year_value,
				R.id.qtsr_list_proj_value, R.id.qtsr_list_sf_value);
	}

	@Test
	public void screensSeenOnlineShowTheSameRowsOffline() {
		StudentActivity student = login("s1001", "123456", StudentActivity.class);
		String grantsOnline = grants(student);
		TeacherActivity staff = login("t2001", "123456", TeacherActivity.class);
		String incomeOnline = income(staff);
		assertTrue(!grantsOnline.isEmpty() && !incomeOnline.isEmpty());

		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Making a disconnected Wi-Fi network the active one means the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// and no service where the settings point: only the cache can answer
		context().getSharedPreferences("financialsystem", Context.MODE_PRIVATE).edit().putString("Port", "1").commit();
		// The same home activities open the screens again, so each request carries the same
		// parameters as online and can only be answered from the cache.
		assertEquals(incomeOnline, income(staff));
		assertEquals(grantsOnline, grants(student));
	}

	@Test
	public void cacheKeepsEachAnswerUnderTheParamsItsCallerSends() throws Exception {
		FSManager manager = ((FSApp) context()).getInstance();
		HashMap<String, Object> byFzr = new HashMap<String, Object>();
		byFzr.put("id", "t2001");
		byFzr.put("fzrbh", "2001");
		HashMap<String, Object> byKm = new HashMap<String, Object>();
		byKm.put("id", "t2001");
		byKm.put("kmbh", "501");
		byKm.put("kjnd_qs", "2016");
		byKm.put("kjnd_js", "2016");
		// Two method names with different parameter keys; each read must return the value written
		// under its own name and map.
		manager.writeCallResulttoDB("tc_getzw_grwlk", byFzr, "<grwlk/>");
		manager.writeCallResulttoDB("tc_getzw_grxmkmhzb_byKmbh", byKm, "<byKmbh/>");
		assertEquals("<grwlk/>", manager.getCallResultFromDB("tc_getzw_grwlk", byFzr));
		assertEquals("<byKmbh/>", manager.getCallResultFromDB("tc_getzw_grxmkmhzb_byKmbh", byKm));
	}
}
