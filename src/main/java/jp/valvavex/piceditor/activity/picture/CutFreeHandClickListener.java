package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutFreeHandClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutFreeHandClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	/**
	 * Opens the option dialog for the free hand tool.
	 */
	public final void onClick(View v) {
		PictureCut.showOptionDialog(cut, PictureCut.TOOL_FREE_HAND);
	}
}
