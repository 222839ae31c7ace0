// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): the
// checks of a login name that UmsUser uses.
package com.lanvilio.umspay.activity;

public class MainActivity {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** A resident ID number: 15 digits, or 17 digits and a digit or X. */
	public static boolean isIdCard(String s) {
		return s != null && s.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
