// Stand-in for the Changyan comment SDK: the signed-in user whose name goes on new comments.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
	public String isv_refer_id;
	public String nickname;
	public String img_url;
}
