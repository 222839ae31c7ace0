/*
 * Builds a WcListView in a plain activity, adds a WcHeaderView and then removes that header's view
 * again, and fills the list with 40 rows. The main looper then runs for a second before the test
 * checks that the list still starts at row 0, so the header leaves no scroll offset behind.
 */
package com.aldadex.lhmartm.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WcListView with its pull header added and removed again (no screen adds one today). */
@RunWith(RobolectricTestRunner.class)
public class WcListViewTest {

	@Test
	public void withThePullHeaderRemovedTheListStartsAtItsFirstItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WcListView list = new WcListView(activity);
		WcHeaderView header = new WcHeaderView(activity, list);
		list.addHeaderView(header);
		list.removeHeaderView(header.getView());
		String[] items = new String[40];
		for (int i = 0; i < items.length; i++) {
			items[i] = "item " + i;
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		activity.setContentView(list);
		// idleFor runs all main-looper work due within one second, so any scrolling queued by the
		// header happens before the position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, list.getFirstVisiblePosition());
	}
}
