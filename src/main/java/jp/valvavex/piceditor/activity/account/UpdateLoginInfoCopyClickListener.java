/*
 * Keeps the UpdateLoginInfo screen given at construction and passes it to the static action; the
 * clicked view is never read.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * {@link OnClickListener} that calls {@link UpdateLoginInfo#actionCopy}.
 */
final class UpdateLoginInfoCopyClickListener implements OnClickListener {

	final UpdateLoginInfo info;

	UpdateLoginInfoCopyClickListener(UpdateLoginInfo info) {
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		UpdateLoginInfo.actionCopy(info);
	}
}
