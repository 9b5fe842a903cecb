package com.ralvatra.other.facedemo;

/**
 * Callback for running a gift animation of a given type for a source object.
 */
public interface GiftShow {
	/*
	 *
	 * @type the animation type on the giftshow
	 * @srouce_object the original source object
	 */
	public void animation(int type, Object srouce_object);
}
