/*
 * Forwards any click to Dashboard.actionHelp for the stored dashboard; the clicked view is not
 * read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardHelpClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardHelpClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionHelp(dashboard);
	}
}
