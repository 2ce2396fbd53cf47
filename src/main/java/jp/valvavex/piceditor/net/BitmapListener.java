/*
 * Receives the bitmap a BitmapLoadTask fetched, or null when loading failed.
 */
package jp.valvavex.piceditor.net;

import android.graphics.Bitmap;

public interface BitmapListener {
	public void onBitmap(Bitmap result);
}
