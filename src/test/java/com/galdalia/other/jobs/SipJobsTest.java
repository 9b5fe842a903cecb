/*
 * Robolectric tests that drive the app's SIP side end to end: signing in provisions a single SIP
 * account and starts SipService, the contacts tab feeds numbers into the dial pad, and the dial
 * pad and profile video buttons turn into call requests recorded in SipService.requests. SIP
 * service starts are not run by the framework on their own, so runServiceStarts replays each
 * queued start intent into one shared service controller. Every test first restarts the backend
 * and clears the static request list, so calls from an earlier test cannot leak into lastCall. The
 * last tests cover the balance gate for video calls, the incoming-call panel, the legacy welcome
 * and login screens, and removal of the account on password change and sign-out.
 */
package com.galdalia.other.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.ui.ChangePwdActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.SettingActivity;
import com.galdalia.other.ui.UserinfoActivity;
import com.syronor.api.SipCallSession;
import com.syronor.api.SipProfile;
import com.syronor.service.SipService;
import com.syronor.ui.SipHome;
import com.syronor.ui.incall.CalrizaInCallAnswerControls;
import com.syronor.ui.plunins.LoginActivityOld;
import com.syronor.ui.plunins.MoreSettingActivity;
import com.syronor.ui.plunins.WelcomeActivity;
import com.syronor.utils.CallsUtils;

@RunWith(RobolectricTestRunner.class)
public class SipJobsTest {

	/**
	 * Stays null until the first SipService start intent is replayed, then the same controller
	 * takes every later intent; signIn waits for it to be set, and the sign-out test reads its
	 * service through it.
	 */
	private ServiceController<SipService> sip;

	@Before
	public void backend() throws Exception {
		Host.startBackend();
		// The request list is static and outlives a test, so without clearing it lastCall could
		// return a call placed by a previous test.
		SipService.requests.clear();
	}

	/** The phone's address book: rows put in by the test, read back in insertion order. */
	public static class Phones extends ContentProvider {
		/**
		 * Row order is insertion order, and a row's position plus one is the id insert gave it.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Selection, arguments and sort order are ignored, so every query returns all rows in
		 * insertion order; a projected column a row lacks is filled with null, as
		 * ContentValues.get returns for an absent key.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues v : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) row[i] = v.get(projection[i]);
				c.addRow(row);
			}
			return c;
		}

		public Uri insert(Uri uri, ContentValues v) {
			// Ids are taken before the add, so the first row gets _ID 1 and CONTACT_ID 1, the
			// second 2; the returned URI is built after the add, so its id equals the one just
			// stored.
			v.put(Phone._ID, rows.size() + 1);
			v.put(Phone.CONTACT_ID, rows.size() + 1);
			v.put(Phone.PHOTO_ID, 0);
			rows.add(v);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Deleting and updating change nothing and report zero affected rows.
		 */
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Goes through the application's content resolver, so the row reaches whichever provider is
	 * registered for the contacts authority; the test must register Phones before calling this.
	 */
	private static void contact(String name, String sortKey, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.SORT_KEY_PRIMARY, sortKey);
		v.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	/** Starts (as the phone would) the SIP service requests the app made so far. */
	private void runServiceStarts() {
		Intent i;
		// Each getNextStartedService call removes the intent it returns, so repeated calls handle
		// only starts queued since the last drain.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Start intents with any other action are taken off the queue and dropped.
			if ("com.syronor.service.SipService".equals(i.getAction())) {
				// The service is created once; later intents reuse it, as a running service would
				// receive further start commands.
				if (sip == null) sip = Robolectric.buildService(SipService.class, i).create();
				sip.withIntent(i).startCommand(0, 1);
			}
		}
	}

	/** The id of the account the sign-in provisioned, the one the dial pad calls with. */
	private static long account() {
		// Expected call strings embed this id, so it has to be read after sign-in has written the
		// profile.
		return SipProfile.getAllProfiles(RuntimeEnvironment.getApplication(), true).get(0).id;
	}

	private String lastCall() {
		Host.waitFor("a call request", () -> {
			runServiceStarts();
			for (SipService.Request r : SipService.requests) if (r.callUri != null) return true;
			return false;
		});
		String s = null;
		for (SipService.Request r : SipService.requests) if (r.callUri != null) s = r.toString();
		return s;
	}

	private Fragment_main member(String phone) throws Exception {
		// Every member made here has password secret1 and nickname 阿伟; signIn relies on that
		// password.
		Members.signUp(phone, "secret1", "阿伟", "0");
		return signIn(phone);
	}

	private Fragment_main signIn(String phone) {
		Fragment_main main = Members.signIn(phone, "secret1");
		// Returns only once a SipService start has been replayed and the controller exists, so
		// later steps can read sip, the account and the call requests.
		Host.waitFor("the SIP service start", () -> {
			runServiceStarts();
			return sip != null;
		});
		return main;
	}

