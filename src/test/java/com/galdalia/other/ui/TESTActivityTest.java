/*
 * Builds TESTActivity with its real layout and manifest entry, taps its back view, and checks that
 * it starts the main screen, Fragment_main, and then finishes itself.
 */
package com.galdalia.other.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.galdalia.other.fragment.Fragment_main;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TESTActivityTest {

	@Test
	public void backOpensTheMainScreenThroughTheRealManifestAndLayout() {
		TESTActivity activity = Robolectric.buildActivity(TESTActivity.class).setup().get();
		activity.findViewById(R.id.back).performClick();
		// Robolectric records started activities without launching them, so the intent is read
		// back from the shadow.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Fragment_main.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
