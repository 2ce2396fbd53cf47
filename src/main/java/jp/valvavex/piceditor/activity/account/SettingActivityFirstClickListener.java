package jp.valvavex.piceditor.activity.account;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * {@link OnClickListener} that calls {@link SettingActivity#logout}.
 */
final class SettingActivityFirstClickListener implements OnClickListener {

	final SettingActivity activity;

	SettingActivityFirstClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.logout();
	}
}
