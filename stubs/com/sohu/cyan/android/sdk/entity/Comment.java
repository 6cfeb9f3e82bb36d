// Stand-in for the Changyan comment SDK: one stored comment.
package com.sohu.cyan.android.sdk.entity;

import java.util.List;

public class Comment {
	public long comment_id;
	public String content;
	public long create_time;
	public Passport passport;
	public List<Attachment> attachments;
}
