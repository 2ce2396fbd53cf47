/*
 * Holds one imported image as an editable part. The image stays on disk at full size, while a copy
 * reduced by sampleSize is kept in memory for editing and drawn through matrix. That copy sits
 * behind a SoftReference and can be pinned by cacheBitmap; when neither holds it, getBitmap
 * decodes the file again. drawPreview draws the small copy plus a one-colour silhouette of it, and
 * drawFinal decodes the full-size file and places it at sampleSize times the preview position.
 * toJson and the JSON constructor save and restore the file path, format, matrix and sample size.
 */
package jp.valvavex.piceditor.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;

import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部から取り込む画像（主に写真）のパーツ。<br>
 * 縮小したビットマップを SoftReference で保持し、失われた場合はファイルから復元する。<br>
 */
public final class BitmapPart extends EditPart {

	/**
	 * PNG when the bitmap has alpha, JPEG otherwise; toJson writes it and the JSON constructor
	 * reads it back.
	 */
	private Bitmap.CompressFormat format;
	/**
	 * 縮小したビットマップへの参照。GCで失われた場合は file から読み直す。
	 */
	private SoftReference softBitmap;
	private Bitmap cachedBitmap; //cacheBitmap() で保持する縮小ビットマップ
	private Bitmap flashBitmap; //フラッシュ描画用の圧縮ビットマップ
	/**
	 * Full-size image on disk; getBitmap and drawFinal decode from it, so it must stay readable
	 * for as long as the part is used.
	 */
	private File file;

	/**
	 * Size of the reduced bitmap, not of the file; rotate, scale and getBounds map this box
	 * through matrix.
	 */
	private int width;
	private int height;

