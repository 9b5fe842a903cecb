package com.syronor.api;

import java.nio.charset.Charset;

/**
 * Helpers for writing SIP uris.
 */
public final class SipUri {

	/** Characters RFC 3261 allows unescaped in the user part, besides letters and digits. */
	private static final String USER_UNRESERVED = "-_.!~*'()&=+$,;?/";

	private SipUri() {
	}

	/**
	 * The user part of a SIP uri: letters, digits and the allowed marks stay, every other byte of
	 * the UTF-8 form is written as %XX. Example: "john doe" gives "john%20doe".
	 */
	public static String encodeUser(String user) {
		StringBuilder sb = new StringBuilder();
		for (byte b : user.getBytes(Charset.forName("UTF-8"))) {
			// Masking with 0xff gives 0-255 for each byte, so every byte of a multi-byte character
			// is 0x80 or more, matches no allowed mark and is escaped.
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| USER_UNRESERVED.indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
