/*
 * Forwards any click to Dashboard.actionShowProfile for the dashboard passed at construction; the
 * clicked view is not read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardProfileClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardProfileClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionShowProfile(dashboard);
	}
}
