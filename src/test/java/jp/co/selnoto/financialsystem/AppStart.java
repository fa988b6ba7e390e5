/*
 * Prepares the database folder and the host and port settings, then builds MainActivity through
 * create, start, resume and visible. It draws the activity's decor view into a bitmap of the same
 * size and saves that as a PNG.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app: MainActivity under Robolectric, pointed at -Dhost / -Dport; writes target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		new File("/data/data/jp.co.selnoto.financialsystem/databases").mkdirs();
		// commit writes synchronously, so the settings are stored before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("financialsystem", Context.MODE_PRIVATE).edit()
				.putString("Host", System.getProperty("host", "127.0.0.1"))
				.putString("Port", System.getProperty("port", "8080")).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		View root = main.getWindow().getDecorView();
		// The decor view's size comes from the layout that visible() triggers; a zero width or
		// height would make createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("App started: " + main.getLocalClassName() + ", screen written to target/main-screen.png");
	}
}
