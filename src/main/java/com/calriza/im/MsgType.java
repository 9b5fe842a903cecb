/*
 * String constants for message kinds; each is a short lowercase tag except EXT1 and EXT2, which
 * equal their own uppercase names.
 */
package com.calriza.im;

/**
 * 消息类型字符串常量
 */
public class MsgType {
	public static final String TEXT = "text";
	public static final String FACE = "face";
	public static final String PIC = "pic";
	public static final String AMR = "amr";
	public static final String FILE = "file";
	public static final String VIDEO = "video";
	public static final String LBS = "lbs";
	public static final String EXT1 = "EXT1";
	public static final String EXT2 = "EXT2";

}
