/*
 * Plain mutable holder for one chat message: its content, type, id, tag, send time, sender and
 * recipient ids, all kept as strings with no checks or conversion.
 */
package com.calriza.im.model;

public class ChatMsg {
	private String msg_content;
	private String msg_type;
	private String msgid;
	private String msgtag;
	/**
	 * Send time is kept as text; nothing here parses or formats it.
	 */
	private String send_time;
	private String sender_imid;
	private String to_imid;

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgtag() {
		return msgtag;
	}

	public void setMsgtag(String msgtag) {
		this.msgtag = msgtag;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getSender_imid() {
		return sender_imid;
	}

	public void setSender_imid(String sender_imid) {
		this.sender_imid = sender_imid;
	}

	public String getTo_imid() {
		return to_imid;
	}

	public void setTo_imid(String to_imid) {
		this.to_imid = to_imid;
	}

	/**
	 * Takes the seven values in field order; since all are strings, swapped arguments still
	 * compile, so callers must match this order exactly.
	 */
	public ChatMsg(String msg_content, String msg_type, String msgid,
			String msgtag, String send_time, String sender_imid, String to_imid) {
		super();
		this.msg_content = msg_content;
		this.msg_type = msg_type;
		this.msgid = msgid;
		this.msgtag = msgtag;
		this.send_time = send_time;
		this.sender_imid = sender_imid;
		this.to_imid = to_imid;
	}

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public ChatMsg() {
		super();
	}

}