	/** The profile of 小美 (another member), open as a list opens it, filled in. */
	private static UserinfoActivity profile(String other) {
		UserinfoActivity profile = Robolectric
				.buildActivity(UserinfoActivity.class, new Intent().putExtra("sele_imid", other)).setup().get();
		// The wait matches the name 小美, so the member passed in must have been signed up under
		// that nickname, as both video call tests do.
		Host.waitFor("the profile", () -> "小美".equals(((TextView) profile.findViewById(R.id.tv_username)).getText().toString()));
		return profile;
	}

	/** The contacts/dial-pad tab host of the 联系人 tab of the main screen. */
	private static TabHost friendTabs(Fragment_main main) {
		main.findViewById(R.id.lay_friend).performClick();
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	@Test
	public void signInProvisionsSipAccount() throws Exception {
		String phone = Members.newPhone();
		SipProfile stale = new SipProfile();
		stale.acc_id = "<sip:old@sip-a.example:5060>";
		// A leftover account is written before sign-in; the assertions below find only the new
		// one, so sign-in replaces existing accounts instead of adding to them.
		RuntimeEnvironment.getApplication().getContentResolver().insert(SipProfile.ACCOUNT_URI, stale.getDbContentValues());
		Fragment_main main = member(phone);
		List<SipProfile> rows = SipProfile.getAllProfiles(main, false);
		assertEquals(1, rows.size());
		assertEquals("<sip:" + phone + "@127.0.0.1:5060>", rows.get(0).acc_id);
		// The SIP password stored in the profile is the member's sign-in password.
		assertEquals("secret1", rows.get(0).data);
		assertEquals("[<sip:" + phone + "@127.0.0.1:5060>]", SipService.registeredAccounts.toString());
	}

	@Test
	public void contactsListSearchAndTapToDialPad() throws Exception {
		// The provider has to be registered under the contacts authority before contact() inserts,
		// or the rows would not reach it.
		Robolectric.buildContentProvider(Phones.class).create("com.android.contacts");
		contact("李四", "li si", "13900001111");
		// The number is stored with dashes; the dial pad is expected to show 13800138000, digits
		// only.
		contact("张三", "zhang san", "138-0013-8000");
		TabHost tabs = friendTabs(member(Members.newPhone()));
		// Tab index 2 is the contacts list; index 1 is the dial pad.
		tabs.getTabWidget().getChildAt(2).performClick();
		View contacts = tabs.getCurrentView();
		ListView list = (ListView) contacts.findViewById(R.id.contactsView);
		// Runs a second of main-looper work so the contact load can deliver its rows to the
		// adapter.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Host.waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The address book is cached in the app's own storage, out of other apps' reach.
		Host.waitFor("the cache", () -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "contacts.obj").exists());
		((EditText) contacts.findViewById(R.id.ev_search)).setText("zs");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Tapping a contact switches the tab host to the dial pad with that contact's number
		// filled in.
		list.performItemClick(row, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, tabs.getCurrentTab());
		EditText digits = (EditText) tabs.getCurrentView().findViewById(R.id.digitsText);
		assertEquals("13800138000", digits.getText().toString());
	}

