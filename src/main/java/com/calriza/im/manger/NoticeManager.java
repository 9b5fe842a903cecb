/*
 * Reads and writes rows of im_notice in the database of the user name stored in the imdb
 * preferences. The singleton picks that database once, on the first getInstance call. Every method
 * then builds a non-transactional SQLiteTemplate and maps rows back into Notice objects through
 * noticeMapper. Chat rows have type IMC.NormalChatMsg and are linked through notice_from and
 * notice_to, and the conversation list groups rows by title.
 */
package com.calriza.im.manger;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.calriza.im.R;
import com.calriza.im.db.DBManager;
import com.calriza.im.db.SQLiteTemplate;
import com.calriza.im.model.IMC;
import com.calriza.im.model.Notice;
import com.calriza.im.util.Des3;

import java.util.List;

/**
 * 消息表 im_notice 的读写：聊天消息与系统通知。与 ContactManger 用同一个用户库。
 * status：1 未读，0 已读（自己发出的消息也是 0）。
 */
public class NoticeManager {

	public static NoticeManager noticeManager = null;
	private static DBManager manager = null;

	private NoticeManager(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getString(R.string.imdb), Context.MODE_PRIVATE);
		// The user name comes from the imdb file under the key IMC.username; null selects the
		// shared file im_.db.
		String username = preferences.getString(IMC.username, null);
		manager = DBManager.getInstance(context, username);
	}

	public static NoticeManager getInstance(Context context) {
		// Only the first call reads preferences; later calls return the same instance and database
		// whatever context they pass.
		if (noticeManager == null) {
			noticeManager = new NoticeManager(context);
		}
		return noticeManager;
	}

	/**
	 * 保存一条消息
	 * 
	 * @return 新消息的 id，失败为 -1
	 */
	public long saveNotice(Notice notice) {
		// false: each insert runs without an explicit transaction.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put("type", notice.getNoticeType());
		values.put("title", notice.getTitle());
		values.put("content", notice.getContent());
		values.put("notice_from", notice.getFrom());
		values.put("notice_to", notice.getTo());
		values.put("notice_time", notice.getNoticeTime());
		values.put("status", notice.getStatus());
		values.put("is_private", notice.getIsPrivate());
		values.put("msg_id", notice.getMsgId());
		return st.insert("im_notice", values);
	}

	/**
	 * 会话列表：imid 参与的每个聊天会话，以及 type 类型的通知（按标题归为一个会话），
	 * 每个会话只取最新的一条，最新的会话在前。
	 */
	public List<Notice> getNoticeListByTypeAndPage(int type, String imid) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// For each title, the inner select keeps the highest _id among notices of the given type
		// and chat rows where imid is the sender or the receiver; the outer select fetches those
		// rows newest first. For example, three chat rows with one title and two notices with
		// another title give two rows, each the newest of its group.
		String sql = "select * from im_notice where _id in (select max(_id) from im_notice"
				+ " where type=? or (type=? and (notice_from=? or notice_to=?))"
				+ " group by title) order by _id desc";
		return st.queryForList(noticeMapper, sql, new String[] { "" + type,
				"" + IMC.NormalChatMsg, imid, imid });
	}

	/**
	 * 某一类消息的第 pageNum 页（从 1 开始，每页 pageSize 条），最新的在前
	 */
	public List<Notice> getNoticeListByTypeAndPage(int type, int pageNum,
			int pageSize) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		String sql = "select * from im_notice where type=? order by _id desc limit ? offset ?";
		// SQLite takes the limit before the offset: pageNum 3 with pageSize 20 gives limit 20
		// offset 40, which is rows 41 to 60 counted from the newest.
		return st.queryForList(noticeMapper, sql, new String[] { "" + type,
				"" + pageSize, "" + (pageNum - 1) * pageSize });
	}

	/**
	 * 某一类消息中未读的条数
	 */
	public int getUnReadNoticeCountByType(int type) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Only rows whose status is 1 are counted; a row with a null status is not counted.
		return st.getCount(
				"select count(*) from im_notice where type=? and status=1",
				new String[] { "" + type });
	}

	/**
	 * 修改消息状态（1 未读，0 已读）
	 */
	public void updateStatus(String id, int status) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put("status", status);
		// id is the _id value as text; an id that matches no row changes nothing.
		st.update("im_notice", values, "_id=?", new String[] { id });
	}

	/**
	 * 两人之间的聊天记录（双向），按先后顺序
	 */
	public List<Notice> getChatMsgByIds(String myImid, String peerImid) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Both directions of the conversation are included, oldest first by _id.
		String sql = "select * from im_notice where type=? and ((notice_from=? and notice_to=?)"
				+ " or (notice_from=? and notice_to=?)) order by _id";
		return st.queryForList(noticeMapper, sql, new String[] {
				"" + IMC.NormalChatMsg, myImid, peerImid, peerImid, myImid });
	}

	/**
	 * 删除一个会话：标题（对方 imid）为 title 的全部消息；title 为 Des3 加密后的 imid
	 */
	public void delNoticeById(String title) throws Exception {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// The title is decoded before matching, so the stored title column holds the plain value;
		// a title that fails to decode throws before anything is deleted.
		st.delete("im_notice", "title=?", new String[] { Des3.decode(title) });
	}

	/**
	 * 删除一条消息
	 */
	public void delById(String noticeId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		st.delete("im_notice", "_id=?", new String[] { noticeId });
	}

	/**
	 * 删除全部消息
	 */
	public void delAll() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// A null where clause deletes every row of im_notice in the current database.
		st.delete("im_notice", null, null);
	}

	/**
	 * Rebuilds a Notice from the current row: _id is read as text, and integer columns go through
	 * getInteger so that an SQL NULL stays null.
	 */
	private final SQLiteTemplate.RowMapper<Notice> noticeMapper = new SQLiteTemplate.RowMapper<Notice>() {
		@Override
		public Notice mapRow(Cursor cursor, int index) {
			Notice notice = new Notice();
			notice.setId(cursor.getString(cursor.getColumnIndex("_id")));
			notice.setNoticeType(getInteger(cursor, "type"));
			notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
			notice.setFrom(cursor.getString(cursor.getColumnIndex("notice_from")));
			notice.setTo(cursor.getString(cursor.getColumnIndex("notice_to")));
			notice.setNoticeTime(cursor.getString(cursor
					.getColumnIndex("notice_time")));
			notice.setStatus(getInteger(cursor, "status"));
			notice.setIsPrivate(getInteger(cursor, "is_private"));
			notice.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
			return notice;
		}
	};

	private static Integer getInteger(Cursor cursor, String column) {
		int i = cursor.getColumnIndex(column);
		// A NULL cell gives null instead of the 0 that getInt would return.
		return cursor.isNull(i) ? null : Integer.valueOf(cursor.getInt(i));
	}
}
