/*
 * Builds the cut-out picture for a shape selection in the background, in the same steps as the
 * drawn cut, but the shape's path is closed first. The cropped image is copied into an ARGB
 * bitmap, and the editor's part 1 is redrawn at image scale onto a second bitmap that serves as an
 * alpha mask. The masked result is trimmed to its content and saved as a PNG. renderCroppedFile
 * sets resultWidth and resultHeight, which onPostExecute reads to start AddPictureFrame with the
 * path and matrix, before it releases the editor and view and closes the cut screen.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.effect.PathShape;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;

final class RectCutTask extends AsyncTask {
	/**
	 * A negative offset means the selection rectangle starts before the left or top edge of the
	 * work area; a positive trim means it ends past the right or bottom edge.
	 */
	private final float offsetX;
	private final float offsetY;
	private final float trimWidth;
	private final float trimHeight;
	/**
	 * Written by renderCroppedFile in the background and read in onPostExecute after it returns.
	 */
	private int resultHeight;
	private int resultWidth;
	private final Uri uri;
	private final RectF rect;
	final PictureCut cut;

	RectCutTask(PictureCut cut, Uri uri, RectF rect, float offsetX, float offsetY, float trimWidth, float trimHeight){
		super();
		this.cut = cut;
		this.uri = uri;
		this.rect = rect;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.trimWidth = trimWidth;
		this.trimHeight = trimHeight;
	}
		
	@Override
	protected final Object doInBackground(Object... arg0) {
		return renderCroppedFile();
	}

	@Override
	protected final void onPostExecute(Object result) {
		File file = (File)result;
		cut.progressDialog.dismiss();
		// A null file means the save failed: it is reported and the cut screen closes, since its
		// editor was already changed for the cut.
		if (file == null) {
			Toast.makeText(cut, R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
			cut.finish();
			return;
		}
		// By now renderCroppedFile has shifted part 1 by the content bounds' offset, so the path
		// sent on lines up with the trimmed image.
		String cutPaths = cut.editor.getPart(1).getState().getCommands().toString();
		String matrix;
		try {
			matrix = cut.editor.getPart(1).getMatrix().toJsonArray().toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		Intent intent = new Intent(cut, AddPictureFrame.class);
		intent.setData(Uri.fromFile(file));
		intent.putExtra("executeMode", 4);
		intent.putExtra("cutMode", cut.selectedTool);
		intent.putExtra("height", resultHeight);
		intent.putExtra("width", resultWidth);
		intent.putExtra("path", cutPaths);
		intent.putExtra("matrix", matrix);
        // Unlike the drawn cut, the pen range passed on is the cut screen's own min and max width,
        // unchanged.
        intent.putExtra("penMinWidth", cut.minPenWidth);
        intent.putExtra("penMaxWidth", cut.maxPenWidth);
		cut.startActivity(intent);
		// Editor parts and the draw view are released only after the next screen has been started;
		// then this screen finishes.
		cut.editor.releaseAll();
		cut.drawView.release();
		cut.finish();
		Analytics.endTimedEvent("PictureCut.actionExecuteCut", "Mode", String.valueOf(cut.selectedTool));
	}

	@Override
	protected final void onPreExecute() {
		cut.progressDialog.show();
	}


	private File renderCroppedFile() {
		System.gc();
		// A Canvas needs a mutable bitmap and the mask needs alpha, so the decoded file is copied
		// into a new ARGB_8888 bitmap, and the original is recycled at once.
		Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
		Bitmap bitmapBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapBackground);
		canvas.drawBitmap(bitmap, 0, 0 , null);
		bitmap.recycle();
		System.gc();
		
		Bitmap bitmapForeground = Bitmap.createBitmap(bitmapBackground.getWidth(), bitmapBackground.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasForeground = new Canvas(bitmapForeground);
		// The mask colour is fully opaque, so covered pixels keep their full alpha under DST_IN.
		cut.strokePaint.setColor(0xffff0000);
		PathShape pathShape = (PathShape)cut.editor.getPart(1);
		JsonMatrix matrix = pathShape.getMatrix();
		RectF strokedPathBounds = pathShape.getBounds();
		
		// The drawable area is the rectangle less its overhangs. For example, height 400 with
		// offsetY -40 and no trim gives 360.
		float paintWidth = rect.width();
		float paintHeight = rect.height();
		if(offsetX < 0)
			paintWidth = paintWidth + offsetX;
		if(offsetY < 0)
			paintHeight = paintHeight + offsetY;
		if(trimWidth > 0)
			paintWidth = paintWidth - trimWidth;
		if(trimHeight > 0)
			paintHeight = paintHeight - trimHeight;
		
		// Only a positive left or top is shifted to the origin, and the scale maps screen size to
		// image size. For example, top 80 gives transY -80, and a 720-pixel bitmap over a 360-high
		// area gives scaleY 2.
		float transX = rect.left > 0? rect.left * -1 : 0;
		float transY = rect.top > 0? rect.top * -1 : 0;
		float scaleX = bitmapBackground.getWidth() / paintWidth;
		float scaleY = bitmapBackground.getHeight() / paintHeight;
		
		matrix.postTranslate(transX, transY);
		matrix.postScale(scaleX, scaleY);
		matrix.mapRect(new RectF(strokedPathBounds));
		
		// The path is closed before its commands are copied, so the copy drawn onto the mask is a
		// closed outline.
		pathShape.getState().close();
		JsonPath resultpath = new JsonPath(pathShape.getState().copyCommands());
		JsonMatrix resultMatrix = new JsonMatrix(matrix);
		PathShape shape = new PathShape(cut.editor, resultpath, resultMatrix, cut.strokePaint);
		shape.drawPreview(canvasForeground, null, null);
		
		cut.editor.removePart(cut.editor.getPart(2), false);
		
		// keep only the part of the image covered by the shape
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		// With DST_IN, background pixels survive only where the shape was painted, with their
		// alpha multiplied by the mask alpha.
		canvas.drawBitmap(bitmapForeground, 0, 0, paint);
		bitmapForeground.recycle();
		System.gc();
		
		// findContentBounds returns the trimmed bitmap under "bitmap" and its offset under "left"
		// and "top". Part 1 is moved back by that offset so its path matches the trimmed picture.
		HashMap<String, Object> map = ImageUtils.findContentBounds(bitmapBackground);
		bitmap = (Bitmap)map.get("bitmap");
		resultHeight = bitmap.getHeight();
		resultWidth = bitmap.getWidth();
		((PathShape)cut.editor.getPart(1)).translate(-((Integer)map.get("left")), -((Integer)map.get("top")));
		// A save failure returns null, which onPostExecute reports before it closes the screen.
		File destinationFile = FileUtils.createTempFile(cut.getExternalCacheDir(), "");
		try {
			ImageUtils.saveAsPng(bitmap, destinationFile);
		} catch (Exception e) {
			return null;
		}

		bitmap.recycle();	
		return destinationFile;
	}
}
