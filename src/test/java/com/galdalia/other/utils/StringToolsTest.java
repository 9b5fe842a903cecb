package com.galdalia.other.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * StringTools.checkPhone answers "" for a number that may be dialled and the given error text
 * otherwise: 11 digits whose prefix is 13x, 14x, 15x (not 154), 17x or 18x. (A number of another
 * length: ServicesJobsTest's anonymous call.)
 */
public class StringToolsTest {

	private static final String ERROR = "请输入正确的手机号码";

	private static String check(String phone) {
		return StringTools.checkPhone(phone, ERROR);
	}

	@Test
	public void acceptsPrefixes13_14_15Except154_17_18() {
		// 150 and 159 bracket 154, the one rejected 15x prefix.
		assertEquals("", check("13812345678"));
		assertEquals("", check("14712345678"));
		assertEquals("", check("15012345678"));
		assertEquals("", check("15912345678"));
		assertEquals("", check("17012345678"));
		assertEquals("", check("18912345678"));
	}

	@Test
	public void rejects154OtherSecondDigitsOtherFirstDigitsAndNonDigits() {
		assertEquals(ERROR, check("15412345678"));
		// These numbers are all 11 characters long, so only the prefix or the characters make them
		// fail.
		assertEquals(ERROR, check("12812345678"));
		assertEquals(ERROR, check("16612345678"));
		assertEquals(ERROR, check("19912345678"));
		assertEquals(ERROR, check("23812345678"));
		assertEquals(ERROR, check("1381234567a"));
		// A space counts as a non-digit even though the length stays 11.
		assertEquals(ERROR, check("138 2345678"));
	}
}
