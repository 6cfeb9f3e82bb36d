/*
 * Exercises the video tab while JVM proxy properties route every HTTP request to a local
 * HttpServer. That server records each request URI and answers with a page of two video entries.
 * Each entry's title embeds the requested URI followed by " #1" or " #2", so a list row shows
 * which request, and which page number, produced it. startServer() saves and replaces the proxy
 * properties and stopServer() restores them. When a test sets gate, the handler holds each video
 * search request until the test releases a permit, which fixes the order in which answers arrive.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telriro.dqmrsc.UiSteps.idle;
import static com.telriro.dqmrsc.UiSteps.waitFor;
import static com.telriro.dqmrsc.UiSteps.drag;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.xmz.lxqw.R;
import com.youku.cloud.mnsj.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The video tab, its pages answered by a local server that stands as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class VideoFrameTest {
	/**
	 * The expected search request URI without its trailing page value; tests append the page
	 * number, so MID + "2" is the page 2 request.
	 */
	private static final String MID = "http://www.soku.com/search_video/q_%E6%97%85%E8%A1%8C%E9%9D%92%E8%9B%99_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=";
	/**
	 * %1$s becomes the title text and %2$d the entry number, used in the id attribute, the link
	 * and the title, so entry 2 yields id vid2 and a title ending in " #2".
	 */
	private static final String VIDEO = "<div class=\"v\"><div class=\"v-thumb\"><img src=\"//127.0.0.1/i.jpg\">"
			+ "<div class=\"v-thumb-tagrb\"><span class=\"v-time\">01:00</span></div></div><div class=\"v-link\">"
			+ "<a _log_vid=\"vid%2$d\" href=\"http://v.youku.com/v_show/id_%2$d.html\"></a></div><div class=\"v-meta va\">"
			+ "<div class=\"v-meta-title\"><a title=\"%1$s #%2$d\"></a></div><div class=\"v-meta-entry\"><div class=\"v-meta-data\">"
			+ "<span class=\"username\">u</span><span class=\"r\">1</span><span class=\"pub\">9</span></div></div></div></div>";
	private static final String[] PROPS = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
			"http.nonProxyHosts" };

	/**
	 * Thread-safe list: the handler appends from server threads while the tests read it on the
	 * test thread.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final String[] saved = new String[PROPS.length];
	private HttpServer server;
	// when set, each video page request waits for a permit (in the order they came)
	private Semaphore gate;
	private MainActivity activity;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String uri = String.valueOf(ex.getRequestURI());
			requests.add(uri);
			// Only search requests wait; other requests, such as thumbnails, are answered at once.
			if (gate != null && uri.contains("soku.com")) {
				gate.acquireUninterruptibly();
			}
			StringBuilder page = new StringBuilder("<html><body><div class=\"sk-vlist clearfix\">");
			for (int i = 1; i <= 2; i++) {
				// Ampersands are escaped for the HTML attribute, yet the list title still equals
				// the raw URI, as the assertions against MID show.
				page.append(String.format(VIDEO, uri.replace("&", "&amp;"), i));
			}
			byte[] body = page.append("</div></body></html>").toString().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		// One thread per exchange, so a request held at the gate does not stop the server from
		// answering the others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		String[] values = { "127.0.0.1", port, "127.0.0.1", port, "" };
		for (int i = 0; i < PROPS.length; i++) {
			// The old value, possibly null, is kept for stopServer().
			saved[i] = System.getProperty(PROPS[i]);
			System.setProperty(PROPS[i], values[i]);
		}
	}

	@After
	public void stopServer() {
		for (int i = 0; i < PROPS.length; i++) {
			// A property that was unset before is cleared, because System.setProperty rejects a
			// null value.
			if (saved[i] == null) {
				System.clearProperty(PROPS[i]);
			} else {
				System.setProperty(PROPS[i], saved[i]);
			}
		}
		if (gate != null) {
			// Spare permits let any handler still waiting return before the server stops.
			gate.release(100);
		}
		server.stop(0);
	}

	@Test
	public void listShowsParsedVideosAndATapPlaysOne() {
		ListView list = openVideoTab();
		// Three rows: one header view and the two entries of the first load.
		assertEquals(3, list.getCount());
		// Position 0 is the header, so the tap starts nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The first load's entries carry MID + "2" in their titles.
		assertEquals(MID + "2 #1", title(list, 1));
		assertEquals("http://127.0.0.1/i.jpg", ((Map<?, ?>) list.getItemAtPosition(1)).get("imgurl"));
		// Position 2 is the second entry: its id attribute becomes the url extra and its link
		// becomes the realurl extra.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("vid2", intent.getStringExtra("url"));
		assertEquals(MID + "2 #2", intent.getStringExtra("title"));
		assertEquals("http://v.youku.com/v_show/id_2.html", intent.getStringExtra("realurl"));
		// PlayerActivity is launched from that intent and must load realurl and show the title.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		WebView web = player.findViewById(R.id.webview);
		assertEquals("http://v.youku.com/v_show/id_2.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(MID + "2 #2", ((TextView) player.findViewById(R.id.webhtmltitle)).getText().toString());
	}

	@Test
	public void pullUpAppendsPagesTwoToFourThenSaysNoMore() {
		ListView list = openVideoTab();
		// Each pull-up appends two rows from the next page, whose URI ends in the page number; the
		// footer must hide before the next pull.
		for (int page = 2; page <= 4; page++) {
			int before = list.getCount();
			pull(-200);
			waitFor(() -> list.getCount() == before + 2 && !ptr().isShownFooter());
			assertEquals(MID + page + " #1", title(list, before));
		}
		// A fourth pull shows the no-more toast without requesting page 5, which leaves 3 + 3 × 2
		// = 9 rows.
		pull(-200);
		waitFor(() -> "木有啦~~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ptr().isShownFooter());
		assertEquals(9, list.getCount());
		assertFalse(requests.contains(MID + "5"));
	}

	@Test
	public void aPullUpBeforeTheFirstPageLeavesTheListToTheFirstPage() {
		// Zero permits and a fair semaphore: requests are held, then released in arrival order.
		gate = new Semaphore(0, true);
		tapVideoTab();
		ListView list = ptr().getRefreshableView();
		// Cancelling the loading dialog lets the drag reach the list while the first load is still
		// held.
		ShadowDialog.getLatestDialog().cancel();
		pull(-200);
		// Both the first load and the pull-up request are now waiting at the gate.
		waitFor(() -> soku() == 2);
		// One permit answers only the first load; the list must show its header and two rows
		// before the pull's answer arrives.
		gate.release();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		gate.release();
		// The second permit answers the pull, which appends after the first load, so row 3 is the
		// first entry of page 2.
		waitFor(() -> list.getCount() == 5 && !ptr().isShownFooter());
		assertEquals(MID + "2 #1", title(list, 3));
	}

	@Test
	public void pullDownEndsTheRefreshWithoutReloading() {
		ListView list = openVideoTab();
		int loads = soku();
		pull(200);
		// The header text view is the frame's first child.
		TextView header = (TextView) ptr().getChildAt(0);
		assertTrue(ptr().isShownHeader());
		assertTrue(header.getText().toString().startsWith("正在刷新\n最后更新时间:"));
		waitFor(() -> !ptr().isShownHeader());
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(3, list.getCount());
		// The refresh ends without a new search request, and the rows stay as they were.
		assertEquals(loads, soku());
	}

	@Test
	public void searchReloadsTheListWithTheKeywordOnceInFront() {
		ListView list = openVideoTab();
		String first = null;
		// A keyword typed without the fixed prefix and one typed with it must produce the same
		// request.
		for (String typed : new String[] { "abc", "旅行青蛙abc" }) {
			int loads = soku();
			((EditText) activity.findViewById(R.id.searchcontent)).setText(typed);
			activity.findViewById(R.id.google).performClick();
			// Waits for a new search request and for the loading dialog to close.
			waitFor(() -> soku() > loads && !ShadowDialog.getLatestDialog().isShowing());
			// The last recorded search request is the one this search sent.
			String url = requests.stream().filter(u -> u.contains("soku.com")).reduce((a, b) -> b).get();
			assertTrue(url, url.startsWith("http://www.soku.com/search_video/q_" + URLEncoder.encode("旅行青蛙abc") + "?"));
			// On the first pass first is null, so the URL is compared with itself; the second pass
			// must repeat it exactly.
			assertEquals(first == null ? url : first, url);
			first = url;
			assertEquals(3, list.getCount());
			assertEquals(url + " #1", title(list, 1));
		}
	}

	@Test
	public void carouselAndMoreOpenTheirScreens() throws Exception {
		tapVideoTab();
		ViewPager pager = activity.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((LinearLayout) activity.findViewById(R.id.dotgroup)).getChildCount());
		assertEquals("旅行青蛙,看不懂日语没关系一学就会", ((TextView) activity.findViewById(R.id.NewsTitle)).getText().toString());
		YK_Frame_ContainHeaderVideoView.PicsAdapter pics = (YK_Frame_ContainHeaderVideoView.PicsAdapter) pager.getAdapter();
		((View) pics.getItem(pager.getCurrentItem())).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("XMzM0MDg3MDE0OA==", intent.getStringExtra("url"));
		assertTrue(intent.getStringExtra("realurl").startsWith("http://v.youku.com/v_show/id_XMzM0MDg3MDE0OA=="));

		activity.findViewById(R.id.more).performClick();
		// Tapping more hides the red dot and opens MoreList.
		assertEquals(View.GONE, activity.findViewById(R.id.reddot).getVisibility());
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreList.class.getName(), intent.getComponent().getClassName());
		MoreList more = Robolectric.buildActivity(MoreList.class, intent).setup().get();
		ListView rows = (ListView) shadowOf(more).getContentView();
		String sql = new String(Files.readAllBytes(Paths.get("src/main/assets/lxqw.sql")), StandardCharsets.UTF_8);
		// Captures the first and fourth quoted fields of each row insert in the bundled SQL asset:
		// the name the list must show and the URL it must open.
		Matcher m = Pattern.compile("INSERT INTO all_table VALUES \\('([^']*)', '[^']*', '[^']*', '([^']*)'\\)").matcher(sql);
		int i = 0;
		String[] picked = null;
		for (; m.find(); i++) {
			// A fresh row view for position i, with no view to reuse, is checked against the i-th
			// insert.
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(m.group(1), ((TextView) row.findViewById(R.id.name)).getText().toString());
			// Keeps the name and URL of row 5 for the click below.
			picked = i == 5 ? new String[] { m.group(1), m.group(2) } : picked;
		}
		// The asset and the list both hold 26 rows.
		assertEquals(26, i);
		assertEquals(26, rows.getCount());
		rows.performItemClick(null, 5, 5);
		intent = shadowOf(more).getNextStartedActivity();
		assertEquals(Web_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(picked[1], intent.getStringExtra("url"));
		assertEquals(picked[0], intent.getStringExtra("title"));
	}

	private void tapVideoTab() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		activity.findViewById(R.id.tab_video).performClick();
		idle();
	}

	private ListView openVideoTab() {
		tapVideoTab();
		ListView list = ptr().getRefreshableView();
		// The adapter is set only once the first load has arrived, and the list carries one
		// header.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getHeaderViewsCount());
		return list;
	}

	private PullToRefreshListView ptr() {
		return activity.findViewById(R.id.mylistview);
	}

	private int soku() {
		// Counts search requests, including any still held at the gate, because the handler
		// records each one before waiting.
		return (int) requests.stream().filter(u -> u.contains("soku.com")).count();
	}

	private static String title(ListView list, int position) {
		return (String) ((Map<?, ?>) list.getItemAtPosition(position)).get("content");
	}

	/** A drag on the list frame: dy > 0 pulls the header down, dy < 0 pulls the footer up from the list's end. */
	private void pull(int dy) {
		ListView list = ptr().getRefreshableView();
		if (dy < 0) {
			// lay the rows out, then scroll to the end as a fling would (no idle after: a relayout
			// pulls a row taller than the 65 px list back)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Twenty scrolls of 1000 px move the list by up to 20000 px toward its last row.
			for (int i = 0; i < 20; i++) {
				list.scrollListBy(1000);
			}
		}
		// The drag goes to the whole pull-to-refresh frame rather than the inner list, so the
		// frame handles the pull.
		drag(ptr(), dy);
	}
}
