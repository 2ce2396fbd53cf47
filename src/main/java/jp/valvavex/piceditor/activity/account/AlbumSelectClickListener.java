/*
 * Starts fetching the current session's albums on click: it builds a GET URL carrying the session
 * id, runs HttpGetTask with an AlbumListCallback for the same UpdateProfile, and logs an analytics
 * event.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

final class AlbumSelectClickListener implements View.OnClickListener {
	final UpdateProfile profile;
	
    AlbumSelectClickListener(final UpdateProfile profile) {
		this.profile = profile;
	}

	@Override
	public final void onClick(View v) {
	    // 自分のアルバム一覧を取得開始
	    String url = "https://service.example/content/albums/my_albums" +
	        "?session_id=" + 
			SessionHelper.getSessionId(profile);
	
	    new HttpGetTask(
	        new AlbumListCallback(profile))
	        .execute(new String[]{ url });
	
	    Analytics.logEvent("UpdateProfile.actionSelectAlbums");    
	}
}
