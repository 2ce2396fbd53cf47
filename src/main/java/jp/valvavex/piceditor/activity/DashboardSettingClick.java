/*
 * Forwards any click to Dashboard.actionSetting for the stored dashboard; the clicked view is not
 * read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardSettingClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardSettingClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionSetting(dashboard);
	}
}
