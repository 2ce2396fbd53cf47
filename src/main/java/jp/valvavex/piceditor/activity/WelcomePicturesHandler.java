/*
 * Fills Welcome's picture grid from a JSON array of picture maps. Each map's "small_url" is bound
 * to the image view in the picture_thumb layout.
 */
package jp.valvavex.piceditor.activity;

import android.content.Intent;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class WelcomePicturesHandler implements TextResultListener {

	final Welcome welcome;

	WelcomePicturesHandler(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public final void onResult(int state, String json) {
		if (state == 200) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) net.arnx.jsonic.JSON
					.decode(json, ArrayList.class);
			// An empty array leaves the grid unchanged and shows a no-more-data toast instead.
			if (obj.size() > 0) {
				SimpleAdapter adapter = new SimpleAdapter(welcome, obj,
						R.layout.picture_thumb, new String[] { "small_url" },
						new int[] { R.id.uriImageView});
				welcome.pictureGrid.setAdapter(adapter);
			} else {
				Toast.makeText(welcome, R.string.no_more_data, 
						Toast.LENGTH_SHORT).show();
			}
		} else if (state == 0) {
			Toast.makeText(welcome,
					R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
		} else if (state == 503) {
			// メンテナンス中
			Intent intent = new Intent(welcome, MaintainScreen.class);
			// Status 503 replaces Welcome with MaintainScreen; 0 and other errors only show a
			// toast and keep the screen open.
			welcome.startActivity(intent);
			welcome.finish();
		} else {
			Toast.makeText(welcome, R.string.error_server,
					Toast.LENGTH_SHORT).show();
		}
	}

}
