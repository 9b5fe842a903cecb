package com.galdalia.other.host;

import server.Backend;

/**
 * The host's part of a run: the backend replacement, started once per JVM, is made the JVM's HTTP
 * proxy, so every URL the app names reaches it unchanged. Prosody is started outside (README).
 */
public final class Host {

	private Host() {
	}

	public static synchronized int startBackend() throws Exception {
		String port = System.getProperty("http.proxyPort");
		if (port == null) {
			port = String.valueOf(Backend.start(0).getPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("http.nonProxyHosts", "none.invalid");
		}
		return Integer.parseInt(port);
	}
}
