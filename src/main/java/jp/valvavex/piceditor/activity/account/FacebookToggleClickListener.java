package jp.valvavex.piceditor.activity.account;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

/**
 * {@link OnClickListener} that passes the Facebook toggle state to {@link UpdateLoginInfo}.
 */
final class FacebookToggleClickListener implements OnClickListener {

	final UpdateLoginInfo info;

	FacebookToggleClickListener(UpdateLoginInfo info) {
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		ToggleButton toggle = (ToggleButton) v;

		UpdateLoginInfo.switchSnsLogin(info, "facebook", toggle.isChecked());
	}
}
