/*
 * Checks XListView's header row, its pull-to-refresh and its load-more footer under Robolectric,
 * counting listener calls in fields. setUp places a three-item list in a real activity. The tap
 * and pullDown helpers send touch events and then run the main looper so that posted work finishes
 * before the asserts.
 */
package com.aldadex.lhmart.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * PromotionActivity reads its rows as position - 1 and reloads on onRefresh/onLoadMore.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	private int refreshes;
	private int loads;
	/**
	 * The value -1 means no click was recorded.
	 */
	private int clicked = -1;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "A", "B", "C" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = position;
			}
		});
		activity.setContentView(list);
		idle();
	}

	private void idle() {
		// Advances the main looper's clock by one second and runs everything that falls due,
		// including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void touch(int action, int y) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	private void tap(View row) {
		// Aims at the vertical middle of the row, so both events land inside it.
		int y = row.getTop() + row.getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, y);
		touch(MotionEvent.ACTION_UP, y);
		idle();
	}

	private void pullDown() {
		// Starts 5px from the top and moves down to 500 in ten 50px steps before releasing, a pull
		// of 495px.
		touch(MotionEvent.ACTION_DOWN, 5);
		for (int y = 50; y <= 500; y += 50) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
		touch(MotionEvent.ACTION_UP, 500);
		idle();
	}

	@Test
	public void headerIsRowZeroSoTheFirstItemIsPositionOne() {
		assertEquals("A", list.getItemAtPosition(1));
		tap(list.getChildAt(1));
		assertEquals(1, clicked);
		clicked = -1;
		tap(list.getChildAt(0));
		assertEquals("the header row is no item", -1, clicked);
	}

	@Test
	public void pullingTheHeaderRefreshesOnceUntilStopRefresh() {
		pullDown();
		assertEquals(1, refreshes);
		// A second pull while the first refresh is still running must not call onRefresh again.
		pullDown();
		assertEquals(1, refreshes);
		// stopRefresh ends the refresh; after the looper runs, the next pull counts again.
		list.stopRefresh();
		idle();
		pullDown();
		assertEquals(2, refreshes);
	}

	@Test
	public void footerLoadsMoreOnlyWhenEnabledAndOnceUntilStopLoadMore() {
		// The footer is the last child laid out, after the header and the three rows.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		// Load-more starts disabled, so a footer click before setPullLoadEnable(true) does
		// nothing.
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		footer.performClick();
		// The second click comes while loading is still running and is ignored until stopLoadMore.
		footer.performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
	}
}
