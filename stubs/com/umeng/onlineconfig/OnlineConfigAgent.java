// Stand-in for the Umeng online-config SDK: parameters are read from the app's "online_config" SharedPreferences.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	public static final String PREFS = "online_config";
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public void updateOnlineConfig(Context ctx) {
	}

	public String getConfigParams(Context ctx, String key) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public void setDebugMode(boolean debug) {
	}
}
