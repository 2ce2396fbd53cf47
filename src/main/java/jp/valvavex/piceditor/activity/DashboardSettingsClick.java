package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardSettingsClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardSettingsClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionRequest(dashboard);
	}
}
