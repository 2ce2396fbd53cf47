/*
 * Forwards any click to Dashboard.showCreateMenu for the stored dashboard; the clicked view is not
 * read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardDecorateClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardDecorateClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.showCreateMenu(dashboard);
	}
}
