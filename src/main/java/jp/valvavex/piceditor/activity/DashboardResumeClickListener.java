/*
 * Forwards any click to Dashboard.actionResume for the dashboard passed at construction; the
 * clicked view is not read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardResumeClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardResumeClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionResume(dashboard);
	}
}
