/*
 * Responds to a choice in the album dialog by opening the picture list for that album in
 * select-only mode. The tapped index picks the album map from the list the dialog was built from,
 * and the request URL joins the editor's session id with the album's id. The picked picture comes
 * back to the editor as an activity result.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.album.PictureList;
import jp.valvavex.piceditor.image.Analytics;

final class AlbumClickListener implements DialogInterface.OnClickListener {
    private final ArrayList albums;
    final AlbumListCallback handler;

    AlbumClickListener(AlbumListCallback handler, ArrayList albums) {
        this.handler = handler;
        this.albums = albums;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the dialog row index; it matches this list because AlbumListCallback fills the
        // dialog rows in the same order.
        HashMap album = (HashMap) this.albums.get(which);
        String picturesUrl = "https://pictures.example/content/pictures/album_pictures?session_id="
                + SessionHelper.getSessionId(this.handler.editor) + "&album_id="
                + album.get("id");
        Intent openAlbumIntent = new Intent(this.handler.editor, PictureList.class);
        openAlbumIntent.putExtra("actionUrl", picturesUrl);
        openAlbumIntent.putExtra("selectOnly", true);
        openAlbumIntent.putExtra("displayMode", 3);
        openAlbumIntent.putExtra("title", (String) album.get("title"));
        // Request code 17 marks the result when it returns to the editor.
        handler.editor.startActivityForResult(openAlbumIntent, 17);
        Analytics.logEvent("MainEditor.actionSelectAlbumsSelect");
    }
}
