/*
 * Plain data holder for one friend's profile, with fields that match the im_users columns. id and
 * blacklist have only setters, so they are written but not read through this class.
 */
package com.calriza.im.model;

/**
 * 好友资料：字段名与 qzim_search 返回的 data 对象一致（Gson 映射），也是 im_users 表的一行。
 */
public class FriendInfo {
	private String id;
	private String imid;
	private String headmax;
	private String nickname;
	private String sex;
	private String phone;
	private String birthday;
	private String mote;
	private String address;
	/**
	 * An int, so a missing value reads as 0, the same as the column default.
	 */
	private int blacklist;

	public void setId(String id) {
		this.id = id;
	}

	public String getImid() {
		return imid;
	}

	public void setImid(String imid) {
		this.imid = imid;
	}

	public String getHeadmax() {
		return headmax;
	}

	public void setHeadmax(String headmax) {
		this.headmax = headmax;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMote() {
		return mote;
	}

	public void setMote(String mote) {
		this.mote = mote;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBlacklist(int blacklist) {
		this.blacklist = blacklist;
	}
}
