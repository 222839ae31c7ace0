// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): its record
// of the plug-in's open screens and its confirm dialog.
package com.lanvilio.umspay.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppController {

	public static Activity activity;
	public static Context context;
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static Stack<Activity> backStack = new Stack<Activity>();

	/**
	 * Shows msg over the current screen; with cancelable it also offers "取消". Confirming the
	 * "exituser" dialog closes every screen of the plug-in. The plug-in's own dialog layout is not
	 * part of this stand-in, so layoutId is not used.
	 */
	public static void showDialog(int layoutId, String msg, boolean cancelable, final String tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("exituser".equals(tag)) {
							for (Activity a : activityList) {
								a.finish();
							}
							activityList.clear();
						}
					}
				});
		if (cancelable) {
			builder.setNegativeButton("取消", null);
		}
		builder.show();
	}
}
