package jp.valvavex.piceditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import jp.valvavex.piceditor.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, under Robolectric, and prints each screen that shows and its texts
 * (README: "Start the app"), against the server stand-in that -Dpiceditor.server names, or one it starts
 * in-process. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		if (System.getProperty("piceditor.server") == null) {
			standin.server.StandInServer.startShared();
		}
		Host.prepareDevice();
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		for (int i = 0; i < 3 && screen != null; i++) {
			print(screen);
			Intent next = null;
			for (int t = 0; t < 100 && next == null && !screen.isFinishing(); t++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
				next = Host.started(screen);
			}
			if (next == null) {
				next = Host.started(screen);
			}
			screen = next == null ? null : Host.open(next);
		}
	}

	private static void print(Activity screen) throws InterruptedException {
		for (int t = 0; t < 20; t++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("=== " + screen.getClass().getSimpleName());
		System.out.print(Host.texts(screen.getWindow().getDecorView()));
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}
}
