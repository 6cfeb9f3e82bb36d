/*
 * Drives the home tab of MainActivity under Robolectric and checks each control against the screen
 * it opens or the static Constants it fills. Each test seeds settings with remote(), which writes
 * the "online_config" preferences, before start() builds the activity or home() reloads the tab.
 * It then reads back grids, tab colours, toasts and started intents. Static Constants fields
 * outlive a test, so resetConstants() blanks them before each test and wherever a test needs a
 * clean slate part-way through. assertWebPage() consumes the next started intent, then launches
 * Web_Content from it to check what that screen shows.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telriro.dqmrsc.UiSteps.idle;
import static com.telriro.dqmrsc.UiSteps.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriro.adapter.Constants;
import com.telriro.funtion.SearchWebList;
import com.telriro.funtion.update_app;
import com.xmz.lxqw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFrameTest {

	/** The home tab fetches its pictures (Volley): keep every request on 127.0.0.1 (nothing listens on 9). */
	@Before
	public void resetConstants() {
		// Constants fields are static and the activity writes them from the stored settings, so
		// without this a value set by one test would still be there in the next.
		Constants.APPID = Constants.BannerPosID = Constants.InterteristalPosID = "";
		Constants.SDK_APP_KEY = Constants.SDK_BANNER_AD_ID = "";
		Constants.APP_ID_TEST = Constants.APP_ID_RELEASE = "";
		Constants.BANNER_POS_ID_TEST = Constants.BANNER_POS_ID_RELEASE = "";
		Constants.APP_NAME = Constants.APP_NAME2 = Constants.GAME_VISIBLE = "";
		Constants.GAME_DOWNLOAD = Constants.APP_DOWNLOAD = Constants.ONVI = "";
	}

	@Test
	public void guideGridOpensItsArticle() {
		MainActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.maingridview);
		assertEquals(16, grid.getAdapter().getCount());
		assertEquals("新手怎么玩", name(grid, 0));
		// Index 15 is the last of the 16 entries; its article URL and title are pinned exactly.
		tap(grid, 15);
		assertWebPage(activity, "http://news.4399.com/qwlx/yxwd/m/822674.html", "感叹号消除");
	}

	@Test
	public void wayGridShowsTheWayRowsAndOpensThem() {
		MainActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.hcgridview);
		// Compared as sets, so the test does not fix the order of these three rows.
		assertEquals(new HashSet<>(Arrays.asList("新手怎么玩", "旅行注意", "新手须知")), names(grid));
		// Row 1 is read before the tap, so the expected URL and title come from the same entry the
		// tap opens.
		Map<?, ?> row = (Map<?, ?>) grid.getAdapter().getItem(1);
		tap(grid, 1);
		assertWebPage(activity, (String) row.get("url"), (String) row.get("name"));
	}

	@Test
	public void tagTabsRefillTheLowerGrid() {
		MainActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.fcgridview);
		// The last tab, alljb, is the unfiltered one; rows holds five entries for the other five
		// tabs, in the same order.
		int[] tabs = { R.id.sjb, R.id.ajb, R.id.bjb, R.id.zp, R.id.tc, R.id.alljb };
		String[][] rows = { { "怎么收礼物", "招待蜗牛", "招待蜜蜂" }, { "获取护身符", "怎么抽奖券" }, { "收拾桌子", "行李和桌子功能" },
				{ "等你归来的日子", "怎么让青蛙早点回家" }, { "称号怎么得", "招待乌龟" } };
		// All 26 entries show before any tab is clicked, with alljb highlighted.
		assertEquals(26, grid.getAdapter().getCount());
		assertColours(activity, tabs, R.id.alljb);
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			idle();
			assertColours(activity, tabs, tabs[i]);
			// For i = 0..4 the grid must hold exactly that tab's rows; at i = 5 (alljb) it goes
			// back to all 26.
			if (i < rows.length) {
				assertEquals(new HashSet<>(Arrays.asList(rows[i])), names(grid));
				// The set collapses duplicates, so the count is checked as well.
				assertEquals(rows[i].length, grid.getAdapter().getCount());
			} else {
				assertEquals(26, grid.getAdapter().getCount());
			}
		}
		activity.findViewById(R.id.tc).performClick();
		idle();
		// The tc tab shows two rows in no fixed order, so the wanted row is found by name: index 0
		// if it comes first, otherwise 1.
		int turtle = "招待乌龟".equals(name(grid, 0)) ? 0 : 1;
		tap(grid, turtle);
		assertWebPage(activity, "http://news.4399.com/qwlx/yxwd/m/822664.html", "招待乌龟");
	}

	@Test
	public void searchOpensResultsOrAsksForAKeyword() {
		MainActivity activity = start();
		// With the field empty, the search shows a toast and must start nothing.
		activity.findViewById(R.id.search).performClick();
		idle();
		assertEquals("没发现你要查找什么哦。。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.myet)).setText("蜗牛");
		// With a keyword, the search opens SearchWebList and passes the built URL and the raw
		// keyword as separate extras.
		activity.findViewById(R.id.search).performClick();
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchWebList.class.getName(), intent.getComponent().getClassName());
		// The whole URL is pinned, including its percent-encoded tail.
		assertEquals("http://www.4399.cn/search.html?type=news&w=青蛙旅行%E8%9C%97%E7%89%9B", intent.getStringExtra("url"));
		assertEquals("蜗牛", intent.getStringExtra("searchcontent"));
	}

	@Test
	public void carouselShowsRemoteSlidesAdvancesAndOpensTheCurrentOne() {
		// Each slide adds three comma-separated fields: image URL, page URL and title. Four slides
		// therefore make twelve fields.
		StringBuilder images = new StringBuilder();
		for (int i = 1; i <= 4; i++) {
			images.append(i > 1 ? "," : "").append("http://127.0.0.1:9/").append(i).append(".jpg,http://127.0.0.1:9/page")
					.append(i).append(".html,标题").append(i);
		}
		remote("home_images", images.toString());
		// setup() in two steps: the first slide is checked before the 2 s of the first advance have passed
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
		MainActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		TextView title = (TextView) activity.findViewById(R.id.NewsTitle);
		// Four slides give four pages and four indicator dots, and the title shows slide 1 until
		// the first advance.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((LinearLayout) activity.findViewById(R.id.dotgroup)).getChildCount());
		assertEquals("标题1", title.getText().toString());

		// Finishing the lifecycle starts the carousel timer; waitFor keeps running the looper
		// until the first advance lands on item 1.
		controller.postCreate(null).resume().visible();
		waitFor(() -> pager.getCurrentItem() != 0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("标题2", title.getText().toString());

		((View) ((Home_Frame2.PicsAdapter) pager.getAdapter()).getItem(1)).performClick();
		assertWebPage(activity, "http://127.0.0.1:9/page2.html", "标题2");
	}

	@Test
	public void remoteConfigFillsConstantsAndOffersTheUpdate() {
		// The comma lists are split into the ad fields: three values for APPID, BannerPosID and
		// InterteristalPosID, and two for the SDK key and banner id.
		remote("mnsj_app_banner_id", "a,b,c");
		remote("ad_v2_onoff", "yes");
		remote("mnsj", "key,banner");
		// The values x and y each fill both a test field and a release field, as the expected x,
		// x, y, y shows.
		remote("mnsj_app_banner_id_oppo", "x,y");
		remote("game_name", "游戏");
		remote("game_name2", "游戏2");
		remote("game_visiable", "1");
		remote("game_download", "http://127.0.0.1/game.apk");
		remote("mnsj_download", "http://127.0.0.1/app.apk");
		remote("onvi", "on");
		// An update value of 2 is above the version code 1 this build reports, so starting the
		// activity opens update_app.
		remote("update", "2");
		MainActivity activity = start();
		assertEquals(Arrays.asList("a", "b", "c", "key", "banner", "x", "x", "y", "y"),
				Arrays.asList(Constants.APPID, Constants.BannerPosID, Constants.InterteristalPosID, Constants.SDK_APP_KEY,
						Constants.SDK_BANNER_AD_ID, Constants.APP_ID_TEST, Constants.APP_ID_RELEASE,
						Constants.BANNER_POS_ID_TEST, Constants.BANNER_POS_ID_RELEASE));
		assertEquals(Arrays.asList("游戏", "游戏2", "1", "http://127.0.0.1/game.apk", "http://127.0.0.1/app.apk", "on"),
				Arrays.asList(Constants.APP_NAME, Constants.APP_NAME2, Constants.GAME_VISIBLE, Constants.GAME_DOWNLOAD,
						Constants.APP_DOWNLOAD, Constants.ONVI));

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(update_app.class.getName(), intent.getComponent().getClassName());
		// Only that one screen is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The same intent builds two update_app instances. Download starts a view intent for the
		// app download URL and finishes; close finishes and starts nothing.
		update_app update = Robolectric.buildActivity(update_app.class, intent).setup().get();
		update.findViewById(R.id.update_download).performClick();
		Intent view = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/app.apk", view.getDataString());
		assertTrue(update.isFinishing());
		update = Robolectric.buildActivity(update_app.class, intent).setup().get();
		update.findViewById(R.id.update_close).performClick();
		assertTrue(update.isFinishing());
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	@Test
	public void adIdFormats() {
		remote("ad_v2_onoff", "yes");
		remote("mnsj_app_banner_id", "p,q");
		remote("mnsj", "k,b");
		// Set before start: a two-value id list leaves the third field as it was.
		Constants.InterteristalPosID = "kept";
		MainActivity activity = start();
		assertEquals(Arrays.asList("p", "q", "kept", "k", "b"), ads());

		// Single values do not fill the fields. Once resetConstants() clears what the first start
		// wrote, every ad field and the test and release fields stay empty.
		remote("mnsj_app_banner_id", "solo");
		remote("mnsj", "solo");
		remote("mnsj_app_banner_id_oppo", "solo");
		resetConstants();
		// home() clicks the home tab, which reads the settings again without building a new
		// activity.
		home(activity);
		assertEquals(Arrays.asList("", "", "", "", ""), ads());
		assertEquals("", Constants.APP_ID_TEST + Constants.BANNER_POS_ID_RELEASE);

		remote("mnsj_app_banner_id", "a,b,c");
		// With the switch at "no", the first three ids become "1" even though a three-value list
		// is stored.
		remote("ad_v2_onoff", "no");
		home(activity);
		assertEquals(Arrays.asList("1", "1", "1"), ads().subList(0, 3));
		// An empty switch gives the same "1" values, checked after clearing the fields so that
		// nothing is left over from the last step.
		remote("ad_v2_onoff", "");
		resetConstants();
		home(activity);
		assertEquals(Arrays.asList("1", "1", "1"), ads().subList(0, 3));
	}

	@Test
	public void shopListAndVersionDecideWhetherAdsTurnOff() {
		Context app = RuntimeEnvironment.getApplication();
		// The test build reports version code 1 and channel xiaomi; the cases below are set
		// against these two values.
		assertEquals(1, Constants.getVersionCode(app));
		assertEquals("xiaomi", Constants.getChannelCode(app));
		remote("ad_v2_onoff", "yes");
		remote("mnsj_app_banner_id", "a,b,c");
		// The shop list names this build's channel and update 1 is not above the version, so the
		// ads turn off and no update screen opens.
		remote("androidshop", "huawei,xiaomi");
		remote("update", "1");
		MainActivity activity = start();
		assertEquals(Arrays.asList("1", "1", "1"), ads().subList(0, 3));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Without the channel in the list, the stored ids are applied.
		remote("androidshop", "huawei");
		home(activity);
		assertEquals(Arrays.asList("a", "b", "c"), ads().subList(0, 3));

		remote("androidshop", "huawei,xiaomi");
		// With the channel listed but lastestver at 2, above version code 1, the ids are applied
		// again.
		remote("lastestver", "2");
		home(activity);
		assertEquals(Arrays.asList("a", "b", "c"), ads().subList(0, 3));
	}

	private static MainActivity start() {
		// setup() runs create through resume; the idle afterwards runs what the fragments posted
		// to the main looper.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void home(MainActivity activity) {
		activity.findViewById(R.id.tab_home).performClick();
		idle();
	}

	private static void remote(String key, String value) {
		// commit() writes synchronously, so the next start() or home() already sees the value.
		RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	private static java.util.List<String> ads() {
		// The five ad fields in a fixed order, so one assertion can compare them all.
		return Arrays.asList(Constants.APPID, Constants.BannerPosID, Constants.InterteristalPosID, Constants.SDK_APP_KEY,
				Constants.SDK_BANNER_AD_ID);
	}

	private static void tap(GridView grid, int i) {
		// Passes the laid-out child at i as the clicked view and i as both position and id; the
		// idle lets the click's posted work run.
		grid.performItemClick(grid.getChildAt(i), i, i);
		idle();
	}

	private static String name(GridView grid, int i) {
		// Each adapter item is a map whose "name" entry is the label shown.
		return (String) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("name");
	}

	private static HashSet<String> names(GridView grid) {
		HashSet<String> names = new HashSet<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(name(grid, i));
		}
		return names;
	}

	private static void assertColours(Activity activity, int[] tabs, int on) {
		for (int tab : tabs) {
			// Only the tab passed as on carries #FF7256; every other tab must be #8fa5af.
			assertEquals(Color.parseColor(tab == on ? "#FF7256" : "#8fa5af"),
					((TextView) activity.findViewById(tab)).getCurrentTextColor());
		}
	}

	private static void assertWebPage(Activity activity, String url, String title) {
		// Consumes the next started intent, so each call checks one launch.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Web_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
		assertEquals(title, intent.getStringExtra("title"));
		// The intent is replayed into a real Web_Content to check that its WebView loads the URL
		// and its title view shows the title.
		Web_Content page = Robolectric.buildActivity(Web_Content.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(title, ((TextView) page.findViewById(R.id.webhtmltitle)).getText().toString());
	}
}
