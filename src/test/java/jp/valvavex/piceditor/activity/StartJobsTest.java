/*
 * Robolectric tests of how SplashScreen picks the next screen. With no saved login it waits on a
 * timer and opens Welcome; with an id and password saved in the "001" prefs it logs in against
 * StandInServer and opens Dashboard, opens Login on refusal, or opens nothing and shows a toast
 * when the server cannot be reached. setUp only prepares the device; the one test that needs the
 * server starts it.
 */
package jp.valvavex.piceditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;

import jp.valvavex.piceditor.Host;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.activity.account.Login;
import jp.valvavex.piceditor.net.HttpGetClient;
import net.arnx.jsonic.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void setUp() {
		Host.prepareDevice();
	}

	/** A1: with no saved login, the splash screen opens Welcome after its timer. */
	@Test
	public void splashWithoutLoginOpensWelcome() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertTrue(!splash.isFinishing());
		// Before the looper is idled, nothing has been started, so the screen waits for its timer.
		assertEquals(null, Host.started(splash));
		// Advancing the main looper by 2100 ms runs the delayed step that opens Welcome and
		// finishes the splash screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = Host.started(splash);
		assertNotNull(next);
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** The screen the splash screen opens by itself, once it has finished. */
	static Intent splashNext() {
		// Each call builds a new SplashScreen, so each changed pref below is read afresh.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Host.waitFor(splash::isFinishing);
		// In the no-network case the splash screen finishes without starting anything, so this
		// returns null.
		return Host.started(splash);
	}

	/** A1: a saved login logs in by itself and opens Dashboard; a refused one (404) opens Login; no network: a message. */
	@Test
	public void splashWithSavedLogin() {
		StandInServer.startShared();
		Context app = RuntimeEnvironment.getApplication();
		// A fresh account straight from the server supplies a real login_id and password.
		HashMap account = JSON.decode((String) HttpGetClient.fetch("https://server.example/user/accounts/new").get("res"), HashMap.class);
		SharedPreferences prefs = app.getSharedPreferences("001", 0);
		// The id goes under "005" and the password under "003", the keys the splash screen reads
		// to log in by itself.
		prefs.edit().putString("005", (String) account.get("login_id")).putString("003", (String) account.get("password")).commit();
		assertEquals(Dashboard.class.getName(), splashNext().getComponent().getClassName());
		// A successful login stores the server's user id under "007".
		assertEquals(((Number) account.get("id")).intValue(), prefs.getInt("007", 0));

		// Only the password is changed, so the server refuses the saved login.
		prefs.edit().putString("003", "wrong password").commit();
		assertEquals(Login.class.getName(), splashNext().getComponent().getClassName());
		assertEquals(app.getString(R.string.incorrect_password_or_id), ShadowToast.getTextOfLatestToast());

		// The server property is pointed at an unreachable local port; setProperty returns the old
		// value, which finally restores so later tests reach the server again.
		String server = System.setProperty("piceditor.server", "http://127.0.0.1:1");
		try {
			assertNull(splashNext());
			assertEquals(app.getString(R.string.it_was_not_able_to_connect_with_the_network), ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("piceditor.server", server);
		}
	}
}
