/*
 * Turns the crop screen's target image a quarter turn in the background and rebuilds the crop
 * board for the new size. rotateImage updates the rotation count, swaps the stored output and
 * image sizes, and writes the rotated bitmap back over the target file; any exception there sets
 * failed. onPostExecute then either reports the failure and closes the screen, or replaces
 * cropBoard and targetArea, resets the crop area and redraws.
 */
package jp.valvavex.piceditor.activity.picture;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.ImageUtils;

final class RotateImageTask extends AsyncTask {
	
	final PictureCrop crop;
	private boolean failed; // set in the background, read in onPostExecute
	RotateImageTask(PictureCrop crop){
		super();
		this.crop = crop;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return rotateImage();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A failed rotation is reported and the crop screen closes, since its sizes may already
		// have been turned.
		if (failed) {
			crop.progressDialog.dismiss();
			Toast.makeText(crop, R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application, Toast.LENGTH_LONG).show();
			crop.finish();
			return;
		}
        crop.cropBoard.releaseAll();
		// The new board uses the output size that has already been swapped, so it matches the
		// rotated picture.
		crop.cropBoard = new PartsGroup(crop.cropView, crop.outputWidth, crop.outputHeight, 1);
		crop.targetArea = new BitmapPart(crop.cropBoard, new File(crop.outputUri.getPath()), false, null, false, 1);
        // The crop area is reset for the new part before the view is redrawn and updated.
        PictureCrop.initCropArea(crop);
		
		crop.cropView.invalidate();
		crop.updateCropArea();

		crop.progressDialog.dismiss();
		Analytics.endTimedEvent("PictureCrop.actionRotateImage");
	}

	@Override
	protected final void onPreExecute() {
		crop.progressDialog.show();
		Analytics.logTimedEvent("PictureCrop.actionRotateImage");
	}

    private Void rotateImage(){
		Matrix matrix = new Matrix();
		// rotation steps down by 90 on each call and wraps from -360 back to 0, so it cycles 0,
		// -90, -180, -270, 0.
		crop.rotation = crop.rotation - 90;
		if (crop.rotation == -360)
			crop.rotation = 0;
		// Android's Matrix treats positive angles as clockwise on screen, so -90 is a
		// counterclockwise quarter turn.
		matrix.setRotate(-90);
		try {
			// RGB_565 uses two bytes a pixel and has no alpha channel.
			Bitmap targetBitmap = ImageUtils.decodeFile(crop.targetArea.getFile(), 1, Bitmap.Config.RGB_565);
			// Passing true filters the pixels while the matrix is applied.
			Bitmap resultBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, targetBitmap.getWidth(), targetBitmap.getHeight(), matrix, true);
			// a quarter turn swaps width and height
			int temp = crop.outputWidth;
			crop.outputWidth = crop.outputHeight;
			crop.outputHeight = temp;
			temp = crop.imageWidth;
			crop.imageWidth = crop.imageHeight;
			crop.imageHeight = temp;
			ImageUtils.saveAsPng(resultBitmap, crop.targetArea.getFile());
			resultBitmap.recycle();
		} catch (Exception e) {
			// A decode or save failure is reported by onPostExecute.
			failed = true;
		}
		return null;
	}
}
