/*
 * Binds TeachGRXMJSMBData items to rows. getView reuses the recycled row view when it is given
 * one; otherwise it inflates the layout passed to the constructor. It then fills the row's two
 * TextViews from the item at that position.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.TeachGRXMJSMBData;

/** The rows of the final-accounts template drop-down: template number and name. */
public class XMJSMBListAdapter extends ArrayAdapter<TeachGRXMJSMBData> {
	private final int layout;

	public XMJSMBListAdapter(Context context, int layout, ArrayList<TeachGRXMJSMBData> list) {
		super(context, layout, list);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout must contain the mbbh and mbmc TextView ids. It is inflated against parent
		// without being attached to it, so it takes the parent's layout params.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		TeachGRXMJSMBData data = getItem(position);
		((TextView) convertView.findViewById(R.id.teach_xmjsmb_list_mbbh)).setText(data.mbbh);
		((TextView) convertView.findViewById(R.id.teach_xmjsmb_list_mbmc)).setText(data.mbmc);
		return convertView;
	}
}
