/*
 * Base adapter over maps of row data: shows each map's "name" in a grid_item row. The adapters in
 * this package that extend it keep using its storage and getItem. A "name" value that is not a
 * String throws ClassCastException in getView.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.xmz.lxqw.R;

import java.util.List;
import java.util.Map;

/**
 * Shows the "name" of each map.
 */
public class gridviewAdapter extends ArrayAdapter<Map<String, Object>> {

	public gridviewAdapter(Context context, List<Map<String, Object>> list) {
		// Layout id 0 is passed because getView inflates grid_item itself.
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText((String) getItem(position).get("name"));
		return convertView;
	}
}
