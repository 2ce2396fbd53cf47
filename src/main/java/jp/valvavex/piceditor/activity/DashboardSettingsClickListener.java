package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardSettingsClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardSettingsClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionShowMyAlbums(dashboard);
	}
}
