/*
 * Serializable value object for one im_notice row that screens can pass around whole and that
 * sorts newest first by its time string. The numeric fields are Integer, so a NULL column survives
 * as null.
 */
package com.calriza.im.model;

import java.io.Serializable;

/**
 * 一条消息记录（聊天消息或系统通知），保存在 im_notice 表中。
 * 按时间倒序排列：最新的排在前面。
 */
public class Notice implements Serializable, Comparable<Notice> {

	private static final long serialVersionUID = 1L;

	private String id;
	private Integer noticeType;
	private String title;
	private String content;
	private String from;
	private String to;
	private String noticeTime;
	private Integer status;
	private Integer isPrivate;
	private String msgId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(Integer noticeType) {
		this.noticeType = noticeType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(Integer isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * Compares the time strings in reverse, so a later time sorts first. This matches real time
	 * order only for fixed-width text such as yyyy-MM-dd HH:mm:ss. A null time counts as the empty
	 * string and sorts after every non-empty time.
	 */
	@Override
	public int compareTo(Notice another) {
		String mine = noticeTime == null ? "" : noticeTime;
		String other = another.noticeTime == null ? "" : another.noticeTime;
		return other.compareTo(mine);
	}
}
