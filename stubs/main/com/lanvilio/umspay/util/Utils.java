// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): its
// helpers. The pay result always answers unpaid; only a test may set another one.
package com.lanvilio.umspay.util;

import android.content.Context;

public class Utils {

	private static final String UNPAID = "unpaid";

	public static Context context;
	private static String packageName;
	private static String payResult = UNPAID;

	public static void setPackageName(String name) {
		packageName = name;
	}

	/**
	 * Looks up a resource id by type and name in the package given to setPackageName. Before
	 * Initialize has set context, the host application's own context is used.
	 */
	public static int getResId(Context context, String type, String name) {
		if (context == null) {
			context = application();
		}
		String pkg = packageName != null ? packageName : context.getPackageName();
		return context.getResources().getIdentifier(name, type, pkg);
	}

	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no application", e);
		}
	}

	public static String getPayResult() {
		return payResult;
	}

	public static void initPayResult() {
		payResult = UNPAID;
	}

	/** For tests only: nothing in the app calls it. */
	public static void setPayResult(String result) {
		payResult = result;
	}
}
