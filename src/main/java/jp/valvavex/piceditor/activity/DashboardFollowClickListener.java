package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardFollowClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardFollowClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionFeed(dashboard);
	}
}
