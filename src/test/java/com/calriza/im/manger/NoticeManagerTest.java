/*
 * Runs NoticeManager against its real SQLite store under Robolectric. setUp stores a new user name
 * in the app's preferences, then drops the static noticeManager so that getInstance builds a
 * manager after that name is set. The chat and system helpers build the two notice types the tests
 * mix. Each test saves a few notices, then checks one query or one status or delete change.
 */
package com.calriza.im.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.calriza.im.R;
import com.calriza.im.model.IMC;
import com.calriza.im.model.Notice;
import com.calriza.im.util.Des3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The notices table of the logged-in IM user: messages are saved, then listed by conversation,
 * by type and page.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

	private NoticeManager manager;
	private String me;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// a fresh user (and so a fresh database) for each test
		me = "me" + System.nanoTime();
		context.getSharedPreferences(context.getString(R.string.imdb), Context.MODE_PRIVATE)
				.edit().putString(IMC.username, me).commit();
		// Without clearing the static field, getInstance would return the manager built for an
		// earlier test.
		NoticeManager.noticeManager = null;
		manager = NoticeManager.getInstance(context);
	}

	private static Notice chat(String from, String to, String title, String content) {
		Notice notice = new Notice();
		notice.setNoticeType(IMC.NormalChatMsg);
		notice.setFrom(from);
		notice.setTo(to);
		notice.setTitle(title);
		notice.setContent(content);
		// Every chat shares one time, so any order the tests see follows the order of saving.
		notice.setNoticeTime("2015-01-01 10:00:00 000");
		notice.setStatus(0);
		notice.setIsPrivate(0);
		return notice;
	}

	private static Notice system(String content) {
		Notice notice = new Notice();
		notice.setNoticeType(IMC.SysNoticeMsg);
		notice.setTitle("系统消息");
		notice.setContent(content);
		notice.setNoticeTime("2015-01-01 10:00:00");
		// Status 1 counts as unread: once one of two such notices is set to 0, the unread count
		// drops to 1.
		notice.setStatus(1);
		return notice;
	}

	@Test
	public void savedChatIsListedBetweenBothPeersInOrder() {
		long first = manager.saveNotice(chat(me, "bob", "bob", "hello"));
		manager.saveNotice(chat("bob", me, "bob", "hi"));
		manager.saveNotice(chat("carl", me, "carl", "not for this chat"));

		List<Notice> chat = manager.getChatMsgByIds(me, "bob");

		// saveNotice returns the new row id, or -1 on failure.
		assertNotEquals(-1, first);
		assertEquals(2, chat.size());
		// Both directions of the bob chat come back oldest first, and carl's chat is left out. A
		// notice's id is the row id that saveNotice returned, as text.
		assertEquals(String.valueOf(first), chat.get(0).getId());
		assertEquals("hello", chat.get(0).getContent());
		assertEquals("hi", chat.get(1).getContent());
		assertEquals(IMC.NormalChatMsg, chat.get(1).getNoticeType());
		assertEquals(0, chat.get(1).getIsPrivate().intValue());
	}

	@Test
	public void typeListIsPagedNewestFirst() {
		for (int i = 1; i <= 5; i++) {
			manager.saveNotice(system("notice " + i));
		}
		manager.saveNotice(chat("bob", me, "bob", "a chat is another type"));

		// Pages start at 1. With five system notices and a page size of 3, page 1 holds notices 5,
		// 4 and 3, and page 2 holds 2 and 1; the chat is another type and never appears.
		List<Notice> page1 = manager.getNoticeListByTypeAndPage(IMC.SysNoticeMsg, 1, 3);
		List<Notice> page2 = manager.getNoticeListByTypeAndPage(IMC.SysNoticeMsg, 2, 3);

		assertEquals(3, page1.size());
		assertEquals("notice 5", page1.get(0).getContent());
		assertEquals("notice 3", page1.get(2).getContent());
		assertEquals(2, page2.size());
		assertEquals("notice 1", page2.get(1).getContent());
	}

	@Test
	public void conversationListHoldsTheLatestNoticeOfEachConversation() {
		manager.saveNotice(chat(me, "bob", "bob", "old"));
		manager.saveNotice(system("sys"));
		manager.saveNotice(chat("bob", me, "bob", "latest from bob"));
		manager.saveNotice(chat("carl", "dave", "carl", "someone else's chat"));

		// Bob's two chats collapse to the newer one, and the carl-dave chat does not involve me,
		// so it is dropped. The system notice stays, and the list is newest first.
		List<Notice> list = manager.getNoticeListByTypeAndPage(IMC.SysNoticeMsg, me);

		assertEquals(2, list.size());
		assertEquals("latest from bob", list.get(0).getContent());
		assertEquals("sys", list.get(1).getContent());
	}

	@Test
	public void unreadCountFollowsStatus() {
		String id = String.valueOf(manager.saveNotice(system("a")));
		manager.saveNotice(system("b"));

		manager.updateStatus(id, 0);

		assertEquals(1, manager.getUnReadNoticeCountByType(IMC.SysNoticeMsg));
	}

	@Test
	public void deletesOneNoticeOrOneConversation() throws Exception {
		String id = String.valueOf(manager.saveNotice(chat(me, "bob", "bob", "one")));
		manager.saveNotice(chat("bob", me, "bob", "two"));
		manager.saveNotice(chat("carl", me, "carl", "three"));

		manager.delById(id);
		assertEquals(1, manager.getChatMsgByIds(me, "bob").size());

		// A conversation is named by the peer's name encoded with Des3; deleting it removes what
		// is left of bob's chat and keeps carl's.
		manager.delNoticeById(Des3.encode("bob"));
		assertEquals(0, manager.getChatMsgByIds(me, "bob").size());
		assertEquals(1, manager.getChatMsgByIds(me, "carl").size());
	}
}
