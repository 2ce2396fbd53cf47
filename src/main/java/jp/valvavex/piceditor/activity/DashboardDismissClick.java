/*
 * Closes whichever dialog the button was pressed on, whatever the button index, and does nothing
 * more.
 */
package jp.valvavex.piceditor.activity;

import android.content.DialogInterface;

final class DashboardDismissClick implements DialogInterface.OnClickListener {

	final Dashboard dashboard;

	DashboardDismissClick(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
