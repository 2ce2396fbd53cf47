/*
 * Feeds the clipart grid from the selector's cache. The cache maps a category id to a list of
 * tabs, and each tab is a list of item maps. Every call reads the selector's current categoryId
 * and selectedIndex, so the adapter always reflects the tab selected at that moment.
 */
package jp.valvavex.piceditor.view;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * クリップアート一覧のアダプタです.
 */
final class ClipartAdapter extends BaseAdapter {

	final ClipartSelectorView selector; // カテゴリ選択画面そのもの

	public ClipartAdapter(ClipartSelectorView selector) {
		super();
		this.selector = selector;
	}

	@Override
	public final int getCount() {
		// カテゴリ中のアイテムを返します
		return ((ArrayList) ((ArrayList) selector.cache.get(selector.categoryId)).get(selector.selectedIndex)).size();
	}

	@Override
	public final Object getItem(int position) {
		return ((ArrayList) ((ArrayList) selector.cache.get(selector.categoryId)).get(selector.selectedIndex)).get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0; items are found by position only.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ClipartItemView itemView;
		// A recycled view keeps its inflated layout, and only its thumbnail is replaced.
		if (convertView == null) {
			itemView = new ClipartItemView(selector, selector.context);
		} else {
			itemView = (ClipartItemView ) convertView;
		}
		
		// The "thumb" string of the item at this position is parsed as a URI.
		itemView.setThumbnail(Uri.parse((String) ((HashMap) ((ArrayList) ((ArrayList) 
				selector.cache.get(Integer.valueOf(selector.categoryId))).get(selector.selectedIndex)).get(
						position)).get("thumb")));
		
		return itemView;
	}

}
