/*
 * Gives each child view found after inflation a click listener. The listener marks that child
 * selected, clears the previous selection and then calls the listeners held by CarouselAdapter,
 * with the item's position also used as its id.
 */
package jp.co.selnoto.financialsystem.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The hubs' carousel: its items are the child views given in the hub's layout. Tapping an item
 * brings it to the front: it is reported as selected, then as clicked.
 */
public class Carousel extends CarouselAdapter<View> {
	/**
	 * A value of -1 means no item has been selected yet, so select has no earlier selection to
	 * clear.
	 */
	private int selected = -1;

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children present when inflation finishes get listeners; views added later do not
		// act as items.
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(Carousel.this, v, position, position);
				}
			});
		}
	}

	private void select(int position) {
		if (selected != -1)
			getChildAt(selected).setSelected(false);
		selected = position;
		getChildAt(position).setSelected(true);
		if (onItemSelectedListener != null)
			onItemSelectedListener.onItemSelected(this, getChildAt(position), position, position);
	}
}
