package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutDrawClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutDrawClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		// Switches PictureCut to tool number 4.
		PictureCut.showOptionDialog(cut, 4);
	}
}
