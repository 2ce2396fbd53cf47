/*
 * Renders the edited picture off the UI thread and hands it back to the screen that opened the
 * filter. onPreExecute shows the load dialog and starts a timed analytics event tagged with the
 * filter, effect and frame indices. The background step decodes filter.imageUri, then applies the
 * chosen filter, effect and frame and saves the result as a PNG in the external cache dir.
 * onPostExecute closes the dialog, then either starts the parent screen with that file's uri or
 * shows a toast.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.BitmapCache;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;

final class FilterRenderTask extends AsyncTask<Object, Integer, Object> {
	final Filter filter;
	private int errorMessage; // set in the background, shown in onPostExecute

	@Override
	protected final Object doInBackground(Object... params) {
		return createPicture();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		File file = (File)obj;
		filter.loadDialog.dismiss();

		// A null file or an error message means rendering failed; the dialog closes, a read or
		// write error is shown and the timed event is not ended.
		if (file != null && errorMessage == 0) {
			Uri uri = Uri.fromFile(file);
			try {
				// The parent screen is looked up by its class name at run time; if it cannot be
				// found, a toast is shown and this screen stays open.
				Class<?> cls = Class.forName(filter.parentClassName);
				Intent i = new Intent(filter, cls);
				i.setData(uri);
				i.putExtra("executeMode", 25);
				filter.startActivity(i);
				filter.finish();
			} catch (ClassNotFoundException e) {
				Toast.makeText(filter, R.string.class_not_found_exception,
						Toast.LENGTH_SHORT).show();
			}
			Analytics.endTimedEvent("Filter.CreatePictureAsyncTask.onPreExecute");
		} else if (errorMessage != 0) {
			Toast.makeText(filter, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	public FilterRenderTask(Filter filter) {
		this.filter = filter;
	}

	@Override
	protected final void onPreExecute() {
		filter.loadDialog.show();
		Analytics.logTimedEvent("Filter.CreatePictureAsyncTask.onPreExecute",
				"FilterNo", String.valueOf(filter.filterIndex),
				"EffectNo", String.valueOf(filter.effectIndex),
				"FrameNo", String.valueOf(filter.frameIndex));
	}
	
	private File createPicture() {
        Log.d("kazino", "CreatePicture doInBackground");
        System.gc();
        System.gc();
        System.gc();

        File file = null;
		try {
			// streamは使い捨て
			InputStream stream = filter.getContentResolver().openInputStream(filter.imageUri);

			// mutable化
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			// The decoded bitmap is immutable, so a mutable copy is made for applyFilter and the
			// Canvas to draw on.
			Bitmap bmp = bitmap.copy(bitmap.getConfig(), true);
			stream.close();

			// An index of -1 means that part was not chosen and is skipped; the order filter,
			// effect, frame puts the frame on top.
			if (filter.filterIndex != -1) {
				filter.applyFilter(bmp);
			}

			Canvas canvas = new Canvas(bmp);
			if (filter.effectIndex != -1) {
				// エフェクト画像の読み込み
				Bitmap effectBmp = BitmapCache.getBitmap(filter.getExternalCacheDir(), "filter_effect.png");
				// Each overlay is stretched to the picture's size, so a 640x480 picture gets a
				// 640x480 layer drawn at 0,0.
				effectBmp = ImageUtils.stretchTo(effectBmp, bmp.getWidth(), bmp.getHeight());
				canvas.drawBitmap(effectBmp, 0, 0, null);
			}

			if (filter.frameIndex != -1) {
				// フレーム画像の読み込み
				Bitmap frameBmp = BitmapCache.getBitmap(filter.getExternalCacheDir(), "filter_frame.png");
				frameBmp = ImageUtils.stretchTo(frameBmp, bmp.getWidth(), bmp.getHeight());
				canvas.drawBitmap(frameBmp, 0, 0, null);
			}

			// SDカードに保存する
			file = FileUtils.createTempFile(filter.getExternalCacheDir(), "");
			
			ImageUtils.saveAsPng(bmp, file);
			// The pixels are freed once saved, because onPostExecute only needs the File.
			bmp.recycle();
            
		} catch (FileNotFoundException e) {
			errorMessage = R.string.file_not_found_exception;
		} catch (IOException e) {
			errorMessage = R.string.io_exception;
		} catch (Exception e) {
			// Any other exception only prints its trace and leaves errorMessage at 0.
			e.printStackTrace();
		}
		return file;
	}

}
