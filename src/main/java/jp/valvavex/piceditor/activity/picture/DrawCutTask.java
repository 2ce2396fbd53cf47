/*
 * Builds the cut-out picture for a drawn selection in the background. The cropped image file is
 * copied into an ARGB bitmap, and the stroke path held as the editor's part 1 is redrawn at image
 * scale onto a second bitmap. That bitmap serves as an alpha mask, so only pixels under the stroke
 * survive, and the result is trimmed to its content and saved as a PNG. onPreExecute shows
 * progress, renderDrawnFile fills resultWidth, resultHeight and penWidth, and onPostExecute reads
 * them to start AddPictureFrame and close the cut screen. The task reads and changes PictureCut's
 * shared editor and strokePaint.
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

final class DrawCutTask extends AsyncTask {
	/**
	 * A negative offset means the selection rectangle starts before the left or top edge of the
	 * work area; a positive trim means it ends past the right or bottom edge.
	 */
	private final float offsetX;
	private final float offsetY;
	private final float trimWidth;
	private final float trimHeight;
	/**
	 * Numerator when the stroke width is scaled from screen size to image size.
	 */
	private final int brushSize;
	/**
	 * Written by renderDrawnFile in the background and read in onPostExecute, which AsyncTask runs
	 * only after doInBackground has returned.
	 */
	private int resultHeight;
	private int resultWidth;
	private float penWidth;
	private final Uri uri;
	private final RectF rect;
	final PictureCut cut;

	DrawCutTask(PictureCut cut, Uri uri, RectF rect, float offsetX, float offsetY, float trimWidth, float trimHeight, int brushSize){
		super();
		this.cut = cut;
		this.uri = uri;
		this.rect = rect;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.trimWidth = trimWidth;
		this.trimHeight = trimHeight;
		this.brushSize = brushSize;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return renderDrawnFile();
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
		// By now renderDrawnFile has shifted part 1 by the content bounds' left and top, so the
		// path sent on lines up with the trimmed image.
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
        // The pen range is the image-scaled width computed in the background, and twice that
        // value.
        intent.putExtra("penMinWidth", penWidth);
        intent.putExtra("penMaxWidth", penWidth * 2);
		cut.startActivity(intent);
		// Editor parts and the draw view are released only after the next screen has been started;
		// then this screen finishes.
		cut.editor.releaseAll();
		cut.drawView.release();
		cut.finish();
		Analytics.endTimedEvent("PictureCut.actionExecuteCutByDraw", "Mode", String.valueOf(cut.selectedTool));
	}

	@Override
	protected final void onPreExecute() {
		cut.progressDialog.show();
	}

	private File renderDrawnFile() {
		// The decoded file is copied into a fresh ARGB_8888 bitmap because a Canvas needs a
		// mutable bitmap and the mask step needs an alpha channel. The decoded original is
		// recycled at once to free memory.
		System.gc();
		Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
		Bitmap bitmapBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapBackground);
		canvas.drawBitmap(bitmap, 0, 0 , null);
		bitmap.recycle();
		System.gc();

		Bitmap bitmapForeground = Bitmap.createBitmap(bitmapBackground.getWidth(), bitmapBackground.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasForeground = new Canvas(bitmapForeground);
		// The mask colour is fully opaque, so the DST_IN step keeps covered pixels at their full
		// alpha.
		cut.strokePaint.setColor(0xffff0000);
		PathShape pathShape = (PathShape)cut.editor.getPart(1);
		JsonMatrix matrix = pathShape.getMatrix();
		// The drawable area is the rectangle less its overhangs. For example, width 600 with
		// offsetX -50 and trimWidth 30 gives 600 - 50 - 30 = 520.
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

		// Only a positive left or top is shifted to the origin; when the rectangle starts before
		// the edge, the cropped image already begins at 0. The scale then maps screen size to
		// image size, so a 1040-pixel bitmap over a 520-wide area gives scaleX 2.
		float transX = rect.left > 0? rect.left * -1 : 0;
		float transY = rect.top > 0? rect.top * -1 : 0;
		float scaleX = bitmapBackground.getWidth() / paintWidth;
		float scaleY = bitmapBackground.getHeight() / paintHeight;
		matrix.postTranslate(transX, transY);
		matrix.postScale(scaleX, scaleY);

		// scale the stroke width from screen size to image size, by the same factor as the path
		penWidth = (float)brushSize / paintWidth * cut.strokePaint.getStrokeWidth();
		// For example, brushSize 1000 over paint width 500 with stroke 10 gives 20. This also
		// changes PictureCut's shared strokePaint.
		cut.strokePaint.setStrokeWidth(penWidth);
		// The stroke is drawn onto the foreground bitmap through a new shape. That shape is built
		// from a copy of the path commands and the transformed matrix, and uses the resized
		// strokePaint.
		JsonPath resultpath = new JsonPath(pathShape.getState().copyCommands());
		JsonMatrix resultMatrix = new JsonMatrix(matrix);
		PathShape shape = new PathShape(cut.editor, resultpath, resultMatrix, cut.strokePaint);
		shape.drawPreview(canvasForeground, null, null);
		
		cut.editor.removePart(cut.editor.getPart(2), false);
		
		// keep only the part of the image covered by the drawn stroke
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		// With DST_IN, each background pixel keeps its colour only where the foreground is
		// painted, with its alpha multiplied by the foreground alpha. Everything off the stroke
		// becomes transparent.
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
		
		// A save failure makes this return null, which onPostExecute reports before it closes the
		// screen.
		File file = FileUtils.createTempFile(cut.getExternalCacheDir(), "");
		try {
			ImageUtils.saveAsPng(bitmap, file);
		} catch (Exception e) {
			return null;
		}
		
		bitmap.recycle();
		return file;
	}
}
