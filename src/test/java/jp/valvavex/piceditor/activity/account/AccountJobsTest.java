/*
 * Robolectric tests of the account screens: login by id and password, through the browser, and as
 * the device's last user, settings and logout, login info changes, profiles, follower lists,
 * profile editing, feed and news. The static helpers at the end call StandInServer directly over
 * HTTP to create users, follows, likes and pictures, and loggedIn writes the prefs and
 * SessionHelper state a login leaves, so a screen opens already logged in. Each test opens screens
 * through Host or Robolectric, clicks views, waits for background work with Host.waitFor and then
 * checks toasts, prefs and what the server returns.
 */
package jp.valvavex.piceditor.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import jp.valvavex.piceditor.Host;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.Dashboard;
import jp.valvavex.piceditor.activity.SplashScreen;
import jp.valvavex.piceditor.activity.Welcome;
import jp.valvavex.piceditor.activity.album.PictureDetail;
import jp.valvavex.piceditor.activity.album.PictureList;
import jp.valvavex.piceditor.activity.picture.FontsManager;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.service.ShowUserStatus;
import net.arnx.jsonic.JSON;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Set in setUp from the shared server; call, postPicture and browse prefix every path with it,
	 * so they work only after setUp has run.
	 */
	static String base;

	@Before
	public void setUp() {
		Host.prepareDevice();
		base = StandInServer.startShared();
		// Clears the static session so that only loggedIn, or a login the screen itself performs,
		// sets one.
		SessionHelper.setSessionId(null);
		SessionHelper.setUserId(0);
	}

	/** A3 from Welcome: empty and spaced fields are refused, a wrong password is told, the right one opens Dashboard. */
	@Test
	public void loginWithIdAndPassword() {
		HashMap u = signUp();
		Login login = Host.open(fromWelcome());
		click(login, R.id.buttonOk);
		// Empty fields are refused on the device with a toast, without a request.
		assertToast(R.string.please_enter_your_id_and_password);
		// An id with a space is refused with the same wrong-id toast as an unknown one.
		type(login, R.id.editId, "my id");
		type(login, R.id.editPassword, "secret");
		click(login, R.id.buttonOk);
		assertToast(R.string.incorrect_password_or_id);
		type(login, R.id.editId, (String) u.get("login_id"));
		type(login, R.id.editPassword, "wrong");
		click(login, R.id.buttonOk);
		// The wrong password is checked by the server; the progress dialog hides when the reply
		// arrives, and only then is the toast the right one.
		Host.waitFor(() -> !login.progressDialog.isShowing());
		assertToast(R.string.incorrect_password_or_id);
		type(login, R.id.editPassword, (String) u.get("password"));
		click(login, R.id.buttonOk);
		Host.waitFor(login::isFinishing);
		assertEquals(Dashboard.class.getName(), Host.started(login).getComponent().getClassName());
		// A login saves the login_id under "005" in the "001" prefs.
		assertEquals(u.get("login_id"), prefs().getString("005", null));
		assertEquals(id(u), SessionHelper.getUserId(login));
		// The saved session must belong to the same user on the server.
		assertEquals(id(u), id(get("/user/accounts/user_detail?session_id=" + SessionHelper.getSessionId(login))));
	}

	/** A4: Twitter opens the server's page in the browser; its callback comes back into Login and opens Dashboard. */
	@Test
	public void loginWithTwitter() throws Exception {
		// The controller is kept so that newIntent can hand callback Intents to this same Login
		// instance, as a browser redirect would.
		ActivityController<Login> c = Robolectric.buildActivity(Login.class, fromWelcome()).setup();
		click(c.get(), R.id.buttonTwitter);
		Intent browser = Host.started(c.get());
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The server's page redirects to the app's callback URL, which becomes the Intent that
		// brings the user back.
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(browse(browser.getData())));
		// a failed sign-in, or a link that this sign-in did not hand out, logs nobody in
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("piceditor://login?fail=cancel")));
		// The regex removes the state parameter, for example "&state=abc&id=5" becomes "&id=5", so
		// the link is not one this sign-in handed out.
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback.getDataString().replaceAll("&state=[^&]*", ""))));
		assertFalse(c.get().isFinishing());
		// Neither bad callback stores a session under "008".
		assertEquals(null, prefs().getString("008", null));
		// The app's manifest must route the callback URL to Login.
		List<ResolveInfo> to = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(callback, 0);
		assertEquals(Login.class.getName(), to.get(0).activityInfo.name);
		c.newIntent(callback);
		assertTrue(c.get().isFinishing());
		assertEquals(Dashboard.class.getName(), Host.started(c.get()).getComponent().getClassName());
		assertTrue(prefs().getBoolean("twitter", false));
		// The id in the callback and the user of the stored session must match.
		assertEquals(callback.getData().getQueryParameter("id"),
				"" + id(get("/user/accounts/user_detail?session_id=" + prefs().getString("008", ""))));
	}

	/** A5: the device's last user (known to the server through ShowUserStatus) logs in again after logging out. */
	@Test
	public void loginAsPastUser() {
		HashMap u = signUp();
		loggedIn(u);
		// ShowUserStatus runs with an empty Intent while the user is logged in, so the server
		// records this device's last user.
		Robolectric.buildIntentService(ShowUserStatus.class, new Intent()).handleIntent();
		// Removing these keys leaves the device as after a logout.
		prefs().edit().remove("005").remove("003").remove("007").remove("008").commit();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login, R.id.buttonLoginPastUser);
		LoginPastUser past = Host.open(Host.started(login));
		click(past, R.id.buttonLogin);
		Host.waitFor(past::isFinishing);
		assertEquals(Dashboard.class.getName(), Host.started(past).getComponent().getClassName());
		assertEquals(u.get("login_id"), prefs().getString("005", null));
		assertEquals(u.get("password"), prefs().getString("003", null));
	}

	/** A8: settings open login info and fonts; log out goes back to the start and closes Dashboard. */
	@Test
	public void settingsAndLogout() {
		loggedIn(signUp());
		Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
		click(dash, R.id.buttonSetting);
		// Dashboard starts settings for a result, so the Intent is taken from the for-result
		// record.
		Intent toSetting = shadowOf(dash).getNextStartedActivityForResult().intent;
		SettingActivity setting = Host.open(toSetting);
		click(setting, R.id.imageButtonLoginInfo);
		// Login info is opened for a result with request code 18.
		assertEquals(18, shadowOf(setting).getNextStartedActivityForResult().requestCode);
		click(setting, R.id.imageButtonFont);
		assertEquals(FontsManager.class.getName(), Host.started(setting).getComponent().getClassName());
		click(setting, R.id.imageButtonLogout);
		assertEquals(SplashScreen.class.getName(), Host.started(setting).getComponent().getClassName());
		assertTrue(setting.isFinishing());
		assertFalse(prefs().contains("005"));
		// Settings' result is handed to Dashboard, which finishes on it.
		shadowOf(dash).receiveResult(toSetting, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		assertTrue(dash.isFinishing());
	}

	/** A9 from Settings: change ID and password (8-25 allowed characters), link and unlink Twitter, copy, close. */
	@Test
	public void updateLoginInfo() throws Exception {
		HashMap u = signUp();
		loggedIn(u);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.imageButtonLoginInfo);
		Intent toInfo = shadowOf(setting).getNextStartedActivityForResult().intent;
		UpdateLoginInfo info = Host.open(toInfo);
		assertEquals(u.get("login_id"), text(info, R.id.editId));
		click(info, R.id.buttonCopy);
		ClipboardManager cb = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the id and password, separated by one space, on the clipboard.
		assertEquals(u.get("login_id") + " " + u.get("password"), cb.getPrimaryClip().getItemAt(0).getText().toString());
		// "short" has 5 characters, below the 8 to 25 allowed.
		type(info, R.id.editId, "short");
		click(info, R.id.buttonUpload);
		assertToast(R.string.Please_enter_the_login_id_and_the_password_within_8_and_25_characters);
		// Long enough, but the spaces are not allowed characters.
		type(info, R.id.editId, "new id with space");
		click(info, R.id.buttonUpload);
		assertToast(R.string.following_character_can_be_used);
		// Prefixing "n" keeps the id valid and different from the current one.
		String newId = "n" + u.get("login_id");
		type(info, R.id.editId, newId);
		type(info, R.id.editPassword, "newpass_123");
		click(info, R.id.buttonUpload);
		Host.waitFor(info::isFinishing);
		assertToast(R.string.id_and_password_change_is_complete);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals(newId, prefs().getString("005", null));
		// The server's login takes the password hashed with FileUtils.hash; the new id and
		// password must log in as the same user.
		assertEquals(id(u), id(get("/user/accounts/login?login_id=" + newId + "&password=" + FileUtils.hash("newpass_123"))));

		// A new controller, so newIntent can deliver the link callback to this instance.
		ActivityController<UpdateLoginInfo> c = Robolectric.buildActivity(UpdateLoginInfo.class, toInfo).setup();
		click(c.get(), R.id.toggleButtonTwitter);
		// The callback the server's page redirects to is delivered as the browser would deliver
		// it.
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(browse(Host.started(c.get()).getData()))));
		assertTrue(prefs().getBoolean("twitter", false));
		// While linked, the id and password block is hidden.
		assertEquals(View.GONE, c.get().findViewById(R.id.linearLayoutIdAndPassword).getVisibility());
		click(c.get(), R.id.toggleButtonTwitter);
		// Unlinking goes through a request, so the test waits for the flag to turn false.
		Host.waitFor(() -> !prefs().getBoolean("twitter", true));
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.linearLayoutIdAndPassword).getVisibility());
		click(c.get(), R.id.buttonClose);
		assertTrue(c.get().isFinishing());
	}

	/** A10: another user's profile from my followers: counts, recent actions, follow/unfollow, block/unblock, lists, pictures. */
	@Test
	public void otherUsersProfile() {
		HashMap me = signUp(), other = signUp();
		// Gives the other user one picture and so one recent action.
		postPicture(other);
		get("/user/accounts/follow?session_id=" + other.get("session_id") + "&id=" + id(me));
		loggedIn(me);
		Intent fans = new Intent(RuntimeEnvironment.getApplication(), FollowList.class).putExtra("followKbn", 1);
		FollowList list = Robolectric.buildActivity(FollowList.class, fans).setup().get();
		Host.waitFor(() -> list.listView.getChildCount() == 1);
		list.listView.getChildAt(0).findViewById(R.id.imageButtonDetail).performClick();
		UserProfile p = Host.open(Host.started(list));
		// The profile loads asynchronously; the single recent action is the posted picture.
		Host.waitFor(() -> p.userInfo != null && p.recentActionsLayout.getChildCount() == 1);
		assertEquals("1", text(p, R.id.textViewPicturesCount));
		// Another user's profile hides the login info block.
		assertEquals(View.GONE, p.loginInfoLayout.getVisibility());
		click(p, R.id.buttonFollow);
		// Each follow or block click waits for the server reply before the buttons swap.
		Host.waitFor(() -> p.unfollowButton.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, p.followingStatusView.getVisibility());
		click(p, R.id.buttonUnfollow);
		Host.waitFor(() -> p.followButton.getVisibility() == View.VISIBLE);
		click(p, R.id.ButtonBlock);
		Host.waitFor(() -> p.unblockButton.getVisibility() == View.VISIBLE);
		click(p, R.id.ButtonUnblock);
		Host.waitFor(() -> p.blockButton.getVisibility() == View.VISIBLE);
		click(p, R.id.imageButtonFollowings);
		// The followings list opens with followKbn 2.
		assertEquals(2, Host.started(p).getIntExtra("followKbn", 0));
		click(p, R.id.imageButtonPictures);
		Intent pictures = Host.started(p);
		assertEquals(PictureList.class.getName(), pictures.getComponent().getClassName());
		// The type witness lets Host.open return a PictureList; its grid must show the one
		// picture.
		AdapterView grid = (AdapterView) Host.<PictureList>open(pictures).findViewById(R.id.gridView);
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
	}

	/** A10: my own profile from Dashboard: my login info shown, change ID (edit profile: A12). */
	@Test
	public void ownProfile() {
		HashMap me = signUp();
		postPicture(me);
		loggedIn(me);
		Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
		click(dash, R.id.buttonProfile);
		UserProfile p = Host.open(Host.started(dash));
		Host.waitFor(() -> p.userInfo != null && p.recentActionsLayout.getChildCount() == 1);
		// On my own profile the login info block is visible and the follow button is hidden.
		assertEquals(View.VISIBLE, p.loginInfoLayout.getVisibility());
		assertEquals(View.GONE, p.followButton.getVisibility());
		click(p, R.id.imageButtonChangeId);
		assertEquals(UpdateLoginInfo.class.getName(), shadowOf(p).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** A11: a user's followers from the user's profile: follow one from its row, open its profile. */
	@Test
	public void followList() {
		HashMap me = signUp(), other = signUp(), fan = signUp();
		get("/user/accounts/follow?session_id=" + fan.get("session_id") + "&id=" + id(other));
		loggedIn(me);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), UserProfile.class).putExtra("user_id", id(other));
		UserProfile p = Robolectric.buildActivity(UserProfile.class, open).setup().get();
		click(p, R.id.imageButtonFollowers);
		FollowList list = Host.open(Host.started(p));
		Host.waitFor(() -> list.listView.getChildCount() == 1);
		View row = list.listView.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.buttonFollow).getVisibility());
		row.findViewById(R.id.buttonFollow).performClick();
		// The row's data in list.users turns "following" to "yes" once the server accepts.
		Host.waitFor(() -> "yes".equals(((HashMap) list.users.get(0)).get("following")));
		Host.waitFor(() -> list.listView.getChildAt(0).findViewById(R.id.textViewFollowStatus).getVisibility() == View.VISIBLE);
		// The follow really reached the server: my following list holds one user.
		assertEquals(1, ((List) JSON.decode(call("/user/accounts/following_list?session_id=" + me.get("session_id")))).size());
		list.listView.getChildAt(0).findViewById(R.id.imageButtonDetail).performClick();
		Intent profile = Host.started(list);
		assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals(id(fan), profile.getIntExtra("user_id", 0));
	}

	/** A12: from my profile: nickname, comment and a picture picked through PictureList are saved; the profile reloads once. */
	@Test
	public void updateProfile() {
		HashMap me = signUp();
		int pic = postPicture(me);
		loggedIn(me);
		// Opened with no extras, UserProfile shows the logged-in user's own profile.
		UserProfile p = Robolectric.buildActivity(UserProfile.class).setup().get();
		Host.waitFor(() -> p.userInfo != null && p.recentActionsLayout.getChildCount() == 1);
		click(p, R.id.buttonUpdate);
		Intent edit = shadowOf(p).getNextStartedActivityForResult().intent;
		UpdateProfile up = Host.open(edit);
		Host.waitFor(() -> up.userInfo != null);
		click(up, R.id.buttonUpload);
		// An empty nickname is refused with a toast before any request.
		assertToast(R.string.please_enter_a_nickname);
		click(up, R.id.buttonPicture);
		// The album chooser appears after the albums load; the wait needs both the dialog and its
		// list.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog albums = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(albums).clickOnItem(0);
		Intent select = shadowOf(up).getNextStartedActivityForResult().intent;
		// PictureList opened with selectOnly returns a picture instead of opening it.
		assertTrue(select.getBooleanExtra("selectOnly", false));
		PictureList list = Host.open(select);
		AdapterView grid = (AdapterView) list.findViewById(R.id.gridView);
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		// The result URL names the picture, for example id 7 gives "pic7_original".
		assertTrue(shadowOf(list).getResultIntent().getStringExtra("picture_url").contains("pic" + pic + "_original"));
		// Robolectric does not route results, so PictureList's result goes to UpdateProfile by
		// hand.
		shadowOf(up).receiveResult(select, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		type(up, R.id.editNickname, "Alice Tester");
		type(up, R.id.editComment, "hello & welcome");
		click(up, R.id.buttonUpload);
		Host.waitFor(up::isFinishing);
		assertToast(R.string.accepted_request);
		assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
		HashMap detail = get("/user/accounts/user_detail?session_id=" + me.get("session_id"));
		assertEquals("Alice Tester", detail.get("nickname"));
		assertEquals("hello & welcome", detail.get("comment"));
		// The small profile picture URL contains the chosen id between underscores, for example
		// "_7_".
		assertTrue(((String) detail.get("profile_picture_url_small")).contains("_" + pic + "_"));
		// The current first row is kept so the wait below can tell that the profile has rebuilt
		// its rows.
		View first = p.recentActionsLayout.getChildAt(0);
		shadowOf(p).receiveResult(edit, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		Host.waitFor(() -> !p.progressDialog.isShowing() && p.recentActionsLayout.getChildAt(0) != first);
		assertEquals("Alice Tester", text(p, R.id.textViewNickname));
		// After the reload there is still exactly one recent action, so rows are replaced and not
		// appended.
		assertEquals(1, p.recentActionsLayout.getChildCount());
	}

	/** A13: feed from Dashboard, pages back and forth, a row opens its picture; news shows likes. */
	@Test
	public void feedAndNews() {
		HashMap me = signUp(), other = signUp();
		// My picture gets a like from the other user, which the news list shows.
		int mine = postPicture(me);
		get("/content/comments/create_like?session_id=" + other.get("session_id") + "&id=" + mine);
		postPicture(other);
		int second = postPicture(other);
		get("/user/accounts/follow?session_id=" + me.get("session_id") + "&id=" + id(other));
		loggedIn(me);
		// The pref "015" is set to 2; opening the feed sets it to 0, as asserted below.
		prefs().edit().putInt("015", 2).commit();
		Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
		click(dash, R.id.buttonFeed);
		// The server's page size is static and shared; it is set to 2 and restored in finally.
		int size = StandInServer.pageSize;
		StandInServer.pageSize = 2;
		try {
			ActivityList feed = Host.open(Host.started(dash));
			assertEquals(0, prefs().getInt("015", -1));
			Host.waitFor(() -> feed.items != null && feed.listView.getChildCount() == 2);
			// On page 0 the previous button only toasts that there is no more data.
			click(feed, R.id.buttonPrev);
			assertToast(R.string.no_more_data);
			click(feed, R.id.buttonNext);
			// With page size 2 the next button reaches page 1.
			Host.waitFor(() -> feed.page == 1);
			// The toast is reset so the wait below sees only the toast from the next click.
			ShadowToast.reset();
			click(feed, R.id.buttonNext);
			Host.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertToast(R.string.no_more_data);
			// Beyond the last page the page number stays at 1.
			assertEquals(1, feed.page);
			click(feed, R.id.buttonPrev);
			Host.waitFor(() -> feed.page == 0 && feed.listView.getChildCount() == 2);
			feed.listView.getChildAt(0).findViewById(R.id.imageButtonDetail).performClick();
			Intent detail = Host.started(feed);
			assertEquals(PictureDetail.class.getName(), detail.getComponent().getClassName());
			// The first row on page 0 is the other user's second picture, the newest.
			assertEquals(second, id((HashMap) ((List) detail.getSerializableExtra("pictures")).get(0)));
		} finally {
			StandInServer.pageSize = size;
		}
		click(dash, R.id.buttonNews);
		ActivityList news = Host.open(Host.started(dash));
		Host.waitFor(() -> news.items != null && news.listView.getChildCount() == 1);
		// With a row present, the empty message is hidden.
		assertEquals(View.INVISIBLE, news.emptyMessageView.getVisibility());
		assertTrue(Host.texts(news.listView).contains(RuntimeEnvironment.getApplication().getString(R.string.like)));
	}

	// --- the device and the server as a user meets them ---

	/** Welcome's Login button: the Intent it starts. */
	static Intent fromWelcome() {
		// Returns the Intent Welcome's Login button starts, which the login tests open.
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		click(welcome, R.id.buttonLogin);
		return Host.started(welcome);
	}

	static SharedPreferences prefs() {
		// The "001" prefs file with mode 0 (private), the one the app keeps its login in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("001", 0);
	}

	/** The state a login leaves behind. */
	static void loggedIn(HashMap u) {
		// The same keys a login writes: login_id under "005", password under "003", user id under
		// "007" and session under "008".
		prefs().edit().putString("005", (String) u.get("login_id")).putString("003", (String) u.get("password"))
				.putInt("007", id(u)).putString("008", (String) u.get("session_id")).commit();
		// SessionHelper's static session and user id are set as well, for screens that read them
		// instead of the prefs.
		SessionHelper.setSessionId((String) u.get("session_id"));
		SessionHelper.setUserId(id(u));
	}

	static HashMap signUp() {
		// Each call creates a new account; the map holds id, login_id, password and session_id, as
		// the tests use them.
		return get("/user/accounts/new");
	}

	static int id(HashMap u) {
		// Read through Number, because the decoded JSON number may come back as Integer, Long or
		// BigDecimal.
		return ((Number) u.get("id")).intValue();
	}

	static HashMap get(String path) {
		return JSON.decode(call(path), HashMap.class);
	}

	static String call(String path) {
		// Any failure, including a connection or HTTP error, turns into an AssertionError with the
		// cause, so a test fails at the call.
		try (InputStream in = new URL(base + path).openStream()) {
			// The response body is read whole and decoded as UTF-8.
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Posts a public picture into the user's default album; returns its id. */
	static int postPicture(HashMap u) {
		try {
			String sid = (String) u.get("session_id");
			// The user's first album from my_albums receives the picture.
			HashMap album = (HashMap) JSON.decode(call("/content/albums/my_albums?session_id=" + sid), List.class).get(0);
			MultipartEntity e = new MultipartEntity();
			e.addPart("album_id", new StringBody(album.get("id").toString()));
			// open_kbn "1" makes the picture public, so other users' lists show it.
			e.addPart("open_kbn", new StringBody("1"));
			// The image bytes are the server's own blank PNG.
			e.addPart("image", new ByteArrayBody(new URL(base + "/assets/blank.png").openStream().readAllBytes(), "a.png"));
			HttpPost post = new HttpPost(base + "/content/pictures/create?session_id=" + sid);
			post.setEntity(e);
			String body = org.apache.http.util.EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
			// The server's response holds the new picture's id.
			return ((Number) JSON.decode(body, HashMap.class).get("id")).intValue();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** What the browser does with the server's page: it follows it to the app's callback URL. */
	static String browse(Uri page) throws Exception {
		// Only the page's encoded path and query are used, on this test's server.
		HttpURLConnection con = (HttpURLConnection) new URL(base + page.getEncodedPath() + "?" + page.getEncodedQuery()).openConnection();
		// Redirects are not followed, so the 302 and its Location, the app's callback URL, can be
		// read.
		con.setInstanceFollowRedirects(false);
		assertEquals(302, con.getResponseCode());
		return con.getHeaderField("Location");
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void assertToast(int id) {
		assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
	}
}
