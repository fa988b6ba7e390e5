/*
 * Draws a pie chart of PieChartData values under a mask bitmap scaled to the view, and lets the
 * user spin it with a finger. init must run first; it turns the values into whole-degree sector
 * angles, titles and colors. onDraw then runs one of three phases picked by animateFlag: a
 * sweep-in that grows every sector over ANIMATION_DURATION, a centering phase that eases the
 * sector at 90° (the bottom of the screen) to its middle, and a static draw. Touches are handled
 * only in the static phase; dragging changes startDegree, and lifting the finger starts centering
 * again, which sets currentTargetIndex, the sector whose title and share are printed below the
 * pie.
 */
package jp.co.selnoto.financialsystem.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.R;
import jp.co.selnoto.financialsystem.data.DisplayUtil;
import jp.co.selnoto.financialsystem.data.PieChartData;

public class PieChart extends View {
	public final static String Tag = "PieChart";

	// 动画持续时间(ms)
	public static final int ANIMATION_DURATION = 800;

	// 动画停止持续时间(ms)
	public static final int ANIMATION_DURATION_FOR_STOP = 400;

	// 饼文字透明度
	public static final int ALPHA = 100;

	// 动画状态
	public static final int ANIMATION_STATE_RUNNING = 1;
	public static final int ANIMATION_STATE_DOWN = 2;

	private Paint paint;
	private Paint textPaint;
	private Paint maskPaint;

	private ArrayList<PieChartData> list = null;

	/**
	 * init overwrites entry i mod 10 for each data item, and onDraw only reads entries for
	 * existing sectors, so every color actually drawn comes from init.
	 */
	private int[] colors = { 29122, 40417, 110833, 3000574, 4298670,
			9685980, 11984618, 14478836, 139617, 549527 };

	// 遮罩对象
	private Bitmap mask;

	// 饼方框
	private RectF OVAL = new RectF(10, 50, 710, 750);

	// 扇形角度数
	private float[] degrees;

	// 名称
	private String[] titles;

	// 总和
	private double sum = 0;

	// 动画开始时间
	private long animStartTime;

	// 当前选中扇形的索引
	private int currentTargetIndex = -1;

	// 记录当前事件的点
	private Point lastEventPoint;

	// 参考点，原点O
	private Point center;

	// 当前点距离中心的距离
	private int eventRadius = 0;

	// 当前起始角度
	private float startDegree = 90;

	/**
	 * DOWN means no phase is being timed; the first frame of phase 0 or 1 that sees DOWN records
	 * animStartTime and switches to RUNNING, and the phase sets DOWN again when it completes.
	 */
	private int animState = ANIMATION_STATE_DOWN;

	// 动画阶段，-1=结束，0=启动动画，1=居中动画
	private int animateFlag = 0;

