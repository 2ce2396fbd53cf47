package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutShapeClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutShapeClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		// Only delegates to actionSelectCuttingShape; no state changes here.
		PictureCut.actionSelectCuttingShape(cut);
	}
}
