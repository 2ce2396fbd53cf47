package jp.valvavex.piceditor.image;

import android.content.Context;

import java.io.File;

/**
 * 画像縮小処理を実行するクラスです。
 */
public final class ResizeLauncher {

	/**
	 * 画像縮小処理を開始します。
	 * 
	 * @param context コンテキストまたはアクティビティ
	 * @param originalFile 加工する画像のファイル
	 * @param callback 処理が終了した後に呼ばれるコールバック
	 */
	public static void startResize(Context context, File originalFile, ResizeCallback callback) {
		// No arguments are passed to execute, because the task uses the file given to its
		// constructor.
		new ResizeImageTask(callback, originalFile, context).execute();
	}
}
