package com.syronor.ui.incall;

import com.syronor.api.SipCallSession;

/**
 * Receives the actions of the in-call controls (2 answer, 3 reject, ...) with the call they apply to.
 */
public interface IOnCallActionTrigger {
	/**
	 * Called once per action; whichAction uses the numeric codes listed above.
	 */
	void onTrigger(int whichAction, SipCallSession call);
}
