/*
 * Repaints a layer's display and mask canvases off the UI thread. onPreExecute calls the
 * listener's onBegin, doInBackground draws the background and then each part's preview, and
 * onPostExecute calls onEnd. The background is the restored bitmap (tiled when backgroundRepeat is
 * set), else backgroundShader, else white.
 */
package jp.valvavex.piceditor.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

final class RenderTask extends AsyncTask {
	private final ChangeListener callback;
	final PartsGroup layer;
	private long startTime;

	RenderTask(PartsGroup layer, ChangeListener callback) {
		this.layer = layer;
		this.callback = callback;
	}

	@Override
	protected final void onPreExecute() {
		if (callback != null)
			callback.onBegin();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		startTime = System.currentTimeMillis();

		Log.d("kazino", "a:" + System.currentTimeMillis());
		// The layer's shared fillPaint keeps whichever shader is set here until the next run
		// replaces it.
		Bitmap bg = layer.restoreBackground();
		if (bg != null) {
			if(layer.backgroundRepeat){
				BitmapShader bs = new BitmapShader(bg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				layer.fillPaint.setShader(bs);
				layer.displayCanvas.drawPaint(layer.fillPaint);
			} else{
				layer.displayCanvas.drawBitmap(bg, 0, 0, null);
			}
		} else {
			if(layer.backgroundShader != null){
				layer.fillPaint.setShader(layer.backgroundShader);
				layer.displayCanvas.drawPaint(layer.fillPaint);
			}else{
				layer.displayCanvas.drawColor(Color.WHITE);
			}
			
		}
		Log.d("kazino", "b:" + System.currentTimeMillis());
		// The mask is cleared to white before the parts draw their shapes onto it.
		layer.maskCanvas.drawColor(Color.WHITE);
		Log.d("kazino", "c:" + System.currentTimeMillis());

		// With no parts list, only the background and the cleared mask are drawn, and onEnd still
		// runs.
		if (layer.parts == null)
			return null;

		ArrayList<EditPart> parts = layer.parts;
		for (int i = 0; i < parts.size(); i++) {
			EditPart ei = parts.get(i);
			if (ei != null) {
				// Parts draw in list order, so later parts cover earlier ones, and a null listener
				// is passed to each of them.
				ei.drawPreview(layer.displayCanvas, layer.maskCanvas, null);
			}
		}
		Log.d("kazino", "d:" + System.currentTimeMillis());
		
		Log.d("kazino", "e:" + System.currentTimeMillis());

		Log.d("kazino", "FLASH INFO  object count:" + layer.getPartCount() + " take time:" + (System.currentTimeMillis() - startTime));
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (callback != null)
			callback.onEnd();
	}
}
