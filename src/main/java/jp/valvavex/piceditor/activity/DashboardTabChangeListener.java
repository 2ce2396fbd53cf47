/*
 * Forwards each tab change on a TabHost to Dashboard's static actionOnTabChange handler, passing
 * the owning dashboard and the new tab id.
 */
package jp.valvavex.piceditor.activity;

import android.widget.TabHost;

final class DashboardTabChangeListener implements TabHost.OnTabChangeListener {

	final Dashboard dashboard;

	DashboardTabChangeListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onTabChanged(String tabId) {
		Dashboard.actionOnTabChange(dashboard, tabId);
	}

}
