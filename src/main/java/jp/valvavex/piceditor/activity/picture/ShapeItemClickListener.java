/*
 * Handles a choice in the shape list. It closes the dialog, switches to zoom mode, removes any
 * second editor part and resets selectedTool to 0. It then waits for the user to pick a point,
 * handing the chosen list position to ShapeTouchListener.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.widget.AdapterView;

import jp.valvavex.piceditor.image.Analytics;

final class ShapeItemClickListener implements AdapterView.OnItemClickListener {
	
	final PictureCut cut;
	ShapeItemClickListener(PictureCut cut){
		this.cut = cut;
	}
		
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		cut.shapeDialog.dismiss();
		PictureCut.switchMode(cut, PictureCut.ZOOM_MODE);
		// Part 0 is kept; only the part at index 1 is removed, so an editor with a single part is
		// left unchanged.
		if(cut.editor.getPartCount() > 1)
			cut.editor.removePart(cut.editor.getPart(1), true);
		cut.selectedTool = 0;
		cut.drawView.startPicking(new ShapeTouchListener(this, position));
		Analytics.logEvent("PictureCut.showCuttingShapeDialog", "position", String.valueOf(position));
	}
}
