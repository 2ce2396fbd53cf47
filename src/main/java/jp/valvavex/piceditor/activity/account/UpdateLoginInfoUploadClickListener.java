/*
 * Keeps the UpdateLoginInfo screen given at construction and passes it to the static action,
 * ignoring the clicked view, so every click acts the same.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * {@link OnClickListener} that calls {@link UpdateLoginInfo#actionUpdate}.
 */
final class UpdateLoginInfoUploadClickListener implements OnClickListener {

	final UpdateLoginInfo info;

	UpdateLoginInfoUploadClickListener(UpdateLoginInfo info) {
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		UpdateLoginInfo.actionUpdate(info);
	}
}
