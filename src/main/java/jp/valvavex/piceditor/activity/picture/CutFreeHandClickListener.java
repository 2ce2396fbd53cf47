package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutFreeHandClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutFreeHandClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	/**
	 * Switches PictureCut to tool number 2.
	 */
	public final void onClick(View v) {
		PictureCut.showOptionDialog(cut, 2);
	}
}
