/*
 * Handles the album-list response. On status 200 it decodes the body as a JSON array of maps,
 * shows each album's title in a pick dialog and hands the same decoded list to AlbumPickListener.
 * Status 0 gets a network message, and any other status gets a server-error message.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.AlertDialog;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;
import net.arnx.jsonic.JSON;

final class AlbumListCallback implements TextResultListener {
	final UpdateProfile profile;
	AlbumListCallback(final UpdateProfile profile) {
		this.profile = profile;
	}
	
	@Override
    public final void onResult(int status, String result) {
        if (status == 200) {
            final ArrayList list =
                JSON.decode(result, ArrayList.class);

            // 一覧を選択できるダイアログを表示
            String[] nameArr = new String[list.size()];
            // Dialog item i is the title of list entry i, so AlbumPickListener can map the clicked
            // index back to that entry; an entry without "title" leaves a null in nameArr.
            for (int i = 0; i < list.size(); i++) {
                Map data = (Map)list.get(i);
                nameArr[i] = (String)data.get("title");
            }

            new AlertDialog.Builder(profile)
                .setTitle(R.string.please_choose_album)
                .setItems(nameArr, new AlbumPickListener(this, list))
                .show();
        }
        else if (status == 0) {
            Toast.makeText(profile, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(profile.getApplicationContext(),
                R.string.error_server, Toast.LENGTH_SHORT).show();
        }
    }
}
