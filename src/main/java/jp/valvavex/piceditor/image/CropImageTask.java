/*
 * Crops part of an image file on a background thread and writes the crop as a PNG to the external
 * cache directory. The crop area arrives in preview coordinates: cropImage scales it to full-size
 * coordinates, and decodeCroppedRegion maps it into the file's unrotated coordinates.
 * decodeCroppedRegion then decodes only that region with BitmapRegionDecoder, shrinks it to the
 * size limit and rotates it back. onStart runs on the UI thread before the work. onPostExecute
 * then passes the file (null on failure) and the size fields written in the background to the
 * callback.
 */
package jp.valvavex.piceditor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 画像切り抜きを非同期的に処理するための内部限定のクラスです。
 */
final class CropImageTask extends AsyncTask<Void, Void, File> {

	private final File sourceFile;
	private final Context context;
	private final int originalWidth;
	private final int originalHeight;
	private final int workWidth;
	private final int workHeight;
	/**
	 * Given in preview (work) coordinates and never modified; cropImage copies it before mapping.
	 */
	private final RectF cropArea;
	/**
	 * Expected to be 0, -90, -180 or -270 degrees. The file is read unrotated, and the crop is
	 * turned by this angle at the end.
	 */
	private final int rotation;
	private final int maxSize;
	private final CropCallback callback;
	/**
	 * Size of the saved crop, 0 when no bitmap was produced; written in doInBackground and read in
	 * onPostExecute.
	 */
	private int resultWidth;
	private int resultHeight;

	/**
	 * Arguments alternate widths and heights (originalWidth, workWidth, originalHeight,
	 * workHeight), which differs from the order startCrop takes them in.
	 */
	CropImageTask(CropCallback callback, int originalWidth, int workWidth, int originalHeight,
			int workHeight, RectF cropArea, int rotation, Context context, int maxSize,
			File sourceFile) {
		this.callback = callback;
		this.originalWidth = originalWidth;
		this.workWidth = workWidth;
		this.originalHeight = originalHeight;
		this.workHeight = workHeight;
		this.cropArea = cropArea;
		this.rotation = rotation;
		this.context = context;
		this.maxSize = maxSize;
		this.sourceFile = sourceFile;
	}

	@Override
	protected void onPreExecute() {
		callback.onStart();
	}

	@Override
	protected File doInBackground(Void... params) {
		return cropImage();
	}

	@Override
	protected void onPostExecute(File cropResult) {
		callback.onCropped(cropResult, resultWidth, resultHeight);
	}

	private File cropImage() {
		// 比率は、原寸/作業中プレビュー
		float widthRate = (float) originalWidth / workWidth;
		// Preview-to-original ratio per axis; e.g. a 4000-wide image shown 1000 wide gives 4, so a
		// crop left edge of 100 becomes 400.
		float heightRate = (float) originalHeight / workHeight;
		// 処理後の範囲
		RectF boundsArea = new RectF(cropArea);
		// アフィン変換する
		Matrix boundsMatrix = new Matrix();
		boundsMatrix.postScale(widthRate, heightRate);
		boundsMatrix.mapRect(boundsArea);
		Log.d("picdebug", "CropImageAsyncTask.execute original:" + originalWidth + ":"
				+ originalHeight);
		Log.d("picdebug", "CropImageAsyncTask.execute work:" + workWidth + ":" + workHeight);
		Log.d("picdebug", "CropImageAsyncTask.execute rate:" + widthRate + ":" + heightRate);
		Log.d("picdebug", "CropImageAsyncTask.execute rotate:" + rotation);
		Log.d("picdebug", "CropImageAsyncTask.execute area:" + boundsArea);
		// 切り抜き処理
		Bitmap croppedBitmap = decodeCroppedRegion(boundsArea);
		// Null when decoding produced nothing, with both result sizes set to 0.
		File cropResult;

		// 処理結果を保存する
		if (croppedBitmap == null) {
			resultWidth = 0;
			resultHeight = 0;
			cropResult = null;
		} else {
			resultWidth = croppedBitmap.getWidth();
			resultHeight = croppedBitmap.getHeight();
			Log.d("picdebug", "CropImageAsyncTask.execute finalImage:" + croppedBitmap.getWidth()
					+ ":" + croppedBitmap.getHeight());

			try {
				// A failure while writing is reported as a null file, like a failed decode.
				cropResult = FileUtils.createTempFile(context.getExternalCacheDir(), "");
				ImageUtils.saveAsPng(croppedBitmap, cropResult);
				croppedBitmap.recycle();
			} catch (Exception e) {
				cropResult = null;
			}
		}

		return cropResult;
	}

