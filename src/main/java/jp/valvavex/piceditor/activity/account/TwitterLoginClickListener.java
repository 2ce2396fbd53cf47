/*
 * Passes a click on its button to Login.loginWithSns with a fixed provider name string, so sign-in
 * stays in Login.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class TwitterLoginClickListener implements View.OnClickListener {
	final Login owner;
	TwitterLoginClickListener(Login owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(View view) {
		owner.loginWithSns("twitter");
	}
}
