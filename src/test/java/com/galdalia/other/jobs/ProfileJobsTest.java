package com.galdalia.other.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.oldim.selecttime.WheelView;
import com.galdalia.other.ui.AlteruserinfoActivity;
import com.galdalia.other.ui.AngelFileActivity;
import com.galdalia.other.ui.ApproveAngelActivity;
import com.galdalia.other.ui.ApprovePicActivity;
import com.galdalia.other.ui.ApproveStudentActivity;
import com.galdalia.other.ui.ApproveVideoActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.ui.ImageBigActivity;
import com.galdalia.other.ui.JubaoActivity;
import com.galdalia.other.ui.TadeyaoyueActivity;
import com.galdalia.other.view.ShowImagesActivity;
import com.galdalia.other.ui.PicFileActivity;
import com.galdalia.other.ui.PunishActivity;
import com.galdalia.other.ui.UserinfoActivity;
import com.galdalia.other.ui.StuFileActivity;
import com.galdalia.other.ui.VideoPlayerActivity;
import com.galdalia.other.ui.WebAgreementActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.UserinfoActivity2;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Before
	public void backend() throws Exception {
		Host.startBackend();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its SD card
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // and its camera folder
		// the media scanner: the file:// Uri the app hands the camera goes through it first (targetSdk < 30);
		// this one answers with the file's own Uri, so the camera writes the file itself
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static void devSignIn(String phone, String pw) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("username", phone).putString("password", pw).commit();
	}

	@Test
	public void myProfile() throws Exception {
		String me = Members.newPhone();
		Members.signUp(me, "secret1", "小红", "1");
		devSignIn(me, "secret1");
		UserinfoActivity2 p = Robolectric.buildActivity(UserinfoActivity2.class).setup().get();
		Host.waitFor("the profile", () -> "小红".equals(((TextView) p.findViewById(R.id.tv_username)).getText().toString()));
		Host.waitFor("empty album", () -> p.findViewById(R.id.upload_image_me).getVisibility() == View.VISIBLE);
		p.findViewById(R.id.upload_image_me).performClick();
		takePhoto(p);
		ListView album = p.findViewById(R.id.listview_album);
		Host.waitFor("the album", () -> album.getAdapter() != null && album.getAdapter().getCount() == 1 && album.getChildCount() > 0);
		View first = album.getChildAt(0).findViewById(R.id.album_image1);
		String url = (String) first.getTag(R.id.tag_second);
		System.out.println("URL " + url);
		first.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok).performClick();
		Host.waitFor("empty album", () -> p.findViewById(R.id.upload_image_me).getVisibility() == View.VISIBLE);

		p.findViewById(R.id.user_voice_btn).performClick();
		View hold = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_voice_btn);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		File[] rec = new File(Environment.getExternalStorageDirectory(), "qzsound").listFiles();
		Files.write(rec[0].toPath(), "#!AMR\n voice of the run".getBytes()); // what the microphone heard
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		Host.waitFor("the voice upload", () -> "语音上传成功,等待审核".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editProfile() throws Exception {
		String me = Members.newPhone();
		Members.signUp(me, "secret1", "阿强", "0");
		devSignIn(me, "secret1");
		UserinfoActivity2 p = Robolectric.buildActivity(UserinfoActivity2.class).setup().get();
		Host.waitFor("the profile", () -> "阿强".equals(text(p, R.id.tv_username)));
		p.findViewById(R.id.btn_xiugai).performClick();
		AlteruserinfoActivity e = Host.next(p, AlteruserinfoActivity.class);
		Host.waitFor("the form", () -> "阿强".equals(text(e, R.id.et_name)));
		type(e, R.id.et_name, "强哥");
		type(e, R.id.et_height, "181");
		type(e, R.id.et_zhiye, "厨师");
		type(e, R.id.et_seelife, "知足常乐");
		e.findViewById(R.id.et_bd).performClick();
		AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(1988 - 1900);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(text(e, R.id.et_bd).startsWith("1988-"));
		e.findViewById(R.id.iv_pic).performClick();
		takePhoto(e);
		Host.waitFor("the head photo", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		e.findViewById(R.id.et_city).performClick();
		Dialog city = ShadowDialog.getLatestDialog();
		Spinner sheng = city.findViewById(R.id.sheng), shi = city.findViewById(R.id.shi);
		Host.waitFor("the provinces", () -> sheng.getCount() > 3);
		sheng.setSelection(3);
		Host.waitFor("its cities", () -> shi.getCount() > 0 && !"北京市".equals(sheng.getSelectedItem()));
		String where = sheng.getSelectedItem() + "," + shi.getSelectedItem();
		city.findViewById(R.id.btn_city_ok).performClick();
		assertEquals(where, text(e, R.id.et_city));
		e.findViewById(R.id.tijiao).performClick();
		UserinfoActivity2 after = Host.next(e, UserinfoActivity2.class);
		Host.waitFor("the new profile", () -> "强哥".equals(text(after, R.id.tv_username)));
		assertEquals("181", text(after, R.id.tv_height));
		assertEquals("厨师", text(after, R.id.tv_zhiye));
		assertEquals("知足常乐", text(after, R.id.tv_regtime));
		assertEquals(where, text(after, R.id.tv_useraddress));
		assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.parse(text(e, R.id.et_bd)), java.time.LocalDate.now()).getYears()), text(after, R.id.tv_userage));
		assertTrue(after.findViewById(R.id.user_head).getTag().toString().contains("/photo/" + me + "/"));
	}

	@Test
	public void certification() throws Exception {
		String me = Members.newPhone();
		Members.signUp(me, "secret1", "小美", "1");
		devSignIn(me, "secret1");
		UserinfoActivity2 p = Robolectric.buildActivity(UserinfoActivity2.class).setup().get();
		p = certify(p, R.id.iv_pic_rz, ApprovePicActivity.class, R.id.image_rz, R.id.btn_pic_rz);
		p = certify(p, R.id.iv_video_rz, ApproveVideoActivity.class, R.id.video_rz, R.id.btn_video_rz);
		p = certify(p, R.id.iv_angel_rz, ApproveAngelActivity.class, R.id.image_rz, R.id.btn_angle_rz);
		UserinfoActivity2 mine = certify(p, R.id.iv_student_rz, ApproveStudentActivity.class, R.id.image_rz, R.id.btn_student_rz);
		for (int pending : new int[] { R.id.tv_pic_ing, R.id.tv_vid_ing, R.id.tv_angel_ing, R.id.tv_stu_ing })
			Host.waitFor("pending flags", () -> mine.findViewById(pending).getVisibility() == View.VISIBLE);

		get("/_review/" + me); // the operator approves
		UserinfoActivity2 ok = Robolectric.buildActivity(UserinfoActivity2.class).setup().get();
		Host.waitFor("approved", () -> ok.findViewById(R.id.tv_pic).getVisibility() == View.VISIBLE);
		Class<?>[] shows = { PicFileActivity.class, VideoPlayerActivity.class, AngelFileActivity.class, StuFileActivity.class };
		int[] looks = { R.id.tv_pic, R.id.tv_vid, R.id.tv_angel, R.id.tv_stu };
		for (int i = 0; i < 4; i++) {
			ok.findViewById(looks[i]).performClick();
			Intent show = shadowOf(ok).getNextStartedActivity();
			assertEquals(shows[i].getName(), show.getComponent().getClassName());
			String url = show.getStringExtra(i == 1 ? "video_url" : "pic_url");
			assertTrue(url, url.startsWith("http://") && url.contains("/" + me + "/"));
			assertTrue(get(url.replaceFirst("http://[^/]*", "")).length() > 0);
		}
	}

	@Test
	public void othersProfile() throws Exception {
		String her = Members.newPhone(), me = Members.newPhone();
		Members.signUp(her, "secret1", "小芳", "1");
		devSignIn(her, "secret1");
		UserinfoActivity2 p = Robolectric.buildActivity(UserinfoActivity2.class).setup().get();
		Host.waitFor("her empty album", () -> p.findViewById(R.id.upload_image_me).getVisibility() == View.VISIBLE);
		p.findViewById(R.id.upload_image_me).performClick();
		takePhoto(p);
		Host.waitFor("her photo", () -> "上传成功，长按照片删除".equals(ShadowToast.getTextOfLatestToast()));
		certify(p, R.id.iv_video_rz, ApproveVideoActivity.class, R.id.video_rz, R.id.btn_video_rz);
		get("/_review/" + her);
		HappyRequestData.getInstance().getcity(her, her, "secret1", "1", "1", new JSONObject().put("theme", "看电影")
				.put("title", "周末一起看电影").put("time_events_held", "2030-01-01 19:00").toString()); // her invitation, by the app's request

		Members.signUp(me, "secret1", "小王", "0");
		devSignIn(me, "secret1");
		UserinfoActivity u = Robolectric.buildActivity(UserinfoActivity.class, new Intent().putExtra("sele_imid", her)).setup().get();
		ListView album = u.findViewById(R.id.listview_album);
		Host.waitFor("her profile", () -> album.getChildCount() > 0 && "看电影".equals(text(u, R.id.tv_theme)));
		assertEquals("小芳", text(u, R.id.tv_username));
		assertEquals("北京市,东城区", text(u, R.id.tv_useraddress));
		View photo = album.getChildAt(0).findViewById(R.id.album_image1);
		assertTrue(photo.getTag(R.id.tag_second).toString().contains("/photo/" + her + "/"));
		photo.performClick();
		assertEquals("1/1", text(Host.next(u, ShowImagesActivity.class), R.id.tv_img_index));
		u.findViewById(R.id.user_head).performClick();
		Host.next(u, ImageBigActivity.class);
		u.findViewById(R.id.tv_vid_look).performClick();
		assertTrue(Host.next(u, VideoPlayerActivity.class).getIntent().getStringExtra("video_url").contains("/up/" + her + "/"));
		u.findViewById(R.id.lay_yaoyue).performClick();
		Host.next(u, TadeyaoyueActivity.class);

		u.findViewById(R.id.ib_heart).performClick();
		Host.waitFor("the crush", () -> "已收藏到暗恋列表".equals(ShadowToast.getTextOfLatestToast()));
		album.getChildAt(0).findViewById(R.id.upload_album).performClick(); // invite her to add photos
		Host.waitFor("the photo invitation", () -> "发送邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		u.findViewById(R.id.user_voice_btn).performClick(); // and to record her voice intro
		Host.waitFor("the voice invitation", () -> "发送邀请成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reportAndBlacklist() throws Exception {
		String bad = Members.newPhone(), me = Members.newPhone();
		Members.signUp(bad, "secret1", "坏人", "0");
		Members.signUp(me, "secret1", "小李", "1");
		devSignIn(me, "secret1");
		UserinfoActivity u = Robolectric.buildActivity(UserinfoActivity.class, new Intent().putExtra("sele_imid", bad)).setup().get();
		Host.waitFor("the profile", () -> "坏人".equals(text(u, R.id.tv_username)));
		u.findViewById(R.id.btn_jubao).performClick();
		JubaoActivity j = Host.next(u, JubaoActivity.class);
		type(j, R.id.edit_feedback, "短");
		j.findViewById(R.id.btn_feedback).performClick();
		assertEquals("内容不能小于6个字", ShadowToast.getTextOfLatestToast());
		type(j, R.id.edit_feedback, "发广告骗钱,请处理");
		j.findViewById(R.id.btn_feedback).performClick();
		Host.waitFor("the report", j::isFinishing);
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());

		get("/_review/" + bad); // the operator acts on it
		PunishActivity list = Robolectric.buildActivity(PunishActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.punish_listview);
		Host.waitFor("the blacklist", () -> lv != null && lv.getChildCount() > 0);
		View row = lv.getChildAt(0);
		assertEquals("坏人", ((TextView) row.findViewById(R.id.tv_punish_name)).getText().toString());
		assertEquals("男", ((TextView) row.findViewById(R.id.tv_punish_sex)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_punish_cause)).getText().toString().startsWith("发广告骗钱,请处理"));
	}

	/** From my profile: the certification entry, its terms (accepted), the upload, the request; back on my profile. */
	static <A extends Activity> UserinfoActivity2 certify(UserinfoActivity2 p, int entry, Class<A> screen, int pick, int submit) throws Exception {
		p.findViewById(entry).performClick();
		WebAgreementActivity terms = Host.next(p, WebAgreementActivity.class);
		terms.findViewById(R.id.btn_agreement_yes).performClick();
		A a = Host.next(terms, screen);
		a.findViewById(pick).performClick();
		if (pick == R.id.image_rz)
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		camera(a);
		Host.waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(submit).performClick();
		return Host.next(a, UserinfoActivity2.class);
	}

	static String get(String path) throws Exception {
		try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + Host.startBackend() + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Picks 拍照 in the app's photo menu and plays the camera. */
	static void takePhoto(Activity a) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		camera(a);
	}

	/** The camera the app asked for: writes a picture (or a clip) where asked, answers OK. */
	static void camera(Activity a) throws Exception {
		Intent cam = shadowOf(a).getNextStartedActivity();
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(out.getPath()).getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(8, 8, 20, 20);
		ImageIO.write(img, "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
	}
}
