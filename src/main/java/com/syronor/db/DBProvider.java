/*
 * Serves the accounts table through the ContentResolver. URI_MATCHER sorts each uri into the whole
 * table or one row by numeric id, and whereForUri turns that into the WHERE clause and arguments
 * shared by query, update and delete; insert takes only the whole-table uri. onCreate must run
 * first, because it builds the helper that the other methods open the database through. The table
 * is created when the database is first opened. Writes notify the ContentResolver, and query
 * registers its cursor on the uri it was given.
 */
package com.syronor.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.syronor.api.SipProfile;

/**
 * The SIP accounts, kept in SQLite and served at {@link SipProfile#ACCOUNT_URI} (all rows) and
 * {@link SipProfile#ACCOUNT_ID_URI_BASE}/&lt;id&gt; (one row).
 */
public class DBProvider extends ContentProvider {

	/**
	 * Every column that DatabaseHelper.onCreate creates, in the same order; passing it as the
	 * projection returns whole accounts.
	 */
	public static final String[] ACCOUNT_FULL_PROJECTION = {
			SipProfile.FIELD_ID, SipProfile.FIELD_ACTIVE, SipProfile.FIELD_WIZARD,
			SipProfile.FIELD_DISPLAY_NAME, SipProfile.FIELD_ACC_ID, SipProfile.FIELD_REG_URI,
			SipProfile.FIELD_PROXY, SipProfile.FIELD_REALM, SipProfile.FIELD_SCHEME,
			SipProfile.FIELD_USERNAME, SipProfile.FIELD_DATATYPE, SipProfile.FIELD_DATA,
			SipProfile.FIELD_TRANSPORT };

	private static final String DATABASE_NAME = "com.syronor.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file and calls
	 * onUpgrade when this one is higher.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Codes that URI_MATCHER returns; any other uri yields UriMatcher.NO_MATCH and falls to the
	 * default branches, which throw.
	 */
	private static final int ACCOUNTS = 1;
	private static final int ACCOUNTS_ID = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(SipProfile.AUTHORITY, SipProfile.ACCOUNTS_TABLE_NAME, ACCOUNTS);
		// '#' matches only a numeric segment, so <table>/5 gives ACCOUNTS_ID while <table>/abc
		// matches nothing and is rejected.
		URI_MATCHER.addURI(SipProfile.AUTHORITY, SipProfile.ACCOUNTS_TABLE_NAME + "/#", ACCOUNTS_ID);
	}

	private DatabaseHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + SipProfile.ACCOUNTS_TABLE_NAME + " ("
					+ SipProfile.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ SipProfile.FIELD_ACTIVE + " INTEGER,"
					+ SipProfile.FIELD_WIZARD + " TEXT,"
					+ SipProfile.FIELD_DISPLAY_NAME + " TEXT,"
					+ SipProfile.FIELD_ACC_ID + " TEXT,"
					+ SipProfile.FIELD_REG_URI + " TEXT,"
					+ SipProfile.FIELD_PROXY + " TEXT,"
					+ SipProfile.FIELD_REALM + " TEXT,"
					+ SipProfile.FIELD_SCHEME + " TEXT,"
					+ SipProfile.FIELD_USERNAME + " TEXT,"
					+ SipProfile.FIELD_DATATYPE + " INTEGER,"
					+ SipProfile.FIELD_DATA + " TEXT,"
					+ SipProfile.FIELD_TRANSPORT + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Constructing the helper does not open the file; the first getReadableDatabase or
		// getWritableDatabase call does, and runs the helper's onCreate when the file is new.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case ACCOUNTS:
			return "vnd.android.cursor.dir/vnd.syronor.account";
		case ACCOUNTS_ID:
			return "vnd.android.cursor.item/vnd.syronor.account";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Adds "id = ?" for a one-row uri in front of the caller's selection; the id goes in as the
	 * first argument.
	 */
	private static String[] whereForUri(Uri uri, String selection, String[] selectionArgs, StringBuilder where) {
		// Example: uri <table>/7 with selection "x=?" and args {"1"} leaves where as the id column
		// plus "=? AND (x=?)" and returns {"7", "1"}; the parentheses keep an OR in the caller's
		// selection from widening the match past that id.
		switch (URI_MATCHER.match(uri)) {
		case ACCOUNTS:
			if (selection != null) {
				where.append(selection);
			}
			// The caller's args go back unchanged; the callers turn an empty where into null,
			// which selects every row.
			return selectionArgs;
		case ACCOUNTS_ID:
			where.append(SipProfile.FIELD_ID).append("=?");
			// isEmpty covers both null and "", so no bare AND is written.
			if (!TextUtils.isEmpty(selection)) {
				where.append(" AND (").append(selection).append(")");
			}
			int n = selectionArgs == null ? 0 : selectionArgs.length;
			String[] args = new String[n + 1];
			// The matcher has already required a numeric last segment, so parseId can read it.
			args[0] = String.valueOf(ContentUris.parseId(uri));
			for (int i = 0; i < n; i++) {
				args[i + 1] = selectionArgs[i];
			}
			return args;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		StringBuilder where = new StringBuilder();
		String[] args = whereForUri(uri, selection, selectionArgs, where);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = db.query(SipProfile.ACCOUNTS_TABLE_NAME, projection,
				where.length() == 0 ? null : where.toString(), args, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows are added only through the whole-table uri; the database assigns the id.
		if (URI_MATCHER.match(uri) != ACCOUNTS) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(SipProfile.ACCOUNTS_TABLE_NAME, null, values);
		// SQLiteDatabase.insert reports failure as -1 rather than throwing; the caller then gets
		// null and no change is notified.
		if (rowId < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		StringBuilder where = new StringBuilder();
		String[] args = whereForUri(uri, selection, selectionArgs, where);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(SipProfile.ACCOUNTS_TABLE_NAME, values,
				where.length() == 0 ? null : where.toString(), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		StringBuilder where = new StringBuilder();
		String[] args = whereForUri(uri, selection, selectionArgs, where);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// With a whole-table uri and no selection, where is null and every account is removed.
		int count = db.delete(SipProfile.ACCOUNTS_TABLE_NAME, where.length() == 0 ? null : where.toString(), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
