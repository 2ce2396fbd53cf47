/*
 * Applies the reply to a picture page request made by PictureList.loadPage, keeping the step that
 * request used.
 */
package jp.valvavex.piceditor.activity.album;

import android.widget.Toast;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class PictureListResponseHandler implements TextResultListener {
	final PictureList list;

	private final int pageStep;

	PictureListResponseHandler(PictureList list, int pageStep) {
		this.list = list;
		this.pageStep = pageStep;
	}

	@Override
	public final void onResult(int status, String response) {
		if (list.progressDialog.isShowing()) {
			list.progressDialog.dismiss();
		}
		if (status == 200) {
			ArrayList array = net.arnx.jsonic.JSON.decode(response, ArrayList.class);
			// An empty page keeps the old pictures and pageOffset, so paging past the last page
			// only shows no_more_data.
			if (array.size() > 0) {
				list.pictures = array;
				PictureAdapter adapter = new PictureAdapter(list, list);
				list.gridView.setAdapter(adapter);
				// The offset moves by the same step the URL used; for example offset 1 with step
				// -1 becomes 0.
				list.pageOffset += pageStep;
			} else {
				Toast.makeText(list, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any failure closes the screen; status 0 gets the network message and other statuses
			// the server error.
			if (status == 0) {
				Toast.makeText(list, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
				list.finish();
			} else {
				Toast.makeText(list, R.string.error_server, Toast.LENGTH_SHORT).show();
				list.finish();
			}
		}
	}
}
