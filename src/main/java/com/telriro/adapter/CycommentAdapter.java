/*
 * Fills one comment row from a comment-service Comment: the recycled or newly inflated
 * comment_item view gets the author's nickname and text, and its picture slot either loads the
 * first attachment through the shared BitmapCache loader or is hidden. Rows read the list passed
 * to the constructor, so a caller that changes that list calls notifyDataSetChanged.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.xmz.lxqw.R;

import java.util.List;

/**
 * A comment row: nickname, text and the first attached picture, if any.
 */
public class CycommentAdapter extends ArrayAdapter<Comment> {

	public CycommentAdapter(Context context, List<Comment> list) {
		// Layout id 0 is passed because getView inflates comment_item itself, so ArrayAdapter
		// never uses a layout of its own.
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.comment_item, parent, false);
		}
		Comment comment = getItem(position);
		((TextView) convertView.findViewById(R.id.nickname)).setText(comment.passport.nickname);
		((TextView) convertView.findViewById(R.id.content)).setText(comment.content);
		NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.image);
		// Both branches set the visibility because convertView may be a recycled row that showed
		// an earlier comment's picture; only attachment 0 is used, so a comment with three
		// attachments shows just the first.
		if (comment.attachments != null && !comment.attachments.isEmpty()) {
			image.setVisibility(View.VISIBLE);
			image.setDefaultImageResId(R.drawable.pic_default);
			image.setImageUrl(comment.attachments.get(0).url, BitmapCache.imageLoader(getContext()));
		} else {
			image.setVisibility(View.GONE);
		}
		return convertView;
	}
}
