package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardRefreshClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardRefreshClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionResume(dashboard);
	}
}
