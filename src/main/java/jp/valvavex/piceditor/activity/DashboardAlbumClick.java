package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardAlbumClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardAlbumClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionInvite(dashboard);
	}
}
