package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardNewsClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardNewsClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionExplore(dashboard);
	}
}
