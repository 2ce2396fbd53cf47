/*
 * Forwards any click to Dashboard.actionRequest for the stored dashboard; the clicked view is not
 * read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardRequestClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardRequestClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionRequest(dashboard);
	}
}
