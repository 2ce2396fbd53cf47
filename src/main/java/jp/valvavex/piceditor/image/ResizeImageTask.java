/*
 * Makes a working copy of an image file on a background thread. It reads the file's bounds, then
 * either copies the file unchanged or decodes it downscaled to the canvas-size limit through
 * ImageUtils and caches that result. onStart runs before the work on the UI thread, and onResized
 * after it receives a ResizeResult or null on any exception.
 */
package jp.valvavex.piceditor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 画像の縮小処理を非同期的に処理するための内部限定のクラスです。
 */
final class ResizeImageTask extends AsyncTask<File, Void, ResizeResult> {

	private final File sourceFile;
	private final Context context;
	private final ResizeCallback callback;

	ResizeImageTask(ResizeCallback callback, File sourceFile, Context context) {
		this.callback = callback;
		this.sourceFile = sourceFile;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		callback.onStart();
	}

	@Override
	protected ResizeResult doInBackground(File... params) {
		return resizeImage();
	}

	@Override
	protected void onPostExecute(ResizeResult result) {
		callback.onResized(result);
	}

	private ResizeResult resizeImage() {
		try {
			// 縮小する画像のサイズを読み取る
			ResizeResult result = new ResizeResult();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream inputStream = new FileInputStream(sourceFile);
			BitmapFactory.decodeStream(inputStream, null, options);
			result.originalFile = sourceFile;
			result.originalWidth = options.outWidth;
			result.originalHeight = options.outHeight;
			inputStream.close();
			Log.d("picdebug", "ResizeImageAsyncTask.execute.1st original:" + result.originalWidth
					+ ":" + result.originalHeight);
			// 必要であればリサイズする
			int resolution = FileUtils.getCanvasSize(context);
			// scale <= 1 means the area fits within resolution squared; e.g. 1000x800 against 1024
			// gives about 0.87, so the file is copied as is.
			double scale = ImageUtils
					.computeScale(result.originalWidth, result.originalHeight, resolution);
			if (scale <= 1) {
				// リサイズの必要がない場合
				File copyFile = FileUtils.createTempFile(context.getExternalCacheDir(), "");
				FileUtils.copyFile(result.originalFile, copyFile);
				result.resultFile = copyFile;
				result.resultWidth = result.originalWidth;
				result.resultHeight = result.originalHeight;
			} else {
				// リサイズの必要がある場合
				inputStream = new FileInputStream(result.originalFile);
				// The bounds pass picks an integer sample rate and consumes the stream, so it is
				// reopened for decodeAndCache, which shrinks further if needed.
				double sampleScale = ImageUtils.computeSampleScale(inputStream, resolution);
				inputStream.close();
				inputStream = new FileInputStream(result.originalFile);
				HashMap decoded = ImageUtils.decodeAndCache(inputStream,
						context.getExternalCacheDir(), resolution, (int) sampleScale, 1,
						Bitmap.Config.RGB_565);
				inputStream.close();
				result.resultFile = (File) decoded.get("cacheFile");
				result.resultWidth = (Integer) decoded.get("width");
				result.resultHeight = (Integer) decoded.get("height");
				((Bitmap) decoded.get("bitmap")).recycle();
			}
			Log.d("picdebug", "ResizeImageAsyncTask.execute.original:" + result.originalFile.getPath() + ":"
					+ result.originalWidth + ":" + result.originalHeight);
			Log.d("picdebug", "ResizeImageAsyncTask.execute.work:" + result.resultFile.getPath() + ":"
					+ result.resultWidth + ":" + result.resultHeight);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives a null result, which onResized reports on the UI thread.
			return null;
		}
	}
}
