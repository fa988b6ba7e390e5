/*
 * Drives the login, settings and register screens against FinanceService. It covers successful and
 * failed logins, the captcha check, pointing the app at a host and port, changing a password, the
 * remembered-account drop-down and the register screen's phone code. Results are read from toasts,
 * popup windows, dialogs and the next started activity.
 */
package jp.co.selnoto.financialsystem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import jp.co.selnoto.financialsystem.data.VerificationCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	@Test
	public void studentAndStaffLandOnTheirHomeScreens() {
		assertTrue(login("s1001", "123456", StudentActivity.class) != null);
		assertTrue(login("t2001", "123456", TeacherActivity.class) != null);
	}

	@Test
	public void wrongPasswordShowsTheServiceMessage() {
		// fillLogin only clicks, so the check waits for the toast that the answer produces.
		fillLogin("s1001", "wrong", false);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wrongCaptchaShowsTipAndNewCaptcha() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String shown = VerificationCode.getInstance().getCode();
		((EditText) main.findViewById(R.id.login_verify_code_text)).setText(shown + "?");
		((ImageView) main.findViewById(R.id.login_btn)).performClick();
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("请输入图像验证码", ((TextView) tip.getContentView().findViewById(R.id.popupTips)).getText().toString());
		assertNotEquals(shown, VerificationCode.getInstance().getCode());
	}

	@Test
	public void settingsPointTheAppAtTheHostAndChangePassword() {
		// Port 1 points the app where no service listens. The settings screen then gets the real
		// port typed in and is left with back, and the final login only succeeds if that port was
		// stored.
		context().getSharedPreferences("financialsystem", Context.MODE_PRIVATE).edit().putString("Port", "1").commit();
		SettingActivity setting = openSettings();
		((EditText) setting.findViewById(R.id.setting_port_text)).setText(String.valueOf(service.port()));
		setting.onBackPressed();

		setting = openSettings();
		// The wrong old password comes first and must give the failure toast; the right one then
		// changes t2002's password to new456.
		changePassword(setting, "wrong");
		waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		changePassword(setting, "abc123");
		waitFor(() -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(login("t2002", "new456", TeacherActivity.class) != null);
		// Scans every log line recorded so far, so the new password must never have been written
		// to the log during this flow.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("new456"));
	}

	private static SettingActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ImageView) main.findViewById(R.id.setting_btn)).performClick();
		return next(main, SettingActivity.class);
	}

	private static void changePassword(SettingActivity setting, String oldPwd) {
		((Button) setting.findViewById(R.id.setting_change_pass_btn)).performClick();
		// Clicking the change-password button shows a dialog; the latest AlertDialog is taken to
		// be that one.
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.account)).setText("t2002");
		((EditText) dlg.findViewById(R.id.oldpasswd)).setText(oldPwd);
		((EditText) dlg.findViewById(R.id.newpasswd)).setText("new456");
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void rememberedAccountIsOfferedInTheDropDown() {
		// Logging in with the remember box checked stores s1002 and its password for the next
		// login screen.
		next(fillLogin("s1002", "654321", true), StudentActivity.class);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
		((ImageView) main.findViewById(R.id.btn_down)).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.downlist);
		// Gives the list a size before a row is built from its adapter and clicked.
		list.measure(0, 0);
		list.layout(0, 0, 400, 400);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		// Choosing the row fills the user field; the password field must then hold the remembered
		// password.
		waitFor(() -> ((EditText) main.findViewById(R.id.login_user_text)).getText().toString().equals("s1002"));
		assertEquals("654321", ((EditText) main.findViewById(R.id.login_pass_text)).getText().toString());
	}

	@Test
	public void registerSendsThePhoneAndCountsDown() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((Button) main.findViewById(R.id.register_btn)).performClick();
		RegisterActivity reg = next(main, RegisterActivity.class);
		((EditText) reg.findViewById(R.id.register_user_text)).setText("s1001");
		((EditText) reg.findViewById(R.id.register_pass_text)).setText("123456");
		((EditText) reg.findViewById(R.id.register_phone_text)).setText("13800000000");
		Button send = (Button) reg.findViewById(R.id.register_send_btn);
		send.performClick();
		waitFor(() -> "验证码更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// The typed phone number must have reached the service's user record for s1001.
		assertEquals("13800000000", service.data().find("user", "id", "s1001").get(0).get("tel"));
		// The send button's text turns into a countdown once the code is sent.
		assertTrue(send.getText().toString().endsWith("秒后可重新发送"));
	}

	/**
	 * Returns the login screen right after the click, without waiting, so callers can wait for a
	 * toast or for the next activity themselves.
	 */
	private static MainActivity fillLogin(String user, String pwd, boolean remember) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((CheckBox) main.findViewById(R.id.setting_pass_checkBox)).setChecked(remember);
		((EditText) main.findViewById(R.id.login_user_text)).setText(user);
		((EditText) main.findViewById(R.id.login_pass_text)).setText(pwd);
		((EditText) main.findViewById(R.id.login_verify_code_text)).setText(VerificationCode.getInstance().getCode());
		((ImageView) main.findViewById(R.id.login_btn)).performClick();
		return main;
	}
}
