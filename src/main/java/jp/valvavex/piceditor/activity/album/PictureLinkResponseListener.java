/*
 * On success the decoded picture becomes the screen's entire picture list, an analytics event is
 * logged and the pictures are drawn; each failure finishes the screen.
 */
package jp.valvavex.piceditor.activity.album;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import net.arnx.jsonic.JSON;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

/**
 * The picture of a link (?id=) that opened PictureDetail: shows it, or closes the screen with a message.
 */
final class PictureLinkResponseListener implements TextResultListener {
	final PictureDetail detail;
	PictureLinkResponseListener(PictureDetail detail) {
		this.detail = detail;
	}
	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int status, String responseText) {
		if (status == 200) {
			// A fresh list replaces any earlier one, so the screen holds exactly this one picture.
			detail.pictures = new ArrayList();
			HashMap picture = JSON.decode(responseText, HashMap.class);
			detail.pictures.add(picture);
			com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("invite", "accept", "PictureDetail");
			detail.showPictures();
		} else if (status == 0) {
			Toast.makeText(detail, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			detail.finish();
		} else {
			Toast.makeText(detail, R.string.error_server, Toast.LENGTH_LONG).show();
			detail.finish();
		}
	}
}