	@Test
	public void dialPadAnnouncementAndCall() throws Exception {
		String phone = Members.newPhone();
		TabHost tabs = friendTabs(member(phone));
		tabs.getTabWidget().getChildAt(1).performClick();
		// Opening the dial pad first shows the announcement dialog; the test waits for its message
		// before pressing keys.
		Host.waitFor("the announcement", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "暂无活动公告".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		View pad = tabs.getCurrentView();
		// These five keys spell 10086, the number in the expected call URI below.
		for (int id : new int[] { R.id.dial_01, R.id.dial_11, R.id.dial_11, R.id.dial_08, R.id.dial_06 })
			pad.findViewById(id).performClick();
		// This key places the call with the digits typed so far.
		pad.findViewById(R.id.dial_13).performClick();
		assertEquals("com.syronor.service.SipService sip:10086@127.0.0.1:5060 acc=" + account(), lastCall());
	}

	@Test
	public void videoCallFromProfile() throws Exception {
		String other = Members.newPhone(), me = Members.newPhone();
		Members.signUp(other, "secret1", "小美", "1");
		Members.signUp(me, "secret1", "阿伟", "0");
		GiftsJobsTest.topUp(me, 100);
		// 10000 is exchanged here and the balance stored at sign-in reads "100", so the video call
		// check happens with a balance present.
		assertTrue(HappyRequestData.getInstance().golebean(me, "", "secret1", me, 10000f).contains("\"errcode\":0"));
		// Signing in only after the exchange makes the stored balance reflect it.
		Fragment_main main = signIn(me);
		Host.waitFor("the balance", () -> "100".equals(main.getSharedPreferences("user", 0).getString("Xingfudou", "")));
		profile(other).findViewById(R.id.iv_voice).performClick();
		// A video call differs from a voice call only by the trailing " video" in the request's
		// string form.
		assertEquals("com.syronor.service.SipService sip:" + other + "@127.0.0.1:5060 acc=" + account() + " video", lastCall());
	}

	@Test
	public void videoCallNeedsBalance() throws Exception {
		String other = Members.newPhone();
		Members.signUp(other, "secret1", "小美", "1");
		member(Members.newPhone());
		// This member has no balance, so the tap must stop at the toast and place no call.
		profile(other).findViewById(R.id.iv_voice).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("您的余额不足,不能使用该功能,请充值后重新登录", ShadowToast.getTextOfLatestToast());
		// Pending service starts are replayed before the check so that any call the tap had queued
		// would show up in the requests.
		runServiceStarts();
		for (SipService.Request r : SipService.requests) assertEquals(null, r.callUri);
	}

	@Test
	public void incomingCallPanel() throws Exception {
		SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
		CalrizaInCallAnswerControls panel = new CalrizaInCallAnswerControls(home, Robolectric.buildAttributeSet().build());
		List<String> actions = new ArrayList<>();
		panel.setOnTriggerListener((which, call) -> actions.add(which + " " + call.getRemoteContact()));
		// State 2 with the last argument true puts the panel into its incoming-call display.
		SipCallSession call = new SipCallSession(2, "SIP:Bob@127.0.0.1", true);
		panel.setCallState(call);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The panel shows the remote contact lower-cased, "SIP:Bob" becoming "sip:bob", while the
		// trigger listener receives it unchanged.
		assertEquals("incoming call:sip:bob@127.0.0.1", ((TextView) panel.findViewById(R.id.incomingcallinfo)).getText().toString());
		panel.findViewById(R.id.accept).performClick();
		panel.findViewById(R.id.reject).performClick();
		// Accept fires two triggers, 2 and then 20, and reject fires 3, each carrying the same
		// call.
		assertEquals("[2 SIP:Bob@127.0.0.1, 20 SIP:Bob@127.0.0.1, 3 SIP:Bob@127.0.0.1]", actions.toString());
		assertEquals("通话中", CallsUtils.getStringCallState(new SipCallSession(5, "", false), home));
		// A null call hides the panel entirely (GONE, not INVISIBLE).
		panel.setCallState(null);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void sipStartScreens() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The first welcome screen, with no account yet, goes to the login screen.
		Host.next(welcome, com.syronor.ui.plunins.LoginActivity.class);
		LoginActivityOld login = Robolectric.buildActivity(LoginActivityOld.class).setup().get();
		((EditText) login.findViewById(R.id.editText2)).setText("13900000000");
		((EditText) login.findViewById(R.id.editText3)).setText("pw");
		((EditText) login.findViewById(R.id.serverip)).setText("127.0.0.1:5060");
		// Submits the legacy login form; it stores one account from the typed phone and server and
		// goes to SipHome.
		login.findViewById(R.id.linearLayout2).performClick();
		Host.next(login, SipHome.class);
		List<SipProfile> rows = SipProfile.getAllProfiles(login, false);
		assertEquals(1, rows.size());
		assertEquals("<sip:13900000000@127.0.0.1:5060>", rows.get(0).acc_id);
		ContentValues off = new ContentValues();
		off.put(SipProfile.FIELD_ACTIVE, false);
		// A null selection applies the update to every stored account.
		login.getContentResolver().update(SipProfile.ACCOUNT_URI, off, null, null);
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With an account on record, the welcome screen goes straight to SipHome and makes the
		// same account active again instead of creating a new one.
		Host.next(welcome, SipHome.class);
		assertEquals(1, SipProfile.getAllProfiles(login, true).size());
		assertEquals(rows.get(0).id, SipProfile.getAllProfiles(login, true).get(0).id);
		MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		// Closing from the more-settings screen deletes all stored accounts.
		more.findViewById(R.id.close).performClick();
		assertEquals(0, SipProfile.getAllProfiles(login, false).size());
	}

	@Test
	public void passwordChangeAndSignOutRemoveSip() throws Exception {
		Fragment_main main = member(Members.newPhone());
		main.findViewById(R.id.lay_setting).performClick();
		SettingActivity settings = Host.next(main, SettingActivity.class);
		settings.findViewById(R.id.lay_set).performClick();
		ChangePwdActivity change = Host.next(settings, ChangePwdActivity.class);
		((EditText) change.findViewById(R.id.edit_pwd_old)).setText("secret1");
		((EditText) change.findViewById(R.id.edit_pwd_new1)).setText("secret2");
		((EditText) change.findViewById(R.id.edit_pwd_new2)).setText("secret2");
		// A successful password change deletes the SIP account and leaves SipService with no
		// registered accounts.
		change.findViewById(R.id.btn_pwd).performClick();
		Host.waitFor("the change", change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SipProfile.getAllProfiles(main, false).size());
		assertEquals("[]", SipService.registeredAccounts.toString());
		settings.findViewById(R.id.lay_exit).performClick();
		ShadowLooper.idleMainLooper();
		// sip is set because member() waited for the service start; exiting settings makes the
		// service stop itself and closes the main screen.
		assertTrue(shadowOf(sip.get()).isStoppedBySelf());
		assertTrue(main.isFinishing());
	}
}
