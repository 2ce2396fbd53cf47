package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutLineClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutLineClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		// Switches PictureCut to tool number 3.
		PictureCut.showOptionDialog(cut, 3);
	}
}
