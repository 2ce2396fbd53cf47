package jp.valvavex.piceditor.image;

import android.content.Context;
import android.graphics.RectF;

import java.io.File;

/**
 * 画像切り抜き処理を起動するためのクラスです。
 */
public final class CropLauncher {

	/**
	 * 画像切り抜き処理を起動します。
	 * 
	 * @param context コンテキスト
	 * @param sourceFile 切り抜く画像のファイル
	 * @param originalWidth 切り抜く画像の幅
	 * @param originalHeight 切り抜く画像の高さ
	 * @param workWidth 作業中のプレビュー画像の幅
	 * @param workHeight 作業中のプレビュー画像の高さ
	 * @param cropArea プレビュー画像の座標系で表した切り取り範囲
	 * @param rotation 回転角度（0, -90, -180, -270）
	 * @param maxSize 切り抜き後のサイズの上限を決める係数
	 * @param callback 切り抜き処理後に呼び出されるコールバック
	 */
	public static void startCrop(Context context, File sourceFile, int originalWidth,
			int originalHeight, int workWidth, int workHeight, RectF cropArea, int rotation,
			int maxSize, CropCallback callback) {
		// The task constructor takes its sizes interleaved (originalWidth, workWidth,
		// originalHeight, workHeight). Keep this order, or the crop scale is wrong. The callback
		// runs before and after the background work.
		new CropImageTask(callback, originalWidth, workWidth, originalHeight, workHeight, cropArea,
				rotation, context, maxSize, sourceFile).execute();
	}
}
