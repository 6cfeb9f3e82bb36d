// Stand-in for the Changyan comment SDK: the URL of an uploaded image.
package com.sohu.cyan.android.sdk.http.response;

public class AttachementResp {
	public String url;
}
