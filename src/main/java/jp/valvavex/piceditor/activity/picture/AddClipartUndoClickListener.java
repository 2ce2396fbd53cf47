package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class AddClipartUndoClickListener implements View.OnClickListener {
	
	final AddClipartFrame frame;
	AddClipartUndoClickListener(AddClipartFrame frame){
		this.frame = frame;
	}
	
	public final void onClick(View v) {
		// Only delegates to actionUndo; no state changes here.
		AddClipartFrame.actionUndo(frame);
	}
}
