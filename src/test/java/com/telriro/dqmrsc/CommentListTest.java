/*
 * Drives MainActivity's comments tab end to end under Robolectric. Tests seed comments into topics
 * of the comment service, open the tab, tap views, then check the list adapter, the title text,
 * the edit box, toasts and started intents. Loads answer asynchronously, so helpers wait for
 * something visible to change: reload runs an action and waits until the list holds a new adapter,
 * and openTab waits for a first adapter, using UiSteps' idle and waitFor. The list is the
 * refreshable view inside the PullToRefreshListView htmllistshow, and its items are Comment
 * objects.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telriro.dqmrsc.UiSteps.idle;
import static com.telriro.dqmrsc.UiSteps.waitFor;
import static com.telriro.dqmrsc.UiSteps.drag;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.telriro.adapter.DBManager;
import com.telriro.picdis.ImagePagerActivity;
import com.xmz.lxqw.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
	/**
	 * Gives each test fresh files to use as picked pictures.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by start, so each test works on its own new activity.
	 */
	private MainActivity activity;

	@Test
	public void eachTopicTabLoadsItsOwnComments() throws Exception {
		// Three topics get one, two and three comments, so the row count alone shows which topic a
		// tab loaded.
		seed("com.xmz.lxqw", "小明", null, "热");
		seed("com.xmz.lxqw.jy", "小明", null, "经验", "经验");
		seed("com.xmz.lxqw.yx", "小明", null, "游戏", "游戏", "游戏");
		start();
		assertTopic(R.id.hot, 1, "热");
		// Ends on hot again, checking that returning to a tab reloads its topic and moves the
		// highlight back.
		int[] tabs = { R.id.jy, R.id.yx, R.id.hot };
		int[] counts = { 2, 3, 1 };
		String[] texts = { "经验", "游戏", "热" };
		for (int i = 0; i < tabs.length; i++) {
			final int tab = tabs[i];
			// A topic tap installs a new adapter, which is what reload waits for.
			reload(() -> activity.findViewById(tab).performClick());
			assertTopic(tab, counts[i], texts[i]);
		}
	}

	@Test
	public void sendPostsTheTextUnderARandomUserName() {
		start();
		// Whitespace only: the send is refused with a toast and no request.
		edit().setText("  ");
		activity.findViewById(R.id.send_btn).performClick();
		assertEquals("写点内容吧。。。", ShadowToast.getTextOfLatestToast());
		post("你好");
		// The title carries the topic's comment total, 1 after this post.
		assertEquals("说说你的蛙去哪了(1)", text(R.id.webhtmltitle));
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("你好", item(0).content);
		// Only the pattern "用户-" plus five characters is checked here; the next test fixes those
		// characters.
		assertTrue(item(0).passport.nickname, item(0).passport.nickname.matches("用户-.{5}"));
		assertEquals("", edit().getText().toString());
	}

	@Test
	public void postsAreSignedByTheLoggedInUserElseTheDeviceId() {
		// With device id "861234567890", the expected nickname is "用户-61234", the id's characters
		// at index 1 to 5.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("861234567890");
		start();
		post("一");
		assertEquals("用户-61234", item(0).passport.nickname);
		DBManager db = new DBManager(activity);
		db.openDatabase();
		// A login_user row (id, name, avatar URL) is added, and openTab is tapped again before
		// posting, after which posts carry that name.
		db.getDatabase().execSQL("INSERT INTO login_user VALUES ('42', '阿青', 'http://127.0.0.1:9/a.png')");
		db.closeDatabase();
		openTab();
		post("二");
		assertEquals("阿青", item(0).passport.nickname);
	}

	@Test
	public void tappingACommentRepliesToItAndOpensItsPicture() throws Exception {
		seed("com.xmz.lxqw", "小明", null, "无图");
		seed("com.xmz.lxqw", "小红", "http://127.0.0.1:9/p.jpg", "有图");
		start();
		ShadowActivity shadow = shadowOf(activity);
		// Rows are newest first, so position 1 is 小明's comment without a picture; tapping it only
		// sets the reply hint and starts no activity.
		list().performItemClick(null, 1, 1);
		assertNull(shadow.getNextStartedActivity());
		// The hint is "@name:" plus two spaces, and a later post's content starts with it, as the
		// last check of this test shows.
		assertEquals("@小明:  ", edit().getHint().toString());
		list().performItemClick(null, 0, 0);
		assertEquals("@小红:  ", edit().getHint().toString());
		Intent pager = shadow.getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(Arrays.asList("http://127.0.0.1:9/p.jpg"), pager.getStringArrayListExtra("image_urls"));
		assertEquals(0, pager.getIntExtra("image_index", -1));
		// Building ImagePagerActivity from the captured intent checks that the pager really opens
		// at the given index.
		ViewPager view = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get().findViewById(R.id.view_pager);
		assertEquals(0, view.getCurrentItem());
		post("好");
		assertEquals("@小红:  好", item(0).content);
	}

	@Test
	public void aPickedPictureGoesWithTheNextPost() throws Exception {
		start();
		File pic = tmp.newFile("p.jpg");
		// A 7x5 image is written in PNG format despite the .jpg name; its width of 7 identifies it
		// in the row later.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", pic);
		assertEquals(Intent.ACTION_PICK, pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic))).getAction());
		assertEquals("已加图", edit().getHint().toString());
		post("看图");
		// the row shows the uploaded 7x5 picture, not the placeholder, once Volley hands it on (100 ms later)
		ImageView image = list().getChildAt(0).findViewById(R.id.image);
		// Each poll moves the main looper clock 100 ms so the delayed image delivery can run.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7;
		});
		// A cancelled pick with no data only shows a toast.
		pick(Activity.RESULT_CANCELED, null);
		assertEquals("没获取到图片，再试试~", ShadowToast.getTextOfLatestToast());
		// a send before the upload has answered waits for it
		activity.findViewById(R.id.refresh).performClick();
		// The result is delivered without idling, so the upload is still pending when send is
		// tapped.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		edit().setText("再看");
		activity.findViewById(R.id.send_btn).performClick();
		assertEquals("图片正在准备中，稍等", ShadowToast.getTextOfLatestToast());
		// Idling lets the upload finish, after which the same text posts with one attachment.
		idle();
		post("再看");
		assertEquals("再看", item(0).content);
		assertEquals(1, item(0).attachments.size());
	}

	@Test
	public void homeClearsDraftReplyAndPicture() throws Exception {
		seed("com.xmz.lxqw", "小明", null, "在吗");
		start();
		list().performItemClick(null, 0, 0);
		pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tmp.newFile("p.jpg"))));
		edit().setText("草稿");
		// Home resets the text, the reply hint and the picked picture, so the next post has no
		// prefix and no attachment.
		activity.findViewById(R.id.home).performClick();
		assertEquals("", edit().getText().toString());
		assertEquals("", edit().getHint().toString());
		post("新");
		assertEquals("新", item(0).content);
		assertTrue(item(0).attachments.isEmpty());
	}

	@Test
	public void pullDownReloadsAndPullUpAppendsTheNextPage() throws Exception {
		// 34 comments, four more than the first page's 30 rows.
		String[] old = new String[34];
		for (int i = 0; i < old.length; i++) {
			old[i] = "c" + i;
		}
		seed("com.xmz.lxqw", "小明", null, old);
		start();
		assertEquals(30, list().getAdapter().getCount());
		seed("com.xmz.lxqw", "小明", null, "新");
		// A downward drag reloads: the total becomes 35, the page stays at 30 rows, and the newest
		// comment comes first.
		reload(() -> pull(200));
		assertEquals("说说你的蛙去哪了(35)", text(R.id.webhtmltitle));
		assertEquals(30, list().getAdapter().getCount());
		assertEquals("新", item(0).content);
		// scroll to the end of the list, as a fling would
		list().setSelection(29);
		idle();
		// An upward drag at the end of the list appends the next page, five rows, with the oldest
		// comment c0 last at index 34.
		pull(-200);
		waitFor(() -> list().getAdapter().getCount() == 35);
		assertEquals("c0", item(34).content);
		// a topic tab starts again from its first page
		String[] jy = new String[31];
		for (int i = 0; i < jy.length; i++) {
			jy[i] = "j" + i;
		}
		// 31 comments on jy: after the tab switch the page is 30 rows again and one pull adds only
		// the 31st, so paging restarts per tab.
		seed("com.xmz.lxqw.jy", "小明", null, jy);
		reload(() -> activity.findViewById(R.id.jy).performClick());
		assertEquals(30, list().getAdapter().getCount());
		list().setSelection(29);
		idle();
		pull(-200);
		waitFor(() -> list().getAdapter().getCount() == 31);
		assertEquals("j0", item(30).content);
	}

	@Test
	public void shareOpensTheChooserWithTheShareText() {
		start();
		// Share starts a chooser wrapping an ACTION_SEND whose text holds the share text.
		activity.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我是分享文本"));
	}

	@Test
	public void onlineNoticeIsShownAndATapCopiesItsUrl() {
		// The preference is written before start so the screen finds it when created; the tap
		// copies only the URL part of the notice.
		RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
				.putString("mnsj_online_text", "新版下载 http://example.com/a.apk").commit();
		start();
		assertEquals("新版下载 http://example.com/a.apk", text(R.id.onlinetext));
		activity.findViewById(R.id.onlinetext).performClick();
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://example.com/a.apk", cm.getText().toString());
		assertEquals("复制地址成功，使用浏览器下载去吧", ShadowToast.getTextOfLatestToast());
	}

	private void start() {
		// setup runs the activity through create, start and resume; idle lets the home fragment
		// settle before the comments tab is opened.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		openTab();
	}

	// Taps the comments tab and waits for its first list.
	private void openTab() {
		activity.findViewById(R.id.tab_comment).performClick();
		// list() is null until the tab's view exists, so both checks are needed.
		waitFor(() -> list() != null && list().getAdapter() != null);
	}

	private void assertTopic(int tab, int n, String content) {
		assertEquals("说说你的蛙去哪了(" + n + ")", text(R.id.webhtmltitle));
		assertEquals(n, list().getAdapter().getCount());
		assertEquals(content, item(0).content);
		for (int b : new int[] { R.id.hot, R.id.jy, R.id.yx }) {
			// The selected topic button has background #FF6600 and the others #1296db.
			int color = ((ColorDrawable) activity.findViewById(b).getBackground()).getColor();
			assertEquals(Color.parseColor(b == tab ? "#FF6600" : "#1296db"), color);
		}
	}

	// Adds comments (oldest first) to a topic of the comment service.
	private static void seed(String source, String nick, String attachUrl, String... texts) throws Exception {
		CyanSdk sdk = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo account = new AccountInfo();
		// The nickname is set before loading, so the comments submitted below carry it.
		account.nickname = nick;
		sdk.setAccountInfo(account, null);
		// A one-element array, because the anonymous listener cannot assign a local variable.
		final long[] id = new long[1];
		sdk.loadTopic(source, " ", source, null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
			public void onRequestSucceeded(TopicLoadResp data) {
				id[0] = data.topic_id;
			}

			public void onRequestFailed(CyanException e) {
			}
		});
		// Idling lets the load answer and fill id[0] before any submit uses it.
		idle();
		for (String text : texts) {
			// Comments are submitted in argument order, so the last text becomes the newest;
			// attachUrl goes along as each comment's attachment.
			sdk.submitComment(id[0], text, 0, attachUrl, 43, 0, null, null);
		}
	}

	private void post(String text) {
		edit().setText(text);
		// A send ends with a new list adapter, so it is wrapped in reload.
		reload(() -> activity.findViewById(R.id.send_btn).performClick());
	}

	// Taps the picture button and answers the picker; returns the picker's intent.
	private Intent pick(int result, Intent data) {
		activity.findViewById(R.id.refresh).performClick();
		// The picture button is R.id.refresh; its request-for-result intent is answered directly
		// with the given result and data.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(asked.intent, result, data);
		idle();
		return asked.intent;
	}

	// A drag of dy pixels on the pull-to-refresh list.
	private void pull(int dy) {
		drag(activity.findViewById(R.id.htmllistshow), dy);
	}

	// Runs the action and waits until the list has a new adapter.
	private void reload(Runnable action) {
		// The old adapter is kept to compare by identity, since a reload installs a new adapter
		// object.
		Object old = list().getAdapter();
		action.run();
		waitFor(() -> list().getAdapter() != old);
	}

	private ListView list() {
		PullToRefreshListView view = activity.findViewById(R.id.htmllistshow);
		return view == null ? null : view.getRefreshableView();
	}

	private Comment item(int i) {
		// Items are Comment objects, so the cast gives access to content, passport and
		// attachments.
		return (Comment) list().getAdapter().getItem(i);
	}

	private EditText edit() {
		return activity.findViewById(R.id.edit);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
