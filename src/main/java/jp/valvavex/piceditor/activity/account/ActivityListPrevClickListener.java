/*
 * Moves the owning ActivityList back a page through prevPage on every click; the view is ignored.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ActivityListPrevClickListener implements View.OnClickListener {
	final ActivityList list;
	ActivityListPrevClickListener(final ActivityList list) {
		this.list = list;
	}
	@Override
	public final void onClick(View v) {
		list.prevPage();
	}
}
