/*
 * Tests sign-up, sign-in, sign-out and password handling through the app's own screens under
 * Robolectric, with a backend that Host starts before each test. Members are created through
 * Members. Results are checked through the backend's member record, the IM connection from
 * IMConnectionManager, the toasts, the SMS that Members.sms returns, and which activities are
 * started or finishing. The refusal test chains three screens and checks that none of them moves
 * on after a bad input.
 */
package com.galdalia.other.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import com.calriza.im.manger.ContactManger;
import com.calriza.im.manger.IMConnectionManager;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.ui.ChangePwdActivity;
import com.galdalia.other.ui.ForgotActivity;
import com.galdalia.other.ui.LoginActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.RegisterActivity;
import com.galdalia.other.ui.RegisterActivity2;
import com.galdalia.other.ui.SettingActivity;

/** Signing up, in and out, and the passwords, from the program's start (LoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	@Test
	public void signUpStoresTheMemberWithHeadPhoto() throws Exception {
		String phone = Members.newPhone();
		File photo = File.createTempFile("head", ".png");
		// A real drawable is copied into the temp file, because an empty file would not exercise
		// the head-photo upload.
		Files.copy(Paths.get("src/main/res/drawable/bg_party.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Members.signUp(phone, "secret1", "小红", "1", photo);
		assertTrue(ShadowToast.showedToast("注册成功"));
		JSONObject me = new JSONObject(HappyRequestData.getInstance().getselesinmember(phone, phone, "secret1")).getJSONObject("data");
		assertEquals("小红", me.getString("nickname"));
		assertEquals("1", me.getString("sex"));
		// Only the year and the two-part comma-separated address are fixed. The rest of the
		// birthday and the two address parts are left open.
		assertTrue(me.getString("birthday").startsWith("1995-"));
		assertTrue(me.getString("address").matches("[^,]+,[^,]+"));
		assertTrue(me.getString("headmax").endsWith(".png"));
	}

	@Test
	public void signInReachesTheMainScreen() throws Exception {
		String phone = member();
		Fragment_main main = Members.signIn(phone, "secret1");
		assertTrue(IMConnectionManager.getInstance().getConnection().isAuthenticated());
		assertTrue(IMConnectionManager.getInstance().getConnection().getUser().startsWith(phone + "@"));
		// The own-profile lookup arrives later than the sign-in, so the contact is read only once
		// it exists.
		Host.waitFor("own profile (qzim_search)", () -> ContactManger.getInstance(main).getContactByImid(phone) != null);
		assertEquals("小明", ContactManger.getInstance(main).getContactByImid(phone).getNickname());
		assertEquals(5, Fragment_main.fragments.length);
		main.findViewById(R.id.lay_more).performClick();
		TextView name = (TextView) main.findViewById(R.id.tv_more_name);
		Host.waitFor("the nickname on the more tab", () -> "小明".equals(name.getText().toString()));
		// Tapping lay_more is expected to show the fifth of the five main fragments.
		assertTrue(Fragment_main.fragments[4].isVisible());
	}

	@Test
	public void forgotPasswordTextsIt() throws Exception {
		String phone = member();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgot).performClick();
		ForgotActivity forgot = Host.next(login, ForgotActivity.class);
		((TextView) forgot.findViewById(R.id.et_phone)).setText(phone);
		// Any SMS file left for this phone is removed first, so the password read back afterwards
		// comes from this request.
		new File("target/sms/" + phone + ".txt").delete();
		forgot.findViewById(R.id.btn_forgot_ok).performClick();
		Host.waitFor("the screen to close", forgot::isFinishing);
		assertEquals("密码已发送至您的手机，注意查收", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", Members.sms(phone));
	}

	@Test
	public void changePasswordThenSignInWithTheNewOne() throws Exception {
		String phone = member();
		SettingActivity settings = settings(Members.signIn(phone, "secret1"));
		settings.findViewById(R.id.lay_set).performClick();
		ChangePwdActivity change = Host.next(settings, ChangePwdActivity.class);
		((TextView) change.findViewById(R.id.edit_pwd_old)).setText("secret1");
		((TextView) change.findViewById(R.id.edit_pwd_new1)).setText("secret2");
		((TextView) change.findViewById(R.id.edit_pwd_new2)).setText("secret2");
		change.findViewById(R.id.btn_pwd).performClick();
		Host.waitFor("the screen to close", change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Signing out before signing in again makes the new sign-in use the changed password
		// "secret2".
		settings.findViewById(R.id.lay_exit).performClick();
		Members.signIn(phone, "secret2");
		assertTrue(IMConnectionManager.getInstance().getConnection().isAuthenticated());
	}

	@Test
	public void signOutFromSettingsAndFromTheMoreTab() throws Exception {
		String phone = member();
		Fragment_main main = Members.signIn(phone, "secret1");
		// The connection is kept from before the exit, because after sign-out getConnection may
		// return a different object.
		XMPPConnection im = IMConnectionManager.getInstance().getConnection();
		settings(main).findViewById(R.id.lay_exit).performClick();
		Host.waitFor("the main screen to close", main::isFinishing);
		assertFalse(im.isConnected());

		main = Members.signIn(phone, "secret1");
		im = IMConnectionManager.getInstance().getConnection();
		assertTrue(im.isAuthenticated());
		main.findViewById(R.id.lay_more).performClick();
		main.findViewById(R.id.lay_exit).performClick();
		// Unlike the settings route, the more tab's exit is expected to finish the main screen at
		// once, without a wait.
		assertTrue(main.isFinishing());
		assertFalse(im.isConnected());
	}

	@Test
	public void theScreensRefuseATakenPhoneAWrongCodeAndAWrongPassword() throws Exception {
		String phone = member();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((TextView) reg.findViewById(R.id.et_phone)).setText(phone);
		reg.findViewById(R.id.btn_reg).performClick();
		Host.waitFor("the taken-phone message", () -> "该手机号已经注册，不能重复注册！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(reg).getNextStartedActivity() == null);

		String other = Members.newPhone();
		((TextView) reg.findViewById(R.id.et_phone)).setText(other);
		reg.findViewById(R.id.btn_reg).performClick();
		RegisterActivity2 reg2 = Host.next(reg, RegisterActivity2.class);
		String code = Members.sms(other);
		((TextView) reg2.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
		((TextView) reg2.findViewById(R.id.et_paw)).setText("secret1");
		((TextView) reg2.findViewById(R.id.et_paw2)).setText("secret1");
		reg2.findViewById(R.id.btn_reg2).performClick();
		Host.waitFor("the wrong-code message", () -> "验证码错误！请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(reg2).getNextStartedActivity() == null);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.ui_username_input)).setText(phone);
		((TextView) login.findViewById(R.id.ui_password_input)).setText("wrong99");
		login.findViewById(R.id.login).performClick();
		Host.waitFor("the wrong-password message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No started activity shows the login screen stayed put after the wrong password.
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}

	/** A new member 小明 (male), signed up through the screens; the phone. */
	private static String member() throws Exception {
		// The member is only signed up, not signed in. Tests that need a session call
		// Members.signIn with "secret1".
		String phone = Members.newPhone();
		Members.signUp(phone, "secret1", "小明", "0");
		return phone;
	}

	/** The more tab → 设置. */
	private static SettingActivity settings(Fragment_main main) {
		// The more tab must be open before its settings row can be tapped.
		main.findViewById(R.id.lay_more).performClick();
		main.findViewById(R.id.lay_setting).performClick();
		return Host.next(main, SettingActivity.class);
	}
}
