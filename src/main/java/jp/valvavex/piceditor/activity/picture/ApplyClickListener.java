package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	ApplyClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		// The touch transform is applied before the option dialog closes.
		PictureCut.resetToolMode(cut);
		cut.optionDialog.dismiss();
	}
}
