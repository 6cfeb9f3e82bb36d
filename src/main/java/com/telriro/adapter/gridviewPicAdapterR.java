/*
 * Shows a picture over a name for each map. It inflates grid_pic_item, sets the "name" text and
 * loads the "img" URL through the shared BitmapCache loader, with pic_default as the placeholder.
 * It extends gridviewAdapter only for the list storage, and gridviewPicAdapterL uses these rows
 * unchanged.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.xmz.lxqw.R;

import java.util.List;
import java.util.Map;

/**
 * Shows the "img" picture of each map over its "name".
 */
public class gridviewPicAdapterR extends gridviewAdapter {

	public gridviewPicAdapterR(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_pic_item, parent, false);
		}
		Map<String, Object> map = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText((String) map.get("name"));
		NetworkImageView img = (NetworkImageView) convertView.findViewById(R.id.img);
		// The placeholder is set before the URL, so it is in place when the load starts on a new
		// or recycled cell.
		img.setDefaultImageResId(R.drawable.pic_default);
		img.setImageUrl((String) map.get("img"), BitmapCache.imageLoader(getContext()));
		return convertView;
	}
}
