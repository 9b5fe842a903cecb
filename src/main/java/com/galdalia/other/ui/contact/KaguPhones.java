/*
 * Holds one contact entry as a serializable record: names, number, pinyin, sort key, photo and
 * contact ids, and a DBT-user flag. Lists of these are read from a file or built from the contacts
 * provider, then shown and searched by ContactsActivity. getHeadPhoto picks a bundled default
 * picture or the contact's own photo. Equality depends only on the id string.
 */
package com.galdalia.other.ui.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import com.galdalia.other.ui.R;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 用于显示电话列表
 */
public class KaguPhones implements Serializable {
	private static final long serialVersionUID = 1L;
	private String displayName;
	private String nickName;
	private String phoneNum;
	private String pinYin;
	private String sort_key;
	private String id;
	/**
	 * Decides in getHeadPhoto whether the contact has a photo; contactid then locates it.
	 */
	private Long photoid;
	private Long contactid;
	private boolean isDbtUser = false;

	public KaguPhones() {
		super();
	}

	public KaguPhones(String displayName, String nickName, String phoneNum, String sort_key, String pinYin,
			Long photoid, Long contactid) {
		super();
		this.displayName = displayName;
		this.nickName = nickName;
		this.phoneNum = phoneNum;
		this.sort_key = sort_key;
		this.pinYin = pinYin;
		this.photoid = photoid;
		this.contactid = contactid;
	}

	/**
	 * Two entries are equal when their id strings are equal; all other fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		KaguPhones newO = (KaguPhones) o;
		return getId().equals(newO.getId());
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * A photoid of 0 or less gives the bundled contact_photo drawable. Otherwise the photo stream
	 * for contactid's contact URI is decoded. photoid must be non-null, because it is unboxed for
	 * the comparison.
	 */
	public Bitmap getHeadPhoto(Resources resources, ContentResolver cr) {
		Bitmap bm = null;
		if (photoid <= 0) {
			bm = BitmapFactory.decodeResource(resources, R.drawable.contact_photo);
		} else {
			InputStream input;
			input = ContactsContract.Contacts.openContactPhotoInputStream(cr,
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid));
			bm = BitmapFactory.decodeStream(input);
		}
		return bm;
	}

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPinYin() {
		return pinYin;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * Sets the pinYin field that getPinYin returns and that search matches on.
	 */
	public void setPingYin(String pingYin) {
		this.pinYin = pingYin;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public boolean isDbtUser() {
		return isDbtUser;
	}

	public void setDbtUser(boolean isDbtUser) {
		this.isDbtUser = isDbtUser;
	}
}
