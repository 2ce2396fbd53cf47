package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutDrawClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutDrawClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		// Opens the option dialog for the draw tool.
		PictureCut.showOptionDialog(cut, PictureCut.TOOL_DRAW);
	}
}
