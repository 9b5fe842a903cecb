package com.syronor.api;

/**
 * The state of one call, as the in-call screens show it. States: 0 null, 1 calling, 2 incoming,
 * 3 early, 4 connecting, 5 confirmed, 6 disconnected.
 */
public class SipCallSession {
	/**
	 * These are fixed at construction. callState is one of 0 to 6 from the class comment and is
	 * not checked.
	 */
	private final int callState;
	private final String remoteContact;
	private final boolean incoming;

	public SipCallSession(int callState, String remoteContact, boolean incoming) {
		this.callState = callState;
		this.remoteContact = remoteContact;
		this.incoming = incoming;
	}

	public int getCallState() {
		return callState;
	}

	public String getRemoteContact() {
		return remoteContact;
	}

	public boolean isIncoming() {
		return incoming;
	}
}
