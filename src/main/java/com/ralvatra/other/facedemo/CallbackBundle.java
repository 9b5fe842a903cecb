/*
 * Callback contract that hands a Bundle of results to its implementer.
 */
package com.ralvatra.other.facedemo;

import android.os.Bundle;

public interface CallbackBundle{
	public void callback(Bundle bundle);
}
