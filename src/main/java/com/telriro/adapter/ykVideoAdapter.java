package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.xmz.lxqw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A video row: thumbnail "imgurl", title "content", "username" and "playtime".
 * The rows shown are a copy of the given list, which worker threads append to; the copy is
 * refilled from it only in notifyDataSetChanged, on the UI thread.
 */
public class ykVideoAdapter extends gridviewAdapter {

	private final List<Map<String, Object>> list;

	public ykVideoAdapter(Context context, List<Map<String, Object>> list) {
		super(context, new ArrayList<Map<String, Object>>(list));
		this.list = list;
	}

	@Override
	public void notifyDataSetChanged() {
		setNotifyOnChange(false);
		clear();
		addAll(list);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.yk_video_item, parent, false);
		}
		Map<String, Object> map = getItem(position);
		NetworkImageView img = (NetworkImageView) convertView.findViewById(R.id.img);
		img.setDefaultImageResId(R.drawable.pic_default);
		img.setImageUrl((String) map.get("imgurl"), BitmapCache.imageLoader(getContext()));
		((TextView) convertView.findViewById(R.id.content)).setText((String) map.get("content"));
		((TextView) convertView.findViewById(R.id.username)).setText((String) map.get("username"));
		((TextView) convertView.findViewById(R.id.playtime)).setText((String) map.get("playtime"));
		return convertView;
	}
}
