/*
 * Maps one SIP account to and from a row of the accounts content provider. The Cursor constructor
 * fills only the fields whose columns the query returned, and getDbContentValues writes every
 * field except the id. getProfileFromDbId and getAllProfiles run the queries and always close
 * their cursors. Proxies are kept as one string joined with "|" and are split again when read.
 */
package com.syronor.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.syronor.db.DBProvider;

import java.util.ArrayList;

/**
 * One SIP account as stored in the accounts table of {@link DBProvider}. A profile read with id -1
 * is a new, not yet stored account.
 */
public class SipProfile {
	public static final String AUTHORITY = "com.syronor.db";
	public static final String ACCOUNTS_TABLE_NAME = "accounts";
	public static final Uri ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/" + ACCOUNTS_TABLE_NAME);
	/**
	 * The same path with a trailing slash, so ContentUris.withAppendedId can add a row id.
	 */
	public static final Uri ACCOUNT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/" + ACCOUNTS_TABLE_NAME + "/");

	public static final String FIELD_ID = "id";
	public static final String FIELD_ACTIVE = "active";
	public static final String FIELD_WIZARD = "wizard";
	public static final String FIELD_DISPLAY_NAME = "display_name";
	public static final String FIELD_ACC_ID = "acc_id";
	public static final String FIELD_REG_URI = "reg_uri";
	public static final String FIELD_PROXY = "proxy";
	public static final String FIELD_REALM = "realm";
	public static final String FIELD_SCHEME = "scheme";
	public static final String FIELD_USERNAME = "username";
	public static final String FIELD_DATATYPE = "datatype";
	public static final String FIELD_DATA = "data";
	public static final String FIELD_TRANSPORT = "transport";

	/** Proxies are kept in one column, joined by this separator. */
	private static final String PROXIES_SEPARATOR = "|";

	/**
	 * -1 marks a profile that has no stored row.
	 */
	public long id = -1;
	public boolean active = true;
	public String wizard;
	public String display_name;
	public String acc_id;
	public String reg_uri;
	public String[] proxies;
	public String realm;
	public String scheme;
	public String username;
	public int datatype;
	public String data;
	public int transport;

	public SipProfile() {
	}

	/**
	 * Columns left out of the projection make getColumnIndex return -1, so those fields keep their
	 * defaults.
	 */
	private SipProfile(Cursor c) {
		int i = c.getColumnIndex(FIELD_ID);
		if (i >= 0) id = c.getLong(i);
		i = c.getColumnIndex(FIELD_ACTIVE);
		if (i >= 0) active = c.getInt(i) != 0;
		i = c.getColumnIndex(FIELD_WIZARD);
		if (i >= 0) wizard = c.getString(i);
		i = c.getColumnIndex(FIELD_DISPLAY_NAME);
		if (i >= 0) display_name = c.getString(i);
		i = c.getColumnIndex(FIELD_ACC_ID);
		if (i >= 0) acc_id = c.getString(i);
		i = c.getColumnIndex(FIELD_REG_URI);
		if (i >= 0) reg_uri = c.getString(i);
		i = c.getColumnIndex(FIELD_PROXY);
		// TextUtils.split takes a regex and a bare "|" is alternation there, so it is escaped; a
		// null or empty column leaves proxies null.
		if (i >= 0 && !TextUtils.isEmpty(c.getString(i))) proxies = TextUtils.split(c.getString(i), "\\" + PROXIES_SEPARATOR);
		i = c.getColumnIndex(FIELD_REALM);
		if (i >= 0) realm = c.getString(i);
		i = c.getColumnIndex(FIELD_SCHEME);
		if (i >= 0) scheme = c.getString(i);
		i = c.getColumnIndex(FIELD_USERNAME);
		if (i >= 0) username = c.getString(i);
		i = c.getColumnIndex(FIELD_DATATYPE);
		if (i >= 0) datatype = c.getInt(i);
		i = c.getColumnIndex(FIELD_DATA);
		if (i >= 0) data = c.getString(i);
		i = c.getColumnIndex(FIELD_TRANSPORT);
		if (i >= 0) transport = c.getInt(i);
	}

	/**
	 * The stored account with this id, read with the given columns; a new profile (id -1) when
	 * there is no such row.
	 */
	public static SipProfile getProfileFromDbId(Context ctxt, long profileId, String[] projection) {
		SipProfile account = new SipProfile();
		// An id of -1 skips the query and gives a new profile.
		if (profileId != -1) {
			Cursor c = ctxt.getContentResolver().query(ContentUris.withAppendedId(ACCOUNT_ID_URI_BASE, profileId),
					projection, null, null, null);
			if (c != null) {
				try {
					// Only the first row is read; with no row the new profile is returned.
					if (c.moveToFirst()) {
						account = new SipProfile(c);
					}
				} finally {
					c.close();
				}
			}
		}
		return account;
	}

	/**
	 * Every stored account, or only the active ones, in id order.
	 */
	public static ArrayList<SipProfile> getAllProfiles(Context ctxt, boolean onlyActive) {
		ArrayList<SipProfile> result = new ArrayList<SipProfile>();
		// Only rows whose active column equals 1 are returned when onlyActive is set.
		String selection = onlyActive ? FIELD_ACTIVE + "=?" : null;
		String[] selectionArgs = onlyActive ? new String[] { "1" } : null;
		Cursor c = ctxt.getContentResolver().query(ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION,
				selection, selectionArgs, FIELD_ID + " ASC");
		if (c != null) {
			try {
				// The cursor starts before the first row, so moveToNext reaches every row in id
				// order.
				while (c.moveToNext()) {
					result.add(new SipProfile(c));
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	/**
	 * The values to store for this account; the id is left to the database.
	 */
	public ContentValues getDbContentValues() {
		ContentValues args = new ContentValues();
		args.put(FIELD_ACTIVE, active);
		args.put(FIELD_WIZARD, wizard);
		args.put(FIELD_DISPLAY_NAME, display_name);
		args.put(FIELD_ACC_ID, acc_id);
		args.put(FIELD_REG_URI, reg_uri);
		// E.g. {"sip:a", "sip:b"} is stored as "sip:a|sip:b"; an empty array is stored as "",
		// which reads back as null, the same as a null array.
		args.put(FIELD_PROXY, proxies == null ? null : TextUtils.join(PROXIES_SEPARATOR, proxies));
		args.put(FIELD_REALM, realm);
		args.put(FIELD_SCHEME, scheme);
		args.put(FIELD_USERNAME, username);
		args.put(FIELD_DATATYPE, datatype);
		args.put(FIELD_DATA, data);
		args.put(FIELD_TRANSPORT, transport);
		return args;
	}
}
