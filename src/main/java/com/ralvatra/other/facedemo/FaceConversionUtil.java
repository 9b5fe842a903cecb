/*
 * A process-wide singleton that getFileText fills with a map from emoji code to drawable name.
 * getExpressionString then turns each known code in a text into an image span, leaving all other
 * text as it is.
 */
package com.ralvatra.other.facedemo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：文字中的 [名称] 显示为表情图片。
 * 表情表在 assets/emoji，每行 "图片资源名,[名称]"，例如 "emoji_1,[微笑]"。
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情代码 -> drawable 资源名 */
	private Map<String, String> emojiMap = new ConcurrentHashMap<String, String>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情表
	 */
	public void getFileText(Context context) {
		List<String> lines = FileUtils.getEmojiFile(context);
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			// Lines that do not split into exactly two parts are skipped; a repeated code keeps
			// the last line's drawable.
			String[] text = line.split(",");
			if (text.length == 2) {
				emojiMap.put(text[1].trim(), text[0].trim());
			}
		}
	}

	/**
	 * 把文字中认识的表情代码换成图片，其余文字不变
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		// Matches bracketed text with no nested brackets, so "[a][b]" gives two matches.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(str);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			// Codes not in the table stay as plain text.
			String name = emojiMap.get(matcher.group());
			if (name == null) {
				continue;
			}
			int resId = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so the code stays as text.
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// Each image is drawn 20 dp square.
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
