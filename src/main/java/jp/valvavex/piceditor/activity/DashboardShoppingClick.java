/*
 * Forwards any click to Dashboard.actionShopping for the stored dashboard; the clicked view is not
 * read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardShoppingClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardShoppingClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionShopping(dashboard);
	}
}
