package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutOptionCancelClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutOptionCancelClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		// The chosen tool is dropped before the option dialog closes.
		PictureCut.resetToolMode(cut);
		cut.optionDialog.dismiss();
	}
}
