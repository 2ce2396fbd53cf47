/*
 * A single two-second countdown for the splash screen. Ticks are ignored, and when it finishes it
 * opens Welcome and closes the splash.
 */
package jp.valvavex.piceditor.activity;

import android.content.Intent;
import android.os.CountDownTimer;

final class SplashTimer extends CountDownTimer {

	final SplashScreen screen;

	SplashTimer(SplashScreen screen) {
		super(2000, 2000);
		this.screen = screen;
	}

	@Override
	public final void onFinish() {
		Intent intent = new Intent(screen, Welcome.class);
		screen.startActivity(intent);
		screen.finish();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
