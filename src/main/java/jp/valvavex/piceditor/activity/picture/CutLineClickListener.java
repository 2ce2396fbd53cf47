package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutLineClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutLineClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		// Opens the option dialog for the line tool.
		PictureCut.showOptionDialog(cut, PictureCut.TOOL_LINE);
	}
}
