/*
 * Checks under Robolectric that HorizontalListView reports the adapter position of the item under
 * a tap that follows a drag. The test lays out a 250px row of 100px items, drags left by 150px and
 * lays the row out again. It then taps and reads the position that the click listener stored.
 */
package com.aldadex.lhmart.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SearchActivity and CommodityDetailsActivity index their lists with the tapped position.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	@Test
	public void aTapAfterDraggingReportsTheAdapterPositionOfTheItemUnderIt() {
		final Context context = RuntimeEnvironment.getApplication();
		HorizontalListView list = new HorizontalListView(context, null);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 10;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(context);
				view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
				view.setText("item " + position);
				return view;
			}
		});
		// A one-element array lets the anonymous listener write the position; the value stays -1
		// if no click arrives.
		final int[] clicked = { -1 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		layout(list);
		// Only three children fit: they cover 0-99, 100-199 and 200-249, and a fourth would start
		// beyond the 250px width.
		assertEquals("items of 100px in a row of 250px", 3, list.getChildCount());

		long now = SystemClock.uptimeMillis();
		// The drag runs from x=240 to x=90 in two moves of 90px and 60px, so the row scrolls 150px
		// to the left before the finger lifts.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 150, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 90, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, 90, 20, 0));
		// A second layout places the children at the scrolled offset, so the tap below hits the
		// moved items.
		layout(list);

		// Dragged left by 150px: x=60 is at 210px of the row, inside the third item.
		now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 60, 20, 0));
		assertEquals(2, clicked[0]);
	}

	/**
	 * Measures and lays out the view at exactly 250 by 50 pixels, the size the child counts and
	 * tap coordinates above assume.
	 */
	private void layout(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		view.layout(0, 0, 250, 50);
	}
}
