/*
 * Shows a list of strings as plain TextView rows and turns a tap on a row into a Handler message.
 * The message's what is the msgId given at construction, and its data Bundle holds the tapped
 * position under "selIndex", so one Handler can tell several such lists apart by msgId.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// 下拉选项列表：点击一行时把行号(selIndex)以msgId发给handler
public class DownListOptionsAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private ArrayList<String> list;
	private int msgId;

	public DownListOptionsAdapter(Context context, Handler handler, ArrayList<String> list, int msgId) {
		this.context = context;
		this.handler = handler;
		this.list = list;
		this.msgId = msgId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every view this adapter returns is a TextView, so a recycled convertView can be cast.
		// Padding and text size are set only when a new view is made, and they carry over on
		// reuse.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			text.setPadding(20, 16, 20, 16);
			text.setTextSize(16);
		}
		text.setText(list.get(position));
		// A new listener is set on every bind, so a recycled view reports its current position and
		// not the one it first showed.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(msgId);
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return text;
	}
}
