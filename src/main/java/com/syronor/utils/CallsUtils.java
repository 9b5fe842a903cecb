/*
 * Turns a call session's numeric state into a localized label from string resources.
 */
package com.syronor.utils;

import android.content.Context;

import com.syronor.R;
import com.syronor.api.SipCallSession;

public class CallsUtils {
	public static final String getStringCallState(SipCallSession session, Context context) {
        String humanState = "";
        int state = session.getCallState();

        // Each value from 0 to 6 picks its own string resource; for example state 5 gives the text
        // of call_state_confirmed.
        switch(state) {
        case 0:
            humanState = context.getString(R.string.call_state_null);
            break;
        case 1:
            humanState = context.getString(R.string.call_state_calling);
            break;
        case 2:
            humanState = context.getString(R.string.call_state_incoming);
            break;
        case 3:
            humanState = context.getString(R.string.call_state_early);
            break;
        case 4:
            humanState = context.getString(R.string.call_state_connecting);
            break;
        case 5:
            humanState = context.getString(R.string.call_state_confirmed);
            break;
        case 6:
            humanState = context.getString(R.string.call_state_disconnected);
            break;
        default:
            break;
        }
        // Never null: any state outside 0 to 6 hits the default branch and returns the initial
        // empty text.
        return humanState;
        
    }
	
	
	
}
