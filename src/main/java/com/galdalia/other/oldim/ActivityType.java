package com.galdalia.other.oldim;

/**
 * The screens the chat opens by a type code: 3 is the big picture viewer, which takes the extra "imgUrl".
 */
public class ActivityType {

	public static String getActivityClassName(int type) {
		switch (type) {
		case 3:
			return "com.galdalia.other.ui.ImageBigActivity";
		default:
			// Any code other than 3 gives null, so a caller must check for it before building an
			// intent.
			return null;
		}
	}
}
