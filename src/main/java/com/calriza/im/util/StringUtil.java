/*
 * Null-tolerant string helpers.
 */
package com.calriza.im.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 去掉所有空白字符（空格、制表符、回车、换行）
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s already covers tabs, carriage returns and newlines, so the pattern removes every
			// whitespace character; null input gives the empty string.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 非 null 且非空串
	 */
	public static boolean notEmpty(String str) {
		// Text made only of whitespace still counts as not empty.
		return str != null && !"".equals(str);
	}

	/**
	 * null 变为空串，其余原样返回
	 */
	public static String doEmpty(String str) {
		return str == null ? "" : str;
	}
}
