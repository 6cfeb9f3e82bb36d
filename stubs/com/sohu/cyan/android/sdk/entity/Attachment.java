// Stand-in for the Changyan comment SDK: an image attached to a comment.
package com.sohu.cyan.android.sdk.entity;

public class Attachment {
	public String url;
}
