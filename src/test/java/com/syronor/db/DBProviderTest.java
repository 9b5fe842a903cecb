package com.syronor.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.syronor.api.SipProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The SIP accounts provider, used the way the app uses it: rows written from
 * SipProfile.getDbContentValues() at ACCOUNT_URI, then read, changed and removed by id at
 * ACCOUNT_ID_URI_BASE/&lt;id&gt;.
 */
@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {

	private Context context;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// Registers the provider under the authority so resolver calls reach it; this must run
		// before the resolver is used.
		Robolectric.setupContentProvider(DBProvider.class, SipProfile.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
		resolver = context.getContentResolver();
	}

	private static SipProfile account(String user) {
		SipProfile account = new SipProfile();
		account.wizard = "BASIC";
		account.display_name = user;
		account.acc_id = "<sip:" + user + "@sip.example:5060>";
		account.reg_uri = "sip:sip.example:5060";
		// The array round-trips through one column (see anInsertedAccountReadsBackByItsId).
		account.proxies = new String[] { account.reg_uri };
		account.realm = "*";
		account.username = user;
		account.data = "pw-" + user;
		account.scheme = "Digest";
		account.datatype = 0;
		account.transport = 1;
		return account;
	}

	private long insert(SipProfile account) {
		Uri uri = resolver.insert(SipProfile.ACCOUNT_URI, account.getDbContentValues());
		// The new row's id is the last path segment of the returned URI.
		return ContentUris.parseId(uri);
	}

	private SipProfile read(long id) {
		// The full projection makes every checked field come back.
		return SipProfile.getProfileFromDbId(context, id, DBProvider.ACCOUNT_FULL_PROJECTION);
	}

	@Test
	public void anInsertedAccountReadsBackByItsId() {
		long id = insert(account("20001"));
		SipProfile read = read(id);
		assertEquals(id, read.id);
		assertEquals("<sip:20001@sip.example:5060>", read.acc_id);
		assertEquals("sip:sip.example:5060", read.reg_uri);
		assertArrayEquals(new String[] { "sip:sip.example:5060" }, read.proxies);
		assertEquals("20001", read.username);
		assertEquals("pw-20001", read.data);
		assertEquals("Digest", read.scheme);
		assertEquals(1, read.transport);
		// active is never set in account(), yet it reads back true.
		assertTrue(read.active);
	}

	@Test
	public void anIdWithNoRowGivesANewProfile() {
		insert(account("20001"));
		// Both -1 and an id with no row give a profile whose id is -1, not null.
		assertEquals(-1L, read(-1L).id);
		assertEquals(-1L, read(999L).id);
	}

	@Test
	public void updateByIdChangesOnlyThatRow() {
		long first = insert(account("20001"));
		long second = insert(account("20002"));
		ContentValues cv = new ContentValues();
		cv.put("active", false);
		// Updating by id reports one changed row.
		assertEquals(1, resolver.update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, first), cv, null, null));
		assertFalse(read(first).active);
		assertTrue(read(second).active);
	}

	@Test
	public void deleteByIdRemovesOnlyThatRow() {
		long first = insert(account("20001"));
		long second = insert(account("20002"));
		assertEquals(1, resolver.delete(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, first), null, null));
		// false lists every account, active or not.
		ArrayList<SipProfile> left = SipProfile.getAllProfiles(context, false);
		assertEquals(1, left.size());
		assertEquals(second, left.get(0).id);
	}

	@Test
	public void onlyActiveAccountsAreListedWhenAsked() {
		long first = insert(account("20001"));
		long second = insert(account("20002"));
		ContentValues cv = new ContentValues();
		cv.put("active", false);
		resolver.update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, first), cv, null, null);
		ArrayList<SipProfile> active = SipProfile.getAllProfiles(context, true);
		assertEquals(1, active.size());
		assertEquals(second, active.get(0).id);
		// The inactive account still exists; it is only left out of the active list.
		assertEquals(2, SipProfile.getAllProfiles(context, false).size());
	}
}
