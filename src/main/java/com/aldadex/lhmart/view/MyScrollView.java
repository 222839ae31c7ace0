/*
 * Subclasses ScrollView without adding behavior; both constructors pass straight to ScrollView, so
 * code or XML can create it.
 */
package com.aldadex.lhmart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the home page.
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
