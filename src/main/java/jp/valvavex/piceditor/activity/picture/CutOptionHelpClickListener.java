/*
 * Click handler that opens the address the cut screen currently holds in helpUrl, through
 * PictureCut.openUrl.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutOptionHelpClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutOptionHelpClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		PictureCut.openUrl(cut, cut.helpUrl);
	}
}
