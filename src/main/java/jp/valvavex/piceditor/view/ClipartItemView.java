/*
 * One clipart cell, used both as a tab in the selector's strip and as a grid item. It holds a
 * thumbnail image and an overlay view whose background color marks selection.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import jp.valvavex.piceditor.R;

/**
 * クリップアート選択画面に表示される、クリップアート1つ分の表示を担います.
 */
final class ClipartItemView extends LinearLayout {

	final ClipartSelectorView selector; // カテゴリ選択画面そのもの
	private UriImageView thumbnail; // サムネイル
	private View viewWrap; // 色替えのオーバーレイ用

	public ClipartItemView(ClipartSelectorView selector, Context context) {
		super(context);
		this.selector = selector;

		// Inflated with the selector's context rather than the context argument.
		View view = inflate(selector.context, R.layout.clipart_selector_item,
				null);
		addView(view);
		viewWrap = findViewById(R.id.viewWrap);
		thumbnail = (UriImageView) findViewById(R.id.uriImageView);
	}

	/**
	 * サムネイルを設定します.
	 * 
	 * @param uri 画像の場所
	 */
	public final void setThumbnail(Uri uri) {
		thumbnail.setImageURI(uri);
	}

	/** 色替えをする. */
	public final void setHighlighted(boolean selected) {
		// Selected cells get the sub3_dark color and others a transparent overlay, so calling it
		// for each child keeps exactly one highlighted.
		if (selected) {
			viewWrap.setBackgroundColor(getResources().getColor(
					R.color.sub3_dark));
		} else {
			viewWrap.setBackgroundColor(Color.TRANSPARENT);
		}
	}

}
