package com.aldadex.lhmartm.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldadex.lhmartm.R;

/**
 * Helpers shared by the screens: request signing, money rounding, dates and small view jobs.
 */
public class Tool {
	private static final long DAY_SECONDS = 24 * 60 * 60;

	/**
	 * Signs a request. names and values are '#'-joined lists in the same order; the sign is the
	 * MD5 (upper-case hex) of the name=value pairs sorted by name and joined with '&'. Throws when
	 * the two lists differ in length.
	 */
	public static String setSign(String names, String values) throws Exception {
		String[] n = names.split("#", -1);
		String[] v = values.split("#", -1);
		if (n.length != v.length) {
			throw new IllegalArgumentException("sign: " + n.length + " names, " + v.length + " values");
		}
		String[] pairs = new String[n.length];
		for (int i = 0; i < n.length; i++) {
			pairs[i] = n[i] + "=" + v[i];
		}
		Arrays.sort(pairs);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(pairs[i]);
		}
		return hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")));
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** True when the device has a connected network. */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows a message in a dialog titled with the string resource title. */
	public static void showMyDialog(Activity activity, String message, int title) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure, null).show();
	}

	/** A money or weight amount rounded half up to 2 decimals. */
	public static double getNum(double num) {
		return new BigDecimal(Double.toString(num)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** The amount in text (e.g. "1090.0") rounded half up to 2 decimals. */
	public static double getNum(String num) {
		return getNum(Double.parseDouble(num.trim()));
	}

	/** The value of the static int field name of cls (e.g. an R.id); throws when there is none. */
	public static int getFieldInt(Class<?> cls, String name) throws Exception {
		return cls.getField(name).getInt(null);
	}

	/** Makes a ListView as tall as all its rows, so that it shows whole inside a ScrollView. */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Turns full-width characters (U+FF01-FF5E and the ideographic space) into their half-width
	 * forms, so that an address wraps evenly in a TextView.
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/** The carrier of a mobile number from its first three digits: 移动, 联通, 电信 or "". */
	public static String getOperater(String mobile) {
		if (mobile == null || mobile.length() < 3) {
			return "";
		}
		String p = mobile.substring(0, 3);
		if ("134,135,136,137,138,139,147,150,151,152,157,158,159,178,182,183,184,187,188".contains(p)) {
			return "移动";
		}
		if ("130,131,132,145,155,156,176,185,186".contains(p)) {
			return "联通";
		}
		if ("133,153,177,180,181,189".contains(p)) {
			return "电信";
		}
		return "";
	}

	/** The same time of day on the next day. */
	public static Date getAfterDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/** Today as yyyyMMdd. */
	public static String getNowDateS() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * The whole days from the date now to the date end (both yyyyMMdd), counted in seconds like
	 * the countdown they are added to; negative when end is earlier.
	 */
	public static long getDateDays(String end, String now) {
		return (day(end) - day(now)) * DAY_SECONDS;
	}

	/** The days since 1970-01-01 of a yyyyMMdd date. */
	private static long day(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try {
			return format.parse(date).getTime() / (DAY_SECONDS * 1000);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	/** The time of day now as HH:mm:ss. */
	public static String getTimeShort() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** The seconds from the time of day start to the time of day end (H:mm or H:mm:ss). */
	public static long getTwoHour(String end, String start) {
		return seconds(end) - seconds(start);
	}

	private static long seconds(String time) {
		String[] parts = time.trim().split(":");
		long s = 0;
		for (int i = 0; i < 3; i++) {
			s = s * 60 + (i < parts.length ? Long.parseLong(parts[i].trim()) : 0);
		}
		return s;
	}
}
