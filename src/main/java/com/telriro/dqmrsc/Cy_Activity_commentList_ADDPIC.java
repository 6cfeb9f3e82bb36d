/*
 * Shows one fun-circle post, taken from intent extras, as a header above a list of comments from
 * the comment service. loadComments loads the topic named by the "topicSourceId" extra, stores its
 * topic id and replaces the comment list. The send button submits the typed text to that topic id
 * and reloads on success. A send made before the first load has answered uses topicId's initial
 * value, 0.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.telriro.adapter.CycommentAdapter;
import com.telriro.adapter.funtion_comment_adapter;
import com.xmz.lxqw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fun-circle post (avatar, name, text, pictures) over the comments on its own topic
 * (topicSourceId), with a box to add one.
 */
public class Cy_Activity_commentList_ADDPIC extends Activity {
	/**
	 * Shared with the adapter: loadComments clears and refills this same list object, then
	 * notifies the adapter.
	 */
	private final List<Comment> comments = new ArrayList<Comment>();
	private CycommentAdapter adapter;
	private CyanSdk sdk;
	/**
	 * Set from each successful topic load and read by submitComment.
	 */
	private long topicId;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpic);
		Intent intent = getIntent();
		Map<String, Object> post = new HashMap<String, Object>();
		post.put("nameurl", intent.getStringExtra("nameimage"));
		post.put("nickname", intent.getStringExtra("name"));
		post.put("content", intent.getStringExtra("content"));
		post.put("attachurl", intent.getStringExtra("images"));
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		posts.add(post);
		ListView listView = (ListView) findViewById(R.id.list);
		// The header is made by calling the post adapter's getView once for row 0 with a null
		// listener, so its pictures take no taps; the false flag makes the header not selectable
		// as a list item.
		listView.addHeaderView(new funtion_comment_adapter(this, posts, null).getView(0, null, listView), null, false);
		adapter = new CycommentAdapter(this, comments);
		listView.setAdapter(adapter);
		et = (EditText) findViewById(R.id.edit);
		sdk = CyanSdk.getInstance(this);
		loadComments();
		findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et.getText().toString();
				// Whitespace-only text is refused with a toast before any request is made.
				if (text.trim().equals("")) {
					Toast.makeText(Cy_Activity_commentList_ADDPIC.this, "写点内容吧。。。", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					sdk.submitComment(topicId, text, 0, null, 43, 0, "metadata", new CyanRequestListener<SubmitResp>() {
						@Override
						public void onRequestSucceeded(SubmitResp data) {
							// On success the whole topic is reloaded instead of the new comment
							// being added locally, so the list follows the server's order and
							// count.
							loadComments();
						}

						@Override
						public void onRequestFailed(CyanException e) {
							Toast.makeText(Cy_Activity_commentList_ADDPIC.this, e.error_msg, Toast.LENGTH_SHORT).show();
						}
					});
					// The box is cleared as soon as the request is issued, without waiting for its
					// answer.
					et.setText("");
				} catch (CyanException e) {
					Toast.makeText(Cy_Activity_commentList_ADDPIC.this, e.error_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void loadComments() {
		String source = getIntent().getStringExtra("topicSourceId");
		// Each call loads the topic again by its source id from the intent, and a success replaces
		// the list, so repeated loads never duplicate rows.
		sdk.loadTopic(source, " ", getIntent().getStringExtra("topicTitle"), null, 30, 1, null, 0, 0,
				new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp data) {
						topicId = data.topic_id;
						comments.clear();
						comments.addAll(data.comments);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(Cy_Activity_commentList_ADDPIC.this, e.error_msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
