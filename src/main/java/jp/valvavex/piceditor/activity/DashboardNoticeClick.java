package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardNoticeClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardNoticeClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionShopping(dashboard);
	}
}
