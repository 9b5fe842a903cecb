package com.galdalia.other.host;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Part of the host, not of the app: Robolectric's own TabHost shadow keeps tabs in a list and never
 * starts their activities; this one lets the real TabHost run, so Fragment_friend's tabs open their
 * activities through LocalActivityManager as on a phone.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	/** Likewise for the tab specs, so their indicator views and intents reach the real TabHost. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
