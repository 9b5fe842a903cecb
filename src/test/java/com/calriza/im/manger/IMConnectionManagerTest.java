/*
 * Checks login over the shared XMPP connection from end to end. setUp registers a new user over a
 * separate connection. Each test logs in through LoginIMHandler on a one-thread executor and reads
 * what the callback appended to results. tearDown disconnects the shared connection so that the
 * next test starts without it. The assertions read IMConnectionManager.getInstance(), so a login
 * run through a new IMConnectionManager must end up on that shared connection.
 */
package com.calriza.im.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calriza.im.LoginStateType;
import com.calriza.im.callback.LoginCallback;
import com.calriza.im.service.IMMsgService;
import com.calriza.im.service.ReConnectService;
import com.calriza.im.util.LoginIMHandler;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Logging in to the XMPP server (prosody from stubs/prosody.cfg.lua, on 127.0.0.1:5222, must be
 * running) over the app's one shared connection. Each test registers its own user first, as the
 * backend replacement does at sign-up.
 */
@RunWith(RobolectricTestRunner.class)
public class IMConnectionManagerTest {

	private Application app;
	private String user;
	private ExecutorService executor;
	/**
	 * Each callback call appends one entry, so toString reads like "[success]" or "[failure n]".
	 */
	private final List<String> results = new ArrayList<String>();

	private final LoginCallback callback = new LoginCallback() {
		@Override
		public void onLoginSuccess() {
			results.add("success");
		}

		@Override
		public void onLoginFailure(int loginStateType) {
			results.add("failure " + loginStateType);
		}

		@Override
		public void onCancelled() {
			results.add("cancelled");
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		executor = Executors.newSingleThreadExecutor();
		// A name unique to this run keeps createAccount from meeting an existing account.
		user = "t" + System.nanoTime();
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection registration = new XMPPConnection(config);
		registration.connect();
		// The registering connection is closed at once; the login under test opens its own.
		new AccountManager(registration).createAccount(user, "secret");
		registration.disconnect();
	}

	@After
	public void tearDown() {
		// Without this, the next test would find this test's connection still open.
		IMConnectionManager.getInstance().disconnect();
		executor.shutdown();
	}

	private void login(String password) throws Exception {
		LoginIMHandler handler = new LoginIMHandler(app, new IMConnectionManager(), callback, user, password);
		handler.executeOnExecutor(executor);
		// get waits at most 20 seconds for the background work and throws TimeoutException beyond
		// that.
		handler.get(20, TimeUnit.SECONDS);
		// Robolectric leaves work posted to the main looper queued until told otherwise; idling it
		// here makes sure whatever the task handed to the main thread has run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectionComesFromTheResourcesAndIsShared() {
		XMPPConnection connection = new IMConnectionManager().init(app);

		assertSame(connection, IMConnectionManager.getInstance().getConnection());
		assertEquals("127.0.0.1", connection.getHost());
		assertEquals(5222, connection.getPort());
		assertEquals("localhost", connection.getServiceName());
	}

	@Test
	public void registeredUserLogsIn() throws Exception {
		login("secret");

		XMPPConnection connection = IMConnectionManager.getInstance().getConnection();
		assertEquals("[success]", results.toString());
		assertTrue(connection.isAuthenticated());
		// The full address is user@service/resource; the resource part varies, so only the prefix
		// is checked.
		assertTrue(connection.getUser().startsWith(user + "@localhost/"));
	}

	@Test
	public void loginStartsTheMessageAndReconnectServices() throws Exception {
		login("secret");

		List<String> started = new ArrayList<String>();
		Intent intent;
		// getNextStartedService hands out each started intent once, then null; collecting the
		// class names lets the check ignore order and any other services.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			started.add(intent.getComponent().getClassName());
		}
		assertTrue(started.contains(IMMsgService.class.getName()));
		assertTrue(started.contains(ReConnectService.class.getName()));
	}

	@Test
	public void wrongPasswordIsReportedAsWrongAccount() throws Exception {
		login("wrong");

		assertEquals("[failure " + LoginStateType.LOGIN_WRONGACCOUNT + "]", results.toString());
		assertFalse(IMConnectionManager.getInstance().getConnection().isAuthenticated());
	}

	@Test
	public void loggingInAfterDisconnectUsesAFreshConnection() throws Exception {
		login("secret");
		XMPPConnection first = IMConnectionManager.getInstance().getConnection();
		// Disconnecting closes the first connection, so the second login must build a new object
		// rather than reuse it.
		IMConnectionManager.getInstance().disconnect();

		login("secret");

		XMPPConnection second = IMConnectionManager.getInstance().getConnection();
		assertNotSame(first, second);
		// results is not cleared between the logins, so it holds both outcomes.
		assertEquals("[success, success]", results.toString());
		assertTrue(second.isAuthenticated());
	}
}
