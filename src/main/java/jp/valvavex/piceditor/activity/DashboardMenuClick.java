package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardMenuClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardMenuClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionNews(dashboard);
	}
}
