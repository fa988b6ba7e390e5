/*
 * Keeps one shared instance that draws a random four-character code onto a white 120×48 bitmap. It
 * remembers the code, so getCode returns the text of the image from the latest createBitmap call.
 */
package jp.co.selnoto.financialsystem.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

// 图像验证码
public class VerificationCode {
	/**
	 * 32 symbols over four places give 32^4 = 1,048,576 possible codes.
	 */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 48, LENGTH = 4;
	private static VerificationCode instance = null;
	private final Random random = new Random();
	private String code = "";

	public static VerificationCode getInstance() {
		if (instance == null) {
			instance = new VerificationCode();
		}
		return instance;
	}

	// 生成新的验证码并画成图片
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// The new code replaces the old one before drawing, so an earlier image no longer matches
		// getCode.
		code = sb.toString();

		Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(32);
		paint.setFakeBoldText(true);
		for (int i = 0; i < LENGTH; i++) {
			// Each color channel stays below 150, so the characters are dark on white. They sit at
			// x = 10, 37, 64 and 91 on baseline 36.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 27, 36, paint);
		}
		// Three light gray lines are drawn after the text, at random points across the bitmap.
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bmp;
	}

	public String getCode() {
		return code;
	}
}
