/*
 * Forwards any click to Dashboard.actionNews for the stored dashboard; the clicked view is not
 * read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardNewsClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardNewsClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionNews(dashboard);
	}
}
