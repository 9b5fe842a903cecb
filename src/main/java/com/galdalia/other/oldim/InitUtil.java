package com.galdalia.other.oldim;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InitUtil {
	/**
	 * Removes every white space (blanks, tabs, line breaks); null gives "".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s already covers tab, CR and LF, so " a\tb\n" becomes "ab".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
}