	private float startDegreeOffset = 0;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PieChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Resets the phases so the next onDraw starts the sweep-in from 90°. An empty list leaves
	 * degrees empty, so onDraw then paints only the mask.
	 */
	public void init(ArrayList<PieChartData> data) {
		// 调变量初始化
		list = data;
		int size = list.size();
		degrees = new float[size];
		titles = new String[size];
		if (size > 0) {
			// 首先算出总的数值
			sum = 0;
			for (int i = 0; i < size; i++) {
				sum += list.get(i).value;
			}
			// 算出各个扇形的角度
			for (int i = 0; i < size; i++) {
				// Each angle is floored to whole degrees: values 1 and 6 give a sum of 7, so 51.43
				// becomes 51 and 308.57 becomes 308.
				degrees[i] = (float) Math.floor(list.get(i).value / sum * 360);
				// Colors come only from the index, so a given position always gets the same color
				// whatever the data.
				colors[i % colors.length] = 0x880FF000 + 0x019E8860 * i;
				titles[i] = list.get(i).title;
			}
			double angleSum = 0;
			for (int i = 0; i < size; i++) {
				angleSum += degrees[i];
			}
			// 取整后的角度差补到最后一个扇形
			if (angleSum <= 360) {
				// Flooring can only lose degrees, so the gap goes to the last sector: in the
				// example 51 + 308 = 359, so the last sector becomes 309 and the sectors close the
				// circle.
				float c = (float) (360 - angleSum);
				int last = size - 1;
				degrees[last] = degrees[last] + c;
			}
		}
		paint = new Paint();
		maskPaint = new Paint();
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setAlpha(ALPHA);
		textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 32));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

		mask = BitmapFactory
				.decodeResource(getResources(), R.drawable.mask_pie_chart);
		animateFlag = 0;
		startDegree = 90;
		animState = ANIMATION_STATE_DOWN;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 遮罩图片的原始高度，用于调整饼的位置
		final float maskOriginH = 848;

		if (mask != null) {
			int w = getWidth();
			int h = getHeight();
			int maskBmpH = mask.getHeight();
			int maskBmpW = mask.getWidth();
			// The mask is scaled to fill the view height; drawMaskImage reuses this rate so the
			// bitmap and the pie geometry stay aligned.
			float maskRate = h * 1.0f / maskBmpH;

			int maskH = h;
			int maskW = (int) (maskBmpW * maskRate);
			// 在缩放后的图片中，实际图片部分的y坐标值，需要根据这个值对饼显示区域进行微调
			float maskZoomRate = maskH * 1.0f / maskOriginH;
			// x轴方向的缩放系数与maskZoomRate一致
			float ovalHOffset = 36 * maskZoomRate;
			// Pie offsets are given in pixels of the 848-high unscaled mask and scaled by
			// maskZoomRate: in a 424-pixel-high view the rate is 0.5, so the oval spans y 50 to
			// 332.5 and the label baseline starts at 355.
			float ovalTopOffset = 100 * maskZoomRate;
			float ovalBottomOffset = 665 * maskZoomRate;
			float textBaseYOffset = 710 * maskZoomRate;

			// 遮罩图片左上角的x坐标
			float maskX = (w - maskW) / 2;

			Log.i(Tag, "View w/h:" + w + "/" + h);
			Log.i(Tag, "ImageView w/h:" + maskW + "/" + maskH);

			OVAL = new RectF(maskX + ovalHOffset, ovalTopOffset, maskW + maskX
					- ovalHOffset, ovalBottomOffset);
			if (degrees != null && degrees.length > 0) {
				int maxDegree = 360;
				switch (this.animateFlag) {
				case 0:
					if (animState == ANIMATION_STATE_DOWN) {
						// 记录动画开始时间
						animStartTime = SystemClock.uptimeMillis();
						animState = ANIMATION_STATE_RUNNING;
						// 记录状态为启动中，结束后切换到动画状态为结束
						Log.i(Tag, "启动 anim begin");
					}
					// Progress is linear in elapsed uptime: 400 ms into the 800 ms animation gives
					// 180, so every sector is drawn at half its final angle and together they
					// cover half the circle.
					int currentMaxDegree = (int) ((SystemClock.uptimeMillis() - animStartTime)
							/ (float) ANIMATION_DURATION * maxDegree);
					if (currentMaxDegree >= maxDegree) {
						currentMaxDegree = maxDegree;
						animState = ANIMATION_STATE_DOWN;
					}
					Log.i(Tag, "启动  anim running");
					float startAngle = startDegree;
					// 画图
					for (int i = 0; i < degrees.length; i++) {
						// 等比例的动画
						float currentSweepAngle = (float) (degrees[i] * 1.0
								* currentMaxDegree / maxDegree);
						// 设置扇形的颜色
						paint.setColor(colors[i % colors.length]);
						canvas.drawArc(OVAL, startAngle, currentSweepAngle,
								true, paint);
						// 记录下一次的扇形起始角度
						startAngle += currentSweepAngle;
					}
					// Both branches invalidate: while running to draw the next frame, and at the
					// end to begin the centering phase at once.
					if (animState == ANIMATION_STATE_DOWN) {
						animateFlag = 1;
						Log.i(Tag, "启动 anim end");
						this.postInvalidate();
					} else {
						this.postInvalidate();
					}
					break;
				case 1:
					if (animState == ANIMATION_STATE_DOWN) {
						// 记录动画开始时间
						animStartTime = SystemClock.uptimeMillis();
						animState = ANIMATION_STATE_RUNNING;
						// 记录状态为启动中，结束后切换到动画状态为结束
						Log.i(Tag, "剧中  anim begin");
					}
					float targetAngle = getTargetDegree();
					currentTargetIndex = getEventPart(targetAngle);
					float offset = getOffsetOfPartCenter(targetAngle,
							currentTargetIndex);
					// getTargetDegree is 90 minus startDegree, so adding the whole offset would
					// put the sector's middle exactly at the bottom. Each frame adds a fifth of
					// it, slowing as it nears; within 1° it snaps and ends the phase.
					if (Math.abs(offset) > 1) {
						startDegree = startDegree + (offset / 5);
					} else {
						animState = ANIMATION_STATE_DOWN;
						startDegree = startDegree + offset;
					}
					Log.i(Tag, "剧中  anim running offset:" + offset);
					Log.i(Tag, "剧中  anim running startDegree:" + startDegree);
					float startAngle1 = startDegree;
					for (int i = 0; i < degrees.length; i++) {
						paint.setColor(colors[i % colors.length]);

						if (i > 0) {
							startAngle1 += degrees[i - 1];
						}
						canvas.drawArc(OVAL, startAngle1, degrees[i], true,
								paint);
					}
					// No invalidate at the end, so the chart stays still until the next touch or
					// outside redraw.
					if (animState == ANIMATION_STATE_DOWN) {
						animateFlag = -1;
						Log.i(Tag, "剧中  anim end");
					} else {
						this.postInvalidate();
					}
					break;
				default:
					float startAngle2 = startDegree;
					Log.i(Tag, "Draw Pie Chart");
					for (int i = 0; i < degrees.length; i++) {
						paint.setColor(colors[i % colors.length]);
						if (i > 0) {
							startAngle2 += degrees[i - 1];
						}
						canvas.drawArc(OVAL, startAngle2, degrees[i], true,
								paint);
					}
					break;
				}
				// Drawn after the sectors so the mask covers them.
				drawMaskImage(canvas, mask, maskRate, maskPaint);

				// 显示文字
				String title;
				// currentTargetIndex starts at -1, so no label is drawn until a centering phase or
				// a drag has picked a sector.
				if (currentTargetIndex >= 0
						&& currentTargetIndex < titles.length) {
					title = titles[currentTargetIndex];
					textPaint.setColor(colors[currentTargetIndex
							% colors.length]);
					textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 18));
					Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
					float fontHeight = fontMetrics.bottom - fontMetrics.top;
					textBaseYOffset = textBaseYOffset + fontHeight;
					canvas.drawText(title, w / 2, textBaseYOffset, textPaint);

					// 显示百分比文字
					textPaint.setColor(Color.WHITE);
					textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
					fontMetrics = textPaint.getFontMetrics();
					fontHeight = fontMetrics.bottom - fontMetrics.top;
					// The percentage comes from the whole-degree angle, not the raw value: a 90°
					// sector shows 25.00%, while the amount shown is the raw value.
					String valueText = String.format("%.2f%%:￥%.2f",
							degrees[currentTargetIndex] / 3.6,
							list.get(currentTargetIndex).value);
					Log.i(Tag, "Draw Pie Chart valueText:" + valueText);
					canvas.drawText(valueText, w / 2, textBaseYOffset
							+ fontHeight, textPaint);
				}

				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 20));
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				float fontHeight = fontMetrics.bottom - fontMetrics.top;
				// The total sits around the vertical middle of the oval: "总计" with its baseline
				// just above it, the amount one font height below.
				float totalY = OVAL.top + (OVAL.bottom - OVAL.top) / 2;
				canvas.drawText("总计", w / 2,
						totalY - fontMetrics.bottom,
						textPaint);

				textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
				fontMetrics = textPaint.getFontMetrics();
				fontHeight = fontMetrics.bottom - fontMetrics.top;
				title = String.format("￥%,.2f", sum);
				canvas.drawText(title, w / 2, totalY + fontHeight, textPaint);
			} else {
				drawMaskImage(canvas, mask, maskRate, maskPaint);
			}
		}
	}

	// 要修改的遮罩，缩放的系数，绘制所需的画笔
	private void drawMaskImage(Canvas canvas, Bitmap bmp, float rate, Paint p) {
		// The mask is rescaled into a new bitmap on every draw and centered horizontally at the
		// top, matching maskX used for the oval.
		Matrix matrix = new Matrix();
		matrix.postScale(rate, rate); // 长和宽放大缩小的比例
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		canvas.drawBitmap(newbmp, (getWidth() - newbmp.getWidth()) / 2, 0, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = true;
		// Touches act only in the static phase (animateFlag -1); during sweep-in or centering they
		// go to View's default handling.
		if (animateFlag == -1 && animState != ANIMATION_STATE_RUNNING) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			Point eventPoint = new Point(x, y);
			computeCenter();
			int newAngle = getEventAngle(eventPoint, center);
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastEventPoint = eventPoint;
				// getEventAngle has just set eventRadius; a press outside the pie is handed to
				// View, and if that returns false the view gets no more events of that gesture.
				if (eventRadius > getRadius()) {
					Log.i(Tag, "当前位置超出了半径：" + eventRadius + ">" + getRadius());
					consume = super.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				rotate(eventPoint, newAngle);
				lastEventPoint = eventPoint;
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger reruns the centering phase from the current rotation after
				// 100 ms.
				animateFlag = 1;
				this.postInvalidateDelayed(100);
				break;
			}
		} else {
			consume = super.onTouchEvent(event);
		}
		return consume;
	}

	private void onStop() {
		// 停止的时候补偿角度，使其能够大致对在正中间
		float targetAngle = getTargetDegree();
		currentTargetIndex = getEventPart(targetAngle);
		float offset = getOffsetOfPartCenter(targetAngle, currentTargetIndex);
		startDegree += offset;
		postInvalidateDelayed(200);
	}

	/**
	 * Rotates by the change in touch angle around the center: moving from 40° to 50° adds 10 to
	 * startDegree. The result stays inside −360 to 360, and the selected sector is refreshed so
	 * the label follows the drag.
	 */
	private void rotate(Point eventPoint, int newDegree) {
		int lastDegree = getEventAngle(lastEventPoint, center);
		startDegree = startDegree + (newDegree - lastDegree);
		if (startDegree >= 360) {
			startDegree = startDegree - 360;
		} else if (startDegree <= -360) {
			startDegree = startDegree + 360;
		}
		Log.i(Tag, "当前startDegree：" + startDegree);
		float targetDegree = getTargetDegree();
		currentTargetIndex = getEventPart(targetDegree);
		this.postInvalidate();
	}

	/**
	 * Converts view-local touch coordinates to screen coordinates by adding the view's on-screen
	 * position.
	 */
	protected Point getEventAbsoluteLocation(MotionEvent event) {
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		int x = (int) event.getX();
		int y = (int) event.getY();
		x = x + location[0];
		y = y + location[1];
		Point p = new Point(x, y);
		Log.i(Tag, "事件坐标：" + p.toString());
		return p;
	}

	/**
	 * Computed only once, from OVAL as it stands at the first call; later changes to OVAL don't
	 * move it.
	 */
	protected void computeCenter() {
		if (center == null) {
			int x = (int) OVAL.left + (int) ((OVAL.right - OVAL.left) / 2);
			int y = (int) OVAL.top + (int) ((OVAL.bottom - OVAL.top) / 2);
			center = new Point(x, y);
		}
	}

	protected int getRadius() {
		int radius = (int) ((OVAL.right - OVAL.left) / 2);
		return radius;
	}

	/**
	 * Returns the touch angle in whole degrees clockwise from the positive x axis, the convention
	 * drawArc uses with y growing down, and stores the distance in eventRadius. asin of |y| over
	 * the distance gives 0 to 90, and the signs of x and y map it onto the circle: straight below
	 * the center gives 90, straight right gives 360.
	 */
	protected int getEventAngle(Point eventPoint, Point center) {
		int x = eventPoint.x - center.x;
		int y = eventPoint.y - center.y;
		double z = Math.hypot(Math.abs(x), Math.abs(y));
		eventRadius = (int) z;
		double sinA = (Math.abs(y)) / z;
		double degree = Math.asin(sinA);
		int degreeFlag = (int) (degree / 3.14f * 180);
		if (x <= 0 && y <= 0) {
			degreeFlag = 180 + degreeFlag;
		} else if (x >= 0 && y <= 0) {
			degreeFlag = 360 - degreeFlag;
		} else if (x <= 0 && y >= 0) {
			degreeFlag = 180 - degreeFlag;
		}
		return degreeFlag;
	}

	/**
	 * Turns startDegree into how far the bottom point (90°) lies along the pie from the first
	 * sector's start, in 0 to 360: startDegree 30 gives 60, 120 gives 330, and −30 is first
	 * normalized to 330, giving 120.
	 */
	protected float getTargetDegree() {
		float tmpStart = startDegree;
		float targetDegree = 0;
		if (tmpStart < 0) {
			tmpStart = 360 + tmpStart;
		}
		if (tmpStart <= 90) {
			targetDegree = 90 - tmpStart;
		} else {
			targetDegree = 450 - tmpStart;
		}
		return targetDegree;
	}

	/**
	 * Finds the sector holding that offset by running sums of angles: with angles 51 and 309, an
	 * offset of 60 falls in sector 1. An offset past the total falls back to sector 0.
	 */
	protected int getEventPart(float degree) {
		float currentSum = 0;
		int i = 0;
		for (i = 0; i < degrees.length; i++) {
			currentSum += degrees[i];
			if (currentSum >= degree) {
				return i;
			}
		}
		if (i >= degrees.length) {
			i = 0;
		}
		return i;
	}

	/**
	 * Distance of an angle from the start of a sector in whole degrees, found by summing the
	 * sectors before it.
	 */
	protected int getOffsetOfPartStart(int degree, int targetIndex) {
		int currentSum = 0;
		for (int i = 0; i < targetIndex; i++) {
			currentSum += degrees[i];
		}
		int offset = degree - currentSum;
		return offset;
	}

	/**
	 * Signed distance of an offset from a sector's middle: with angles 51 and 309 and offset 60,
	 * sector 1's middle is 360 − 154.5 = 205.5, giving −145.5, so centering first moves
	 * startDegree by −29.1.
	 */
	protected float getOffsetOfPartCenter(float degree, int targetIndex) {
		float currentSum = 0;
		for (int i = 0; i <= targetIndex; i++) {
			currentSum += degrees[i];
		}
		float offset = degree - (currentSum - degrees[targetIndex] / 2);
		return offset;
	}
}
