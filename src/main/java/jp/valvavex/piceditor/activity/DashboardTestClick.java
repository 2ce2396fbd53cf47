/*
 * Button listener that opens the Test activity from the dashboard; the Intent is explicit, so only
 * that class is started.
 */
package jp.valvavex.piceditor.activity;

import android.content.Intent;
import android.view.View;

final class DashboardTestClick implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardTestClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dashboard, Test.class);
		dashboard.startActivity(intent);
	}
}
