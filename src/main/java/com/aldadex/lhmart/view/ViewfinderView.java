/*
 * Computes the square each time it draws, from the current size: its side is three quarters of the
 * smaller dimension, and it is centered. One Paint is reused, with its color changed for the mask,
 * the 2 px frame edges and the 2 px line through the middle.
 */
package com.aldadex.lhmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aldadex.lhmartm.R;

/**
 * 扫描框: drawn over the camera preview of ScanActivity, a square frame in the middle with a
 * laser line across it and the rest of the view masked.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// In a 1080 by 1920 view, side is 810, left is 135 and top is 555.
		int side = Math.min(width, height) * 3 / 4;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int right = left + side;
		int bottom = top + side;

		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four rectangles cover everything around the square, so only the square stays undimmed.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(left, top, right, top + 2, paint);
		canvas.drawRect(left, top, left + 2, bottom, paint);
		canvas.drawRect(right - 2, top, right, bottom, paint);
		canvas.drawRect(left, bottom - 2, right, bottom, paint);

		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		int middle = top + side / 2;
		// A 2 px line centered on the square's middle, set 2 px in from each side so it sits
		// inside the frame.
		canvas.drawRect(left + 2, middle - 1, right - 2, middle + 1, paint);
	}

}
