/*
 * Robolectric tests of MainActivity's fun tab, a pull-to-refresh list of posts backed by the
 * in-process CyanSdk. seed and submit plant posts by loading the topic for its id and submitting
 * comments that carry three picture urls. open then builds a fresh activity, clicks tab_fun and
 * waits for the list to hold a given count. The tests check that the composer's visibility follows
 * the online_config preferences and a login_user row, which pref and DBManager write before open.
 * pick answers the picture picker with a new temp file, and pictures reduces uploaded urls to file
 * names; every test runs open before it clicks, because click and pick act on the activity field
 * that open sets.
 */
package com.telriro.funtion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.telriro.dqmrsc.UiSteps.idle;
import static com.telriro.dqmrsc.UiSteps.waitFor;
import static com.telriro.dqmrsc.UiSteps.drag;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.dqmrsc.Cy_Activity_commentList;
import com.telriro.dqmrsc.Cy_Activity_commentList_ADDPIC;
import com.telriro.dqmrsc.MainActivity;
import com.telriro.picdis.ImagePagerActivity;
import com.xmz.lxqw.R;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuntionFrameTest {
	private static final String PICS = "http://p/1.jpg@gwd@http://p/2.jpg@gwd@http://p/3.jpg";
	/**
	 * A fresh folder for each test, removed afterwards; pick creates every picture in it, so each
	 * picked file has its own name.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * seed passes this to CyanSdk.getInstance, which keys instances by application context, so
	 * seeded posts land in the instance that any caller in this application gets.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open and read by click, pick and the assertions; it always points at the latest
	 * activity built.
	 */
	private MainActivity activity;

	@Before
	public void reset() {
		// ONVI is static, so it is cleared before each test; composerShowsForOnviOrListedUser
		// first expects the composer hidden.
		Constants.ONVI = "";
	}

	@Test
	public void postsShowPicturesOpenPagerAndDetailWithComments() {
		// One post carrying three pictures, so its row must show all three image views.
		seed(1);
		ListView list = open(1);
		View row = list.getAdapter().getView(0, null, list);
		for (int id : new int[] { R.id.image, R.id.imagecontent1, R.id.imagecontent2 })
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		// Tapping the second image must open ImagePagerActivity at index 1 with all three urls in
		// the post's order.
		row.findViewById(R.id.imagecontent1).performClick();
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals(Arrays.asList(PICS.split("@gwd@")), pager.getStringArrayListExtra("image_urls"));

		// Tapping the row opens the detail screen, and building it from that intent lets the test
		// check the post header and send a comment.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Cy_Activity_commentList_ADDPIC.class.getName(), detail.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(Cy_Activity_commentList_ADDPIC.class, detail).setup().get();
		idle();
		ListView comments = d.findViewById(R.id.list);
		// Row 0 of the comment list is the header for the seeded post: its nickname comes from the
		// account seed set, and its text is post 0.
		View header = comments.getAdapter().getView(0, null, comments);
		assertEquals("小明", ((TextView) header.findViewById(R.id.nickname)).getText().toString());
		assertEquals("post 0", ((TextView) header.findViewById(R.id.content)).getText().toString());
		((EditText) d.findViewById(R.id.edit)).setText("好看");
		d.findViewById(R.id.send_btn).performClick();
		idle();
		// With a header added, the ListView wraps its adapter, so the real comments are counted in
		// the wrapped one; after the send it holds just the new comment.
		ListAdapter a = ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter();
		assertEquals(1, a.getCount());
		assertEquals("好看", ((Comment) a.getItem(0)).content);
	}

	@Test
	public void composerShowsForOnviOrListedUser() {
		// Before any preference is written in this test, the composer row is hidden.
		assertEquals(View.GONE, openAndGet(R.id.bottomll).getVisibility());
		DBManager db = new DBManager(app);
		db.openDatabase();
		// Adds a login_user row for u12345; once that id is listed in USERID among others, the
		// composer must show.
		db.getDatabase().execSQL("insert into login_user values ('u12345', '阿明', '')");
		db.closeDatabase();
		pref("USERID", "a,u12345,b");
		assertEquals(View.VISIBLE, openAndGet(R.id.bottomll).getVisibility());
		// Clearing USERID and setting onvi to yes must show the composer on its own.
		pref("USERID", "");
		pref("onvi", "yes");
		assertEquals(View.VISIBLE, openAndGet(R.id.bottomll).getVisibility());
	}

	@Test
	public void postWithThreePicturesInOrder() throws Exception {
		pref("onvi", "yes");
		ListView list = open(0);
		// Sending with no picture gives the add-a-picture toast, and picking into pic1 then
		// changes the edit box's hint.
		click(R.id.send_btn);
		assertEquals("加个图呗~~", ShadowToast.getTextOfLatestToast());
		String urls = pick(R.id.pic1);
		assertEquals("已加图1", ((EditText) activity.findViewById(R.id.edit)).getHint().toString());
		// Clicking pic2 straight after the first pick, before idle runs, gives the preparing
		// toast.
		click(R.id.pic2);
		assertEquals("图片正在准备中，或者重新选择小点的图~", ShadowToast.getTextOfLatestToast());
		idle();
		// With a picture but empty text, sending asks for the text instead.
		click(R.id.send_btn);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// urls collects picked file names joined by @gwd@ in slot order, the value pictures must
		// return for the post.
		urls += "@gwd@" + pick(R.id.pic2);
		idle();
		// a new picture for a slot takes the place of the one before
		urls = urls.substring(0, urls.indexOf("@gwd@")) + "@gwd@" + pick(R.id.pic2);
		idle();
		// For example, with a@gwd@b, re-picking pic2 as c gives a@gwd@c, and picking pic3 as d
		// then gives a@gwd@c@gwd@d.
		urls += "@gwd@" + pick(R.id.pic3);
		idle();
		((EditText) activity.findViewById(R.id.edit)).setText("三张图");
		click(R.id.send_btn);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("三张图", item.get("content"));
		// attachurl stripped of host, port and upload number must equal the names in slot order,
		// so the replaced pic2 file is not sent.
		assertEquals(urls, pictures(item));
		View row = list.getAdapter().getView(0, null, list);
		for (int id : new int[] { R.id.image, R.id.imagecontent1, R.id.imagecontent2 })
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		// Second post: pic1, pic2, then pic1 again. The expected attachurl is the newer pic1 and
		// then pic2, so the order follows the slots and not the order of picking. No pic3 from the
		// first post carries over.
		pick(R.id.pic1);
		idle();
		String two = pick(R.id.pic2);
		idle();
		String one = pick(R.id.pic1);
		idle();
		((EditText) activity.findViewById(R.id.edit)).setText("两张图");
		click(R.id.send_btn);
		// The new post is at index 0 because the stub keeps comments newest first.
		waitFor(() -> list.getAdapter().getCount() == 2);
		item = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals(one + "@gwd@" + two, pictures(item));
	}

	@Test
	public void clearResetsTextAndPictures() throws Exception {
		pref("onvi", "yes");
		open(0);
		pick(R.id.pic1);
		idle();
		EditText et = activity.findViewById(R.id.edit);
		et.setText("abc");
		click(R.id.clear);
		// After clear, the text is empty, and the toasts that follow match those with nothing
		// picked, so the picture is dropped as well.
		assertEquals("", et.getText().toString());
		click(R.id.send_btn);
		assertEquals("加个图呗~~", ShadowToast.getTextOfLatestToast());
		click(R.id.pic2);
		assertEquals("图片正在准备中，或者重新选择小点的图~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullUpAppendsNextPagePullDownReloadsFirst() {
		// 35 posts, of which the list must first show 30, one page.
		CyanSdk sdk = seed(35);
		ListView list = open(30);
		PullToRefreshListView ptr = activity.findViewById(R.id.htmllistshow);
		// Selecting the last loaded row puts the list at its bottom, so an upward drag becomes a
		// pull on the footer.
		list.setSelection(29);
		idle();
		drag(ptr, -200);
		// Pulling up appends the remaining 5; post 0, the oldest, ends up last because the stub
		// returns newest first.
		waitFor(() -> list.getAdapter().getCount() == 35);
		assertEquals("post 0", ((Map<?, ?>) list.getAdapter().getItem(34)).get("content"));
		// A post added after loading appears only through a reload: dragging down from the top
		// fetches the first page again, 30 rows with the newest first.
		submit(sdk, "newest");
		list.setSelection(0);
		idle();
		drag(ptr, 200);
		waitFor(() -> list.getAdapter().getCount() == 30
				&& "newest".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("content")));
	}

	@Test
	public void quanquanOpensCommentsScreen() {
		open(0);
		click(R.id.quanquan);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Cy_Activity_commentList.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.telriro.rxjl.gsq", intent.getStringExtra("key"));
		Activity c = Robolectric.buildActivity(Cy_Activity_commentList.class, intent).setup().get();
		idle();
		// Building the comments screen from the captured intent must give a layout that has the
		// hot view.
		assertNotNull(c.findViewById(R.id.hot));
	}

	/**
	 * Each call builds a new MainActivity and replaces the activity field; it waits for an adapter
	 * holding exactly count rows, so open(0) still waits for the adapter to be set.
	 */
	private ListView open(int count) {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		click(R.id.tab_fun);
		idle();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.htmllistshow)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private View openAndGet(int id) {
		open(0);
		return activity.findViewById(id);
	}

	// Picks a new temp file in the picker that the slot's button opens; returns its name, the end of its uploaded url.
	private String pick(int slot) throws Exception {
		click(slot);
		// The slot click must have started an activity for result; answering it with RESULT_OK and
		// the file's Uri delivers the pick back to the activity.
		IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		File f = tmp.newFile();
		shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return f.getName();
	}

	// A post's attachurl with each uploaded url cut down to its file name.
	private static String pictures(Map<?, ?> item) {
		return ((String) item.get("attachurl")).replaceAll("http://127\\.0\\.0\\.1:\\d+/\\d+/", "");
	}

	/**
	 * Sets the account first, so every seeded comment carries the seeded nickname, then submits n
	 * posts; post n-1 is the newest and shows first.
	 */
	private CyanSdk seed(int n) {
		CyanSdk sdk = CyanSdk.getInstance(app);
		AccountInfo me = new AccountInfo();
		me.isv_refer_id = "x1";
		me.nickname = "小明";
		sdk.setAccountInfo(me, null);
		for (int i = 0; i < n; i++)
			submit(sdk, "post " + i);
		return sdk;
	}

	private void submit(CyanSdk sdk, String text) {
		// A one-element array lets the anonymous listener hand the topic id back; loadTopic
		// answers through the main looper, so idle must run before id[0] is read.
		long[] id = new long[1];
		sdk.loadTopic("lxqw.funtion.xmz", " ", "title", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
			public void onRequestSucceeded(TopicLoadResp data) {
				id[0] = data.topic_id;
			}

			public void onRequestFailed(CyanException e) {
			}
		});
		idle();
		try {
			// If id[0] were still 0, the stub would find no topic, since ids start at 1000, and
			// would drop the comment without error because no listener is given.
			sdk.submitComment(id[0], text, 0, PICS, 43, 0, "m", null);
		} catch (CyanException e) {
			// Wraps the checked exception, so a failed submit fails the test.
			throw new AssertionError(e);
		}
	}

	private void pref(String key, String value) {
		// commit writes before it returns, so the next open reads the new value.
		app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}
}
