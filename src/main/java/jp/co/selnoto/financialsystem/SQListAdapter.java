/*
 * Binds TeachProjData rows (bmmc, xmbh, xmmc and a CheckBox) to a list and takes each tick from a
 * static map keyed by position, not from the row object. The map is filled from isChecked when an
 * adapter is built. getView reads it on every bind, and getIsSelected hands it out live so callers
 * can change it.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.TeachProjData;

/** Projects that may be granted, one row each with a tick; the ticks are kept by position. */
public class SQListAdapter extends ArrayAdapter<TeachProjData> {
	/**
	 * Static, so one map serves every SQListAdapter and SQGLListAdapter, and the last adapter
	 * built decides what it holds.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private ArrayList<TeachProjData> list;
	private LayoutInflater inflater;
	private int resource;

	public SQListAdapter(Context context, int resource, ArrayList<TeachProjData> list) {
		super(context, resource, list);
		this.list = list;
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
		initData();
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/** Sets every position's tick from its row's isChecked. */
	public void initData() {
		// Cleared first so that a shorter list keeps no ticks from earlier positions. Keys run
		// from 0 to size-1.
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, list.get(i).isChecked);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The parent is passed only for layout params, and the row is not attached, because
			// getView must return it unattached.
			convertView = inflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.bmmc = (TextView) convertView.findViewById(R.id.teach_sq_list_bmmc);
			holder.xmbh = (TextView) convertView.findViewById(R.id.teach_sq_list_xmbh);
			holder.xmmc = (TextView) convertView.findViewById(R.id.teach_sq_list_xmmc);
			holder.cb = (CheckBox) convertView.findViewById(R.id.teach_sq_list_cbx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeachProjData d = list.get(position);
		holder.bmmc.setText(d.bmmc);
		holder.xmbh.setText(d.xmbh);
		holder.xmmc.setText(d.xmmc);
		// A missing or null entry shows as unticked. No listener is set on cb here, so the map
		// changes only when a caller writes it through getIsSelected.
		holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}

	public static class ViewHolder {
		TextView bmmc;
		TextView xmbh;
		TextView xmmc;
		public CheckBox cb;
	}
}
