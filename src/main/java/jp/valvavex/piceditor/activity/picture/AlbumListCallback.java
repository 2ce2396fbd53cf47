/*
 * Handles the reply to the album list request. On HTTP 200 the body is decoded as a JSON array of
 * album maps and shown as a chooser dialog; otherwise a toast reports the failure.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.AlertDialog;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import net.arnx.jsonic.JSON;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class AlbumListCallback implements TextResultListener {
    final MainEditor editor;

    AlbumListCallback(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onResult(int code, String body) {
        if (code == HttpURLConnection.HTTP_OK) {
            ArrayList albums = (ArrayList) JSON.decode(body, ArrayList.class);
            String[] albumItems = new String[albums.size()];

            // Titles are copied in list order, so row i of the dialog stands for albums.get(i) in
            // AlbumClickListener.
            for (int i = 0; i < albums.size(); ++i) {
                albumItems[i] = (String) ((Map) albums.get(i)).get("title");
            }

            (new AlertDialog.Builder(editor)).setTitle(R.string.please_choose_album).setItems(albumItems,
                    new AlbumClickListener(this, albums)).show();
        } else if (code == 0) {
            // A code of 0 is treated as a failed connection, and any other non-200 code as a
            // server error.
            Toast.makeText(editor, R.string.it_was_not_able_to_connect_with_the_network,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(editor, R.string.error_server, Toast.LENGTH_SHORT).show();
        }

    }
}
