/*
 * Draws one dot per page of the bound ViewPager and gives the current page's dot its own color.
 * setViewPager must be called before setCurrentItem, because it stores the pager and makes this
 * view the pager's page change listener. From then on the indicator tracks onPageSelected and
 * forwards every page event to the listener given through setOnPageChangeListener.
 */
package jp.co.selnoto.financialsystem.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the bound ViewPager; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * This is 4 dp in pixels, and dots are spaced 3 radii apart. At density 2 the radius is 8 px
	 * and the step is 24 px.
	 */
	private final float radius = 4 * getResources().getDisplayMetrics().density;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener already set on the pager, so other code should register with
		// this indicator instead, which forwards the calls.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	/** The number of marks: the pages of the bound ViewPager's adapter. */
	private int getCount() {
		// Zero when there is no pager or no adapter, so no dots are measured or drawn.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null)
			listener.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is one step per page plus padding, so 5 pages at a radius of 8 px need 120 px;
		// height is one step plus padding.
		int w = (int) (getCount() * 3 * radius) + getPaddingLeft() + getPaddingRight();
		int h = (int) (3 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float step = 3 * radius;
		// Starts at the center of the first slot so that the row is centered in the view. At width
		// 200 with 5 pages and a 24 px step, this gives (200 − 120) / 2 + 12 = 52.
		float x = (getWidth() - count * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? Color.rgb(0x33, 0x66, 0x99) : Color.rgb(0xCC, 0xCC, 0xCC));
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}
}
