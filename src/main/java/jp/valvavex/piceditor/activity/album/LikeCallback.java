/*
 * Handles the server's reply to a like request on the picture detail screen: success updates the
 * cached detail and the like list, and failures other than 409 show a toast.
 */
package jp.valvavex.piceditor.activity.album;

import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

/**
 * Adds the new like to the cached detail of the picture pictureId and redraws the like list.
 */
final class LikeCallback implements TextResultListener {
	final PictureDetail detail;

	private final int pictureId;

	LikeCallback(PictureDetail detail, int pictureId) {
		this.detail = detail;
		this.pictureId = pictureId;
	}

	@Override
	public final void onResult(int status, String body) {
		detail.progressDialog.dismiss();
		if (status == 200) {
			HashMap likeObject = net.arnx.jsonic.JSON.decode(body, HashMap.class);
			HashMap detailObj = (HashMap)detail.commentCache.get(pictureId);
			((ArrayList)detailObj.get("likes")).add(0, likeObject);
			LinearLayout view = (LinearLayout) detail.viewSwitcher.getCurrentView().findViewById(R.id.linearLayoutLikeList);
			detail.addLikes(view, new JsonMap(detailObj));
		} else if (status != 409) {
			if (status == 0) {
				Toast.makeText(detail, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(detail, R.string.error_server, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
