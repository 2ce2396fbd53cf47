/*
 * Calls Dashboard.confirmCreate with 1 on every click, the option DashboardDiscardClick maps to
 * the picture size chooser.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardPanelClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardPanelClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.confirmCreate(dashboard, 1);
	}
}
