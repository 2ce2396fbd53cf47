/*
 * Handles the server reply for the list of cutting shapes. The progress dialog closes on every
 * status. A 200 reply is decoded into the screen's cuttingPaths and opens the shape dialog, while
 * any other status only shows a message.
 */
package jp.valvavex.piceditor.activity.picture;

import android.widget.Toast;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;
import net.arnx.jsonic.JSON;

final class CuttingPathListCallback implements TextResultListener{
	final PictureCut cut;
	
	CuttingPathListCallback(PictureCut cut){
		this.cut = cut;
	}
	
	@Override
	public final void onResult(int statusCode, String responseObject) {
		cut.progressDialog.dismiss();
		switch (statusCode) {
		case 200:
			cut.cuttingPaths = (ArrayList) JSON.decode(responseObject, ArrayList.class);
			cut.showShapeDialog();
			break;
		// Status 0 is treated as a failed connection, not as a server error.
		case 0:
			Toast.makeText(cut, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(cut, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
