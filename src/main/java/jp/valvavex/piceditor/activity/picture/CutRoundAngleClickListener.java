/*
 * Copies the clicked check box's state into the cut screen's roundAngle flag; the clicked view
 * must be a CheckBox or the cast fails.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.widget.CheckBox;

final class CutRoundAngleClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutRoundAngleClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		cut.roundAngle = ((CheckBox)v).isChecked();
	}
}
