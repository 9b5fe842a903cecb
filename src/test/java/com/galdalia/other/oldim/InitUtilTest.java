package com.galdalia.other.oldim;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * replaceBlank strips every white space from a request URL.
 */
public class InitUtilTest {

	@Test
	public void removesBlanksTabsAndLineBreaks() {
		// Blanks inside the URL go too, not only at the ends; hyphens and underscores stay.
		assertEquals("http://server.example/a?code=AbC-_1",
				InitUtil.replaceBlank(" http://server.example/a?code=Ab C\t-_\r\n1 "));
	}

	@Test
	public void nullGivesEmptyText() {
		assertEquals("", InitUtil.replaceBlank(null));
	}
}
