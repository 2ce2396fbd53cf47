/*
 * Forwards a click on the dashboard's feed view to the static Dashboard.actionFeed, passing the
 * dashboard it was built with.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardFeedClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardFeedClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionFeed(dashboard);
	}
}
