/*
 * Moves the owning ActivityList to its next page through nextPage on every click; the view is
 * ignored.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ActivityListNextClickListener implements View.OnClickListener {
	final ActivityList owner;
	ActivityListNextClickListener(ActivityList owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		owner.nextPage();
	}
}
