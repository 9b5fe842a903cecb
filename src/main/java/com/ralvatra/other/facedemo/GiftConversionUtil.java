/*
 * A process-wide singleton that getFileText fills with a map from gift code to gift name, read
 * line by line from the gift table.
 */
package com.ralvatra.other.facedemo;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天礼物：礼物代码与礼物名称。
 * 礼物表在 assets/chating，每行 "[/礼物id],名称"，例如 "[/1],玫瑰"。
 */
public class GiftConversionUtil {

	private static GiftConversionUtil mGiftConversionUtil;

	/** 礼物代码 -> 礼物名称 */
	private Map<String, String> giftMap = new ConcurrentHashMap<String, String>();

	private GiftConversionUtil() {
	}

	public static synchronized GiftConversionUtil getInstace() {
		if (mGiftConversionUtil == null) {
			mGiftConversionUtil = new GiftConversionUtil();
		}
		return mGiftConversionUtil;
	}

	/**
	 * 读取礼物表
	 */
	public void getFileText(Context context) {
		List<String> lines = FileUtils.getChating_giftFile(context);
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			String[] text = line.split(",");
			// Only lines with exactly one comma are kept; a repeated code keeps the last line's
			// name.
			if (text.length == 2) {
				giftMap.put(text[0].trim(), text[1].trim());
			}
		}
	}
}
