/*
 * Checks MainActivity's bottom tabs under Robolectric: each click swaps the fragment in
 * R.id.container along with its layout, and leaving the home tab ends the carousel timer thread.
 * Both tests run the main looper after every click, so the fragment transaction is applied before
 * anything is looked up.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telriro.dqmrsc.UiSteps.idle;
import static com.telriro.dqmrsc.UiSteps.waitFor;

import android.os.Looper;

import com.telriro.funtion.Funtion_Frame_Comment_list;
import com.xmz.lxqw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void fiveTabsEachShowTheirFragment() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current(activity) instanceof Home_Frame2);
		assertNotNull(activity.findViewById(R.id.maingridview));

		// Tabs, fragment classes and marker views are parallel arrays; the last step returns to
		// home.
		int[] tabs = { R.id.tab_wenda, R.id.tab_video, R.id.tab_comment, R.id.tab_fun, R.id.tab_home };
		Class<?>[] fragments = { WP_Frame_List.class, YK_Frame_ContainHeaderVideoView.class, Cy_Frame_CommentList.class,
				Funtion_Frame_Comment_list.class, Home_Frame2.class };
		int[] views = { R.id.contentgridview, R.id.mylistview, R.id.hot, R.id.pic1, R.id.maingridview };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(fragments[i].isInstance(current(activity)));
			assertNotNull(activity.findViewById(views[i]));
			// The previous tab's marker view must be gone. The index wraps, so step 0 checks that
			// the home grid has left.
			assertNull(activity.findViewById(views[(i + tabs.length - 1) % tabs.length]));
		}
	}

	@Test
	public void leavingATabStopsItsCarouselTimer() {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Exactly one new executor thread runs once home is shown.
		assertEquals(1, timers(before));
		activity.findViewById(R.id.tab_video).performClick();
		idle();
		activity.findViewById(R.id.tab_fun).performClick();
		// Threads end asynchronously after their executor stops, so the count is polled until it
		// reaches zero.
		waitFor(() -> timers(before) == 0);
	}

	// Live executor threads (Executors' default names) started since before: the carousels' timers.
	private static long timers(Set<Thread> before) {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("pool-")).count();
	}

	private static Object current(MainActivity activity) {
		// The fragment currently placed in the container view.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}
}
