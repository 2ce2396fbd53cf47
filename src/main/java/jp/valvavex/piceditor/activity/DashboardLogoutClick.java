package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardLogoutClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardLogoutClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.showCreateMenu(dashboard);
	}
}
