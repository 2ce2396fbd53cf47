/*
 * Static helpers for decoding, sizing, recoloring and saving bitmaps. Loading is done in two
 * passes: computeSampleScale reads only the bounds to pick a sample rate. decodeAndCache then
 * decodes at that rate, shrinks the bitmap if its area still exceeds the limit and writes it to a
 * temporary PNG. Callers such as loadImage and the resize task reopen the stream between the
 * passes. computeScale is the shared size measure, also used for crops; the other methods trim,
 * recolor, resize or measure bitmaps.
 */
package jp.valvavex.piceditor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import jp.valvavex.piceditor.drawing.Point;

/**
 * 画像処理のための汎用的な処理を行うためのクラスです。
 */
public final class ImageUtils {

	/**
	 * Inputstreamからサンプルスケールを計算します。
	 */
	public static double computeSampleScale(InputStream input, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// allocated; the stream is consumed, so callers reopen it before decoding.
		BitmapFactory.decodeStream(input, null, options);
		return computeScale(options.outWidth, options.outHeight, maxWidth);
	}

	/**
	 * Returns sqrt(width*height / maxWidth²), the linear factor by which the area exceeds a
	 * maxWidth square; e.g. 4000x3000 with 2000 gives sqrt(3) ≈ 1.73, while values <= 1 mean the
	 * image already fits.
	 */
	public static double computeScale(int width, int height, int maxWidth) {
		return Math.sqrt((double) (width * height) / (maxWidth * maxWidth));
	}

