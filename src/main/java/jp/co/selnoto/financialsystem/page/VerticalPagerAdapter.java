package jp.co.selnoto.financialsystem.page;

import android.support.v4.view.PagerAdapter;

/** The adapter of a VerticalViewPager: pages as for a ViewPager, shown top to bottom. */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
