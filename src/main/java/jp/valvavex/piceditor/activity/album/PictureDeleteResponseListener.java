/*
 * Handles the server reply to a picture deletion on the detail screen. On success it reopens the
 * album's picture list and closes the detail screen; otherwise it only shows a network or server
 * error toast and keeps the screen open.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.Intent;
import android.widget.Toast;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.TextResultListener;

final class PictureDeleteResponseListener implements TextResultListener {
	final PictureDetail detail;
	private final JsonMap album;
	PictureDeleteResponseListener(PictureDetail detail, JsonMap album) {
		this.detail = detail;
		this.album = album;
	}
	@Override
	public final void onResult(int status, String responseText) {
		// Dismissed before the status check, so the progress dialog closes on success and on every
		// failure alike.
		detail.progressDialog.dismiss();
		if (status == 200) {
			Toast.makeText(detail, R.string.accepted_request, Toast.LENGTH_SHORT).show();
			String pictureListUrl = "https://photoshare.example/content/pictures/album_pictures?session_id="+SessionHelper.getSessionId(detail)+"&album_id="+album.getString("id");
			Intent intent = new Intent(detail, PictureList.class);
			// CLEAR_TOP removes any screens above an existing PictureList in the task, so the list
			// is reloaded with this url rather than stacked again.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra( "actionUrl", pictureListUrl );
			intent.putExtra( "displayMode", 3 );
			intent.putExtra( "title", album.getString("title") );
			detail.startActivity(intent);
			detail.finish();
		}
		else if (status == 0) {
			Toast.makeText(detail, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(detail, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
