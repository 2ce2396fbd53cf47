package jp.valvavex.piceditor.image;

import java.io.File;

/**
 * 画像の切り抜き処理完了後に呼び出されるコールバックのインターフェイスです。
 */
public interface CropCallback {
	/**
	 * 切り抜き処理が開始される際に呼び出されます。
	 */
	void onStart();

	/**
	 * 画像処理が完了した後に呼び出されます。
	 * 
	 * @param result 結果のファイル
	 * @param resultWidth 結果のファイルの幅
	 * @param resultHeight 結果のファイルの高さ
	 */
	void onCropped(File result, int resultWidth, int resultHeight);
}