	/**
	 * sampleSize is fixed at 2 here, so the in-memory copy has half the width and height of
	 * original (1000x800 becomes 500x400), while the file keeps the full size.
	 */
	public BitmapPart(PartsGroup partsGroup, float x, float y, Bitmap original, File dir) {
		super(partsGroup, EditPart.KIND_BITMAP, 2);
		this.matrix.setTranslate(x, y);
		this.state = new JsonPath();

		try {
			this.file = FileUtils.createTempFile(dir, "");
			// The file is written before the bitmap is reduced, so drawFinal can read full
			// resolution back later; a failure aborts construction with a RuntimeException.
			ImageUtils.saveAsPng(original, this.file);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		if (this.sampleSize > 1) {
			original = Bitmap.createScaledBitmap(original, original.getWidth()/ this.sampleSize, original.getHeight()/this.sampleSize, true);
		}

		this.softBitmap = new SoftReference(original);

		if (original.hasAlpha()) {
			this.format = Bitmap.CompressFormat.PNG;
		} else {
			this.format = Bitmap.CompressFormat.JPEG;
		}
		this.width = original.getWidth();
		this.height = original.getHeight();

		this.host.addPart(this, true);
	}

	/**
	 * Nothing is decoded here. softBitmap starts empty, so the first getBitmap reads the file, and
	 * width and height stay 0 until then, which makes getBounds return a zero-size box before
	 * that.
	 */
	public BitmapPart(PartsGroup host, JSONObject json) throws JSONException {
		super(host, EditPart.KIND_BITMAP, json
				.getInt(EditPart.ATTR_DISPLAYINGSAMPLESIZE));
		this.softBitmap = new SoftReference(null);

		String path = json.getString(EditPart.ATTR_CACHEPATH);
		this.file = new File(path);

		// format must be a CompressFormat constant name as written by toJson; any other text makes
		// valueOf throw IllegalArgumentException.
		this.format = Bitmap.CompressFormat.valueOf(json.getString("format"));

		this.matrix = new JsonMatrix(json.getJSONArray("matrix"));
		this.state = new JsonPath();
		this.host.addPart(this, false);
	}

	/**
	 * 画像ローカールパス指定によるBitmapParts生成。
	 *
	 * @param partsGroup
	 * @param src
	 * @param copy true ならキャッシュディレクトリにコピーして使う
	 * @param context
	 * @param saveHistory
	 * @param sampleSize
	 */
	public BitmapPart(PartsGroup partsGroup, File src, boolean copy, Context context,
			boolean saveHistory, int sampleSize) {
		// With copy set, the source is duplicated into the external cache dir and src is left
		// alone; otherwise the part reads src itself.
		super(partsGroup, EditPart.KIND_BITMAP, sampleSize);
		if (copy) {
			try {
				File dir = context.getExternalCacheDir();
				this.file = FileUtils.createTempFile(dir, "");
				FileUtils.copyFile(src, this.file);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}else {
			this.file = src;
		}
		try {
			// decodeFile is given sampleSize, so width and height below are those of the reduced
			// bitmap; any failure is rethrown as RuntimeException and addPart is never reached.
			Bitmap bitmap = ImageUtils.decodeFile(this.file, this.sampleSize,
					Bitmap.Config.ARGB_8888);
			this.softBitmap = new SoftReference(bitmap);

			if (bitmap.hasAlpha()) {
				this.format = Bitmap.CompressFormat.PNG;
			} else {
				this.format = Bitmap.CompressFormat.JPEG;
			}

			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();

			// setTranslate replaces the whole matrix and places the image at the canvas origin.
			this.matrix.setTranslate(0, 0);
			this.state = new JsonPath();


		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// saveHistory is forwarded to addPart unchanged.
		this.host.addPart(this, saveHistory);

	}

	/**
	 * Looks first at cachedBitmap, then at the soft reference, and only then decodes the file at
	 * sampleSize. The decoded bitmap is not stored back into softBitmap, so each call after the
	 * reference is cleared decodes again unless cacheBitmap pins one.
	 */
	public final Bitmap getBitmap() {
		Bitmap bitmap;

		if (this.cachedBitmap != null) {//cacheBitmap() で保持されている場合
			bitmap = this.cachedBitmap;
		} else {
			bitmap = (Bitmap) this.softBitmap.get();
			if (bitmap == null) {
				// GCで失われたのでファイルから復元する
				Log.d("picdev", "**start restore:" + System.currentTimeMillis());
				try {
					bitmap = ImageUtils.decodeFile(this.file, this.sampleSize,
							Bitmap.Config.ARGB_8888);
					// format is filled in only when it was never set, so a value already held wins
					// over the decoded bitmap's alpha.
					if (this.format == null && bitmap.hasAlpha()) {
						this.format = Bitmap.CompressFormat.PNG;
					} else if (this.format == null) {
						this.format = Bitmap.CompressFormat.JPEG;
					}
					// Refreshing the size here is what gives a part built from JSON its real width
					// and height.
					this.width = bitmap.getWidth();
					this.height = bitmap.getHeight();
					Log.d("picdev", bitmap.getWidth() + ":" + bitmap.getHeight());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				Log.d("picdev", "**end restore:" + System.currentTimeMillis());
			}
		}
		return bitmap;
	}

	@Override
	public final void drawFinal(Canvas c) {
		// Only the mapped bounds of the downscaled bitmap are needed here; it is recycled before
		// the full-size decode so both are not held at once, and dropped from both references so
		// the next getBitmap decodes it again from the file.
		Bitmap orgBmp = this.getBitmap();
		// Position of the reduced image on the preview canvas, taken before that bitmap is
		// recycled.
		RectF bkRectF = new RectF(0, 0, orgBmp.getWidth(), orgBmp.getHeight());
		this.matrix.mapRect(bkRectF);

		orgBmp.recycle();
		this.softBitmap.clear();
		this.cachedBitmap = null;

		Bitmap b;
		try {
			System.gc();
			// Sample size 1 decodes the file at full resolution.
			b = ImageUtils.decodeFile(file, 1, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// 縮小画像での位置を原寸画像の位置に合わせる
		RectF rectSrcOrg = new RectF(0, 0, b.getWidth(), b.getHeight());
		Matrix mtx = new Matrix(this.matrix);
		mtx.mapRect(rectSrcOrg);
		// Shifts the full-size image so its mapped top-left lands on the preview top-left times
		// sampleSize. Example with sampleSize 2 and a plain translate(10, 20): bkRectF and
		// rectSrcOrg both start at (10, 20), the shift is (10, 20), and the image is drawn from
		// (20, 40) at twice the preview size.
		mtx.postTranslate(bkRectF.left * this.sampleSize
				- rectSrcOrg.left, bkRectF.top * this.sampleSize
				- rectSrcOrg.top);
		c.drawBitmap(b, mtx, this.fillPaint);
		// Nothing else refers to the full-size bitmap, so it is recycled straight after drawing.
		b.recycle();
	}

	@Override
	public final void drawPreview(Canvas c, Canvas cPreview,
			ChangeListener listener) {
		Log.d("picdev", "*start flash:" + System.currentTimeMillis());
		Bitmap bitmap = this.getBitmap();
		// These flags are set on the shared fillPaint, so they also stay on for later drawFinal
		// calls.
		this.fillPaint.setFilterBitmap(true);
		this.fillPaint.setAntiAlias(true);
		c.drawBitmap(bitmap, matrix, this.fillPaint);
		if (cPreview != null) {
			// A flash bitmap is kept only while cacheBitmap is in effect; otherwise it is rebuilt
			// on every call.
			if (this.flashBitmap != null && !this.flashBitmap.isRecycled()) {
				cPreview.drawBitmap(this.flashBitmap, matrix, this.fillPaint);
			} else {
				// getConfig can return null, and ARGB_8888 is then used so that copy still yields
				// a mutable bitmap.
				Bitmap.Config config = bitmap.getConfig();
				if (config == null) {
					config = Bitmap.Config.ARGB_8888;
				}
				// まず画像を再度つくる。。
				this.flashBitmap = bitmap.copy(config, true);
				Log.d("picdev", "**********1st " + this.flashBitmap);
				// Under ColorMatrix rules this replaces each pixel's red, green and blue with the
				// stroke colour and multiplies alpha by 255, so any pixel that is not fully
				// transparent turns opaque in that colour. strokePaint must already be set by
				// setStrokeColor, and its colour is read directly, so dim has no effect here.
				ColorMatrix colorMatrix = new ColorMatrix(new float[] { 0, 0, 0,
						0, Color.red(strokePaint.getColor()), 0, 0, 0, 0,
						Color.green(strokePaint.getColor()), 0, 0, 0, 0,
						Color.blue(strokePaint.getColor()), 0, 0, 0, 255, 0 });
				ImageUtils.applyColorMatrix(this.flashBitmap, colorMatrix);
				Log.d("picdev", "********** " + this.flashBitmap);
				Log.d("picdev", "********** " + this.matrix);
				Log.d("picdev", "********** " + this.fillPaint);
				cPreview.drawBitmap(this.flashBitmap, this.matrix, this.fillPaint);

				// ハードキャッシュされていなかったら釈放する。
				if (this.cachedBitmap == null) {//cacheされていない場合、一時bitmapなので消す
					this.flashBitmap.recycle();
					this.flashBitmap = null;
				}
			}
		}
		Log.d("picdev", "*end flash:" + System.currentTimeMillis());

	}

	@Override
	public final void rotate(float degrees) {
		// Rotates about the centre of the part's current on-screen box, so the part turns in place
		// rather than around the canvas origin.
		RectF bounds = new RectF();
		bounds.set(0, 0, this.width, this.height);
		this.matrix.mapRect(bounds);
		this.matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
	}

	@Override
	public final void scale(float sx,float sy) {
		// Used to revert the scale when the result is unusable.
		JsonMatrix lastMatrix = new JsonMatrix(matrix);
		RectF bounds = new RectF();
		bounds.set(0, 0, this.width, this.height);
		this.matrix.mapRect(bounds);

		this.matrix.postScale(sx, sy, bounds.centerX(), bounds.centerY());

		// 小さくなりすぎた場合や不正な行列になった場合は元に戻す
		bounds.set(0, 0, this.width, this.height);
		this.matrix.mapRect(bounds);
		// Example: a 100x100 part scaled by 0.01 maps to 1x1, which is under the 2-pixel limit, so
		// matrix goes back to lastMatrix.
		if(Math.abs(bounds.width()) < 2.0f || Math.abs(bounds.height()) < 2.0f)
			this.matrix = lastMatrix;
		else if(this.matrix.toShortString().contains("NaN"))
			this.matrix = lastMatrix;
	}


	public final void scaleBy(float sx,float sy) {
		// Scales about the canvas origin, so the part's position scales as well, and none of
		// scale's size or NaN checks are made.
		this.matrix.postScale(sx,sy);
	}


	@Override
	public final void translate(int x, int y) {
		this.matrix.postTranslate(x, y);
	}

	@Override
	public final RectF getBounds() {
		// The box is built from the reduced size, so it is in preview-canvas coordinates.
		RectF bounds = new RectF();
		bounds.set(0, 0, this.width, this.height);
		this.matrix.mapRect(bounds);
		return bounds;
	}

	@Override
	public final JSONObject toJson() {
		// width and height are not saved; a part rebuilt from this JSON gets them on its first
		// getBitmap.
		JSONObject json = new JSONObject();
		try {
			json.put(EditPart.ATTR_PARTKIND, EditPart.KIND_BITMAP);
			json.put(EditPart.ATTR_CACHEPATH, this.file.getPath());
			json.put("format", this.format.toString());
			json.put("matrix", this.matrix.toJsonArray());
			json.put(EditPart.ATTR_DISPLAYINGSAMPLESIZE,this.sampleSize);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json;
	}


	public final File getFile() {
		return file;
	}

	/**
	 * 描画が繰り返される間、ビットマップを強参照で保持する。
	 */
	@Override
	public final void cacheBitmap() {
		// A strong reference keeps the bitmap from being collected and also lets drawPreview keep
		// its flash bitmap between calls.
		this.cachedBitmap = this.getBitmap();
	}

	@Override
	public final void releaseFlash() {
		// cachedBitmap is only dropped, not recycled, because the soft reference may still point
		// at the same bitmap.
		this.cachedBitmap = null;
		if (flashBitmap != null && !flashBitmap.isRecycled()) {
			flashBitmap.recycle();
		}
		this.flashBitmap = null;
	}

	@Override
	public final void releaseAll() {
		// After this the part must not be drawn: softBitmap is null, and getBitmap dereferences it
		// once cachedBitmap is gone.
		this.softBitmap = null;
		if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
			this.cachedBitmap.recycle();
		}
		this.cachedBitmap = null;
		if (flashBitmap != null && !flashBitmap.isRecycled()) {
			flashBitmap.recycle();
		}
		this.flashBitmap = null;
	}
}
