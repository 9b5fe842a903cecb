package com.galdalia.other.host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import android.content.Intent;
import android.os.Build;

/**
 * Part of the host, not of the app: Robolectric refuses every implicit service intent, while a phone
 * refuses them only from apps targeting Lollipop or later. The app targets 19 and starts its services
 * by action; as on a phone, those starts are accepted (and recorded, for the host to run the service).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowTarget19ContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// Robolectric's check runs only for apps targeting Lollipop (21) or later. Below that,
		// implicit service intents pass, so the app's starts by action go through.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
