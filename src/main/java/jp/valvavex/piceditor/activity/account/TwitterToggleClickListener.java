package jp.valvavex.piceditor.activity.account;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

/**
 * {@link OnClickListener} that passes the Twitter toggle state to {@link UpdateLoginInfo}.
 */
final class TwitterToggleClickListener implements OnClickListener {

	final UpdateLoginInfo info;

	TwitterToggleClickListener(UpdateLoginInfo info) {
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		ToggleButton toggle = (ToggleButton) v;

		UpdateLoginInfo.switchSnsLogin(info, "twitter", toggle.isChecked());
	}

}
