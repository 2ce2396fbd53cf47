/*
 * Keeps the SettingActivity given at construction and ignores the clicked view, so every click on
 * any view it is set on makes the same call.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * {@link OnClickListener} that calls {@link SettingActivity#openFontManager}.
 */
final class SettingFontClickListener implements OnClickListener {

	final SettingActivity activity;

	SettingFontClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openFontManager();
	}
}
