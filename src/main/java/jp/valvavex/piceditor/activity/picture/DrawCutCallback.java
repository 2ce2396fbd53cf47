/*
 * Receives the image crop made for a drawn cut. It shows progress and starts a timed analytics
 * event. On a null file it reports the picture as unusable; otherwise it works out how far the
 * selection rectangle overhangs the work area and passes that to PictureCut.executeCutWithOption.
 */
package jp.valvavex.piceditor.activity.picture;

import android.graphics.RectF;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.CropCallback;

final class DrawCutCallback implements CropCallback{
	private final RectF rect;
	final PictureCut cut;
	
	DrawCutCallback(PictureCut cut, RectF rect){
		this.cut = cut;
		this.rect = rect;
	}

	public final void onStart() {
		cut.progressDialog.show();
		Analytics.logTimedEvent("PictureCut.actionExecuteCutByDraw", "Mode", String.valueOf(cut.selectedTool));
	}
	public final void onCropped(File file, int scale, int counter) {
		// Progress is dismissed only on this failure path; on success the dialog is left showing.
		if(file == null){
			cut.progressDialog.dismiss();
			Toast.makeText(cut, R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application, Toast.LENGTH_LONG).show();
		}else{		
			// Overhang past the left or top edge is kept as a negative offset, and past the right
			// or bottom edge as a positive trim. For example, left -20 gives translateX -20, and
			// right 520 on a work width of 500 gives trimWidth 20.
			float translateX = rect.left < 0? rect.left : 0;
			float translateY = rect.top < 0? rect.top : 0;
			float trimWidth = rect.right > cut.workWidth? rect.right - cut.workWidth : 0;
			float trimHeight = rect.bottom > cut.workHeight? rect.bottom - cut.workHeight : 0;
			
			Uri uri = Uri.fromFile(file);
			PictureCut.executeCutWithOption(cut, uri, scale, rect, translateX, translateY, trimWidth, trimHeight);
		}
	}
}
