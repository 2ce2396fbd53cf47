package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardToggleFirstClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardToggleFirstClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.confirmCreate(dashboard, 1);
	}
}
