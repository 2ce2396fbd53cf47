/*
 * Opens PictureDetail for the single picture captured when the activity entry was bound.
 */
package jp.valvavex.piceditor.view;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.activity.album.PictureDetail;

/**
 * 写真詳細画面を開く際に実行されるイベントです.
 * 1 件の写真について詳細を開きます.
 */
final class PictureDetailClickListener implements View.OnClickListener {

	final ActivityItemView view; // アクティビティ 1 件の表示
	private final HashMap pictureData; // 写真データ

	PictureDetailClickListener(ActivityItemView view, HashMap pictureData) {
		this.view = view;
		this.pictureData = pictureData;
	}

	@Override
	public final void onClick(View v) {
		// 表示用に配列を作ります.
		ArrayList pictures = new ArrayList();
		// Wrapped in a one-element list because the detail screen takes a list and a position.
		pictures.add(pictureData);

		// 画面遷移
		Intent intent = new Intent(view.getContext(), PictureDetail.class);
		// Position 0 is the only entry; if pictureData was null, that entry is null.
		intent.putExtra("position", 0); // 常に 0 番めを表示
		intent.putExtra("pictures", pictures);

		view.getContext().startActivity(intent);
	}

}
