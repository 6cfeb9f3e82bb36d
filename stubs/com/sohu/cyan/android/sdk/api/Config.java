// Stand-in for the Changyan comment SDK: settings passed to register (none are needed here).
package com.sohu.cyan.android.sdk.api;

public class Config {
	public Config() {
	}
}
