package com.galdalia.other.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.oldim.selecttime.WheelView;
import com.galdalia.other.ui.LoginActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.RegisterActivity;
import com.galdalia.other.ui.RegisterActivity2;
import com.galdalia.other.ui.RegisterActivity3;

/**
 * The host's driver for members: what a person does on the phone to become a member and to sign in,
 * typed into the app's own screens (LoginActivity → 注册 → RegisterActivity 1-3; LoginActivity → main).
 */
public final class Members {

	/**
	 * Starts at an offset taken from the clock, so two JVMs whose pids end in the same two digits
	 * still rarely produce the same numbers.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private Members() {
	}

	/** A valid mobile number (13x…) no other run or test has used. */
	public static String newPhone() {
		// Always 11 digits: "139", the pid mod 100 padded to two digits, then the counter mod
		// 1000000 padded to six. For example, pid 4321 with counter 57 gives 13921000057.
		return String.format("139%02d%06d", ProcessHandle.current().pid() % 100, SEQ.incrementAndGet() % 1000000);
	}

	/** Signs up through the registration screens; sex "0" male, "1" female. Ends back at LoginActivity. */
	public static void signUp(String phone, String password, String nickname, String sex) throws Exception {
		signUp(phone, password, nickname, sex, null);
	}

	/** The same, choosing the head photo (a picture file, as the gallery hands it back) when given. */
	public static void signUp(String phone, String password, String nickname, String sex, File photo) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.reg).performClick();
		RegisterActivity reg = Host.next(login, RegisterActivity.class);
		type(reg, R.id.et_phone, phone);
		// A file left from an earlier run would let sms() return an old code, so it is deleted
		// before a code is requested.
		new File("target/sms/" + phone + ".txt").delete();
		reg.findViewById(R.id.btn_reg).performClick();
		RegisterActivity2 reg2 = Host.next(reg, RegisterActivity2.class);
		type(reg2, R.id.et_code, sms(phone));
		type(reg2, R.id.et_paw, password);
		type(reg2, R.id.et_paw2, password);
		reg2.findViewById(R.id.btn_reg2).performClick();
		RegisterActivity3 reg3 = Host.next(reg2, RegisterActivity3.class);
		type(reg3, R.id.et_reg_name, nickname);

		reg3.findViewById(R.id.tv_reg_bd).performClick();
		// The click opens the date dialog, which becomes the latest one. The year wheel is then
		// set to item 1995 − 1900 = 95.
		AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(1995 - 1900);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		reg3.findViewById(R.id.tv_reg_sex).performClick();
		// Only the radio button is checked. No button is pressed on this dialog.
		Dialog sexes = ShadowDialog.getLatestDialog();
		((RadioButton) sexes.findViewById("1".equals(sex) ? R.id.rb_reg_wan : R.id.rb_reg_man)).setChecked(true);

		reg3.findViewById(R.id.tv_reg_cty).performClick();
		Dialog city = ShadowDialog.getLatestDialog();
		// The province spinner fills asynchronously, so OK is pressed only once it has at least
		// one entry.
		Host.waitFor("the provinces", () -> ((Spinner) city.findViewById(R.id.shi)).getCount() > 0);
		city.findViewById(R.id.btn_city_ok).performClick();

		if (photo != null) {
			reg3.findViewById(R.id.iv_reg_pic).performClick();
			// Item 0 of the chooser starts an activity. Its result is then faked with the photo's
			// file URI, the way a gallery returns it.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent pick = shadowOf(reg3).getNextStartedActivity();
			shadowOf(reg3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		reg3.findViewById(R.id.btn_reg3_ok).performClick();
		// Sign-up counts as done only once RegisterActivity3 starts LoginActivity again.
		assertNotNull(Host.next(reg3, LoginActivity.class));
	}

	/** Signs in from a fresh LoginActivity; returns the main screen the app opens, set up. */
	public static Fragment_main signIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.ui_username_input, phone);
		type(login, R.id.ui_password_input, password);
		login.findViewById(R.id.login).performClick();
		return Host.next(login, Fragment_main.class);
	}

	/** The last text the backend's SMS stand-in sent to this phone. */
	public static String sms(String phone) throws Exception {
		File f = new File("target/sms/" + phone + ".txt");
		Host.waitFor("an SMS to " + phone, f::exists);
		// Trimmed, so a trailing newline in the file never reaches the code field.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
