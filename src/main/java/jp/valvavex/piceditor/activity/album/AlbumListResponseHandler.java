/*
 * Handles the reply to the album list request by closing the progress dialog first. On HTTP 200 it
 * decodes the JSON array into list.albums and binds it to the list view. A failed connection
 * closes the screen, while other errors only show a toast and leave the list as it was.
 */
package jp.valvavex.piceditor.activity.album;

import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class AlbumListResponseHandler implements TextResultListener {
	final AlbumList list;

	AlbumListResponseHandler(AlbumList list) {
		this.list = list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(int status, String response) {
		list.progressDialog.dismiss();
		if (status == 200) {
			list.albums = net.arnx.jsonic.JSON.decode(response, ArrayList.class);
			// Each key in the first array fills the view at the same index in the second, so both
			// arrays must keep the same length and order; list.albums is shared with the update
			// dialog, which indexes it by row.
			SimpleAdapter sAdapter = new SimpleAdapter(list, list.albums, R.layout.album_item, new String[] {
							"medium_url", "title", "pictures_count", "comment", "no2_url", "no3_url","no4_url"
					}, new int[] {
							R.id.uriImageView, R.id.textViewTitle, R.id.textViewCount, R.id.textViewComment,
							R.id.uriImageView2, R.id.uriImageView3, R.id.uriImageView4
					});
			list.listView.setAdapter(sAdapter);
		} else {
			if (status == 0) {
				Toast.makeText(list, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
				list.finish();
			} else {
				Toast.makeText(list, R.string.error_server, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
