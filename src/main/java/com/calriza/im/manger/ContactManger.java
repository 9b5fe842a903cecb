/*
 * Reads and writes contact rows in the im_users table of a per-user database. A single instance,
 * made on first use, opens the DBManager for the username stored in shared preferences, and each
 * method takes a SQLiteTemplate over that manager. The imid and phone columns are written after
 * Des3.encode. Lookups and updates encode the given imid before matching, and the row mapper
 * decodes both columns on the way out.
 */
package com.calriza.im.manger;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.calriza.im.R;
import com.calriza.im.db.DBManager;
import com.calriza.im.db.SQLiteTemplate;
import com.calriza.im.model.FriendInfo;
import com.calriza.im.model.IMC;
import com.calriza.im.util.Des3;
import com.calriza.im.util.StringUtil;

public class ContactManger
{
	public static ContactManger contactManager = null;
	public static DBManager manager = null;

	private ContactManger(Context content)
	{
		SharedPreferences preferences = content.getSharedPreferences(content.getString(R.string.imdb),
				Context.MODE_PRIVATE);
		String username = preferences.getString(IMC.username, null);
		manager = DBManager.getInstance(content, username);
	}

	/**
	 * The first call fixes the instance and its database; later calls return it and ignore their
	 * context, so the username read the first time stays in use.
	 */
	public static ContactManger getInstance(Context content)
	{
		if (contactManager == null)
		{
			contactManager = new ContactManger(content);
		}
		return contactManager;
	}

	/**
	 * Writes a new nickname and headmax to the row matching imid; failures are printed and
	 * swallowed, so the caller cannot tell whether any row changed.
	 */
	public void updateContactInfo1(String imid, String nickname, String headmax)
	{
		try
		{
			// Rows hold the encoded imid (see saveContact), so the raw value would match no row;
			// if encoding throws, the catch skips the update entirely.
			imid = Des3.encode(imid);
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			ContentValues values = new ContentValues();
			values.put("nickname", nickname);
			values.put("headmax", headmax);
			st.update("im_users", values, "imid=?", new String[] { imid + "" });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updateBlacklistState(String imid, boolean blacklist)
	{
		try
		{
			imid = Des3.encode(imid);
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			ContentValues values = new ContentValues();
			values.put("blacklist", blacklist);
			st.update("im_users", values, "imid=?", new String[] { imid + "" });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 for a null user, otherwise whatever st.insert returns. A field goes into the row
	 * only when StringUtil.notEmpty accepts it, and a field whose encoding throws is left out
	 * while the insert still goes ahead.
	 */
	public long saveContact(FriendInfo user)
	{
		if (user == null)
		{
			return -1;
		}
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		if (StringUtil.notEmpty(user.getImid()))
		{
			try
			{
				contentValues.put("imid", Des3.encode(StringUtil.doEmpty(user.getImid())));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (StringUtil.notEmpty(user.getHeadmax()))
		{
			contentValues.put("headmax", StringUtil.doEmpty(user.getHeadmax()));
		}
		if (StringUtil.notEmpty(user.getNickname()))
		{
			contentValues.put("nickname", StringUtil.doEmpty(user.getNickname()));
		}
		if (StringUtil.notEmpty(user.getSex()))
		{
			contentValues.put("sex", StringUtil.doEmpty(user.getSex()));
		}
		if (StringUtil.notEmpty(user.getPhone()))
		{
			try
			{
				contentValues.put("phone", Des3.encode(StringUtil.doEmpty(user.getPhone())));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (StringUtil.notEmpty(user.getBirthday()))
		{
			contentValues.put("birthday", StringUtil.doEmpty(user.getBirthday()));
		}
		if (StringUtil.notEmpty(user.getMote()))
		{
			contentValues.put("mote", StringUtil.doEmpty(user.getMote()));
		}
		if (StringUtil.notEmpty(user.getAddress()))
		{
			contentValues.put("address", StringUtil.doEmpty(user.getAddress()));
		}
		// New contacts always start with blacklist 0, whatever the FriendInfo holds.
		contentValues.put("blacklist", 0);
		return st.insert("im_users", contentValues);
	}

	public FriendInfo getContactByImid(String imid)
	{
		try
		{
			// If encoding throws, the raw imid is still used in the query below.
			imid = Des3.encode(imid);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.queryForObject(new SQLiteTemplate.RowMapper<FriendInfo>()
		{
			@Override
			public FriendInfo mapRow(Cursor cursor, int roeNum)
			{
				FriendInfo f = new FriendInfo();
				// One exception stops filling the remaining fields, but the partly filled
				// FriendInfo is still returned.
				try
				{
					f.setId(cursor.getString(cursor.getColumnIndex("_id")));
					f.setImid(Des3.decode(cursor.getString(cursor.getColumnIndex("imid"))));
					f.setHeadmax(cursor.getString(cursor.getColumnIndex("headmax")));
					f.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
					f.setSex(cursor.getString(cursor.getColumnIndex("sex")));
					f.setPhone(Des3.decode(cursor.getString(cursor.getColumnIndex("phone"))));
					f.setMote(cursor.getString(cursor.getColumnIndex("mote")));
					f.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					f.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
					f.setBlacklist(cursor.getInt(cursor.getColumnIndex("blacklist")));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return f;
			}
		}, "select * from im_users where imid=?", new String[] { imid });
	}

}
