package com.galdalia.other.host;

import java.io.File;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Part of the host: the phone's media scanner. A file:// Uri handed to the camera goes through it first
 * (targetSdk below 30); it answers with the file's own Uri, so the camera writes the file the app named.
 */
public class MediaScanner extends ContentProvider {
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	/**
	 * The remaining operations are inert: empty results, no rows changed.
	 */
	public boolean onCreate() { return true; }
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
	public String getType(Uri u) { return null; }
	public Uri insert(Uri u, ContentValues v) { return null; }
	public int delete(Uri u, String s, String[] a) { return 0; }
	public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
