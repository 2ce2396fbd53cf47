/*
 * Handles the picture info reply. It hides the progress dialog, and on 200 caches the info under
 * the picture id, shows it only if the view's tag still carries that id, and starts loading the
 * picture's comments. A 404, 0 or any other status shows a toast and closes the detail screen.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class PictureInfoResponseListener implements TextResultListener {
	final PictureDetail detail;
	private final int pictureId;
	private final View view;
	PictureInfoResponseListener(PictureDetail detail, int pictureId, View view) {
		this.detail = detail;
		this.pictureId = pictureId;
		this.view = view;
	}
	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int status, String responseText) {
		detail.progressDialog.dismiss();
		if (status == 200) {
			HashMap<?, ?> info = net.arnx.jsonic.JSON.decode(responseText, HashMap.class);
			detail.pictureCache.put(pictureId, info);
			if (view.getTag().equals(String.valueOf(pictureId))) {
				PictureDetail.showPictureInfo(detail, view, info);
			}
			// Comments are requested whether or not the info was shown, so the comment cache also
			// fills for this picture.
			PictureDetail.loadComments(detail, pictureId, view);
		}
		else if (status == 404) {
			Toast.makeText(detail, R.string.the_photo_is_not_found, Toast.LENGTH_SHORT).show();
			detail.finish();
		}
		else if (status == 0) {
			Toast.makeText(detail, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			detail.finish();
		}
		else {
			Toast.makeText(detail, R.string.error_server, Toast.LENGTH_SHORT).show();
			detail.finish();
		}
	}
}
