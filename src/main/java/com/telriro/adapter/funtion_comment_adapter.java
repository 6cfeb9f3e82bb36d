/*
 * Renders a fun-circle post row from a map, reusing gridviewAdapter's list storage but inflating
 * its own funtion_comment_item layout. The avatar and picture URLs load through the shared
 * BitmapCache loader. The three picture slots are filled in order from the split "attachurl"
 * string, and unused slots are hidden. When a listener is given, a tap on any shown picture calls
 * it with the row position and the tapped view.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telriro.funtion.CircleNetworkImage;
import com.xmz.lxqw.R;

import java.util.List;
import java.util.Map;

/**
 * A fun-circle post: avatar "nameurl", "nickname", "content" and up to three pictures from
 * "attachurl" (joined by "@gwd@"). A tap on a picture is reported with the row position.
 */
public class funtion_comment_adapter extends gridviewAdapter {

	public interface MyClickListener {
		void myOnClick(int position, View v);
	}

	/**
	 * May be null, as in the single header row built by Cy_Activity_commentList_ADDPIC; the
	 * pictures then get no click handler.
	 */
	private final MyClickListener listener;

	public funtion_comment_adapter(Context context, List<Map<String, Object>> list, MyClickListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.funtion_comment_item, parent, false);
		}
		Map<String, Object> map = getItem(position);
		CircleNetworkImage avatar = (CircleNetworkImage) convertView.findViewById(R.id.homenameimageurl);
		avatar.setDefaultImageResId(R.drawable.user_press);
		// String.valueOf turns a missing key into the text "null" instead of throwing.
		avatar.setImageUrl(String.valueOf(map.get("nameurl")), BitmapCache.imageLoader(getContext()));
		((TextView) convertView.findViewById(R.id.nickname)).setText(String.valueOf(map.get("nickname")));
		((TextView) convertView.findViewById(R.id.content)).setText(String.valueOf(map.get("content")));
		String[] pics = String.valueOf(map.get("attachurl")).split("@gwd@");
		int[] ids = { R.id.image, R.id.imagecontent1, R.id.imagecontent2 };
		for (int i = 0; i < ids.length; i++) {
			NetworkImageView image = (NetworkImageView) convertView.findViewById(ids[i]);
			// An empty piece, as from an empty "attachurl", hides its slot instead of loading an
			// empty URL.
			if (i < pics.length && !pics[i].equals("")) {
				image.setVisibility(View.VISIBLE);
				image.setDefaultImageResId(R.drawable.pic_default);
				image.setImageUrl(pics[i], BitmapCache.imageLoader(getContext()));
				if (listener != null) {
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is final and captured per bind, so the callback reports the
							// row this view was last bound to.
							listener.myOnClick(position, v);
						}
					});
				}
			} else {
				image.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
