// Stand-in for the Changyan comment SDK: the id of a newly stored comment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
	public long id;
}
