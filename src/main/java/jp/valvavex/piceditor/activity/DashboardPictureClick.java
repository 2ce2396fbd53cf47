package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardPictureClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardPictureClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionHelp(dashboard);
	}
}
