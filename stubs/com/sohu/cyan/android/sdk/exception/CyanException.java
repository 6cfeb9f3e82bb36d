// Stand-in for the Changyan comment SDK: the error reported by the comment service.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
	public String error_msg;

	public CyanException(String msg) {
		super(msg);
		error_msg = msg;
	}
}
