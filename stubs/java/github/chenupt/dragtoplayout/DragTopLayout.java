// Stand-in for the github.chenupt.dragtoplayout library, written for this project from its callers.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A layout whose first child is a top panel that opens and folds above the content (the second
 * child). The panel starts folded; toggleTopView opens or folds it, and so does a drag down/up
 * on the content while the touch mode is on (the content is scrolled to its top).
 */
public class DragTopLayout extends LinearLayout {
	private boolean open = false;
	private boolean touchMode = true;
	private float downY;
	private final int slop;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView().setVisibility(open ? VISIBLE : GONE);
	}

	private View topView() {
		return getChildAt(0);
	}

	/** Whether a drag on the content may open the top panel. */
	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	public void updateTopViewHeight(int height) {
		topView().getLayoutParams().height = height;
		topView().requestLayout();
	}

	/**
	 * Shows or hides the panel at once through visibility, where the library's DragTopLayout
	 * slides it open or closed with a drag helper.
	 */
	private void openTopView(boolean open) {
		this.open = open;
		topView().setVisibility(open ? VISIBLE : GONE);
	}

	public void toggleTopView() {
		openTopView(!open);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return drag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		drag(ev);
		return true;
	}

	/** Opens the panel on a drag down (touch mode on), folds it on a drag up; true when it did. */
	private boolean drag(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			if ((dy > slop && !open && touchMode) || (dy < -slop && open)) {
				openTopView(dy > 0);
				downY = ev.getY();
				return true;
			}
		}
		return false;
	}
}
