package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardProfileClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardProfileClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionSetting(dashboard);
	}
}