	/**
	 * Returns a map with keys "bitmap", "format", "cacheFile", "width" and "height", and throws
	 * IOException when the stream cannot be decoded.
	 */
	public static HashMap decodeAndCache(InputStream input, File cacheDirectory, int maxWidth,
			int sampleRate, int scale, Bitmap.Config preferredConfig) throws IOException {
		Log.d("picdebug", "decordImage:" + System.currentTimeMillis());
		HashMap map = new HashMap();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleRate;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = preferredConfig;
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
		if (bitmap == null) {
			throw new IOException("The image could not be decoded.");
		}
		Log.d("picdebug", "inSampleSize:" + options.inSampleSize);
		Log.d("picdebug", "width:" + bitmap.getWidth());
		Log.d("picdebug", "height:" + bitmap.getHeight());

		// サイズが上限を超えている場合、縮小再描画する
		double scaleFactor = computeScale(bitmap.getWidth(), bitmap.getHeight(), maxWidth);
		// Scaling both sides by 1/scaleFactor brings the area down to about maxWidth², e.g.
		// 4000x3000 with 2000 becomes about 2309x1732.
		if (scaleFactor > 1) {
		Matrix matrix = new Matrix();
			float fittedScale = (float) (1 / scaleFactor);
			matrix.postScale(fittedScale, fittedScale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
		Log.d("picdebug", "final width:" + bitmap.getWidth());
		Log.d("picdebug", "final height:" + bitmap.getHeight());
		}
		Log.d("picdebug", bitmap.getWidth() + ":" + bitmap.getHeight());

		// ファイルとして保存する
		Bitmap.CompressFormat format = options.outMimeType.equals("image/png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		Log.d("picdebug", "b:" + System.currentTimeMillis());
		// saveAsPng writes PNG whatever the source was; "format" only reports whether the source
		// was PNG or anything else.
		File cacheFile = FileUtils.createTempFile(cacheDirectory, "");
		saveAsPng(bitmap, cacheFile);

		// Bitmapのサイズを調整する
		if (scale > 1) {
			// バイナリファイルから読み込む
			bitmap = ImageUtils.decodeFile(cacheFile, scale, preferredConfig);
		}
		// When scale > 1 the returned bitmap is re-decoded from the cache file at that sample rate
		// and the sizes describe it; with 1, as loadImage passes, it is the in-memory bitmap.
		map.put("bitmap", bitmap);
		map.put("format", format);
		map.put("cacheFile", cacheFile);
		map.put("width", bitmap.getWidth());
		map.put("height", bitmap.getHeight());
		return map;
	}

	public static ImageResult loadImage(Context context, Uri source, File cacheDirectory,
			int maxWidth) throws IOException {
		ImageResult imageResult = new ImageResult();
		InputStream input = context.getContentResolver().openInputStream(source);
		// The bounds pass consumes the stream, so the content is opened a second time for
		// decoding.
		double sampleScale = computeSampleScale(input, maxWidth);
		input.close();
		input = context.getContentResolver().openInputStream(source);
		HashMap map = decodeAndCache(input, cacheDirectory, maxWidth, (int) sampleScale, 1,
				Bitmap.Config.RGB_565);
		input.close();
		imageResult.bitmap = (Bitmap) map.get("bitmap");
		imageResult.cacheFile = (File) map.get("cacheFile");
		// Sizes are stored as boxed Integers in the map and unboxed here.
		imageResult.width = (Integer) map.get("width");
		imageResult.height = (Integer) map.get("height");
		return imageResult;
	}

	/**
	 * Finds the first row or column, scanning inward from each side, that holds any pixel other
	 * than 0 (fully transparent black). It returns the trimmed bitmap and the inclusive edges; if
	 * every pixel is 0, all edges stay 0 and the result is the 1x1 corner pixel.
	 */
	public static HashMap findContentBounds(Bitmap originalImage) {
		HashMap map = new HashMap();
		// ループパラメータ
		int i;
		int j;
		int w = originalImage.getWidth() - 1;
		int h = originalImage.getHeight() - 1;
		// 中央に寄せるための計算のための下準備
		boolean loopTop = false;
		int top = 0;
		for (i = 0; i <= h; i++) {
			for (j = 0; j <= w; j++) {
				if (originalImage.getPixel(j, i) != 0) {
					loopTop = true;
					top = i;
					break;
				}
			}
			if (loopTop) {
				break;
			}
		}
		boolean loopBottom = false;
		int bottom = 0;
		for (i = h; i >= 0; i--) {
			for (j = 0; j <= w; j++) {
				if (originalImage.getPixel(j, i) != 0) {
					loopBottom = true;
					bottom = i;
					break;
				}
			}
			if (loopBottom) {
				break;
			}
		}
		boolean loopLeft = false;
		int left = 0;
		for (i = 0; i <= w; i++) {
			for (j = 0; j <= h; j++) {
				if (originalImage.getPixel(i, j) != 0) {
					loopLeft = true;
					left = i;
					break;
				}
			}
			if (loopLeft) {
				break;
			}
		}
		boolean loopRight = false;
		int right = 0;
		for (i = w; i >= 0; i--) {
			for (j = 0; j <= h; j++) {
				if (originalImage.getPixel(i, j) != 0) {
					loopRight = true;
					right = i;
					break;
				}
			}
			if (loopRight) {
				break;
			}
		}
		// 上下左右のパラメータに合致するBitmapを返す
		map.put("bitmap", Bitmap.createBitmap(originalImage, left, top, right - left + 1, bottom
				- top + 1));
		// カット幅も返す
		map.put("top", top);
		map.put("bottom", bottom);
		map.put("left", left);
		map.put("right", right);

		return map;
	}

	public static void applyColorMatrix(Bitmap originalImage, ColorMatrix colorMatrix) {
		Paint p = new Paint();
		// The bitmap is drawn onto itself through the filter, so it is changed in place and must
		// be mutable for Canvas.
		Canvas c = new Canvas(originalImage);
		p.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		c.drawBitmap(originalImage, 0, 0, p);
	}

	/**
	 * Changes pixels in place with lookup tables indexed 0..255. master is applied first, then
	 * each channel's own table, with results clamped to 0..255 and alpha kept; e.g.
	 * master[100]=120 and r[120]=130 turn red 100 into 130. A null table skips that step.
	 */
	public static void applyChannelCurves(Bitmap source, int[] master, int[] r, int[] g, int[] b) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		for (int j = 0; j < sourceWidth; j++) {
			for (int k = 0; k < sourceHeight; k++) {
				int argb = source.getPixel(j, k);
				int alpha = Color.alpha(argb);
				int red = Color.red(argb);
				int green = Color.green(argb);
				int blue = Color.blue(argb);
				if (master != null) {
					red = master[red];
					if (red > 255) {
						red = 255;
					} else if (red < 0) {
						red = 0;
					}
					green = master[green];
					if (green > 255) {
						green = 255;
					} else if (green < 0) {
						green = 0;
					}
					blue = master[blue];
					if (blue > 255) {
						blue = 255;
					} else if (blue < 0) {
						blue = 0;
					}
				}
				if (r != null) {
					red = r[red];
					if (red > 255) {
						red = 255;
					} else if (red < 0) {
						red = 0;
					}
				}
				if (g != null) {
					green = g[green];
					if (green > 255) {
						green = 255;
					} else if (green < 0) {
						green = 0;
					}
				}
				if (b != null) {
					blue = b[blue];
					if (blue > 255) {
						blue = 255;
					} else if (blue < 0) {
						blue = 0;
					}
				}
				source.setPixel(j, k, Color.argb(alpha, red, green, blue));
			}
		}
	}

	public static Bitmap decodeFile(File source, int scale, Bitmap.Config config) throws IOException {
		InputStream input = new FileInputStream(source);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config;
		// BitmapFactory answers null when the file cannot be decoded, and that null is returned as
		// is.
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
		input.close();
		return bitmap;
	}

	public static void saveAsPng(Bitmap source, File destination) throws IOException {
		OutputStream out = new FileOutputStream(destination);
		// PNG is lossless, so the quality argument has no effect. compress answers false when the
		// write fails, e.g. on a full storage.
		boolean written = source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		if (!written) {
			throw new IOException("The image could not be written.");
		}
	}

	/**
	 * 縦横比を保ったまま指定のサイズに収まるように拡大縮小する
	 * 
	 * @param sourceImage 元の画像
	 * @param w 幅
	 * @param h 高さ
	 * @return 拡大縮小した画像
	 */
	public static Bitmap scaleToFit(Bitmap sourceImage, int w, int h) {
		int originalW = sourceImage.getWidth();
		int originalH = sourceImage.getHeight();
		float sx = ((float) w) / originalW;
		float sy = ((float) h) / originalH;
		// The smaller ratio keeps the aspect ratio; 400x200 into 100x100 gives 0.25 and 100x50.
		float s = Math.min(sx, sy);
		Matrix m = new Matrix();
		m.setScale(s, s);
		return Bitmap.createBitmap(sourceImage, 0, 0, originalW, originalH, m, true);
	}

	/**
	 * 指定のサイズに無理やり伸ばす
	 * 
	 * @param sourceImage 元の画像
	 * @param targetW 幅
	 * @param targetH 高さ
	 * @return 伸ばした画像
	 */
	public static Bitmap stretchTo(Bitmap sourceImage, int targetW, int targetH) {
		int originalW = sourceImage.getWidth();
		int originalH = sourceImage.getHeight();
		Matrix m = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio can change.
		m.setScale(targetW / (float) originalW, targetH / (float) originalH);
		return Bitmap.createBitmap(sourceImage, 0, 0, originalW, originalH, m, true);
	}

	public static Point fitToLongSide(int originalW, int originalH,
			int longSide) {
		// 長辺に合わせる
		Point calcSize = new Point();
		float rate = 0;
		// The longer side becomes longSide and the other follows; 400x200 with 100 gives 100x50,
		// with fractions truncated.
		rate = longSide / (float) Math.max(originalW, originalH);
		calcSize.x = (int) (originalW * rate);
		calcSize.y = (int) (originalH * rate);
		return calcSize;
	}

	public static Point fitInBounds(int originalW, int originalH,
			int targetW, int targetH) {
		// 最大サイズに合わせる
		Point calcSize = new Point();
		float rate = 0;
		// An image that fits is scaled up until one side meets its target; 100x50 into 400x400
		// gives rate 4 and 400x200. The four cases cover every combination, so rate is always set.
		if (originalW <= targetW && originalH <= targetH) { // 幅も高さも収まる場合
			rate = Math.min(targetW / (float) originalW, targetH / (float) originalH);
		} else if (originalW > targetW && originalH <= targetH) { // 幅だけがはみ出す場合
			rate = targetW / (float) originalW;
		} else if (originalW <= targetW && originalH > targetH) { // 高さだけがはみ出す場合
			rate = targetH / (float) originalH;
		} else if (originalW > targetW && originalH > targetH) { // 両方ともオーバーする場合
			rate = Math.min(targetW / (float) originalW, targetH / (float) originalH);
		}
		calcSize.x = (int) (originalW * rate);
		calcSize.y = (int) (originalH * rate);
		return calcSize;
	}
}
