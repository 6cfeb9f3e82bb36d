package com.telriro.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * App-wide settings. The fragments overwrite these fields with the online configuration.
 */
public class Constants {
	public static String APP_PACKAGENAME = "com.xmz.lxqw";
	// 畅言的应用信息（未知，留空）
	public static String CY_APPID = "";
	public static String CY_KEY = "";
	public static String CY_URL = "";

	public static String APP_NAME = "";
	public static String APP_NAME2 = "";
	public static String APP_NAME3 = "";
	public static String APP_DOWNLOAD = "";
	public static String GAME_DOWNLOAD = "";
	public static String GAME_VISIBLE = "";
	public static String ONVI = "";

	// 广告位，"1" 表示关闭
	public static String APPID = "";
	public static String BannerPosID = "";
	public static String InterteristalPosID = "";
	public static String SDK_APP_KEY = "";
	public static String SDK_BANNER_AD_ID = "";
	public static String APP_ID_TEST = "";
	public static String APP_ID_RELEASE = "";
	public static String BANNER_POS_ID_TEST = "";
	public static String BANNER_POS_ID_RELEASE = "";

	/**
	 * versionCode of this app, 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The channel named by the manifest's UMENG_CHANNEL meta-data, "" when there is none.
	 */
	public static String getChannelCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return info.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Turns the ads off ("1") when the comma list shops names this channel.
	 */
	public static void setAD(String channel, String shops) {
		for (String shop : shops.split(",")) {
			if (!channel.equals("") && shop.trim().equals(channel)) {
				APPID = "1";
				BannerPosID = "1";
				InterteristalPosID = "1";
			}
		}
	}

	/**
	 * True on Xiaomi devices, which pick pictures through ACTION_GET_CONTENT.
	 */
	public static boolean getSystem() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
