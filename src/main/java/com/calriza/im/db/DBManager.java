/*
 * Keeps one SQLiteOpenHelper for the database of the current IM user, named after the user name,
 * and creates the contact table im_users and the message table im_notice when a file is opened for
 * the first time. getInstance swaps the helper when a different user name is requested and closes
 * the old one.
 */
package com.calriza.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每个 IM 用户一个数据库文件（im_<用户名>.db），存放联系人表 im_users 和消息表 im_notice。
 * 换了用户就换库，旧库关闭。
 */
public class DBManager {

	private static final int DATABASE_VERSION = 1;
	private static DBManager dbManager = null;

	private final String databaseName;
	private final SQLiteOpenHelper helper;

	private DBManager(Context context, String databaseName) {
		this.databaseName = databaseName;
		this.helper = new SQLiteOpenHelper(context, databaseName, null,
				DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table im_users (_id integer primary key autoincrement,"
						+ " imid text, headmax text, nickname text, sex text, phone text,"
						+ " birthday text, mote text, address text, blacklist integer default 0)");
				db.execSQL("create table im_notice (_id integer primary key autoincrement,"
						+ " type integer, title text, content text, notice_from text,"
						+ " notice_to text, notice_time text, status integer,"
						+ " is_private integer, msg_id text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		};
	}

	/**
	 * dbUser 为 null 时使用公共库 im_.db
	 */
	public static synchronized DBManager getInstance(Context context,
			String dbUser) {
		// For example, dbUser "u1" gives im_u1.db, and null gives im_.db.
		String name = "im_" + (dbUser == null ? "" : dbUser) + ".db";
		// A new helper is built only when no instance exists or the requested file name differs;
		// asking again for the same user returns the same object.
		if (dbManager == null || !dbManager.databaseName.equals(name)) {
			if (dbManager != null) {
				dbManager.helper.close();
			}
			// The application context is stored so that the helper does not keep the calling
			// activity alive.
			dbManager = new DBManager(context.getApplicationContext(), name);
		}
		return dbManager;
	}

	public SQLiteDatabase getDatabase() {
		// Opens the database on first use, which runs onCreate for a new file; later calls return
		// the connection that is already open.
		return helper.getWritableDatabase();
	}
}
