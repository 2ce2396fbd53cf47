/*
 * Forwards any click to Dashboard.actionExplore for the dashboard passed at construction; the
 * clicked view is not read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardExploreClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardExploreClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionExplore(dashboard);
	}
}
