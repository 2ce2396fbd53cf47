/*
 * Receives a downloaded bitmap for a UriImageView, saves it to the external cache, and shows it
 * only if the view still wants that image.
 */
package jp.valvavex.piceditor.view;

import android.graphics.Bitmap;

import jp.valvavex.piceditor.drawing.BitmapCache;
import jp.valvavex.piceditor.net.BitmapListener;

/** 画像のダウンロード完了時に実行されるイベントリスナです. */
final class UriImageLoadCallback implements BitmapListener {

	final UriImageView imageView; // イメージビューそのもの
	private final String cacheFileName; // キャッシュファイル名

	UriImageLoadCallback(UriImageView imageView, String cacheFileName) {
		this.imageView = imageView;
		this.cacheFileName = cacheFileName;
	}

	@Override
	public final void onBitmap(Bitmap bitmap) {
		// A null result changes nothing, so the placeholder stays.
		if (bitmap != null) {
			// サーバーから直接ダウンロードできた場合はキャッシュに保存します.
			BitmapCache.saveBitmap(imageView.getContext().getExternalCacheDir(), cacheFileName, bitmap);

			// ビューが別の画像向けに使われていない場合のみ反映します
			if (imageView.getTag().equals(cacheFileName)) {
				// Skipped when the tag has changed, meaning the view was rebound to another URI
				// while downloading.
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
