package com.aldadex.lhmartm.utils;

import java.util.regex.Pattern;

/**
 * Input patterns shared by the forms.
 */
public class Constant {
	/** A mainland mobile number: 11 digits starting with 13-18. */
	public static final Pattern TEL_PATTERN = Pattern.compile("^1[3-8]\\d{9}$");
	/** An e-mail address: name@domain.tld. */
	public static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
}
