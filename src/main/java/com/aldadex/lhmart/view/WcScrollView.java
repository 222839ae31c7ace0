package com.aldadex.lhmart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the user has scrolled to the bottom of its content, so
 * the page can show more rows there.
 */
public class WcScrollView extends ScrollView {
	private OnScrollListener mListener;

	public WcScrollView(Context context) {
		super(context);
	}

	public WcScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One listener; a later call replaces it and null turns the check off.
	 */
	public void setmListener(OnScrollListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The bottom is reached when the scrolled offset plus the visible height covers the child.
		if (mListener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getHeight()) {
			// Runs on every scroll change while the bottom stays reached, so the listener may be
			// called many times in a row.
			mListener.onScroll();
		}
	}

	public interface OnScrollListener {
		void onScroll();
	}
}
