package com.galdalia.other.host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galdalia.other.ui.LoginActivity;

/**
 * The program's start under Robolectric, its host here: the backend replacement in this JVM (the app
 * reaches it as its HTTP proxy), then the launcher activity, drawn into target/start.png.
 * Run it with: mvn test -Dtest=Start (prosody started first, see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The backend comes first, so the login screen's first requests have something to answer
		// them.
		Host.startBackend();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		// Runs posted work first, such as layout passes and callbacks, so the screenshot shows the
		// settled screen.
		ShadowLooper.idleMainLooper();
		View root = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// EXACTLY forces the decor view to 480×800 whatever the emulated display reports, matching
		// the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Layout must follow measure and precede draw; without it the views keep zero size and
		// draw nothing.
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("LoginActivity is open; screenshot: " + out.getAbsolutePath());
	}
}
