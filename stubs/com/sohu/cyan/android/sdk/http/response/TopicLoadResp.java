// Stand-in for the Changyan comment SDK: a topic's id, first page of comments and total count.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;
import java.util.List;

public class TopicLoadResp {
	public long topic_id;
	public List<Comment> comments;
	public long cmt_sum;
}
