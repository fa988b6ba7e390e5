// Stand-in for the github.chenupt.dragtoplayout library, written for this project from its callers.
package github.chenupt.dragtoplayout;

import android.widget.AbsListView;

public class AttachUtil {
	/** True when the list shows its first row at its top (or is empty): a drag down may open the top panel. */
	public static boolean isAdapterViewAttach(AbsListView view) {
		if (view == null || view.getChildCount() == 0)
			return true;
		return view.getFirstVisiblePosition() == 0
				&& view.getChildAt(0).getTop() >= view.getPaddingTop();
	}
}
