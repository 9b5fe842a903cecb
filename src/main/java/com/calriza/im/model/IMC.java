/*
 * Shared string and integer constants: shared-preference keys, broadcast action names and extra
 * keys, send-state codes, a timestamp pattern and message-kind codes. In the code shown, username
 * and password name the saved credentials read from preferences, and ACTION_RECONNECT_STATE with
 * RECONNECT_STATE carry the reconnect broadcast.
 */
package com.calriza.im.model;

public class IMC
{
	public static final String imHost = "imhost";
	public static final String imPort = "imPort";
	public static final String imZone = "imZone";
	public static final String username = "imUser";
	public static final String password = "impassword";
	public static final String isplaysound = "isplaysound";
	public static final String ACTION_UPDATE = "ACTION_UPDATE";
	public static final String ACTION_LBS = "ACTION_LBS";
	public static final String RECONNECT_STATE = "reconnect_state";
	public static final String ACTION_RECONNECT_STATE = "action_reconnect_state";
	public static final String ACTION_Chat_MSG = "ACTION_Chat_MSG";
	public static final String ACTION_GroipChat_MSG = "ACTION_GroipChat_MSG";
	public static final String ACTION_SYS_MSG = "system_msg";
	public static final String ACTION_GETGIFTS = "ACTION_GETGIFTS";
	public static final String ACTION_OUTGIFTS = "ACTION_OUTGIFTS";
	public static final String ACTION_SENDNOTIFICAYION = "ACTION_SENDNOTIFICAYION";
	public static final String ACTION_CLOSECHAT = "ACTION_CLOSECHAT";
	public static final String ROSTER_SUBSCRIPTION = "ROSTER_SUBSCRIPTION";
	public static final int IMSENDFAIL = 1;
	public static final int IMSENDOK = 2;
	/**
	 * Date pattern syntax where the SSS field adds milliseconds after the seconds, separated by a
	 * space.
	 */
	public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss SSS";

	/**
	 * Boxed Integers 1 to 4, each message kind mapped to a distinct value.
	 */
	public static final Integer FriendRequestMsg = Integer.valueOf(1);
	public static final Integer SysNoticeMsg = Integer.valueOf(2);
	public static final Integer NormalChatMsg = Integer.valueOf(3);
	public static final Integer GroupChatMsg = Integer.valueOf(4);

}