	private Bitmap decodeCroppedRegion(RectF boundsArea) {
		Bitmap croppedBitmap;
		int sizeX = 0;
		int sizeY = 0;
		Log.d("picdebug", "CropImageAsyncTask.getBitmapFromAPI10 boundsArea0:" + boundsArea);
		// 最大サイズの上限を計算する
		int resolution = FileUtils.getCanvasSize(context);
		// maxSize is a multiplier on the canvas size; decoding keeps the crop's area at most
		// fixedMaxSize squared.
		int fixedMaxSize = maxSize * resolution;

		if (rotation == 0) { // 回転処理が不要な場合
			sizeX = originalWidth;
			sizeY = originalHeight;
		}
		// The inverse rotation plus a translation maps displayed coordinates into the stored file.
		// For -90 with a 400x300 display, (x, y) becomes (300 - y, x), so (100, 50) lands at (250,
		// 100) in a 300x400 file.
		if (rotation != 0) { // 回転処理が必要な場合
			// 回転を実施する
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.setRotate(-1 * rotation);
			if (rotation == -90) { // 90度回転の場合
				sizeX = originalHeight;
				sizeY = originalWidth;
				rotateMatrix.postTranslate(originalHeight, 0); // 原点を補正
			} else if (rotation == -180) { // 180度回転の場合
				sizeX = originalWidth;
				sizeY = originalHeight;
				rotateMatrix.postTranslate(originalWidth, originalHeight);
			} else if (rotation == -270) { // 270度回転の場合
				sizeX = originalHeight;
				sizeY = originalWidth;
				rotateMatrix.postTranslate(0, originalWidth);
			}
			Log.d("picdebug", "CropImageAsyncTask.getBitmapFromAPI10 sizeBeforeRotate:" + sizeX + ":"
					+ sizeY);
			// 切り抜き範囲を変換する
			rotateMatrix.mapRect(boundsArea);
			Log.d("picdebug", "CropImageAsyncTask.getBitmapFromAPI10 boundsArea1:" + boundsArea);
		}
		// 範囲を画像内に収める
		if (boundsArea.left < 0) {
			boundsArea.left = 0;
		}
		if (boundsArea.left > sizeX) {
			boundsArea.left = sizeX;
		}
		if (boundsArea.top < 0) {
			boundsArea.top = 0;
		}
		if (boundsArea.top > sizeY) {
			boundsArea.top = sizeY;
		}
		if (boundsArea.right < 0) {
			boundsArea.right = 0;
		}
		if (boundsArea.right > sizeX) {
			boundsArea.right = sizeX;
		}
		if (boundsArea.bottom < 0) {
			boundsArea.bottom = 0;
		}
		if (boundsArea.bottom > sizeY) {
			boundsArea.bottom = sizeY;
		}
		// Keeps left <= right and top <= bottom before the float edges are truncated into an int
		// Rect.
		boundsArea.sort();
		Log.d("picdebug", "CropImageAsyncTask.getBitmapFromAPI10 boundsArea2:" + boundsArea);
		try {
			InputStream input = new FileInputStream(sourceFile);
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(input, false);
			input.close();
			Rect rect = new Rect((int) boundsArea.left, (int) boundsArea.top, (int) boundsArea.right,
					(int) boundsArea.bottom);
			// scale is the square root of the region's area over fixedMaxSize squared; its integer
			// part becomes inSampleSize, and a value below 1 means no subsampling.
			double scale = ImageUtils.computeScale(rect.width(), rect.height(), fixedMaxSize);
			Log.d("picdebug", "CropImageAsyncTask.getBitmapFromAPI10 rect:" + rect);
			Log.d("picdebug", "CropImageAsyncTask.getBitmapFromAPI10 scale:" + scale);
			Log.d("picdebug", "CropImageAsyncTask.getBitmapFromAPI10 bitmapRegionDecoder:"
					+ decoder.getWidth() + ":" + decoder.getHeight());

			// 切り抜くための条件
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = (int) scale;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			// RGB_565 drops alpha and uses two bytes per pixel.
			croppedBitmap = decoder.decodeRegion(rect, options);

			// サイズが上限を超える場合は、縮小する（再計算）
			scale = ImageUtils.computeScale(croppedBitmap.getWidth(), croppedBitmap.getHeight(),
					fixedMaxSize);

			// Subsampling is coarse, so the exact size is fixed here. A 4000x3000 region with
			// limit 2000 gives sqrt(3) ≈ 1.73, decodes at full size and is shrunk to about
			// 2309x1732, an area of 2000 squared.
			if (scale > 1) {
				// 縮小して生成し直す
				float resizeRate = (float) (1 / scale);
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.postScale(resizeRate, resizeRate);
				croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(),
						croppedBitmap.getHeight(), scaleMatrix, true);
				// GC
				System.gc();System.gc();System.gc();
			}

			// Turning by the original angle restores the displayed orientation; for -90 a 300x400
			// region becomes 400x300.
			if (rotation != 0) {
				// 回転を実施する
				Matrix rotateMatrix = new Matrix();
				rotateMatrix.setRotate(rotation);
				croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(),
						croppedBitmap.getHeight(), rotateMatrix, true);
				// GC
				System.gc();System.gc();System.gc();
			}

			Log.d("picdebug", "CropImageAsyncTask.getBitmapFromAPI10:" + croppedBitmap.getWidth()
					+ ":" + croppedBitmap.getHeight() + ":" + croppedBitmap.getConfig());
		} catch (FileNotFoundException e) {
			// A missing file gives a null result, like any other I/O failure.
			croppedBitmap = null;
		} catch (IOException e) {
			croppedBitmap = null;
		}

		return croppedBitmap;
	}
}
