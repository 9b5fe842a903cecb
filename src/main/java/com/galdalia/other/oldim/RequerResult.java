package com.galdalia.other.oldim;

/**
 * A backend reply: {"errcode":…,"errmsg":"…","data":…}; data holds the JSON text of the value.
 */
public class RequerResult {
	/**
	 * errcode is the only number in the reply; data stays JSON text for a second parse into the
	 * entity.
	 */
	public int errcode;
	public String errmsg;
	public String data;
}
