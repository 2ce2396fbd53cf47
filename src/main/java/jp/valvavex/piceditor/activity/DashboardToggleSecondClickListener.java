package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardToggleSecondClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardToggleSecondClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.confirmCreate(dashboard, 2);
	}
}
