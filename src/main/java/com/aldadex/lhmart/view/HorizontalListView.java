/*
 * Lays adapter items side by side in one row and scrolls them sideways. Every item's width is
 * measured once per data set into mWidths, and their sum less the view width bounds the offset
 * mCurrentX. Each layout pass sends all attached children to mRemovedViewQueue, then fetches again
 * only the items that overlap the window from mCurrentX to mCurrentX plus the view width. Drags
 * change mCurrentX directly and flings start the Scroller; both request a layout. While a fling
 * runs, onLayout posts another layout request, so the row moves frame by frame.
 */
package com.aldadex.lhmart.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * AdapterView that lays its items out side by side in one row and scrolls them sideways by drag
 * or fling. Only the items in view are attached; a tap on one reports its adapter position to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mCurrentX;// offset of the visible part from the row's left edge
	private int mMaxX;// row width minus view width
	private int mLeftPosition;// adapter position of child 0
	private int[] mWidths;// item widths, measured once per data set
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views detached in onLayout, or measured only for their size, wait here; obtainChild polls
	 * one per call and passes it to getView as convertView.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Widths are dropped so the next layout measures them again; the scroll offset is kept
			// and is clamped to the new range there.
			mWidths = null;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, this also returns the row to its left end.
			mWidths = null;
			mCurrentX = 0;
			requestLayout();
		}
	};

	/**
	 * Posted rather than called, so the next layout runs after the current pass has finished.
	 */
	private Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering means changes in the old adapter no longer trigger layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mWidths = null;
		mCurrentX = 0;
		// Stopping the fling and dropping queued views keeps old scroll motion and views from the
		// old adapter out of the first layout with the new one.
		mScroller.forceFinished(true);
		mRemovedViewQueue.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Without an exact height the row is as high as its first item. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Unless the height is exact, the height comes from item 0. For example, an item 120 px
		// high under AT_MOST 100 gives a height of 100; under UNSPECIFIED it stays 120.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View child = obtainChild(0, heightMeasureSpec);
			int height = child.getMeasuredHeight();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			// The view used for measuring goes back to the queue, so the next obtainChild can
			// reuse it.
			mRemovedViewQueue.offer(child);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// All children are detached first, so each pass rebuilds the visible set from scratch.
		for (int i = 0; i < getChildCount(); i++) {
			mRemovedViewQueue.offer(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		// Items may be at most as high as this view.
		int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST);
		int total = 0;
		// This runs only when widths were dropped. It gets and measures every item once, so the
		// cost grows with the adapter count.
		if (mWidths == null) {
			mWidths = new int[mAdapter.getCount()];
			for (int i = 0; i < mWidths.length; i++) {
				View child = obtainChild(i, heightSpec);
				mWidths[i] = child.getMeasuredWidth();
				mRemovedViewQueue.offer(child);
			}
		}
		for (int width : mWidths) {
			total += width;
		}
		// For widths 100, 150 and 200 in a 300 px view, the total is 450 and mMaxX is 150. A row
		// narrower than the view gives 0, so it cannot scroll.
		mMaxX = Math.max(0, total - (right - left));
		// While a fling runs, its current position replaces the drag offset.
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		// Keeps the offset within 0 to mMaxX, whichever of drag, fling or data change set it.
		mCurrentX = Math.max(0, Math.min(mCurrentX, mMaxX));
		// Only the items that overlap the visible part of the row are attached.
		int x = 0;
		// Trace with mCurrentX 120, widths 100, 150 and 200, and a view 300 wide. Item 0 spans 0
		// to 100 and is skipped. Item 1 starts at 100, becomes the first child and is placed at
		// -20. Item 2 starts at 250, which is below 420, and is placed at 130. The loop then ends
		// at x = 450.
		for (int i = 0; i < mWidths.length && x < mCurrentX + right - left; i++) {
			if (x + mWidths[i] > mCurrentX) {
				// The first attached item fixes mLeftPosition, which onSingleTapUp needs to map a
				// child index back to an adapter position.
				if (getChildCount() == 0) {
					mLeftPosition = i;
				}
				View child = obtainChild(i, heightSpec);
				addViewInLayout(child, -1, child.getLayoutParams(), true);
				child.layout(x - mCurrentX, 0, x - mCurrentX + child.getMeasuredWidth(), child.getMeasuredHeight());
			}
			x += mWidths[i];
		}
		// A running fling keeps scheduling layouts until the Scroller finishes.
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	/**
	 * Gets the item's view, reusing a queued view when there is one. The view gets default
	 * LayoutParams if it has none. Its width is measured without a limit, so the item takes the
	 * width it asks for; its height follows heightSpec and its own params.
	 */
	private View obtainChild(int position, int heightSpec) {
		View child = mAdapter.getView(position, mRemovedViewQueue.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			child.setLayoutParams(params);
		}
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				getChildMeasureSpec(heightSpec, 0, params.height));
		return child;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event before the children do, so a drag that starts on
		// an item still scrolls the row. The result is OR'd with the children's handling.
		boolean handled = mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any fling. Returning true makes the detector report the scroll, fling
			// and tap that follow.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Once a drag starts, parents are told not to take over the touch stream.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is positive when the finger moves left, so the offset grows; onLayout
			// clamps it.
			mCurrentX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated because the offset moves against the finger. The fling is
			// bounded to 0 to mMaxX.
			mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Only the x coordinate is tested. The adapter position is mLeftPosition plus the
			// index of the child hit, and a tap outside every child returns false.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					int position = mLeftPosition + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
