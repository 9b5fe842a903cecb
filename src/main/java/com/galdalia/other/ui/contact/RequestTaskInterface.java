/*
 * Callback that receives a response string; NumTextView implements it to show a location.
 */
package com.galdalia.other.ui.contact;

public interface RequestTaskInterface {
	public void postExecute(String response);
}
