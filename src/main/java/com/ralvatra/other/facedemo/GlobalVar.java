/*
 * App-wide mutable flags held in static fields, both starting false.
 */
package com.ralvatra.other.facedemo;

public class GlobalVar {
	public static boolean isFaceImgLoad = false;
	public static boolean isMakeFriend = false;

}
