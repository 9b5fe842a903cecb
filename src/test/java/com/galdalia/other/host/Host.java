package com.galdalia.other.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.calriza.im.manger.ContactManger;
import com.calriza.im.manger.NoticeManager;

import server.Backend;

/**
 * The host's part of a run: the backend replacement, started once per JVM, is made the JVM's HTTP
 * proxy, so every URL the app names reaches it unchanged (prosody is started outside, see README);
 * and what a phone does between screens: run the main looper, launch the activity the app asked for.
 */
public final class Host {

	private Host() {
	}

	/**
	 * Also makes each test a fresh phone and app process: the SD card in with its camera folder (Robolectric
	 * starts without one), the media scanner, and the app's process-wide singletons empty.
	 */
	public static synchronized int startBackend() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		// The camera's media-scanner call reaches MediaScanner through the MediaStore authority.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Cleared so no manager keeps the previous test's user or data.
		NoticeManager.noticeManager = null;
		ContactManger.contactManager = null;
		// The proxy port property marks that the backend runs; later calls reuse it instead of
		// starting another.
		String port = System.getProperty("http.proxyPort");
		if (port == null) {
			// Port 0 lets the system pick a free port.
			port = String.valueOf(Backend.start(0).getPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			// Replaces the default list, which exempts localhost and 127.*, so even local
			// addresses go through the proxy.
			System.setProperty("http.nonProxyHosts", "none.invalid");
		}
		return Integer.parseInt(port);
	}

	/** Runs the main looper (and lets the app's worker threads run) until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The pause lets the app's worker threads progress between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity that {@code from} starts next and launches it as the phone would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda keeps it in started.
		waitFor(expected.getSimpleName() + " to be started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}
}
