/*
 * Checks that WcScrollView calls its OnScrollListener only when the view reaches the end of its
 * content. The content is 1000px tall in a 300px viewport, so the end is reached at a scroll of
 * 700.
 */
package com.aldadex.lhmart.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * OrderDetailsActivity shows more order lines each time the page is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class WcScrollViewTest {

	@Test
	public void tellsTheListenerOnlyWhenScrolledToTheBottom() {
		WcScrollView scroll = new WcScrollView(RuntimeEnvironment.getApplication());
		View content = new View(RuntimeEnvironment.getApplication());
		// The minimum height together with WRAP_CONTENT gives the child 1000px, so the largest
		// scroll is 1000 - 300 = 700.
		content.setMinimumHeight(1000);
		scroll.addView(content, new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
		scroll.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 300);
		final int[] calls = { 0 };
		scroll.setmListener(new WcScrollView.OnScrollListener() {
			@Override
			public void onScroll() {
				calls[0]++;
			}
		});
		// At 400 the view shows 400-700, still 300px short of the end, so no call is expected yet.
		scroll.scrollTo(0, 400);
		assertEquals(0, calls[0]);
		scroll.scrollTo(0, 700);
		assertEquals(1, calls[0]);
	}
}
