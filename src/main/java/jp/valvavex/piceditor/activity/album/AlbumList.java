/*
 * Shows the user's albums and lets them open, add, update or delete one. onCreate wires the list
 * and three buttons to listener objects that call back into the static action methods here, then
 * loadAlbums requests the album list with the stored session ID. The albums field is read by
 * position as maps with "title" and "id" keys, so list positions and dialog item indexes refer to
 * the same entries. Child activities return through onActivityResult, which reloads the list after
 * a successful add or change.
 */
package jp.valvavex.piceditor.activity.album;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.PostAlbum;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.net.HttpGetTask;

/**
 * 
 * 图片档案列表
 *
 */
public class AlbumList extends TrackedActivity {

	private Button addButton;

	private Button updateButton;

	private Button deleteButton;

	/**
	 * Shown before each album request started in this class.
	 */
	ProgressDialog progressDialog;

	ListView listView;
	/**
	 * Indexed by position in actionSelectAlbum and getAlbumTitles; each entry is read as a map
	 * with "id" and "title".
	 */
	ArrayList albums;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_list);

		listView = (ListView) findViewById(R.id.listView);
		addButton = (Button) findViewById(R.id.buttonAdd);
		updateButton = (Button) findViewById(R.id.buttonUpdate);
		deleteButton = (Button) findViewById(R.id.buttonDelete);

		listView.setOnItemClickListener(new AlbumItemClickListener(this));
		addButton.setOnClickListener(new AlbumAddClickListener(this));
		updateButton.setOnClickListener(new AlbumUpdateClickListener(this));
		deleteButton.setOnClickListener(new AlbumDeleteClickListener(this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getText(R.string.please_wait));

		loadAlbums();

		SessionHelper.checkSession(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or failed child activity leaves the current list untouched.
		if (resultCode != RESULT_OK) {
			return;
		}

		// 14, 15: album list changed, reload
		switch (requestCode) {
		case 14:
		case 15:
			loadAlbums();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog, then hands the reply for the user's album list to
	 * AlbumListResponseHandler.
	 */
	final void loadAlbums() {
		progressDialog.show();
		AlbumListResponseHandler handler = new AlbumListResponseHandler(this);
		HttpGetTask task = new HttpGetTask(handler);
		task.execute("https://service.example/content/albums/my_albums?session_id="
				+ SessionHelper.getSessionId(this));
	}

	/**
	 * Opens PictureList for the album at this position; an album whose id is 7 gives a URL ending
	 * in &album_id=7, and its title is passed as the screen title.
	 */
	static void actionSelectAlbum(AlbumList list, int position) {
		HashMap album = (HashMap) list.albums.get(position);
		String url = "https://service.example/content/pictures/album_pictures?session_id="
				+ SessionHelper.getSessionId(list) + "&album_id=" + album.get("id");
		Intent intent = new Intent(list, PictureList.class);
		intent.putExtra("actionUrl", url);
		intent.putExtra("selectOnly", false);
		intent.putExtra("displayMode", 3);
		intent.putExtra("title", (String) album.get("title"));
		list.startActivity(intent);
		Analytics.logEvent("AlbumList.actionSelectAlbum");
	}

	static void actionAdd(AlbumList list) {
		// Request code 14 makes onActivityResult reload the list once the new album is posted.
		list.startActivityForResult(new Intent(list, PostAlbum.class), 14);
		Analytics.logEvent("AlbumList.actionAdd");
	}

	static void actionUpdate(AlbumList list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(list);
		builder.setTitle(R.string.select_album);
		builder.setItems(list.getAlbumTitles(), new AlbumUpdateSelectListener(list));
		builder.create().show();
		Analytics.logEvent("AlbumList.actionUpdate");
	}

	/**
	 * One title per album in list order; an empty albums list gives an empty array and so a dialog
	 * with no items.
	 */
	final CharSequence[] getAlbumTitles() {
		String[] titles = new String[albums.size()];
		for (int i = 0; i < albums.size(); i++) {
			titles[i] = (String) ((HashMap) albums.get(i)).get("title");
		}
		return titles;
	}

	static void actionDelete(AlbumList list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(list);
		builder.setTitle(R.string.select_album);
		builder.setItems(list.getAlbumTitles(), new AlbumDeleteSelectListener(list));
		builder.create().show();
		Analytics.logEvent("AlbumList.actionDelete");
	}

	/**
	 * The album's id is sent as the id parameter, so albumId 12 gives &id=12; the reply goes to
	 * AlbumDeleteResponseListener.
	 */
	static void performDelete(AlbumList list, int albumId) {
		list.progressDialog.show();
		new HttpGetTask(new AlbumDeleteResponseListener(list))
				.execute("https://service.example/content/albums/delete?session_id="
						+ SessionHelper.getSessionId(list) + "&id=" + String.valueOf(albumId));
		Analytics.logEvent("AlbumList.performDelete");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with FlurryAgent.onEndSession in onStop, bracketing the time the activity is
		// visible.
		Analytics.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
