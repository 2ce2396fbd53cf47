package jp.valvavex.piceditor.view;

import android.widget.Toast;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

import net.arnx.jsonic.JSON;

/** クリップアート一覧ダウンロード完了時に実行されるイベントリスナです. */
final class ClipartListCallback implements TextResultListener {

	final ClipartSelectorView selector; // カテゴリ選択画面そのもの
	private final int category; // リスト カテゴリ ID

	ClipartListCallback(ClipartSelectorView selector, int category) {
		this.selector = selector;
		this.category = category;
	}

	@Override
	public final void onResult(int status, String content) {
		// Only status 200 caches the list, and shows it while its category is still the one shown.
		// 0 is shown as a network failure and any other status as no more data. Failures store
		// nothing, and forget the category so that showing it again asks the server again.
		if (status == 200) {
			// The cache and showItems both expect a list of tabs, each a list of item maps.
			ArrayList data = (ArrayList) JSON.decode(content, ArrayList.class);
			// リストをキャッシュに保存します
			selector.cache.put(category, data);
			
			// 一覧を表示します
			if (selector.categoryId == category) {
				selector.showItems(data);
			}
		} else if (status == 0) {
			Toast.makeText(selector.context, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(selector.context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
		}
		if (status != 200 && selector.categoryId == category) {
			selector.categoryId = -1;
		}
	}

}
