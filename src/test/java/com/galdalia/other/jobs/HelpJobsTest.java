/*
 * Drives the help board end to end through its screens, with Host.startBackend called before each
 * test and fresh members signed up for each one. The static helpers do the user's part: post walks
 * the two posting steps, pick answers the photo menu and the gallery, and open and thread reach a
 * post's thread and wait for its rows. Replies arrive asynchronously, so every check after a tap
 * goes through Host.waitFor. Where the screen cannot show a value, the test asks the backend
 * through HappyRequestData, passing the member's phone twice and the password "secret1".
 * Navigation, list items, toasts and the camera come from SocialJobsTest and ProfileJobsTest.
 */
package com.galdalia.other.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Help;
import com.galdalia.other.entity.HelpDetails;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.ui.*;

/** The help board (帮帮忙): browse, post, and a post's thread, from the find menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

	/**
	 * Runs before every test. ProfileJobsTest.get also calls Host.startBackend and uses its return
	 * value as the port, so the call is made more than once.
	 */
	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	/**
	 * Each call takes a new phone from Members.newPhone and signs up with the password "secret1",
	 * which the backend queries below repeat. The phone then serves as the member's id in those
	 * queries.
	 */
	static String member(String nickname, String sex) throws Exception {
		String phone = Members.newPhone();
		Members.signUp(phone, "secret1", nickname, sex);
		return phone;
	}

	/**
	 * Opens the help board from the find menu as the given member, through SocialJobsTest.find.
	 */
	static HelpActivity openHelp(String phone) {
		return SocialJobsTest.find(phone, R.id.layout_help, HelpActivity.class);
	}

	/** 我要求助 → text → 下一步 → 发布, optionally with a picture on each step and a gift offer. */
	static void post(HelpActivity help, String text, String gift, File pic) {
		help.findViewById(R.id.btn_help).performClick();
		HelpReleasedActivity2 s1 = Host.next(help, HelpReleasedActivity2.class);
		// A picture is added on the first step only when pic is non-null.
		if (pic != null) pick(s1, R.id.ib_pic, pic);
		((TextView) s1.findViewById(R.id.help_text)).setText(text);
		s1.findViewById(R.id.btn_next).performClick();
		HelpReleasedActivity s2 = Host.next(s1, HelpReleasedActivity.class);
		// The gift step reuses the same file as the post's picture.
		if (gift != null) {
			((TextView) s2.findViewById(R.id.help_gifts_text)).setText(gift);
			pick(s2, R.id.iv_pic2, pic);
		}
		s2.findViewById(R.id.help_post).performClick();
		// The test treats both posting steps having finished as the post having been accepted.
		Host.waitFor("the post to be published", () -> s2.isFinishing() && s1.isFinishing());
	}

	/** Taps the picture button, chooses 选择本地图片 and returns the file as the gallery would. */
	static void pick(Activity a, int button, File pic) {
		a.findViewById(button).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 0 of the photo menu is 选择本地图片.
		shadowOf(d).clickOnItem(0);
		// Keeps the intent started for a result, so that the reply below is matched to that
		// request.
		Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity(); // the gallery is answered here, not launched
		// Hands back a file URI with RESULT_OK, the way a gallery would.
		shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// At this point the latest dialog is the upload progress. Its closing means the upload has
		// ended, whether it succeeded or failed.
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.waitFor("the upload", () -> !progress.isShowing());
	}

	/**
	 * Maps the list's Help items to their content text, so tests can find a post by its unique
	 * text.
	 */
	static List<String> contents(ListView lv) {
		return SocialJobsTest.<Help>items(lv).stream().map(Help::getContent).collect(Collectors.toList());
	}

	/**
	 * Copies a drawable PNG from the source tree into a new temp directory under the given name.
	 * The name later appears in the expected picture address.
	 */
	static File picture(String name) throws Exception {
		File f = new File(Files.createTempDirectory("pic").toFile(), name);
		Files.copy(Paths.get("src/main/res/drawable/bg_party.png"), f.toPath());
		return f;
	}

	@Test
	public void browseAllAndMine() throws Exception {
		String a = member("求助甲", "0"), b = member("求助乙", "1");
		// The texts include the phone, which keeps them unique among posts left by other tests on
		// the same backend.
		String qa = "甲的问题" + a, qb = "乙的问题" + b;
		post(openHelp(a), qa, null, null);

		HelpActivity help = openHelp(b);
		ListView all = help.findViewById(R.id.help_alllist), mine = help.findViewById(R.id.help_mylist);
		Host.waitFor("甲's post in the list", () -> contents(all).contains(qa));
		help.findViewById(R.id.layout_my).performClick();
		assertEquals(View.VISIBLE, mine.getVisibility());
		post(help, qb, null, null);
		// b posted once, so the 我的 list must hold exactly that one post.
		Host.waitFor("乙's post under 我的", () -> contents(mine).equals(List.of(qb)));
		assertEquals("求助乙", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.help_name)).getText().toString());

		help.findViewById(R.id.layout_all).performClick();
		// Calls onRefresh directly instead of performing a pull gesture.
		help.onRefresh(); // the pull-down of id_swipe_all
		SocialJobsTest.later(2);
		// An index of 0 for b's later post means the list is sorted newest first.
		Host.waitFor("both posts, newest first", () -> contents(all).indexOf(qb) == 0 && contents(all).contains(qa));
	}

	@Test
	public void postWithPictureAndGift() throws Exception {
		String a = member("发帖人", "0");
		HelpActivity help = openHelp(a);
		File pic = picture("q" + a + ".png");
		post(help, "谁能帮我搬家", "一束\"玫瑰\"", pic);

		ListView all = help.findViewById(R.id.help_alllist);
		Host.waitFor("the post in the list", () -> contents(all).contains("谁能帮我搬家"));
		int i = contents(all).indexOf("谁能帮我搬家");
		Help h = (Help) all.getAdapter().getItem(i);
		View row = all.getAdapter().getView(i, null, all);
		assertEquals("采纳送礼物:一束\"玫瑰\"", ((TextView) row.findViewById(R.id.help_liwu)).getText().toString());
		// The post's picture address must carry the poster's phone and the file's name.
		assertEquals("http://admin.photoapp.example/photo/" + a + "/" + pic.getName(), h.getBang_pic());
		// The gift picture is not on the list row, so it is read from the backend's detail JSON as
		// liwu_pic.
		assertTrue(HappyRequestData.getInstance().getHelpDetails(a, a, "secret1", h.getId())
				.contains("\"liwu_pic\":\"http://upload.example/photo/" + a + "/" + pic.getName() + "\""));
	}

	@Test
	public void giftPictureUnreadableOrAfterTheCamera() throws Exception {
		String a = member("送礼人", "0");
		HelpActivity help = openHelp(a);
		help.findViewById(R.id.btn_help).performClick();
		HelpReleasedActivity2 s1 = Host.next(help, HelpReleasedActivity2.class);
		((TextView) s1.findViewById(R.id.help_text)).setText("谁来修电脑");
		s1.findViewById(R.id.btn_next).performClick();
		HelpReleasedActivity s2 = Host.next(s1, HelpReleasedActivity.class);
		File junk = picture("junk.png");
		Files.write(junk.toPath(), "no picture".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // bytes that are no picture decode as none
		pick(s2, R.id.iv_pic2, junk);
		// pick has already waited for the progress dialog to close, so the failure toast has been
		// shown by now.
		assertTrue(ShadowToast.showedToast("上传失败"));

		// The system kills the screen while the camera runs; the photo still reaches the post.
		s2.findViewById(R.id.iv_pic2).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // 拍照
		// Saves s2's state and builds a new screen from it, as the system would after killing s2
		// during the camera.
		HelpReleasedActivity again = ProfileJobsTest.recreated(s2);
		// The photo result goes to the rebuilt screen, so the upload has to work from the restored
		// state alone.
		ProfileJobsTest.camera(s2, again, true);
		Host.waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
		((TextView) again.findViewById(R.id.help_gifts_text)).setText("一本书");
		again.findViewById(R.id.help_post).performClick();
		Host.waitFor("the post", again::isFinishing);
		// Only the address prefix is checked, because the app names the camera file itself, after
		// the "xfk_" prefix.
		assertTrue(HappyRequestData.getInstance().gethelplist(a, a, "secret1", a, "0")
				.contains("\"liwu_pic\":\"http://upload.example/photo/" + a + "/xfk_"));
	}

	static HelpdetailsActivity open(HelpActivity help, ListView lv, String content) {
		Host.waitFor("the post " + content, () -> contents(lv).contains(content));
		int i = contents(lv).indexOf(content);
		// Clicks the row view the adapter builds, passing i as both position and id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return Host.next(help, HelpdetailsActivity.class);
	}

	static ListView thread(HelpdetailsActivity d, int size) {
		ListView lv = d.findViewById(R.id.help_detailslist);
		// Row 0 is the post itself and replies follow, so size counts the post plus its replies.
		Host.waitFor("the thread with " + size + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == size);
		return lv;
	}

	static String text(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void commentLikeAdoptDelete() throws Exception {
		String a = member("楼主", "0"), b = member("热心人", "1");
		String q = "求推荐餐厅" + a;
		post(openHelp(a), q, null, null);

		HelpActivity help = openHelp(b);
		HelpdetailsActivity d = open(help, (ListView) help.findViewById(R.id.help_alllist), q);
		// One row means the post with no replies yet.
		thread(d, 1);
		((TextView) d.findViewById(R.id.help_fasong_text)).setText("湖畔餐厅不错");
		d.findViewById(R.id.help_fasong_btn).performClick();
		ListView lv = thread(d, 2);
		assertEquals("湖畔餐厅不错", text(lv, 1, R.id.help_content));
		assertEquals("热心人", text(lv, 1, R.id.help_name));
		// b signed up with sex "1", and the reply row shows the women's icon for that value.
		assertEquals(R.drawable.pic_find_help_time_women, shadowOf(lv.getAdapter().getView(1, null, lv)
				.findViewById(R.id.help_sex).getBackground()).getCreatedFromResId());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ib_praise).performClick();
		Host.waitFor("one like", () -> "1".equals(text(lv, 0, R.id.tv_praise)));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ib_praise).performClick();
		// A second like from the same member is refused with a toast.
		SocialJobsTest.toast("您已经赞过了");

		HelpActivity mine = openHelp(a);
		mine.findViewById(R.id.layout_my).performClick();
		HelpdetailsActivity own = open(mine, (ListView) mine.findViewById(R.id.help_mylist), q);
		ListView t = thread(own, 2);
		// The input field is hidden when the viewer is the poster.
		assertEquals(View.GONE, own.findViewById(R.id.help_input).getVisibility());
		// The poster long-presses a reply row to adopt that reply.
		t.getAdapter().getView(1, null, t).findViewById(R.id.help_longitem).performLongClick();
		SocialJobsTest.toast("采纳成功");
		Host.waitFor("the adopted mark", () -> t.getAdapter().getView(1, null, t).findViewById(R.id.help_finaluser)
				.getVisibility() == View.VISIBLE);

		own.findViewById(R.id.btn_jubao).performClick(); // 删除
		Host.waitFor("删除成功", own::isFinishing);
		// The post id is taken from the thread's row 0 before the backend is asked about the
		// deleted post.
		String id = ((HelpDetails) t.getAdapter().getItem(0)).getId();
		// Once the post is deleted, the backend's detail reply contains 不存在.
		assertTrue(HappyRequestData.getInstance().getHelpDetails(a, a, "secret1", id).contains("不存在"));
	}
}
