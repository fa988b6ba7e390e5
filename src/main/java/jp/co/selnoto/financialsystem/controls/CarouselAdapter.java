/*
 * Holds one item click listener and one item selection listener for subclasses to call. Each
 * setter replaces the previous listener, and passing null stops the calls, since Carousel checks
 * for null before each one.
 */
package jp.co.selnoto.financialsystem.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.view.View;

/** The base of Carousel: a row of items with item click and item selection listeners. */
public abstract class CarouselAdapter<T> extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(CarouselAdapter<?> parent, View view, int position, long id);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id);

		void onNothingSelected(CarouselAdapter<?> parent);
	}

	/**
	 * These fields are protected so that Carousel reads them directly when an item is tapped.
	 */
	protected OnItemClickListener onItemClickListener;
	protected OnItemSelectedListener onItemSelectedListener;

	public CarouselAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}
}
