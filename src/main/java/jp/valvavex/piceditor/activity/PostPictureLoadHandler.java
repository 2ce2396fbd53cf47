/*
 * Handles the load response for PostPicture. It hides the progress dialog, decodes the JSON, and
 * fills the album spinner from the "albums" list. When pictureId is non-zero, it also restores the
 * existing picture's image, comment, visibility and album. Failures only show a toast, except a
 * lost connection, which also closes the screen.
 */
package jp.valvavex.piceditor.activity;

import android.net.Uri;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;
import jp.valvavex.piceditor.image.FileUtils;

final class PostPictureLoadHandler implements TextResultListener {
	final PostPicture picture;

	PostPictureLoadHandler(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onResult(int state, String json) {
		picture.progressDialog.dismiss();
		if (state == 200) {
			HashMap<String, Object> obj = (HashMap<String, Object>) net.arnx.jsonic.JSON.decode(json, HashMap.class);
			// スピナーのアイテムを設定
			picture.albumList = (ArrayList<HashMap<String, Object>>) obj.get("albums");
			// Each spinner row shows the "title" of one album map; the spinner and albumList share
			// the same map objects.
			SimpleAdapter adapter = new SimpleAdapter(picture, picture.albumList,
					android.R.layout.simple_spinner_item, new String[] { "title" },
					new int[] { android.R.id.text1 });
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			picture.albumSpinner.setAdapter(adapter);
			picture.albumSpinner.setSelection(0);
			if (picture.pictureId != 0) {
				HashMap<String, Object> map = (HashMap<String, Object>) obj.get("picture");
				// The image URL comes from the top-level "large_url", not from the "picture" map.
				picture.pictureView.setImageURI(Uri.parse((String) obj.get("large_url")));
				// A comment the user has already typed is kept instead of being overwritten by the
				// stored one.
				if (picture.commentInput.getText().length() == 0){
					picture.commentInput.setText(map.get("comment").toString());
				}
				// JSONIC decodes numbers as BigDecimal. open_kbn 1 checks the public radio button,
				// 2 checks friends, and any other value checks private.
				if (((BigDecimal) map.get("open_kbn")).intValue() == 1) {
					picture.radioPublic.setChecked(true);
				} else if (((BigDecimal) map.get("open_kbn")).intValue() == 2) {
					picture.radioFriends.setChecked(true);
				} else {
					picture.radioPrivate.setChecked(true);
				}
				map = (HashMap<String, Object>) obj.get("album_picture");
				// Selects the spinner entry whose "id" matches the picture's album_id, read from
				// the "album_picture" object.
				FileUtils.selectItem("id", map.get("album_id"), picture.albumSpinner);
			}
		} else if (state == 0) {
			Toast.makeText(picture,
					R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			picture.finish();
		} else {
			Toast.makeText(picture.getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG)
					.show();
		}
	}
}
