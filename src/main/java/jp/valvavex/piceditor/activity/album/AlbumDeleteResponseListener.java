/*
 * Handles the server reply to an album delete request. The progress dialog is dismissed first on
 * every status, then a toast reports the outcome, and only a 200 reloads the album list.
 */
package jp.valvavex.piceditor.activity.album;

import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class AlbumDeleteResponseListener implements TextResultListener  {
	AlbumDeleteResponseListener(AlbumList albumList) {
		this.albumList = albumList;
	}
	final AlbumList albumList;
	@Override
	public final void onResult(int status, String responseText) {
		albumList.progressDialog.dismiss();
		if (status == 200) {
			Toast.makeText(albumList, R.string.accepted_request, Toast.LENGTH_SHORT).show();
			albumList.loadAlbums();
		}
		else if (status == 406) {
			// A 406 is reported as the album still containing photos, and the list is left as it
			// is.
			Toast.makeText(albumList, R.string.album_containing_photos_can_not_be_removed, Toast.LENGTH_SHORT).show();
		}
		else if (status == 0) {
			// Status 0 is treated as a failure to connect, with the longer toast.
			Toast.makeText(albumList, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(albumList, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
