/*
 * Forwards a clipart download's progress to the selector's ExportListener. On completion it always
 * calls onFinish first. Only status 200 reports the saved file with its category and asset id and
 * closes the selector. Status 0 shows a network toast and other statuses a server-error toast,
 * leaving the selector open.
 */
package jp.valvavex.piceditor.view;

import android.widget.Toast;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.FileDownloadListener;

/** クリップアートのダウンロード完了時に実行されるイベントリスナです. */
final class ClipartDownloadCallback implements FileDownloadListener {

	final ClipartSelectorView selector; // カテゴリ選択画面そのもの
	private final int assetId; // クリップアートのアセット ID

	ClipartDownloadCallback(ClipartSelectorView selector, int assetId) {
		this.selector = selector;
		this.assetId = assetId;
	}

	/**
	 * Left empty because ClipartItemClickListener calls listener.onStart before starting the task.
	 */
	@Override public final void onStart() {}

	@Override
	public final void onProgress(Integer readLength, Integer contentLength) {
		selector.listener.onProgress(readLength.intValue(), contentLength.intValue());
	}

	@Override
	public final void onComplete(int status, File file) {
		// ダウンロード終了を通知します.
		selector.listener.onFinish();
		
		if (status == 200) {
			selector.listener.onSaved(selector.categoryId, assetId, file);

			// Closes only after the file is handed on.
			selector.hide();
		} else if (status == 0) {
			Toast.makeText(selector.context, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(selector.context, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}

}
