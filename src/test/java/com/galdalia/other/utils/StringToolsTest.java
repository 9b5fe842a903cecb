package com.galdalia.other.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * StringTools.checkPhone answers "" for a number that may be dialled and the given error text
 * otherwise: 11 digits whose prefix is 13x, 14x, 15x (not 154), 17x or 18x.
 */
public class StringToolsTest {

	private static final String ERROR = "请输入正确的手机号码";

	private static String check(String phone) {
		return StringTools.checkPhone(phone, ERROR);
	}

	// Accepted prefixes

	@Test
	public void acceptsPrefix13() {
		assertEquals("", check("13812345678"));
	}

	@Test
	public void acceptsPrefix14() {
		assertEquals("", check("14712345678"));
	}

	@Test
	public void acceptsPrefix15Except154() {
		assertEquals("", check("15012345678"));
		assertEquals("", check("15912345678"));
	}

	@Test
	public void acceptsPrefix17() {
		assertEquals("", check("17012345678"));
	}

	@Test
	public void acceptsPrefix18() {
		assertEquals("", check("18912345678"));
	}

	// Rejected prefixes

	@Test
	public void rejects154() {
		assertEquals(ERROR, check("15412345678"));
	}

	@Test
	public void rejectsOtherSecondDigits() {
		assertEquals(ERROR, check("12812345678"));
		assertEquals(ERROR, check("16612345678"));
		assertEquals(ERROR, check("19912345678"));
	}

	@Test
	public void rejectsNumbersNotStartingWith1() {
		assertEquals(ERROR, check("23812345678"));
	}

	// Length and characters

	@Test
	public void rejectsTooShort() {
		assertEquals(ERROR, check("1381234567"));
	}

	@Test
	public void rejectsTooLong() {
		assertEquals(ERROR, check("138123456789"));
	}

	@Test
	public void rejectsEmpty() {
		assertEquals(ERROR, check(""));
	}

	@Test
	public void rejectsNull() {
		assertEquals(ERROR, check(null));
	}

	@Test
	public void rejectsNonDigits() {
		assertEquals(ERROR, check("1381234567a"));
		assertEquals(ERROR, check("138 2345678"));
	}

	// The error text

	@Test
	public void answersTheGivenErrorTextAsIs() {
		assertEquals("bad number", StringTools.checkPhone("123", "bad number"));
	}
}
