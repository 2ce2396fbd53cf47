/*
 * Handles a choice in an album dialog. It looks up the picked album map by index and builds an
 * album-pictures request URL from the current session id and that album's "id". It then opens
 * PictureList from the profile activity in select-only mode, with display mode 3 and the album
 * title, and waits for a result.
 */
package jp.valvavex.piceditor.activity.account;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.album.PictureList;

final class AlbumPickListener implements android.content.DialogInterface.OnClickListener {
	final AlbumListCallback owner;
	private final ArrayList items;
	AlbumPickListener(AlbumListCallback owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}
	public final void onClick(DialogInterface dialogInterface, int which) {
		// "which" is the dialog position, so items must be in the same order as the entries the
		// dialog showed.
		HashMap item = (HashMap)items.get(which);
		String url = "https://photo-share.example/content/pictures/album_pictures?session_id="
				+ SessionHelper.getSessionId(owner.profile)
				+ "&album_id=" + item.get("id");
		Intent intent = new Intent(owner.profile, PictureList.class);
    	intent.putExtra("actionUrl", url);
    	intent.putExtra("selectOnly", true);
    	intent.putExtra("displayMode", 3);
    	intent.putExtra("title", (String)item.get("title"));
    	// The picked result comes back to the profile activity's onActivityResult under request
    	// code 17.
    	owner.profile.startActivityForResult(intent, 17);
	}
}
