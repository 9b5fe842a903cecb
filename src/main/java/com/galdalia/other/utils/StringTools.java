package com.galdalia.other.utils;

import java.util.regex.Pattern;

public class StringTools {

	/** The mobile prefixes RegisterActivity accepts: 13x, 14x, 15x (not 154), 17x, 18x. */
	private static final Pattern MOBILE = Pattern
			.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$");

	/** Two digits, zero-padded: 5 gives "05", 12 gives "12". */
	public static String formatTime(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * Checks a number before it is dialled. Answers "" when it is an 11-digit mobile number,
	 * otherwise the given error text, which callers show as a toast.
	 */
	public static String checkPhone(String phone, String error) {
		if (phone == null || phone.length() != 11) {
			return error;
		}
		return MOBILE.matcher(phone).matches() ? "" : error;
	}
}
