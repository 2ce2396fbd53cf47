/*
 * Forwards any click to Dashboard.actionInvite for the stored dashboard; the clicked view is not
 * read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardInviteClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardInviteClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionInvite(dashboard);
	}
}
