package jp.co.selnoto.financialsystem.page;

import android.support.v4.view.ViewPager;

/**
 * Extends the page-change listener so the bound ViewPager can report page events to the indicator,
 * which forwards them to the listener set below.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener 
{
	/**
	 * Bind the indicator to a ViewPager.
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page of both the ViewPager and indicator.
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the data set has changed.
	 */
	public void notifyDataSetChanged();
}
