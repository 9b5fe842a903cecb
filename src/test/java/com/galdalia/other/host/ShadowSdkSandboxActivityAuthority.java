package com.galdalia.other.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the host, not of the app: under Robolectric the real method fails, which stops
 * LocalActivityManager (Fragment_friend's tabs) from creating activities. No intent here is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Always false, so every intent takes the ordinary activity path and LocalActivityManager can
	 * create the tab activities.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
