/*
 * Robolectric tests that drive the picture-posting screens PostPicture, PostAlbum and PostSns
 * against StandInServer, then read back over HTTP what the server stored. Each test signs up
 * through DashboardJobsTest, opens a screen with Host.open, clicks its views and waits on
 * background loads with Host.waitFor. A new picture is uploaded by the PostNewPicture service: the
 * tests take the service Intent that PostPicture started and run it themselves, so the upload
 * finishes before the asserts. Results between activities are handed over by hand with
 * receiveResult.
 */
package jp.valvavex.piceditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.Host;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.account.UpdateLoginInfo;
import jp.valvavex.piceditor.activity.picture.MainEditor;
import jp.valvavex.piceditor.net.HttpGetClient;
import jp.valvavex.piceditor.service.PostNewPicture;
import net.arnx.jsonic.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {

	/**
	 * Runs before every test so that no test inherits another's login: the session id goes back to
	 * null and the user id to 0, and each test gets its session only from its own sign-up.
	 */
	@Before
	public void setUp() {
		Host.prepareDevice();
		StandInServer.startShared();
		SessionHelper.setSessionId(null);
		SessionHelper.setUserId(0);
	}

	/**
	 * The cast means the id must name an EditText; any other view type throws ClassCastException.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Presses the post button and OK in the confirm dialog; the dialog's visibility text. */
	static String confirm(PostPicture post) {
		post.findViewById(R.id.buttonUpload).performClick();
		// The latest dialog is the one the upload click opened; if the click showed no dialog, for
		// example because validation refused it, the isShowing assert fails here before OK is
		// clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The visibility text is read before OK is pressed, so it is what the user saw when
		// confirming.
		String visibility = ((TextView) dialog.findViewById(R.id.textViewVisiblity)).getText().toString();
		dialog.findViewById(R.id.buttonOk).performClick();
		return visibility;
	}

	/** What the editor's render hands on to PostPicture: a JPEG file. */
	static File render(Activity activity) throws Exception {
		// A fixed name in the cache dir, so each call overwrites the previous render rather than
		// adding files.
		File jpeg = new File(activity.getCacheDir(), "render.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			// A blank 60x40 bitmap saved as JPEG at quality 90; saveWithoutUpload compares the
			// gallery copy's length with this file's, so the copy must match it byte for byte in
			// size.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return jpeg;
	}

	static HashMap picture(String sid, int id) {
		// The picture's detail as the server returns it; editPictureSavesChanges reads comment and
		// open_kbn from this map.
		return DashboardJobsTest.get("http://picshare.example/content/pictures/picture_detail?session_id=" + sid + "&id=" + id);
	}

	/** D1: the finished picture is posted with a comment into a new album, friends only; the service uploads it. */
	@Test
	public void postNewPicture() throws Exception {
		Dashboard d = DashboardJobsTest.signUp();
		// The session is read from the Dashboard's context; later server queries must use it to
		// see this user's pictures.
		String sid = SessionHelper.getSessionId(d);
		File jpeg = render(d);
		PostPicture post = Host.open(new Intent(d, PostPicture.class).setData(Uri.fromFile(jpeg)));
		// Cleared after the screen opens, so getNextStartedService further down returns the upload
		// service and not a service started during sign-up or start-up.
		shadowOf(d.getApplication()).clearStartedServices();
		Spinner spinner = post.findViewById(R.id.spinnerAlbum);
		// The album spinner is filled asynchronously; its count once filled is the baseline for
		// the album added below.
		Host.waitFor(() -> spinner.getAdapter() != null);
		int albums = spinner.getAdapter().getCount();
		// Twitter is not linked yet: its button sends me to link it
		post.findViewById(R.id.imageButtonTwitterLogin).performClick();
		// With no link stored yet, the login button must start UpdateLoginInfo instead of linking
		// directly.
		assertEquals(UpdateLoginInfo.class.getName(), Host.started(post).getComponent().getClassName());

		// add an album through PostAlbum: an empty title is refused
		post.findViewById(R.id.imageButtonAddAlbum).performClick();
		Intent add = Host.started(post);
		// PostAlbum is opened from the Intent PostPicture started, so it sees whatever extras
		// PostPicture put in it.
		PostAlbum album = Host.open(add);
		album.findViewById(R.id.buttonUpload).performClick();
		// The upload button with an empty title only raises a toast; the activity stays open for
		// the typing that follows.
		assertEquals(post.getString(R.string.please_input_title), ShadowToast.getTextOfLatestToast());
		// A non-ASCII title and a comment with '&' go through the request; the asserts at the end
		// check that the title comes back unchanged.
		type(album, R.id.editTextTitle, "Trip 旅");
		type(album, R.id.editTextComment, "summer & sea");
		album.findViewById(R.id.buttonUpload).performClick();
		Host.waitFor(album::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// Robolectric does not deliver one activity's result to another, so PostAlbum's result
		// Intent is passed to PostPicture here, under the same Intent it started.
		shadowOf(post).receiveResult(add, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// PostPicture reloads its albums after the result; the wait ends when the list has grown
		// by exactly one.
		Host.waitFor(() -> spinner.getAdapter().getCount() == albums + 1);
		// The new album is appended at the end, so its index equals the old count: with 1 album
		// before, it sits at index 1.
		int last = albums;
		assertEquals("Trip 旅", ((HashMap) spinner.getAdapter().getItem(last)).get("title"));

		spinner.setSelection(last);
		type(post, R.id.editComment, "My first + best");
		((RadioButton) post.findViewById(R.id.radioButtonFriends)).setChecked(true);
		assertEquals(post.getString(R.string.friends), confirm(post));
		// The only service started since the clear at the top must be the upload.
		Intent service = shadowOf(post).getNextStartedService();
		assertEquals(PostNewPicture.class.getName(), service.getComponent().getClassName());
		Intent back = Host.started(post);
		assertEquals(Dashboard.class.getName(), back.getComponent().getClassName());
		// PostPicture also starts Dashboard with executeMode 11 and finishes, without waiting for
		// the upload.
		assertEquals(11, back.getIntExtra("executeMode", 0));
		assertTrue(post.isFinishing());

		// create() then handleIntent() runs the service's work synchronously on the test thread.
		Robolectric.buildIntentService(PostNewPicture.class, service).create().handleIntent();
		// fetch returns a map whose "res" holds the response body as a JSON string, decoded on the
		// next line.
		HashMap r = HttpGetClient.fetch("http://picshare.example/content/pictures/user_pictures?session_id=" + sid + "&id=0&page=0");
		ArrayList list = JSON.decode((String) r.get("res"), ArrayList.class);
		assertEquals(1, list.size());
		HashMap pic = (HashMap) list.get(0);
		assertEquals("My first + best", pic.get("comment"));
		// The friends radio button is sent as open_kbn 2.
		assertEquals(2, ((Number) pic.get("open_kbn")).intValue());
		assertEquals("Trip 旅", ((HashMap) pic.get("album")).get("title"));
		// After a successful upload the prefs file "001" holds no key "006".
		assertFalse(d.getSharedPreferences("001", 0).contains("006"));

		// a refused upload leaves a notification that opens the editor
		Robolectric.buildIntentService(PostNewPicture.class, service.putExtra("session_id", "gone")).create().handleIntent();
		// The failure notification is posted under id 3; its content PendingIntent keeps the
		// Intent that opens MainEditor.
		Notification failed = shadowOf((NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals(MainEditor.class.getName(), shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** D1: without upload the picture is only saved to the gallery folder the screen names. */
	@Test
	public void saveWithoutUpload() throws Exception {
		Dashboard d = DashboardJobsTest.signUp();
		File jpeg = render(d);
		PostPicture post = Host.open(new Intent(d, PostPicture.class).setData(Uri.fromFile(jpeg)));
		Spinner spinner = post.findViewById(R.id.spinnerAlbum);
		Host.waitFor(() -> spinner.getAdapter() != null);
		// Cleared only after the albums have loaded, so the next started service is the one the
		// confirm starts.
		shadowOf(d.getApplication()).clearStartedServices();
		// Turning upload off hides the album chooser and leaves the gallery toggle on.
		post.findViewById(R.id.checkBoxUpload).performClick();
		assertEquals(View.GONE, post.findViewById(R.id.linearLayoutAlbum).getVisibility());
		assertTrue(((android.widget.ToggleButton) post.findViewById(R.id.toggleButtonGarally)).isChecked());
		confirm(post);
		// The same dialog is still readable after OK; its confirm text says that nothing will be
		// uploaded.
		assertEquals(post.getString(R.string.no_picture_is_uploaded),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirm)).getText().toString());
		Intent service = shadowOf(post).getNextStartedService();
		// The default is true, so the assert fails if the extra is missing as well as if it is
		// true.
		assertFalse(service.getBooleanExtra("upload", true));
		Robolectric.buildIntentService(PostNewPicture.class, service).create().handleIntent();
		// The folder is the one the screen shows; listFiles returns null if that path is not a
		// directory, which fails the next line, and exactly one file is expected there.
		File[] saved = new File(((TextView) post.findViewById(R.id.textViewStorePlace)).getText().toString()).listFiles();
		assertEquals(1, saved.length);
		assertEquals(jpeg.length(), saved[0].length());
		String sid = SessionHelper.getSessionId(d);
		HashMap r = HttpGetClient.fetch("http://picshare.example/content/pictures/user_pictures?session_id=" + sid + "&id=0&page=0");
		// The server's list is exactly "[]", so no upload reached it.
		assertEquals("[]", r.get("res"));
	}

	/** D1 (C1's edit): PostAlbum with an album id shows the album and saves its new title. */
	@Test
	public void editAlbum() {
		Dashboard d = DashboardJobsTest.signUp();
		String sid = SessionHelper.getSessionId(d);
		// A new account already has albums, so index 0 exists; its id opens PostAlbum in edit
		// mode.
		HashMap before = DashboardJobsTest.get("http://picshare.example/content/pictures/before_create?session_id=" + sid + "&id=0");
		int albumId = ((Number) ((HashMap) ((ArrayList) before.get("albums")).get(0)).get("id")).intValue();
		PostAlbum album = Host.open(new Intent(d, PostAlbum.class).putExtra("albumId", albumId));
		EditText title = album.findViewById(R.id.editTextTitle);
		// The title is filled in from the server asynchronously; a non-empty title means the album
		// has loaded.
		Host.waitFor(() -> title.getText().length() > 0);
		title.setText("Renamed");
		album.findViewById(R.id.buttonUpload).performClick();
		Host.waitFor(album::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// Read back from the server, not from the screen, so the rename must have been stored.
		HashMap after = DashboardJobsTest.get("http://picshare.example/content/pictures/before_create?session_id=" + sid + "&id=0");
		assertEquals("Renamed", ((HashMap) ((ArrayList) after.get("albums")).get(0)).get("title"));
	}

	/** D2: editing my picture shows its info and saves the changes. */
	@Test
	public void editPictureSavesChanges() {
		Dashboard d = DashboardJobsTest.signUp();
		String sid = SessionHelper.getSessionId(d);
		// The picture's third argument "3" makes the screen check the private radio button, as the
		// assert below shows.
		int id = DashboardJobsTest.createPicture(sid, "old words", "3");
		PostPicture post = Host.open(new Intent(d, PostPicture.class).putExtra("pictureId", id));
		EditText comment = post.findViewById(R.id.editComment);
		Host.waitFor(() -> comment.getText().length() > 0);
		assertEquals("old words", comment.getText().toString());
		assertTrue(((RadioButton) post.findViewById(R.id.radioButtonPrivate)).isChecked());
		// When an existing picture is edited the Twitter block is hidden.
		assertEquals(View.GONE, post.findViewById(R.id.linearLayoutTwitter).getVisibility());
		comment.setText("new words");
		((RadioButton) post.findViewById(R.id.radioButtonPublic)).setChecked(true);
		assertEquals(post.getString(R.string.public_s), confirm(post));
		// Saving runs in the background; the activity finishes with RESULT_OK only once it is
		// done.
		Host.waitFor(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		HashMap pic = picture(sid, id);
		assertEquals("new words", pic.get("comment"));
		// The public radio button is stored as open_kbn 1.
		assertEquals(1, ((Number) pic.get("open_kbn")).intValue());
	}

	/** D3: PostSns posts my picture to the linked service; an unlinked one sends me to link it first. */
	@Test
	public void postToSns() {
		Dashboard d = DashboardJobsTest.signUp();
		String sid = SessionHelper.getSessionId(d);
		int id = DashboardJobsTest.createPicture(sid, "to share", "1");
		// The link flag is stored before PostSns opens, so the screen reads it while it is
		// created.
		d.getSharedPreferences("001", 0).edit().putBoolean("twitter", true).commit();
		PostSns sns = Host.open(new Intent(d, PostSns.class).putExtra("pictureId", id));
		// Only the linked service's post toggle is visible; the unlinked one is INVISIBLE and
		// keeps its space.
		assertEquals(View.VISIBLE, sns.findViewById(R.id.toggleButtonTwitterPost).getVisibility());
		assertEquals(View.INVISIBLE, sns.findViewById(R.id.toggleButtonFacebookPost).getVisibility());
		sns.findViewById(R.id.imageButtonFacebookLogin).performClick();
		assertEquals(UpdateLoginInfo.class.getName(), Host.started(sns).getComponent().getClassName());
		sns.findViewById(R.id.toggleButtonTwitterPost).performClick();
		sns.findViewById(R.id.buttonUpload).performClick();
		Host.waitFor(sns::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(sns).getResultCode());
		assertEquals(sns.getString(R.string.accepted_request), ShadowToast.getTextOfLatestToast());
	}

	/** D3: a picture that is not mine is refused by the server; the screen stays with the error. */
	@Test
	public void postToSnsRefused() {
		Dashboard d = DashboardJobsTest.signUp();
		// A second account, made directly on the server, owns the picture, so it is not the
		// logged-in user's.
		HashMap other = DashboardJobsTest.get("https://server.example/user/accounts/new");
		int id = DashboardJobsTest.createPicture((String) other.get("session_id"), "theirs", "1");
		PostSns sns = Host.open(new Intent(d, PostSns.class).putExtra("pictureId", id));
		sns.findViewById(R.id.buttonUpload).performClick();
		// The refusal arrives asynchronously; the wait ends when the error toast is the latest
		// one.
		Host.waitFor(() -> d.getString(R.string.error_server).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sns.isFinishing());
	}
}
