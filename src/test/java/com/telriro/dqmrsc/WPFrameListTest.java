/*
 * Robolectric tests of MainActivity's answers tab, driven through its real views by id. Each test
 * starts from openTab, which builds the activity, drains the activities already started and then
 * clicks tab_wenda, so any intent seen afterwards was started after the tab opened. rows copies
 * the grid adapter's items, maps keyed by name and tag, so shown rows can be compared with the
 * full list read at the start. The static Constants fields are set before every test because they
 * outlive any one activity.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telriro.dqmrsc.UiSteps.idle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.qq.e.ads.banner.BannerView;
import com.telriro.adapter.Constants;
import com.telriro.adapter.Get_WebData;
import com.telriro.funtion.update_app;
import com.xmz.lxqw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WPFrameListTest {

	@Before
	public void reset() {
		// Constants fields are static and keep their values between tests;
		// remoteNameAndUpdatePromptByVersionCode asserts that APP_NAME3 changes, so it is cleared
		// here to start from a known value.
		Constants.APP_PACKAGENAME = "com.xmz.lxqw";
		Constants.APP_NAME3 = "";
	}

	@Test
	public void gridShowsEveryRowAndTapOpensThePage() {
		MainActivity activity = openTab();
		GridView grid = (GridView) activity.findViewById(R.id.contentgridview);
		List<Map<String, Object>> rows = rows(grid);
		// The unfiltered grid holds every row, and row 0 is the first name in the list's order.
		assertEquals(26, rows.size());
		assertEquals("新手怎么玩", rows.get(0).get("name"));
		// Clicks position 2 with id 2, the third row; the tap must start Web_Content with that
		// page's title and url as extras.
		grid.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Web_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals("新手须知", intent.getStringExtra("title"));
		assertEquals("http://news.4399.com/qwlx/xinde/m/822574.html", intent.getStringExtra("url"));
	}

	@Test
	public void searchListsRowsWhoseNameHasTheWord() {
		MainActivity activity = openTab();
		GridView grid = (GridView) activity.findViewById(R.id.contentgridview);
		EditText et = (EditText) activity.findViewById(R.id.myet);
		View search = activity.findViewById(R.id.search);
		et.setText("新手");
		search.performClick();
		List<Map<String, Object>> rows = rows(grid);
		// Each shown row is also checked to contain the word, so a search that ignored the word
		// would fail here.
		assertEquals(4, rows.size());
		for (Map<String, Object> row : rows) {
			assertTrue(((String) row.get("name")).contains("新手"));
		}
		// A lone quote and a text shaped like an extra LIKE clause must match no rows, which holds
		// only if the word is compared as plain text; the word is the assertion message, so a
		// failure names it.
		String[] quoted = { "'", "' or name like '" };
		for (String word : quoted) {
			et.setText(word);
			search.performClick();
			assertEquals(word, 0, grid.getAdapter().getCount());
		}
		// An empty word gives a toast instead of a search.
		et.setText("");
		search.performClick();
		assertEquals("没发现你要找什么。。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryButtonsFilterAndHighlight() {
		MainActivity activity = openTab();
		GridView grid = (GridView) activity.findViewById(R.id.contentgridview);
		List<Map<String, Object>> all = rows(grid);
		// ids and words are parallel, so clicking ids[i] must filter by words[i]; the last id,
		// all, pairs with an empty word.
		int[] ids = { R.id.sk1, R.id.sk2, R.id.sk3, R.id.sk4, R.id.sk5, R.id.sk6, R.id.sk7, R.id.sk8, R.id.sk9,
				R.id.all };
		String[] words = { "私塾", "府试", "院试", "乡试", "会试", "zb", "tj", "mz", "侍郎府", "" };
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			// Indexes 5 to 7 (sk6, sk7, sk8) filter on the tag field and the rest on name;
			// contains("") is true for every string, so the all button must bring back the full
			// list.
			String key = i >= 5 && i <= 7 ? "tag" : "name";
			// Expected names keep the order of the unfiltered rows, so the filter must not reorder
			// them.
			List<String> expected = new ArrayList<>();
			for (Map<String, Object> row : all) {
				if (((String) row.get(key)).contains(words[i])) {
					expected.add((String) row.get("name"));
				}
			}
			List<String> shown = new ArrayList<>();
			for (Map<String, Object> row : rows(grid)) {
				shown.add((String) row.get("name"));
			}
			// Every word must match at least one row, otherwise comparing two empty lists would
			// pass without testing the filter.
			assertFalse(shown.isEmpty());
			assertEquals(words[i], expected, shown);
			// Only the button just clicked has text #FF0000; every other button, including one
			// highlighted by an earlier click, must be back to #8fa5af.
			for (int id : ids) {
				int colour = ((Button) activity.findViewById(id)).getCurrentTextColor();
				assertEquals(Color.parseColor(id == ids[i] ? "#FF0000" : "#8fa5af"), colour);
			}
		}
	}

	@Test
	public void upButtonHidesAndShowsTheCategoryRows() {
		MainActivity activity = openTab();
		Button up = (Button) activity.findViewById(R.id.btnup);
		View row1 = activity.findViewById(R.id.firstll);
		View row2 = activity.findViewById(R.id.firstll2);
		// The first tap hides both category rows and shows the up drawable; the second restores
		// both rows and up1, so the button toggles.
		up.performClick();
		assertEquals(View.GONE, row1.getVisibility());
		assertEquals(View.GONE, row2.getVisibility());
		assertEquals(R.drawable.up, shadowOf(up.getBackground()).getCreatedFromResId());
		up.performClick();
		assertEquals(View.VISIBLE, row1.getVisibility());
		assertEquals(View.VISIBLE, row2.getVisibility());
		assertEquals(R.drawable.up1, shadowOf(up.getBackground()).getCreatedFromResId());
	}

	@Test
	public void getDataOpensTheGuideIndex() {
		MainActivity activity = openTab();
		activity.findViewById(R.id.getdata).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Get_WebData.class.getName(), intent.getComponent().getClassName());
		// Building Get_WebData from the captured intent checks what the started page does with it:
		// its WebView must have loaded the guide index url.
		Activity page = Robolectric.buildActivity(Get_WebData.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://news.4399.com/qwlx/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void bannerShowsAndATapClosesIt() {
		MainActivity activity = openTab();
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.bannerContainer);
		assertEquals(1, container.getChildCount());
		// the tab's view shown again, as when paging away and back, has one banner too
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment tab = fm.findFragmentById(R.id.container);
		// Detaching and then attaching the fragment destroys and recreates its view;
		// executePendingTransactions runs each commit at once, so the new view exists before the
		// child count is read.
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		idle();
		// Still one child, so recreating the view must not add a second banner to the same
		// container.
		assertEquals(1, container.getChildCount());
		View banner = container.getChildAt(0);
		assertTrue(banner instanceof BannerView);
		assertTrue(banner.isShown());
		// BannerView reports a click to its listener as onADClicked; after idle the container must
		// be empty and the closing toast shown.
		banner.performClick();
		idle();
		assertEquals(0, container.getChildCount());
		assertEquals("广告已关闭", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remoteNameAndUpdatePromptByVersionCode() {
		// Each pass writes game_name3 and update before opening the tab: with "2" an update_app
		// screen must start, with "1" none must, and APP_NAME3 must take the written name either
		// way.
		String[] updates = { "2", "1" };
		for (String update : updates) {
			RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
					.putString("game_name3", "问答" + update).putString("update", update).commit();
			MainActivity activity = openTab();
			assertEquals("问答" + update, Constants.APP_NAME3);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (update.equals("2")) {
				assertNotNull(intent);
				assertEquals(update_app.class.getName(), intent.getComponent().getClassName());
			} else {
				assertNull(intent);
			}
		}
	}

	/** Starts the app, drops what the home tab started, opens the answers tab. */
	private static MainActivity openTab() {
		// setup takes the activity through create, start, resume and visible.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// The empty loop pops every intent the activity has already started, so a later
		// getNextStartedActivity sees only starts after the tab click.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		activity.findViewById(R.id.tab_wenda).performClick();
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rows(GridView grid) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			rows.add((Map<String, Object>) grid.getAdapter().getItem(i));
		}
		return rows;
	}
}
