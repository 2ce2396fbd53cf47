/*
 * An ImageView that loads images by URI. It shows a copy from the external cache when one exists;
 * otherwise it shows a placeholder and downloads the image. The tag records the expected cache
 * name so a late download cannot overwrite a newer image.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.BitmapCache;
import jp.valvavex.piceditor.net.BitmapLoadTask;
import jp.valvavex.piceditor.image.FileUtils;

/**
 * ImageView を拡張し、サーバーダウンロード済みの画像を使いまわせるようにします.
 * 
 */
public class UriImageView extends ImageView {

	public UriImageView(Context context) {
		super(context);
	}

	public UriImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UriImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setImageURI(Uri uri) {
		// The cache name is derived from the URI's path alone.
		String md5Filename = FileUtils.toCacheFileName(uri.getPath());
		
		// 同期のためにファイル名を保存しておきます.
		setTag(md5Filename);

		// キャッシュがある場合に優先的に利用する
		Bitmap bitmap = BitmapCache.getBitmap(getContext().getExternalCacheDir(), md5Filename);
		// A cache hit sets the image immediately, with no download.
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			// The camera placeholder shows until the download callback replaces it.
			setImageResource(R.drawable.camera);
			
			// 画像がない場合
			BitmapLoadTask task = new BitmapLoadTask(new UriImageLoadCallback(this, md5Filename));
			// Downloads from the full URI string, while the cache key uses only the path.
			task.execute(uri.toString());
		}
	}

}
