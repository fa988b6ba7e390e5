/*
 * Turns a ViewPager's horizontal paging into vertical paging. A page transformer cancels each
 * page's horizontal slide and moves it down by its own height. Every touch has its x and y
 * swapped, scaled to the view's size, before ViewPager sees it.
 */
package jp.co.selnoto.financialsystem.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A ViewPager whose pages move up and down: each page is turned on its side and swipes are swapped. */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		});
	}

	/** The screens fill their adapter's pages after setAdapter: take the count they end with. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float w = getWidth();
		float h = getHeight();
		// The axes swap in proportion: on a 400×800 view, a touch at (100, 600) becomes
		// (600/800×400, 100/400×800) = (300, 200).
		ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// The event is changed in place, so a second swap restores the original coordinates for
		// the children that get it when it is not intercepted.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
