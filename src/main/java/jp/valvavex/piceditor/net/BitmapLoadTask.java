/*
 * Fetches an image off the UI thread. doInBackground opens the first parameter as a URL after
 * ServerUrl.rewrite and decodes the stream, and onPostExecute hands the result to the listener.
 * Any failure delivers null.
 */
package jp.valvavex.piceditor.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.net.URL;

public final class BitmapLoadTask extends AsyncTask {

	private BitmapListener listener;


	@Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object o) {
		this.listener.onBitmap((Bitmap) o);
	}

	public BitmapLoadTask(BitmapListener listener) {
		this.listener = listener;
	}

	private static Bitmap loadBitmap(String...urls) {
		Bitmap result = null;
		try {
			URL url = new URL(ServerUrl.rewrite(urls[0]));
			result = BitmapFactory.decodeStream(url.openStream());
		} catch (Exception e) {
			// 取得に失敗した場合は null を返す
		}
		return result;
	}
}
