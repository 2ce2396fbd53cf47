/*
 * Dialog handler that first resets the work directory, then runs one creation path chosen by the
 * option given at construction.
 */
package jp.valvavex.piceditor.activity;

import android.content.DialogInterface;

import jp.valvavex.piceditor.image.FileUtils;

final class DashboardDiscardClick implements DialogInterface.OnClickListener {

	private final int option;

	final Dashboard dashboard;

	DashboardDiscardClick(Dashboard dashboard, int option) {
		this.dashboard = dashboard;
		this.option = option;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The reset runs for every option, including values other than 1, 2 or 3, which then do
		// nothing more.
		FileUtils.resetWorkDir(dashboard);
		switch (option) {
		case 1:
			dashboard.showPictureSizeChooser();
			break;

		case 2:
			dashboard.pickFromGallery();
			break;

		case 3:
			dashboard.captureFromCamera();
			break;
		}
	}

}
