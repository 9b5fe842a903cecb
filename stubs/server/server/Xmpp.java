// Backend replacement: its link to the XMPP server (prosody). It creates each member's XMPP account by in-band
// registration when the member signs up, changes it when the password changes, and delivers chat messages and
// system notices to <imid>@<domain> from a system account of its own (registered on first use), with smack 3.2.1.
package server;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

final class Xmpp {
	static final String SYSTEM = System.getProperty("backend.xmppSystemUser", "xfksystem");
	static final String SYSTEM_PASS = System.getProperty("backend.xmppSystemPass", "backend-system");

	final String host, domain;
	final int port;
	private XMPPConnection sys;

	Xmpp(String host, int port, String domain) {
		this.host = host;
		this.port = port;
		this.domain = domain;
	}

	/** Logs the system account in at start; a missing XMPP server is only reported (retried on each send). */
	void start() {
		new Thread(() -> {
			synchronized (this) {
				if (system() == null) System.err.println("backend: XMPP server " + host + ":" + port + " not reachable yet");
			}
		}, "backend-xmpp").start();
	}

	private XMPPConnection open() throws XMPPException {
		ConnectionConfiguration c = new ConnectionConfiguration(host, port, domain);
		c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		c.setReconnectionAllowed(false);
		c.setRosterLoadedAtLogin(false);
		c.setSendPresence(false);
		XMPPConnection x = new XMPPConnection(c);
		x.connect();
		return x;
	}

	/** Creates the account; an existing one counts when the same password opens it. */
	boolean register(String user, String pass) {
		XMPPConnection x = null;
		try {
			x = open();
			new AccountManager(x).createAccount(user, pass);
			return true;
		} catch (XMPPException e) {
			if (x != null) x.disconnect();
			x = null;
			try {
				x = open();
				x.login(user, pass, "backend");
				return true;
			} catch (XMPPException e2) {
				System.err.println("backend: XMPP account " + user + " not created: " + e + " / " + e2);
				return false;
			}
		} finally {
			if (x != null) x.disconnect();
		}
	}

	boolean changePassword(String user, String oldPass, String newPass) {
		XMPPConnection x = null;
		try {
			x = open();
			x.login(user, oldPass, "backend");
			x.getAccountManager().changePassword(newPass);
			return true;
		} catch (XMPPException e) {
			System.err.println("backend: XMPP password of " + user + " not changed: " + e);
			return false;
		} finally {
			if (x != null) x.disconnect();
		}
	}

	/** Sends a normal-type message (the type the app listens for) with this body to <to>@domain. */
	synchronized boolean send(String to, String body) {
		XMPPConnection x = system();
		if (x == null) return false;
		Message m = new Message(to + "@" + domain, Message.Type.normal);
		m.setBody(body);
		x.sendPacket(m);
		return true;
	}

	private XMPPConnection system() {
		if (sys != null && sys.isConnected() && sys.isAuthenticated()) return sys;
		try {
			sys = open();
			try {
				sys.login(SYSTEM, SYSTEM_PASS, "backend");
			} catch (XMPPException e) {
				sys.disconnect();
				register(SYSTEM, SYSTEM_PASS);
				sys = open();
				sys.login(SYSTEM, SYSTEM_PASS, "backend");
			}
			return sys;
		} catch (Exception e) {
			System.err.println("backend: XMPP system login failed: " + e);
			if (sys != null) sys.disconnect();
			sys = null;
			return null;
		}
	}
}
