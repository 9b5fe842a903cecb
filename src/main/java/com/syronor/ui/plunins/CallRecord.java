/*
 * Holds one call-log entry as plain mutable fields: a sequence number, a user name, phone and time
 * strings, and two Integer flags. They are set through the five-argument constructor or the
 * setters and read back through the getters.
 */
package com.syronor.ui.plunins;

public class CallRecord {
	private Integer sn;
	private String username;
	private String tvPhone;
	private String tvTime;
	private Integer ivIsFree;
	private Integer ivInOrOut;
	public Integer getSn() {
		return sn;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setSn(Integer sn) {
		this.sn = sn;
	}
	public String getTvPhone() {
		return tvPhone;
	}
	public void setTvPhone(String tvPhone) {
		this.tvPhone = tvPhone;
	}
	public String getTvTime() {
		return tvTime;
	}
	public void setTvTime(String tvTime) {
		this.tvTime = tvTime;
	}
	public Integer getIvIsFree() {
		return ivIsFree;
	}
	public void setIvIsFree(Integer ivIsFree) {
		this.ivIsFree = ivIsFree;
	}
	public Integer getIvInOrOut() {
		return ivInOrOut;
	}
	public void setIvInOrOut(Integer ivInOrOut) {
		this.ivInOrOut = ivInOrOut;
	}
	/**
	 * The phone number comes first and the user name second, unlike the field order, so two
	 * swapped String arguments still compile; sn is left null here and must be set with setSn.
	 */
	public CallRecord(String tvPhone, String username,String tvTime, Integer ivIsFree,
			Integer ivInOrOut) {
		super();

		this.username = username;
		this.tvPhone = tvPhone;
		this.tvTime = tvTime;
		this.ivIsFree = ivIsFree;
		this.ivInOrOut = ivInOrOut;
	}
	public CallRecord()
	{
		
	}
	

}
