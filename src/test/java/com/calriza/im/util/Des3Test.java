/*
 * Checks that Des3 round-trips text, that entryURIParameter matches encode and maps null to an
 * empty string, and that the output is URL-safe.
 */
package com.calriza.im.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Des3 turns the "-q-" joined request values into the "code" URL parameter and back.
 */
public class Des3Test {

	/**
	 * Five fields joined by "-q-", with non-ASCII text and a space, so the round trip covers
	 * multi-byte characters.
	 */
	private static final String PARAMS = "13812345678-q-13812345678-q-密码 with space-q-1400000000-q-10000";

	@Test
	public void decodeGivesBackWhatEncodeTook() throws Exception {
		assertEquals(PARAMS, Des3.decode(Des3.encode(PARAMS)));
		assertEquals("", Des3.decode(Des3.encode("")));
	}

	@Test
	public void entryURIParameterIsTheEncodedText() throws Exception {
		assertEquals(Des3.encode(PARAMS), Des3.entryURIParameter(PARAMS));
		assertEquals(PARAMS, Des3.decode(Des3.entryURIParameter(PARAMS)));
	}

	@Test
	public void outputHasOnlyUrlSafeCharacters() throws Exception {
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 50; i++) {
			longText.append(PARAMS);
		}
		// Lengths of one to three characters and a 50-fold repeat check that the alphabet holds
		// whatever the input length.
		for (String text : new String[] { "a", "ab", "abc", PARAMS, longText.toString() }) {
			assertTrue(Des3.encode(text).matches("[A-Za-z0-9_-]+"));
		}
	}

	@Test
	public void entryURIParameterOfNullIsEmpty() {
		assertEquals("", Des3.entryURIParameter(null));
	}
}
