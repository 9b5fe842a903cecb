/*
 * Exercises the member profile screens end to end, with Host.startBackend called before each test
 * and fresh members signed up for each one. Tests play the operator by requesting
 * "/_review/<phone>" from the backend, after which approved uploads and penalties show. Members
 * are placed with a shadow last-known GPS location before they sign in, so two members close
 * together appear in each other's nearby list. The helpers at the bottom stand for the user's
 * hands: opening screens from the more tab, answering the photo menu and the camera, recording
 * voice, and rebuilding a screen from its saved state.
 */
package com.galdalia.other.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.oldim.selecttime.WheelView;
import com.galdalia.other.ui.*;
import com.galdalia.other.view.ShowImagesActivity;

/** Member profiles: another member's, mine (album, voice intro), editing, certification, terms pages, reports. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * The one password used for sign-up, sign-in and the direct backend queries in me.
	 */
	static final String PW = "secret1";

	@Before
	public void phone() throws Exception {
		Host.startBackend();
	}

	@Test
	public void othersProfile() throws Exception {
		String her = member("小芳", "1"), me = member("小王", "0");
		UserinfoActivity2 p = open(signInAt(her, 22.2701, 114.1701), R.id.flay_new, UserinfoActivity2.class);
		uploadPhoto(p);
		certify(p, R.id.iv_video_rz, ApproveVideoActivity.class, R.id.video_rz, R.id.btn_video_rz);
		get("/_review/" + her);
		HappyRequestData.getInstance().getcity(her, her, PW, "1", "1", new JSONObject().put("theme", "看电影")
				.put("title", "周末一起看电影").put("time_events_held", "2030-01-01 19:00").put("parti_sex", "0")
				.put("url_pic1", "").put("url_pic2", "").put("url_pic3", "").toString()); // by the app's request, as ReleasedActivity sends it

		UserinfoActivity u = nearby(signInAt(me, 22.2702, 114.1702), her);
		ListView album = u.findViewById(R.id.listview_album);
		// Both the album and the invitation load asynchronously, so the test waits for both
		// together.
		Host.waitFor("her profile", () -> album.getChildCount() > 0 && "看电影".equals(text(u, R.id.tv_theme)));
		assertEquals("小芳", text(u, R.id.tv_username));
		assertEquals("北京市,东城区", text(u, R.id.tv_useraddress));
		assertEquals("周末一起看电影 2030-01-01 19:00", text(u, R.id.tv_title) + " " + text(u, R.id.tv_time));
		View photo = album.getChildAt(0).findViewById(R.id.album_image1);
		// The photo view's tag_second tag holds the photo address, which sits in her folder.
		assertTrue(photo.getTag(R.id.tag_second).toString().contains("/photo/" + her + "/"));
		photo.performClick();
		// She has a single photo, so the viewer's index reads "1/1".
		assertEquals("1/1", text(Host.next(u, ShowImagesActivity.class), R.id.tv_img_index));
		u.findViewById(R.id.user_head).performClick();
		Host.next(u, ImageBigActivity.class);
		u.findViewById(R.id.tv_vid_look).performClick();
		assertTrue(Host.next(u, VideoPlayerActivity.class).getIntent().getStringExtra("video_url").contains("/up/" + her + "/"));
		u.findViewById(R.id.lay_yaoyue).performClick();
		Host.next(u, TadeyaoyueActivity.class);

		u.findViewById(R.id.ib_heart).performClick();
		Host.waitFor("the crush", () -> "已收藏到暗恋列表".equals(ShadowToast.getTextOfLatestToast()));
		album.getChildAt(0).findViewById(R.id.upload_album).performClick(); // invites her to add photos
		Host.waitFor("the photo invitation", () -> "发送邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toasts, so that the next wait cannot be satisfied by the earlier toast with
		// the same text.
		ShadowToast.reset();
		u.findViewById(R.id.user_voice_btn).performClick(); // and to record her voice intro
		Host.waitFor("the voice invitation", () -> "发送邀请成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myProfile() throws Exception {
		String me = member("小红", "1");
		HappyRequestData.getInstance().getcity(me, me, PW, "1", "1", new JSONObject().put("theme", "看电影")
				.put("title", "周末一起看电影").put("time_events_held", "2030-01-01 19:00").toString());
		UserinfoActivity2 p = open(Members.signIn(me, PW), R.id.flay_new, UserinfoActivity2.class);
		Host.waitFor("my invitation", () -> "看电影".equals(text(p, R.id.tv_theme)));
		assertEquals("周末一起看电影 2030-01-01 19:00", text(p, R.id.tv_title) + " " + text(p, R.id.tv_time));
		uploadPhoto(p);
		ListView album = p.findViewById(R.id.listview_album);
		// The upload button hides once the album holds a photo.
		Host.waitFor("the album", () -> album.getChildCount() > 0 && p.findViewById(R.id.upload_image_me).getVisibility() == View.GONE);
		View first = album.getChildAt(0).findViewById(R.id.album_image1);
		assertTrue(first.getTag(R.id.tag_second).toString().contains("/photo/" + me + "/"));
		first.performLongClick();
		// Long-pressing a photo opens a DialogXfk, and its OK button deletes the photo.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok).performClick();
		// An emptied album shows the upload button again.
		Host.waitFor("the emptied album", () -> p.findViewById(R.id.upload_image_me).getVisibility() == View.VISIBLE);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // bytes that are no picture decode as none
		p.findViewById(R.id.upload_image_me).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// With picture set to false, the camera writes bytes that are not an image, which the app
		// reports as 图片读取失败.
		camera(p, p, false);
		assertTrue(ShadowToast.showedToast("图片读取失败"));

		p.findViewById(R.id.user_voice_btn).performClick();
		View hold = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_voice_btn);
		// Pressing down starts recording, which creates a file in the qzsound folder on external
		// storage.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		File[] rec = new File(Environment.getExternalStorageDirectory(), "qzsound").listFiles();
		// Overwrites the recording with known bytes, so the uploaded clip can be compared by
		// length.
		Files.write(rec[0].toPath(), "#!AMR\n what the microphone heard".getBytes());
		// Real time between down and up matches the 0 and 1100 event times.
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		Host.waitFor("the voice upload", () -> "语音上传成功,等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// The clip's address comes from url_recor in the member data, and the fetched clip must be
		// as long as the local file.
		assertEquals(rec[0].length(), fetch(me(me).getString("url_recor")).length);
		p.findViewById(R.id.btn_voice_play).performClick();
		p.findViewById(R.id.btn_voice_pause).performClick(); // before the clip is prepared
		// Pausing before the clip is prepared still brings the play button back.
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_voice_play).getVisibility());
		// Recorded again without a network: nothing is uploaded, and the screen says it failed.
		ConnectivityManager cm = p.getSystemService(ConnectivityManager.class);
		// Keeps the mobile network info so it can be restored after the offline step.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// With no mobile network info, the app sees no network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		recordAgain(p);
		// The failure toast is expected with exactly the text 消息发送异常null.
		Host.waitFor("the failed voice upload", () -> "消息发送异常null".equals(ShadowToast.getTextOfLatestToast()));
		// Restores the network, so the following steps can reach the backend.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// The backend out of reach: the upload and the profile itself say so.
		String port = System.getProperty("http.proxyPort");
		// A proxy port of 1 makes requests that go through the proxy fail to connect. The finally
		// block restores the saved port for later tests.
		System.setProperty("http.proxyPort", "1");
		try {
			recordAgain(p);
			Host.waitFor("the voice upload error", () -> ShadowToast.showedToast("消息发送异常error"));
			// A freshly built profile screen loads its data and must report 网络异常 and close its
			// progress dialog.
			Robolectric.buildActivity(UserinfoActivity2.class).setup();
			Host.waitFor("the profile error", () -> ShadowToast.showedToast("网络异常")
					&& !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		int[] entries = { R.id.iv_pic_rz, R.id.iv_video_rz, R.id.iv_angel_rz, R.id.iv_student_rz };
		String[] titles = { "照片认证", "视频认证", "服务协议", "学生认证" };
		// entries and titles are parallel arrays, so index i pairs each entry with the title its
		// terms page shows.
		for (int i = 0; i < 4; i++) {
			p.findViewById(entries[i]).performClick();
			assertEquals(titles[i], text(Host.next(p, WebAgreementActivity.class), R.id.title));
		}
	}

	@Test
	public void editProfile() throws Exception {
		String me = member("阿强", "0");
		UserinfoActivity2 p = open(Members.signIn(me, PW), R.id.flay_new, UserinfoActivity2.class);
		Host.waitFor("the profile", () -> "阿强".equals(text(p, R.id.tv_username)));
		AlteruserinfoActivity e = open(p, R.id.btn_xiugai, AlteruserinfoActivity.class);
		Host.waitFor("the form", () -> "阿强".equals(text(e, R.id.et_name)));
		type(e, R.id.et_name, "强哥");
		type(e, R.id.et_height, "181");
		type(e, R.id.et_zhiye, "厨师");
		type(e, R.id.et_seelife, "知足常乐");
		e.findViewById(R.id.et_bd).performClick();
		AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(1988 - 1900);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work, so the chosen date reaches the field.
		ShadowLooper.idleMainLooper();
		assertTrue(text(e, R.id.et_bd).startsWith("1988-"));
		e.findViewById(R.id.iv_pic).performClick();
		takePhoto(e);
		Host.waitFor("the head photo", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		e.findViewById(R.id.et_city).performClick(); // after a photo
		Dialog city = ShadowDialog.getLatestDialog();
		Spinner sheng = city.findViewById(R.id.sheng), shi = city.findViewById(R.id.shi);
		// The provinces load asynchronously, and index 3 must exist before it is selected.
		Host.waitFor("the provinces", () -> sheng.getCount() > 3);
		sheng.setSelection(3);
		// The wait ends only once the cities of the new province have loaded and the selection has
		// moved off 北京市.
		Host.waitFor("its cities", () -> shi.getCount() > 0 && !"北京市".equals(sheng.getSelectedItem()));
		// The expected field text is "province,city" as shown in the spinners.
		String where = sheng.getSelectedItem() + "," + shi.getSelectedItem();
		city.findViewById(R.id.btn_city_ok).performClick();
		assertEquals(where, text(e, R.id.et_city));
		e.findViewById(R.id.tijiao).performClick();

		UserinfoActivity2 after = Host.next(e, UserinfoActivity2.class);
		Host.waitFor("the new profile", () -> "强哥".equals(text(after, R.id.tv_username)));
		assertEquals("181", text(after, R.id.tv_height));
		assertEquals("厨师", text(after, R.id.tv_zhiye));
		// The profile shows the seelife text in tv_regtime.
		assertEquals("知足常乐", text(after, R.id.tv_regtime));
		assertEquals(where, text(after, R.id.tv_useraddress));
		// The expected age is the whole years from the chosen birth date to today.
		int age = Period.between(LocalDate.parse(text(e, R.id.et_bd)), LocalDate.now()).getYears();
		assertEquals(String.valueOf(age), text(after, R.id.tv_userage));
		assertTrue(after.findViewById(R.id.user_head).getTag().toString().contains("/photo/" + me + "/"));
	}

	@Test
	public void certification() throws Exception {
		String me = member("小美", "1");
		Fragment_main main = Members.signIn(me, PW);
		UserinfoActivity2 p = open(main, R.id.flay_new, UserinfoActivity2.class);
		// certify returns the profile screen that opens after each submission, so p is replaced
		// every time.
		p = certify(p, R.id.iv_pic_rz, ApprovePicActivity.class, R.id.image_rz, R.id.btn_pic_rz);
		p = certify(p, R.id.iv_video_rz, ApproveVideoActivity.class, R.id.video_rz, R.id.btn_video_rz);
		// The angel terms lead to ApproveAngelActivity once accepted.
		ApproveAngelActivity angel = open(open(p, R.id.iv_angel_rz, WebAgreementActivity.class), R.id.btn_agreement_yes,
				ApproveAngelActivity.class);
		angel.findViewById(R.id.image_rz).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Rebuilds the screen from its saved state while the camera runs, and the photo result
		// goes to the rebuilt screen.
		ApproveAngelActivity again = recreated(angel);
		camera(angel, again, true);
		Host.waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Submitting the angel request returns to the profile.
		p = open(again, R.id.btn_angle_rz, UserinfoActivity2.class);
		UserinfoActivity2 mine = certify(p, R.id.iv_student_rz, ApproveStudentActivity.class, R.id.image_rz, R.id.btn_student_rz);
		// All four certifications show their pending marks until the operator's review.
		for (int pending : new int[] { R.id.tv_pic_ing, R.id.tv_vid_ing, R.id.tv_angel_ing, R.id.tv_stu_ing })
			Host.waitFor("pending", () -> mine.findViewById(pending).getVisibility() == View.VISIBLE);

		get("/_review/" + me); // the operator approves
		// Reopens the profile, so it reloads and shows the approved state.
		UserinfoActivity2 ok = open(main, R.id.flay_new, UserinfoActivity2.class);
		Host.waitFor("approved", () -> ok.findViewById(R.id.tv_pic).getVisibility() == View.VISIBLE);
		Class<?>[] shows = { PicFileActivity.class, VideoPlayerActivity.class, AngelFileActivity.class, StuFileActivity.class };
		int[] looks = { R.id.tv_pic, R.id.tv_vid, R.id.tv_angel, R.id.tv_stu };
		for (int i = 0; i < 4; i++) {
			ok.findViewById(looks[i]).performClick();
			// Index 1 is the video and uses the video_url extra. The others use pic_url.
			String url = Host.next(ok, (Class<? extends Activity>) shows[i]).getIntent().getStringExtra(i == 1 ? "video_url" : "pic_url");
			// Each address lies in the member's folder and serves a non-empty file.
			assertTrue(url, url.contains("/" + me + "/") && fetch(url).length > 0);
		}
	}

	@Test
	public void termsPages() throws Exception {
		String me = member("小雅", "1");
		Fragment_main main = Members.signIn(me, PW);
		certify(open(main, R.id.flay_new, UserinfoActivity2.class), R.id.iv_video_rz, ApproveVideoActivity.class, R.id.video_rz,
				R.id.btn_video_rz); // the services want a certified video
		get("/_review/" + me);
		MyxfkActivity x = open(main, R.id.lay_myxfk, MyxfkActivity.class);
		int[][] services = { { R.id.btn_xfkcure, R.id.btn_xfkcure2 }, { R.id.btn_xfkliandan, R.id.btn_xfkliandan2 },
				{ R.id.btn_xfkzixunshi, R.id.btn_xfkzixunshi2 }, { R.id.btn_xfkgetup, R.id.btn_xfkgetup2 } };
		String[] titles = { "爱情疗伤", "爱情恋胆", "幸福咨询师", "女神叫起床" };
		for (int i = 0; i < 4; i++) {
			int[] s = services[i];
			// Host.waitFor re-evaluates the condition, so each poll taps again until one tap
			// starts a screen.
			Host.waitFor("the terms", () -> x.findViewById(s[0]).performClick() && shadowOf(x).peekNextStartedActivity() != null);
			WebAgreementActivity w = Host.next(x, WebAgreementActivity.class);
			assertEquals(titles[i], text(w, R.id.title));
			assertPage(w);
			w.findViewById(R.id.btn_agreement_yes).performClick(); // MyxfkActivity applies on the broadcast
			// s[1] is the pending mark that appears once the application is sent.
			Host.waitFor(titles[i] + " pending", () -> x.findViewById(s[1]).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void reportAndBlacklist() throws Exception {
		String bad = member("坏人", "0"), me = member("小李", "1");
		signInAt(bad, 23.1301, 113.2601);
		Fragment_main main = signInAt(me, 23.1302, 113.2602);
		UserinfoActivity u = nearby(main, bad);
		Host.waitFor("his profile", () -> "坏人".equals(text(u, R.id.tv_username)));
		JubaoActivity j = open(u, R.id.btn_jubao, JubaoActivity.class);
		type(j, R.id.edit_feedback, "短");
		j.findViewById(R.id.btn_feedback).performClick();
		// A one-character report is refused with the 6-character minimum toast.
		assertEquals("内容不能小于6个字", ShadowToast.getTextOfLatestToast());
		type(j, R.id.edit_feedback, "发广告骗钱,请处理");
		j.findViewById(R.id.btn_feedback).performClick();
		Host.waitFor("the report", j::isFinishing);
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());

		get("/_review/" + bad); // the operator acts on it
		PunishActivity list = open(main, R.id.lay_punish, PunishActivity.class);
		Host.waitFor("the blacklist", () -> ((ListView) list.findViewById(R.id.punish_listview)).getChildCount() > 0);
		View row = ((ListView) list.findViewById(R.id.punish_listview)).getChildAt(0);
		assertEquals("坏人", text(row, R.id.tv_punish_name));
		// The reported member signed up with sex "0", which the blacklist shows as 男.
		assertEquals("男", text(row, R.id.tv_punish_sex));
		// The cause shows the report text, two spaces, then the penalty 警告.
		assertEquals("发广告骗钱,请处理  警告", text(row, R.id.tv_punish_cause));
	}

	// ---------------------------------------------------------------- the user's hands

	static String member(String nickname, String sex) throws Exception {
		// Each call takes a new phone and signs up with PW. The phone doubles as the member's id
		// in backend queries.
		String phone = Members.newPhone();
		Members.signUp(phone, PW, nickname, sex);
		return phone;
	}

	/** Signs in with the device at this position (its nearby list then holds the members around it). */
	static Fragment_main signInAt(String phone, double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The fix is stamped with the current time before it is set as the last known GPS
		// location.
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		// The sign-in happens after the location is set, so the app reads this position.
		return Members.signIn(phone, PW);
	}

	/** Taps the member in the nearby list of the main screen; returns the profile it opens. */
	static UserinfoActivity nearby(Fragment_main main, String imid) {
		ListView near = main.findViewById(R.id.nearList);
		Host.waitFor("the nearby list", () -> near.getAdapter() != null && near.getChildCount() > 0);
		for (int i = 0; i < near.getChildCount(); i++)
			if (imid.equals(near.getChildAt(i).getTag())) near.performItemClick(near.getChildAt(i), i, i);
		return Host.next(main, UserinfoActivity.class);
	}

	/** Taps a view (a row of the more tab, from the main screen) and returns the screen it opens. */
	static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		// From the main screen, the more tab is opened first, because the rows to tap live there.
		if (from instanceof Fragment_main) from.findViewById(R.id.lay_more).performClick();
		from.findViewById(id).performClick();
		return Host.next(from, screen);
	}

	/** 录音 once more on my profile, which has a clip (再次认证): hold the button a second, let go. */
	static void recordAgain(UserinfoActivity2 p) throws Exception {
		p.findViewById(R.id.user_voice_btn).performClick();
		AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog(); // 语音已上传，是否再次认证, once the profile has the clip
		// A dialog that already holds the record button means there was no clip to ask about.
		// Otherwise the question is confirmed first.
		if (asked.findViewById(R.id.dialog_voice_btn) == null) asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work, so the recording dialog opens before its button is
		// looked up.
		ShadowLooper.idleMainLooper();
		View again = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_voice_btn);
		again.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(1100);
		again.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** On my profile with an empty album: the upload button, a photo from the camera. */
	static void uploadPhoto(UserinfoActivity2 p) throws Exception {
		Host.waitFor("the empty album", () -> p.findViewById(R.id.upload_image_me).getVisibility() == View.VISIBLE);
		p.findViewById(R.id.upload_image_me).performClick();
		takePhoto(p);
		// The photo is taken as uploaded once the success toast has appeared.
		Host.waitFor("the photo", () -> ShadowToast.showedToast("上传成功，长按照片删除"));
	}

	/** From my profile: a certification entry, its terms (accepted), the upload, the request; back on my profile. */
	static <A extends Activity> UserinfoActivity2 certify(UserinfoActivity2 p, int entry, Class<A> screen, int pick, int submit)
			throws Exception {
		WebAgreementActivity terms = open(p, entry, WebAgreementActivity.class);
		// The terms page must serve its own page before it is accepted.
		assertPage(terms);
		A a = open(terms, R.id.btn_agreement_yes, screen);
		a.findViewById(pick).performClick();
		// Picture entries go through the photo menu, and the others start the camera directly.
		if (pick == R.id.image_rz) takePhoto(a);
		else camera(a);
		// The progress dialog closing marks the end of the upload.
		Host.waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Submitting the request returns to a new profile screen, which is returned.
		return open(a, submit, UserinfoActivity2.class);
	}

	/** Picks 拍照 in the app's photo menu and plays the camera. */
	static void takePhoto(Activity a) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		camera(a);
	}

	/** The camera the app asked for: writes a picture where asked, answers OK. */
	static void camera(Activity a) throws Exception {
		camera(a, a, true);
	}

	/**
	 * The camera that a asked for: writes a picture (or bytes that are none) where asked and answers OK to the
	 * screen, which is a or, when the system killed a meanwhile, the one made again from a's saved state.
	 */
	static void camera(Activity a, Activity to, boolean picture) throws Exception {
		// The next started activity is taken as the camera intent; its EXTRA_OUTPUT holds the file
		// path the app wants the photo written to.
		Intent cam = shadowOf(a).getNextStartedActivity();
		File out = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Creates the folder, since the app may ask for a path whose folders do not exist yet.
		out.getParentFile().mkdirs();
		if (picture) {
			// A 64 × 48 JPEG with a filled square, which decodes as a real picture.
			BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			img.getGraphics().fillRect(8, 8, 20, 20);
			ImageIO.write(img, "jpg", out);
		} else {
			Files.write(out.toPath(), "no picture".getBytes());
		}
		// The data is null because the photo is delivered through the file, and the result goes to
		// `to`.
		shadowOf(to).receiveResult(cam, Activity.RESULT_OK, null);
	}

	/** The system kills a (the camera is in front) and makes it again from its saved state. */
	@SuppressWarnings("unchecked")
	static <A extends Activity> A recreated(A a) {
		Bundle state = new Bundle();
		// Saves the state through Instrumentation, the same path the system takes before killing
		// an activity.
		new Instrumentation().callActivityOnSaveInstanceState(a, state);
		// Builds the same class with the same intent and restores it from the saved state.
		return (A) Robolectric.buildActivity(a.getClass(), a.getIntent()).setup(state).get();
	}

	/** The terms page the screen shows is the one the replacement serves. */
	static void assertPage(WebAgreementActivity w) throws Exception {
		String url = shadowOf((WebView) w.findViewById(R.id.agreement_webview)).getLastLoadedUrl();
		// Takes the last path segment and drops its last 5 characters, so an address ending
		// "/abc.html" gives "abc".
		String name = url.substring(url.lastIndexOf('/') + 1, url.length() - 5);
		// The fetched page must carry that name as its h3 heading.
		assertTrue(url, new String(fetch(url), "UTF-8").contains("<h3>" + name + "</h3>"));
	}

	static JSONObject me(String imid) throws Exception {
		// The member query returns JSON whose data object holds the member's fields, such as
		// url_recor.
		return new JSONObject(HappyRequestData.getInstance().getseleallmember(imid, imid, PW, imid)).getJSONObject("data");
	}

	static byte[] fetch(String url) throws Exception {
		return new URL(url).openStream().readAllBytes();
	}

	static void get(String path) throws Exception {
		// Host.startBackend returns the backend's port, so a path such as "/_review/<phone>"
		// reaches the local backend.
		fetch("http://127.0.0.1:" + Host.startBackend() + path);
	}

	static String text(Object in, int id) {
		// Accepts an activity or a view, such as a list row, and reads the text of the TextView
		// with that id.
		return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}
}
