/*
 * Handles a tap on a grid picture in one of two ways depending on list.selectOnly, and logs the
 * selection either way.
 */
package jp.valvavex.piceditor.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.image.Analytics;

final class PictureListItemClickListener implements AdapterView.OnItemClickListener {
	final PictureList list;

	PictureListItemClickListener(PictureList list) {
		this.list = list;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!list.selectOnly) {
			Intent intent = new Intent(list, PictureDetail.class);
			intent.putExtra("position", position);
			// The whole current page goes along with the position, so PictureDetail receives the
			// tapped index together with the list it indexes into.
			intent.putExtra("pictures", list.pictures);
			list.startActivity(intent);
		} else {
			JsonMap picture = new JsonMap((HashMap)list.pictures.get(position));

			// In select mode the picture's id and its original, small and medium URLs are returned
			// with RESULT_OK, and the list closes.
			Intent intent = new Intent();
			intent.putExtra("picture_id", picture.getInt("id"));
			intent.putExtra("picture_url", picture.getString("original_url"));
			intent.putExtra("small_url", picture.getString("small_url"));
			intent.putExtra("medium_url", picture.getString("medium_url"));

			list.setResult(Activity.RESULT_OK, intent);
			list.finish();
		}
		Analytics.logEvent("PictureList.actionSelectPicture");
	}
}
