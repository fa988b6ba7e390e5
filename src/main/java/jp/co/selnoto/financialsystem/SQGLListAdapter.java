/*
 * Adds nothing to SQListAdapter, so it shares that class's static tick map; building one resets
 * the ticks of any SQListAdapter in use.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.TeachProjData;

/** The access screen's project rows: the same rows and ticks as SQListAdapter. */
public class SQGLListAdapter extends SQListAdapter {
	public SQGLListAdapter(Context context, int resource, ArrayList<TeachProjData> list) {
		super(context, resource, list);
	}
}
