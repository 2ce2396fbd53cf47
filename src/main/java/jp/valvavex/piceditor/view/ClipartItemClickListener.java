/*
 * Handles a tap on a grid item. It reuses the cached file if present; otherwise it signals the
 * start and downloads the original through FileDownloadTask, with results handled by
 * ClipartDownloadCallback.
 */
package jp.valvavex.piceditor.view;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.net.FileDownloadTask;
import jp.valvavex.piceditor.image.FileUtils;

/** クリップアートを選択した際に実行されるイベントです. */
final class ClipartItemClickListener implements AdapterView.OnItemClickListener {

	final ClipartSelectorView selector; // カテゴリ選択画面そのもの

	ClipartItemClickListener(ClipartSelectorView selector) { this.selector = selector; }

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// Same lookup as the adapter: cache, then the current category's tab list, then the
		// selected tab, then this position.
		HashMap item = (HashMap) ((ArrayList) ((ArrayList) selector.cache.get(selector.categoryId)).get(selector.selectedIndex)).get(position);
		String URLString = (String) item.get("original");
		// The decoded "id" value must be a BigDecimal, or this cast throws.
		int assetId = ((BigDecimal) item.get("id")).intValue();
		
		// キャッシュ上の保存先です.
		String filename = selector.context.getExternalCacheDir() + "/"
				+ FileUtils.toCacheFileName(Uri.parse(URLString).getPath());
		File file = new File(filename);
		// A cached file skips the start and finish notifications and reports the file straight
		// away.
		if (file.exists()) { // ファイルが存在する
			selector.listener.onSaved(selector.categoryId, assetId, file);
			
			selector.hide();
		} else { // はじめてクリップアートを選択した場合
			// ダウンロード開始を通知します.
			selector.listener.onStart();

			FileDownloadTask task = new FileDownloadTask(
					new ClipartDownloadCallback(selector, assetId));
			
			// Takes the source URL and the cache path that the callback's file will point to.
			task.execute(URLString, filename);
		}
	}

}
