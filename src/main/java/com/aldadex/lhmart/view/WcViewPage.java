/*
 * Keeps ViewPager paging but lets it be switched off at runtime: while isScrollable is false both
 * touch hooks return false, so the pager neither intercepts nor consumes touches and swiping does
 * nothing.
 */
package com.aldadex.lhmart.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPage实现不可滑动
 */
public class WcViewPage extends ViewPager { 
	/**
	 * Starts true, so the pager swipes normally until setScrollable(false) is called.
	 */
	private boolean isScrollable = true;
	
	public WcViewPage(Context context) {
		super(context);
	}
	
	public WcViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (false == isScrollable) {
			return false;
		}
	    return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (false == isScrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	
	public boolean isScrollable() {
		return isScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}
	
}
