/*
 * Confirms the tool option dialog: it closes the dialog, turns both seek bars into a sensitivity
 * and a pen width, and starts selection with the current tool mode.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutOptionOkClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutOptionOkClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		cut.optionDialog.dismiss();
		// Each 0 to 100 seek bar maps linearly between its min and max. For example, min 10, max
		// 50 and progress 25 give 10 + (int)(40 * 25 / 100) = 20. The int cast drops any fraction
		// for sensitivity, while pen width keeps it.
		cut.sensitivity = cut.minSensitivity + (int)((float)(cut.maxSensitivity - cut.minSensitivity) * cut.sensitivitySeekBar.getProgress() / 100);
		cut.penWidth = cut.minPenWidth + (float)(cut.maxPenWidth - cut.minPenWidth) * cut.penWidthSeekBar.getProgress() / 100;
		PictureCut.startSelection(cut, cut.toolMode, cut.sensitivity, cut.penWidth);
	}
}
