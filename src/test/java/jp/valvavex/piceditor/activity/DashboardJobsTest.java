/*
 * Checks the Welcome, Dashboard, Invite and related screens end to end under Robolectric, with
 * real accounts created over HTTP on StandInServer. The static helpers are shared. signUpIntent
 * clicks Welcome's Sign up and returns the Dashboard Intent, and signUp opens it and dismisses the
 * welcome dialog. click performs a click and takes the next started Intent, while get and
 * createPicture call the server as another client would. setUp clears SessionHelper's session so
 * each test starts with none, and tests that change StandInServer's static state restore it in
 * finally blocks.
 */
package jp.valvavex.piceditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import jp.valvavex.piceditor.Host;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.account.ActivityList;
import jp.valvavex.piceditor.activity.account.Login;
import jp.valvavex.piceditor.activity.account.SettingActivity;
import jp.valvavex.piceditor.activity.account.UserProfile;
import jp.valvavex.piceditor.activity.album.AlbumList;
import jp.valvavex.piceditor.activity.album.PictureList;
import jp.valvavex.piceditor.activity.picture.MainEditor;
import jp.valvavex.piceditor.activity.picture.PictureCrop;
import jp.valvavex.piceditor.activity.purchase.PurchaseItemList;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.net.HttpGetClient;
import jp.valvavex.piceditor.net.HttpPostClient;
import jp.valvavex.piceditor.service.ShowUserStatus;
import net.arnx.jsonic.JSON;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

	@Before
	public void setUp() {
		Host.prepareDevice();
		StandInServer.startShared();
		// SessionHelper is set through static calls, so a session left from an earlier test would
		// otherwise carry into this one; null and 0 clear it.
		SessionHelper.setSessionId(null);
		SessionHelper.setUserId(0);
	}

	/** Welcome's Sign up, as a new user does it: the Intent it starts (Dashboard). */
	static Intent signUpIntent() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		welcome.findViewById(R.id.buttonSignUp).performClick();
		// peekNextStartedActivity leaves the Intent queued. The condition also requires it to name
		// Dashboard, so a different first start keeps the loop waiting until the 20 s timeout, and
		// Host.started below returns the Dashboard Intent.
		Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null
				&& shadowOf(welcome).peekNextStartedActivity().getComponent().getClassName().equals(Dashboard.class.getName()));
		assertTrue(welcome.isFinishing());
		return Host.started(welcome);
	}

	/** A new account's Dashboard, its welcome dialog closed. */
	static Dashboard signUp() {
		Dashboard dashboard = Host.open(signUpIntent());
		// A Dashboard opened from a sign-up shows a welcome AlertDialog (asserted in
		// welcomeSignUpOpensDashboard); dismissing it keeps later dialog lookups and clicks off
		// it.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return dashboard;
	}

	/**
	 * Returns the next started Intent and removes it from the queue, or returns null when the
	 * click started nothing, so consecutive calls each see only their own click's start.
	 */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return Host.started(activity);
	}

	static SharedPreferences prefs(Context context) {
		// Mode 0 is MODE_PRIVATE; "001" is the preference file where these tests read and write
		// the login and session values.
		return context.getSharedPreferences("001", 0);
	}

	static HashMap get(String url) {
		HashMap r = HttpGetClient.fetch(url);
		// Fails the test on any non-200 answer, then decodes the "res" JSON text into a raw
		// HashMap.
		assertEquals(200, r.get("status"));
		return JSON.decode((String) r.get("res"), HashMap.class);
	}

	/** Uploads a picture into the user's first album as another client would; its id. */
	static int createPicture(String sid, String comment, String openKbn) {
		// Asks the server for the user's albums with id=0 and takes the id of the first one; an
		// account with no album would fail here on get(0).
		HashMap albums = get("http://picshare.example/content/pictures/before_create?session_id=" + sid + "&id=0");
		Object albumId = ((HashMap) ((List) albums.get("albums")).get(0)).get("id");
		MultipartEntity req = new MultipartEntity();
		// StringBody's constructor declares a checked encoding exception; it is rethrown unchecked
		// so the helper needs no throws clause.
		try {
			for (String[] kv : new String[][] {{"session_id", sid}, {"comment", comment}, {"album_id", albumId.toString()},
					{"open_kbn", openKbn}, {"twitter", "0"}, {"facebook", "0"}}) {
				req.addPart(kv[0], new StringBody(kv[1]));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A four-byte body sent as a.jpg; welcomeShowsPublicPictures only checks the URL the
		// server lists for it, not the image.
		req.addPart("image", new ByteArrayBody(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2}, "a.jpg"));
		HashMap r = HttpPostClient.post("http://picshare.example/content/pictures/create", req);
		assertEquals(200, r.get("status"));
		// The id is read as Number because the JSON decoder chooses the numeric type; intValue
		// works whichever type it is.
		return ((Number) JSON.decode((String) r.get("res"), HashMap.class).get("id")).intValue();
	}

	/** A2: Sign up makes an account, keeps its login and opens Dashboard with the welcome dialog. */
	@Test
	public void welcomeSignUpOpensDashboard() {
		Intent next = signUpIntent();
		assertTrue(next.getBooleanExtra("new", false));
		// Built without setup(), this Welcome only serves as a Context for reading the
		// preferences.
		SharedPreferences pref = prefs(Robolectric.buildActivity(Welcome.class).get());
		assertFalse(pref.getString("005", "").isEmpty());
		// The session id held by SessionHelper must equal the one saved under "008".
		assertEquals(pref.getString("008", null), SessionHelper.getSessionId(null));
		Host.open(next);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Welcome!", shadowOf(dialog).getTitle().toString());
		// the account works: its own detail answers
		get("http://picapp.example/user/accounts/user_detail?session_id=" + pref.getString("008", "") + "&id=0");
	}

	/** A2: Welcome's grid shows the popular public pictures. */
	@Test
	public void welcomeShowsPublicPictures() {
		HashMap other = get("https://server.example/user/accounts/new");
		// Another account posts with open_kbn "1", the value this test expects Welcome's public
		// grid to list.
		createPicture((String) other.get("session_id"), "public one", "1");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		GridView grid = welcome.findViewById(R.id.gridView);
		// The adapter is set after the pictures load, so the test waits for it before reading item
		// 0.
		Host.waitFor(() -> grid.getAdapter() != null);
		assertTrue(((HashMap) grid.getAdapter().getItem(0)).get("small_url").toString().endsWith("_small.jpg"));
	}

	/** A2: Login opens the login screen and closes Welcome. */
	@Test
	public void welcomeLoginOpensLogin() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals(Login.class.getName(), click(welcome, R.id.buttonLogin).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/** A6: a 503 at the automatic login opens MaintainScreen. */
	@Test
	public void maintenanceOpensMaintainScreen() {
		// Built but not set up, so no automatic login runs yet; it only supplies a Context for
		// storing credentials.
		SplashScreen context = Robolectric.buildActivity(SplashScreen.class).get();
		// Stored credentials make the next splash attempt an automatic login, which the
		// maintenance switch answers with 503.
		prefs(context).edit().putString("005", "someone").putString("003", "secret").commit();
		StandInServer.setMaintenance(true);
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
			Intent next = Host.started(splash);
			assertEquals(MaintainScreen.class.getName(), next.getComponent().getClassName());
			assertTrue(splash.isFinishing());
			assertFalse(Host.open(next).isFinishing());
		} finally {
			// Maintenance is switched off even when an assertion fails, because the server state
			// is static and later tests share it.
			StandInServer.setMaintenance(false);
		}
	}

	/** B1: each Dashboard button opens its screen; the options menu opens the licence page. */
	@Test
	public void dashboardButtonsOpenTheirScreens() {
		Dashboard d = signUp();
		d.getTabHost().setCurrentTab(2);
		assertEquals("etc", d.getTabHost().getCurrentTabTag());
		assertEquals(AlbumList.class.getName(), click(d, R.id.buttonAlbum).getComponent().getClassName());
		assertEquals(UserProfile.class.getName(), click(d, R.id.buttonProfile).getComponent().getClassName());
		Intent explore = click(d, R.id.buttonExplore);
		assertEquals(PictureList.class.getName(), explore.getComponent().getClassName());
		assertEquals(1, explore.getIntExtra("displayMode", 0));
		Intent feed = click(d, R.id.buttonFeed);
		assertEquals(ActivityList.class.getName(), feed.getComponent().getClassName());
		assertEquals(1, feed.getIntExtra("mode", 0));
		assertEquals(2, click(d, R.id.buttonNews).getIntExtra("mode", 0));
		assertEquals(Invite.class.getName(), click(d, R.id.buttonInvite).getComponent().getClassName());
		assertEquals(PurchaseItemList.class.getName(), click(d, R.id.buttonShopping).getComponent().getClassName());
		assertTrue(click(d, R.id.buttonHelp).getDataString().startsWith("http://www.picapp.example/category/"));
		assertEquals("http://www.picapp.example/request/", click(d, R.id.buttonRequest).getDataString());
		shadowOf(d).clickMenuItem(R.id.itemLicense);
		assertEquals("http://picapp.example/license.html", Host.started(d).getDataString());
		// Settings' logout closing Dashboard is driven in AccountJobsTest (A8)
		assertEquals(SettingActivity.class.getName(), click(d, R.id.buttonSetting).getComponent().getClassName());
	}

	/** B1: the SNS tab shows the feed and news counts from the server; the notice bar shows the notice and link, or the maintenance. */
	@Test
	public void snsTabCountsAndNotice() {
		Dashboard d = signUp();
		// someone I follow posts a picture; someone else likes mine
		HashMap other = get("https://server.example/user/accounts/new");
		createPicture((String) other.get("session_id"), "hi", "1");
		get("http://picapp.example/user/accounts/follow?session_id=" + SessionHelper.getSessionId(d) + "&id=" + other.get("id"));
		// Expected counts: one feed item from the followed account's picture, and one news item
		// from the third account's like on mine.
		int mine = createPicture(SessionHelper.getSessionId(d), "mine", "1");
		get("http://picshare.example/content/comments/create_like?session_id="
				+ get("https://server.example/user/accounts/new").get("session_id") + "&id=" + mine);

		TextView feedCount = d.findViewById(R.id.textViewFeedCount);
		d.getTabHost().setCurrentTabByTag("sns");
		Host.waitFor(() -> feedCount.getVisibility() == View.VISIBLE);
		assertEquals("1", feedCount.getText().toString());
		assertEquals("1", ((TextView) d.findViewById(R.id.textViewNewsCount)).getText().toString());

		// the server's notice, fetched by ShowUserStatus, shows with its link on the next resume
		StandInServer.message = "New stamps";
		StandInServer.messageLink = "http://picapp.example/news";
		try {
			// handleIntent runs the service's work on the test thread, so the notice is stored
			// before the finally block clears the server's fields.
			Robolectric.buildIntentService(ShowUserStatus.class, new Intent(d, ShowUserStatus.class)).create().handleIntent();
		} finally {
			StandInServer.message = null;
			StandInServer.messageLink = null;
		}
		// A fresh Dashboard is created so that its start reads the stored notice; the server no
		// longer holds the notice at this point.
		ActivityController<Dashboard> c = Robolectric.buildActivity(Dashboard.class).setup();
		assertEquals("New stamps", ((TextView) c.get().findViewById(R.id.textViewNotice)).getText().toString());
		assertEquals("http://picapp.example/news", click(c.get(), R.id.imageButtonLink).getDataString());
		// a planned maintenance takes the bar's place
		prefs(d).edit().putLong("009", System.currentTimeMillis() + 3600000).commit();
		// After pause and resume, the bar's text must end with the planned-maintenance string,
		// since "009" was set one hour (3600000 ms) ahead.
		c.pause().resume();
		assertTrue(((TextView) c.get().findViewById(R.id.textViewNotice)).getText().toString()
				.endsWith(d.getString(R.string.service_maintenance_is_planned)));
	}

	/** B2: create a blank picture of a chosen size; resume the work in progress; confirm before discarding it. */
	@Test
	public void createBlankPictureAndResume() {
		Dashboard d = signUp();
		d.findViewById(R.id.buttonDecorate).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// No tmp.json exists yet in the work dir, so Resume starts disabled.
		assertFalse(menu.findViewById(R.id.buttonResume).isEnabled());
		menu.findViewById(R.id.buttonPanel).performClick();
		// Item 0 of the size chooser yields a width and a height both equal to
		// FileUtils.getCanvasSize.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent editor = Host.started(d);
		assertEquals(MainEditor.class.getName(), editor.getComponent().getClassName());
		int side = FileUtils.getCanvasSize(d);
		assertEquals(side, editor.getIntExtra("width", 0));
		assertEquals(side, editor.getIntExtra("height", 0));

		// a work in progress: Resume opens the editor on it
		File tmp = new File(FileUtils.getWorkDir(d), "tmp.json");
		try {
			// An empty tmp.json in the work dir is enough to enable Resume.
			assertTrue(tmp.createNewFile());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		d.findViewById(R.id.buttonDecorate).performClick();
		assertTrue(menu.findViewById(R.id.buttonResume).isEnabled());
		menu.findViewById(R.id.buttonResume).performClick();
		Intent resume = Host.started(d);
		assertEquals(MainEditor.class.getName(), resume.getComponent().getClassName());
		assertFalse(resume.hasExtra("width"));

		// a new one asks first: No keeps the work; Yes discards it and goes on to the size chooser
		menu.findViewById(R.id.buttonPanel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(tmp.exists());
		menu.findViewById(R.id.buttonPanel).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work queued by Yes runs before the file and dialog checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tmp.exists());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != confirm);
	}

	/** B2: while a post is processing (less than 3 minutes) creating is refused. */
	@Test
	public void createBlockedWhilePosting() {
		Dashboard d = signUp();
		// Writes the current time as the post time under "006", so the post counts as still
		// processing.
		prefs(d).edit().putLong("006", System.currentTimeMillis()).commit();
		// Clears the latest dialog, left by signUp's welcome dialog, so assertNull proves that
		// this click opened none.
		ShadowDialog.reset();
		d.findViewById(R.id.buttonDecorate).performClick();
		assertEquals(d.getString(R.string.in_order_to_post_a_photo_this_feature_is_not_available),
				ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** B2: the camera's photo goes to the crop even when Dashboard was recreated while the camera was in front. */
	@Test
	public void cameraPhotoSurvivesRecreate() {
		signUp();
		// Dashboard is built through a controller so it can be recreated; signUp is only used here
		// for the account it stores.
		ActivityController<Dashboard> c = Robolectric.buildActivity(Dashboard.class).setup();
		c.get().captureFromCamera();
		Uri photo = Host.started(c.get()).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreation drops the old instance while the camera is in front. The result reaches the
		// new instance with null data, so the photo Uri must come from what the Dashboard kept
		// across recreation.
		c.recreate();
		shadowOf(c.get()).callOnActivityResult(16, Activity.RESULT_OK, null);
		Intent crop = Host.started(c.get());
		assertEquals(PictureCrop.class.getName(), crop.getComponent().getClassName());
		assertEquals(photo, crop.getData());
	}

	/** B3: a picture shared from another app goes through PictureCrop, at start and to a running Dashboard. */
	@Test
	public void sharedPictureGoesToCrop() {
		signUp();
		Uri photo = Uri.parse("content://media/external/images/media/9");
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo);
		ActivityController<Dashboard> c = Robolectric.buildActivity(Dashboard.class, send).setup();
		Intent crop = Host.started(c.get());
		assertEquals(PictureCrop.class.getName(), crop.getComponent().getClassName());
		assertEquals(photo, crop.getData());
		// A second share, delivered to the running instance as a new Intent, must also go to the
		// crop with its new Uri.
		c.newIntent(new Intent(send).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/10")));
		assertEquals("content://media/external/images/media/10", Host.started(c.get()).getDataString());
	}

	/** B4: Invite shows my invite URL, mails it and copies it. */
	@Test
	public void inviteMailsAndCopiesUrl() {
		Dashboard d = signUp();
		Invite invite = Host.open(click(d, R.id.buttonInvite));
		// Mail becomes enabled once the invite URL has loaded; the URL is built from the value
		// stored under "002".
		Host.waitFor(() -> invite.findViewById(R.id.buttonMail).isEnabled());
		String url = "http://picapp.example/u/" + prefs(d).getString("002", "");
		assertEquals(url, ((EditText) invite.findViewById(R.id.editTextUrl)).getText().toString());
		Intent mail = click(invite, R.id.buttonMail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(url, mail.getStringExtra(Intent.EXTRA_TEXT));
		invite.findViewById(R.id.imageButtonCopy).performClick();
		ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
		click(invite, R.id.buttonClose);
		assertTrue(invite.isFinishing());
	}
}
