package jp.valvavex.piceditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import jp.valvavex.piceditor.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals(null, Host.started(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = Host.started(splash);
		assertNotNull(next);
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
