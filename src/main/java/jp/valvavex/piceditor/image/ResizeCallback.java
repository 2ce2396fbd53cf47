package jp.valvavex.piceditor.image;

/**
 * 画像の縮小処理が終了した後に呼び出されるコールバックのインターフェイスです。
 */
public interface ResizeCallback {
	/**
	 * 処理が開始される際に呼び出されます。
	 */
	void onStart();

	/**
	 * 処理が完了した後に呼び出されます。
	 * 
	 * @param result 結果を格納するパラメータ、失敗した場合は null
	 */
	void onResized(ResizeResult result);
}
