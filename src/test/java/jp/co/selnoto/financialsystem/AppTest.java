package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import jp.co.selnoto.financialsystem.data.FSManager;
import jp.co.selnoto.financialsystem.data.VerificationCode;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FinanceService;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in service on this machine, the app pointed at it through its settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final File DB_DIR = new File("/data/data/jp.co.selnoto.financialsystem/databases");
	protected static FinanceService service;

	@BeforeClass
	public static void startService() throws Exception {
		// Started with 0 as the port; the port it actually listens on is read back through
		// service.port() when the settings are written.
		service = FinanceService.start(0);
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	@Before
	public void pointAppAtService() throws Exception {
		// FSManager is a process-wide singleton: each test starts from a fresh one and an empty cache
		Field f = FSManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		DB_DIR.mkdirs();
		// Deleting data.db empties the cache that offline reads use, so one test's answers never
		// show up in another.
		new File(DB_DIR, "data.db").delete();
		context().getSharedPreferences("financialsystem", Context.MODE_PRIVATE).edit()
				.putString("Host", "127.0.0.1").putString("Port", String.valueOf(service.port())).commit();
	}

	@After
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (SoapThread answers on its own thread). */
	static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for at most 15 s, idling the main looper first each time so callbacks
		// posted from the request thread run before the check.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** The Activity that the given one started last, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		final Activity a = from;
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The peek waited without consuming the intent; get removes it, so a later call sees only
		// a later start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		if (!intent.getComponent().getClassName().equals(cls.getName()))
			fail("started " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in on the login screen, as a person does, and returns the home screen it opens. */
	static <T extends Activity> T login(String user, String pwd, Class<T> home) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.login_user_text)).setText(user);
		((EditText) main.findViewById(R.id.login_pass_text)).setText(pwd);
		((EditText) main.findViewById(R.id.login_verify_code_text)).setText(VerificationCode.getInstance().getCode());
		((ImageView) main.findViewById(R.id.login_btn)).performClick();
		return next(main, home);
	}
}
