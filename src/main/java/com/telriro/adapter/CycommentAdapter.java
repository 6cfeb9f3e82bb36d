package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.xmz.lxqw.R;

import java.util.List;

/**
 * A comment row: nickname, text and the first attached picture, if any.
 */
public class CycommentAdapter extends BaseAdapter {
	private final Context context;
	private final List<Comment> list;

	public CycommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
		}
		Comment comment = list.get(position);
		((TextView) convertView.findViewById(R.id.nickname)).setText(comment.passport.nickname);
		((TextView) convertView.findViewById(R.id.content)).setText(comment.content);
		NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.image);
		if (comment.attachments != null && !comment.attachments.isEmpty()) {
			image.setVisibility(View.VISIBLE);
			image.setImageUrl(comment.attachments.get(0).url, BitmapCache.imageLoader(context));
		} else {
			image.setVisibility(View.GONE);
		}
		return convertView;
	}
}
