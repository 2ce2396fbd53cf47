package jp.valvavex.piceditor.activity.album;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.valvavex.piceditor.Host;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.Dashboard;
import jp.valvavex.piceditor.activity.PostAlbum;
import jp.valvavex.piceditor.activity.PostPicture;
import jp.valvavex.piceditor.activity.PostSns;
import jp.valvavex.piceditor.activity.account.UserProfile;
import net.arnx.jsonic.JSON;
import standin.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Native graphics mode gives Bitmaps real pixels, which mailThreeSizesAndSns needs when it decodes
 * the mailed file and checks its width; the shadow registered here governs every ViewSwitcher the
 * tests touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AlbumJobsTest.ShadowSwitcher.class)
public class AlbumJobsTest {

	/**
	 * Robolectric's ShadowViewAnimator keeps the shown child apart from ViewSwitcher's own field, so
	 * getNextView() would always give the second pane; this gives the pane that is not shown, as on a device.
	 */
	@Implements(ViewSwitcher.class)
	public static class ShadowSwitcher extends ShadowViewAnimator {
		/**
		 * Robolectric injects the ViewSwitcher being shadowed, so the override can read its real
		 * children and displayed index.
		 */
		@RealObject ViewSwitcher real;

		@Implementation
		protected View getNextView() {
			// Assumes exactly two panes: with child 1 shown this returns child 0, and with child 0
			// shown it returns child 1.
			return real.getChildAt(real.getDisplayedChild() == 0 ? 1 : 0);
		}
	}

	/**
	 * Static so the static helpers can build request URLs from it; it holds whatever
	 * StandInServer.startShared returned.
	 */
	static String base;

	@Before
	public void setUp() {
		// Runs before each test, ahead of any activity or request.
		Host.prepareDevice();
		base = StandInServer.startShared();
	}

	/** C1: my albums from Dashboard, open one, create one through PostAlbum (an empty title refused), edit one (not the default). */
	@Test
	public void albumsOpenCreateEdit() throws Exception {
		// The logged-in user is also the owner here, so the album list shows this user's own
		// albums.
		Map u = login(user("Alba"));
		int trip = album(u, "Trip");
		picture(u, trip, 1, "sea");
		AlbumList list = Host.open(fromDashboard(R.id.buttonAlbum));
		Host.waitFor(() -> list.listView.getAdapter() != null);
		// Two rows although only Trip was created: the new account already holds one album, and
		// row 0 is the one later refused for edit and delete.
		assertEquals(2, list.listView.getAdapter().getCount());

		// Position 1 is Trip, as the title extra checked next confirms.
		list.listView.performItemClick(null, 1, 0);
		Intent open = Host.started(list);
		assertEquals("Trip", open.getStringExtra("title"));
		PictureList pictures = Host.open(open);
		Host.waitFor(() -> pictures.gridView.getAdapter() != null);
		assertEquals(1, pictures.gridView.getAdapter().getCount());

		list.findViewById(R.id.buttonAdd).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		// Request codes 14 (new album) and 15 (edit album) tell the list's result handler which
		// flow ended.
		assertEquals(14, add.requestCode);
		PostAlbum post = Host.open(add.intent);
		post.findViewById(R.id.buttonUpload).performClick();
		// With the title still empty the upload is refused at once with a toast, before any
		// request, so no wait is needed.
		assertEquals(post.getString(R.string.please_input_title), toast());
		((EditText) post.findViewById(R.id.editTextTitle)).setText("Kids");
		post.findViewById(R.id.buttonUpload).performClick();
		Host.waitFor(post::isFinishing);
		// Robolectric does not deliver results between activities by itself; forwarding
		// PostAlbum's result code and intent is what makes the list reload to three rows.
		shadowOf(list).receiveResult(add.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		Host.waitFor(() -> list.listView.getAdapter().getCount() == 3);

		list.findViewById(R.id.buttonUpdate).performClick();
		// Item 0 of the choice dialog is the album that cannot be changed, so the refusal toast
		// comes without a server call.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(list.getString(R.string.this_album_can_not_be_changed_or_deleted), toast());
		list.findViewById(R.id.buttonUpdate).performClick();
		// Item 2 is Kids, the last created; since ids grow with creation, its albumId must exceed
		// Trip's.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(15, edit.requestCode);
		assertEquals(PostAlbum.class.getName(), edit.intent.getComponent().getClassName());
		assertTrue(edit.intent.getIntExtra("albumId", 0) > trip);
	}

	/** C1: delete asks first; the default album and an album holding pictures are refused. */
	@Test
	public void deleteAlbumConfirmedAndRefused() throws Exception {
		Map u = login(user("Dela"));
		// Rows end up as the account's first album, Full (holding one picture), then Empty.
		picture(u, album(u, "Full"), 1, "x");
		album(u, "Empty");
		AlbumList list = Host.open(fromDashboard(R.id.buttonAlbum));
		Host.waitFor(() -> list.listView.getAdapter() != null);

		// Row 0 is refused right away with a toast and no confirmation dialog.
		deleteAlbumAt(list, 0);
		assertEquals(list.getString(R.string.this_album_can_not_be_changed_or_deleted), toast());
		// Row 1 is chosen twice: the negative button must leave it untouched, and only the
		// positive one sends the request the server refuses.
		deleteAlbumAt(list, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		deleteAlbumAt(list, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The refusal comes back from the server, so the toast is awaited rather than read at
		// once.
		waitToast(list, R.string.album_containing_photos_can_not_be_removed);
		deleteAlbumAt(list, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast(list, R.string.accepted_request);
		// Only Empty goes, taking the list from three rows to two.
		Host.waitFor(() -> list.listView.getAdapter().getCount() == 2);
	}

	/**
	 * C2: explore from Dashboard: popular/new, language toggle, pages. (An album's pictures: C1; a user's:
	 * AccountJobsTest.otherUsersProfile; select mode handing a picture back: AccountJobsTest.updateProfile.)
	 */
	@Test
	public void explore() throws Exception {
		Map u = login(user("Expl"));
		// Two pictures with distinct comments give two known ids, with newer created after older.
		int a = album(u, "Mine");
		int older = picture(u, a, 1, "older");
		int newer = picture(u, a, 1, "newer");
		PictureList list = Host.open(fromDashboard(R.id.buttonExplore));
		Host.waitFor(() -> list.gridView.getAdapter() != null);
		// The explore screen opens on the popular ordering.
		assertEquals(list.getString(R.string.popular), text(list, R.id.textViewTitle));
		// With one picture per page, Next and Prev move between exactly the two pictures; the
		// finally block puts the size back to 12 so later tests see full pages.
		StandInServer.pageSize = 1;
		try {
			list.findViewById(R.id.buttonNew).performClick();
			Host.waitFor(() -> !list.progressDialog.isShowing());
			assertEquals(list.getString(R.string.new_s), text(list, R.id.textViewTitle));
			// The new ordering lists the newest first, so the first page holds newer.
			assertEquals(newer, firstId(list));
			list.findViewById(R.id.buttonPrev).performClick();
			// On the first page Prev is refused at once with a toast rather than a request.
			assertEquals(list.getString(R.string.no_more_data), toast());
			list.findViewById(R.id.buttonNext).performClick();
			Host.waitFor(() -> firstId(list) == older);
			list.findViewById(R.id.buttonPrev).performClick();
			Host.waitFor(() -> firstId(list) == newer);
			((ToggleButton) list.findViewById(R.id.toggleButtonLang)).performClick();
			Host.waitFor(() -> !list.progressDialog.isShowing());
			assertEquals("", list.lang);
			assertEquals(newer, firstId(list));
		} finally {
			StandInServer.pageSize = 12;
		}
	}

	/** C3: the detail shows picture, info, comments and likes; previous/next keep each picture's own comments. */
	@Test
	public void detailAndPrevNext() throws Exception {
		Map owner = user("Owen");
		Map viewer = user("Vic");
		int a = album(owner, "Three");
		int p0 = picture(owner, a, 1, "zero");
		picture(owner, a, 1, "one");
		int p2 = picture(owner, a, 1, "two");
		// Comments and a like are made by the viewer directly on the server: one on p2, one on p0,
		// and a like on p2 only.
		post("/content/comments/create_comment", "session_id", viewer.get("session_id"), "picture_id", p2, "parent", 0,
				"comment", "about two");
		post("/content/comments/create_comment", "session_id", viewer.get("session_id"), "picture_id", p0, "parent", 0,
				"comment", "about zero");
		get("/content/comments/create_like?session_id=" + viewer.get("session_id") + "&id=" + p2);
		// Logging in the viewer after the data exists makes them a non-owner of every picture
		// shown.
		login(viewer);
		// Position 0 in the grid is p2, the newest, as the text "two" below shows.
		PictureDetail detail = openDetail(owner, a, 0);
		String shown = Host.texts(pane(detail));
		assertTrue(shown, shown.contains("Owen") && shown.contains("two") && shown.contains("about two"));
		// Open level 1 is shown as public; editAndDeleteMyPicture sees level 3 shown as private.
		assertTrue(shown.contains(detail.getString(R.string.public_s)));
		assertEquals(1, likes(detail));
		// For a non-owner, Delete is hidden but keeps its space while Update is removed from the
		// layout.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.buttonDelete).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.buttonUpdate).getVisibility());

		detail.findViewById(R.id.buttonPrev).performClick();
		// Prev on the first picture is refused with a toast.
		assertEquals(detail.getString(R.string.no_more_data), toast());
		// Next, Next, Prev, Prev walks p2 to p1 to p0 and back; each step waits for that picture's
		// comments, and the expected texts are p1's caption, p0's comment, p1's caption again,
		// then p2's comment.
		String[] expected = {"one", "about zero", "one", "about two"};
		int[] steps = {R.id.buttonNext, R.id.buttonNext, R.id.buttonPrev, R.id.buttonPrev};
		for (int k = 0; k < steps.length; k++) {
			detail.findViewById(steps[k]).performClick();
			waitLoaded(detail);
			// pane reads the switcher's current view, which relies on ShadowSwitcher so the pane
			// being filled is the one about to be shown.
			assertTrue(Host.texts(pane(detail)).contains(expected[k]));
		}
		shown = Host.texts(pane(detail));
		// Back on p2 the pane must hold only p2's comment, not the one cached for p0.
		assertTrue(shown, shown.contains("about two") && !shown.contains("about zero"));
		assertEquals(1, likes(detail));
	}

	/** C4: like; an empty comment is refused; comment, reply; a comment with replies is kept, my reply deleted. */
	@Test
	public void likeCommentReplyDelete() throws Exception {
		Map owner = user("Olga");
		int a = album(owner, "Solo");
		picture(owner, a, 1, "solo");
		login(user("Lee"));
		PictureDetail detail = openDetail(owner, a, 0);
		// With a single picture in the album Next is removed from the layout.
		assertEquals(View.GONE, detail.findViewById(R.id.buttonNext).getVisibility());

		pane(detail).findViewById(R.id.buttonLike).performClick();
		// The like travels to the server and back, so the count is polled until the one row holds
		// one liker.
		Host.waitFor(() -> likes(detail) == 1);

		pane(detail).findViewById(R.id.buttonShowCommentForm).performClick();
		assertTrue(detail.commentDialog.isShowing());
		// Sending with the field empty is refused with a toast and no request.
		detail.commentDialog.findViewById(R.id.buttonSendComment).performClick();
		assertEquals(detail.getString(R.string.please_enter_a_message), toast());
		// The ampersand must come back in the shown comment unchanged.
		sendComment(detail, "Nice pic & more");
		ViewGroup comments = (ViewGroup) pane(detail).findViewById(R.id.linearLayoutCommentList);
		Host.waitFor(() -> comments.getChildCount() == 1);
		View comment = comments.getChildAt(0);
		assertTrue(Host.texts(comment).contains("Nice pic & more"));

		// Reply opens the same comment dialog, now aimed at this comment as parent.
		comment.findViewById(R.id.imageButtonReply).performClick();
		sendComment(detail, "Thanks");
		ViewGroup replies = (ViewGroup) comment.findViewById(R.id.linearLayoutReplies);
		Host.waitFor(() -> replies.getChildCount() == 1);

		((ViewGroup) comment.findViewById(R.id.frameLayoutParent)).getChildAt(0).findViewById(R.id.imageButtonDelete)
				.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A comment that has a reply is refused by the server, so the toast is awaited.
		waitToast(detail, R.string.you_cannot_delete_comments_that_have_been_replies);
		replies.getChildAt(0).findViewById(R.id.imageButtonDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the reply succeeds, and the pane is polled until its text is gone while the
		// parent comment stays.
		Host.waitFor(() -> !Host.texts(pane(detail)).contains("Thanks"));
		assertTrue(Host.texts(pane(detail)).contains("Nice pic & more"));
	}

	/** C5: the owner's, a commenter's and a liker's avatars open their profiles. */
	@Test
	public void profilesOfOwnerCommenterLiker() throws Exception {
		Map owner = user("Opal");
		Map commenter = user("Cody");
		Map liker = user("Lina");
		int a = album(owner, "Faces");
		int p = picture(owner, a, 1, "faces");
		post("/content/comments/create_comment", "session_id", commenter.get("session_id"), "picture_id", p, "parent", 0,
				"comment", "hi");
		get("/content/comments/create_like?session_id=" + liker.get("session_id") + "&id=" + p);
		login(liker);
		PictureDetail detail = openDetail(owner, a, 0);

		// The avatar button starts UserProfile with the picture owner's user_id.
		pane(detail).findViewById(R.id.imageButtonShowUser).performClick();
		Intent profile = Host.started(detail);
		assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals(num(owner.get("id")), profile.getIntExtra("user_id", 0));
		UserProfile shown = Host.open(profile);
		Host.waitFor(() -> Host.texts(shown.getWindow().getDecorView()).contains("Opal"));

		// findViewById returns the first match, which is the only comment's avatar here, and
		// likewise the only liker's thumbnail below.
		pane(detail).findViewById(R.id.linearLayoutCommentList).findViewById(R.id.uriImageViewPicture).performClick();
		assertEquals(num(commenter.get("id")), Host.started(detail).getIntExtra("user_id", 0));
		pane(detail).findViewById(R.id.linearLayoutLikeList).findViewById(R.id.uriImageViewThumb).performClick();
		assertEquals(num(liker.get("id")), Host.started(detail).getIntExtra("user_id", 0));
	}

	/** C6: the download menu sets the picture as wallpaper through CropImage, or saves it to the gallery. */
	@Test
	public void wallpaperAndGallery() throws Exception {
		Map owner = user("Walt");
		int a = album(owner, "Walls");
		picture(owner, a, 1, "wall");
		login(user("Will"));
		PictureDetail detail = openDetail(owner, a, 0);

		detail.findViewById(R.id.buttonDownload).performClick();
		assertTrue(detail.menuDialog.isShowing());
		// In download mode the shared menu shows Save and hides the mail buttons; in share mode it
		// is the reverse.
		assertEquals(View.VISIBLE, detail.buttonSave.getVisibility());
		assertEquals(View.GONE, detail.buttonMailLarge.getVisibility());
		detail.buttonSave.performClick();
		waitToast(detail, R.string.registered_image_in_gallery);

		detail.findViewById(R.id.buttonDownload).performClick();
		detail.buttonWallpaper.performClick();
		ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
		// The crop activity is started once the picture has been fetched, so the next started
		// activity is polled until one with request code 13 appears; the one-slot array lets the
		// lambda hand it out.
		Host.waitFor(() -> (crop[0] = shadowOf(detail).getNextStartedActivityForResult()) != null
				&& crop[0].requestCode == 13);
		Activity cropper = Host.open(crop[0].intent);
		// The crop screen finishes at once with RESULT_OK, and that result is forwarded so the
		// detail sets the wallpaper and shows its toast.
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(detail).receiveResult(crop[0].intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		assertEquals(detail.getString(R.string.set_image_wallpaper), toast());
	}

	/** C6-C8: with the wait dialog cancelled before the details arrive, save, mail and delete wait for them. */
	@Test
	public void menuBeforeTheDetailsArrive() throws Exception {
		Map owner = login(user("Sam"));
		int a = album(owner, "Slow");
		picture(owner, a, 1, "slow");
		PictureList list = Host.open(albumIntent(owner, a));
		Host.waitFor(() -> list.gridView.getAdapter() != null);
		list.gridView.performItemClick(null, 0, 0);
		PictureDetail detail;
		synchronized (StandInServer.class) { // the server is busy, so the details are still on their way
			detail = Host.open(Host.started(list));
			// Cancelling the wait dialog lets the menu buttons be pressed while the details
			// request is still blocked.
			detail.progressDialog.cancel();
			detail.findViewById(R.id.buttonDownload).performClick();
			detail.buttonSave.performClick();
			detail.findViewById(R.id.buttonShare).performClick();
			detail.buttonMailSmall.performClick();
			detail.findViewById(R.id.buttonDelete).performClick();
			// Save, small mail and a confirmed delete are all pressed before any details exist.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		waitLoaded(detail);
		// Once the details arrive the activity must still be open, so the early delete did not
		// finish it.
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.buttonDownload).performClick();
		detail.buttonSave.performClick();
		// After loading, the same save path completes normally.
		waitToast(detail, R.string.registered_image_in_gallery);
	}

	/** C7: the share menu mails the picture large, medium or small, and offers PostSns for my own picture. */
	@Test
	public void mailThreeSizesAndSns() throws Exception {
		Map owner = login(user("Mia"));
		int a = album(owner, "Mail");
		int p = picture(owner, a, 1, "mail");
		PictureDetail detail = openDetail(owner, a, 0);
		// Each pair is a mail button and the width the attached JPEG must have; the uploaded image
		// is 1000 wide, so large keeps its width while medium and small are scaled to 640 and 320.
		int[][] sizes = {{R.id.buttonMailLarge, 1000}, {R.id.buttonMailMedium, 640}, {R.id.buttonMailSmall, 320}};
		for (int[] size : sizes) {
			detail.findViewById(R.id.buttonShare).performClick();
			// The wallpaper button belongs to download mode and stays hidden while sharing.
			assertEquals(View.GONE, detail.buttonWallpaper.getVisibility());
			detail.menuDialog.findViewById(size[0]).performClick();
			Intent[] chooser = new Intent[1];
			// The chooser is started after the image file is written, so it is polled; its
			// EXTRA_INTENT carries the actual mail intent.
			Host.waitFor(() -> (chooser[0] = Host.started(detail)) != null);
			Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("image/jpeg", mail.getType());
			// The mail text links to the picture's public /p/ page, keyed by the server's url_id
			// rather than the numeric id.
			assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/p/" + urlId(p)));
			Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
			Bitmap sent = BitmapFactory.decodeFile(stream.getPath());
			assertEquals(size[1], sent.getWidth());
		}
		detail.findViewById(R.id.buttonShare).performClick();
		// The SNS option appears because the logged-in user owns this picture.
		assertEquals(View.VISIBLE, detail.buttonSns.getVisibility());
		detail.buttonSns.performClick();
		ShadowActivity.IntentForResult sns = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(PostSns.class.getName(), sns.intent.getComponent().getClassName());
		assertEquals(p, sns.intent.getIntExtra("pictureId", 0));
	}

	/** C8: edit my picture's info through PostPicture and see it reloaded; delete my picture. */
	@Test
	public void editAndDeleteMyPicture() throws Exception {
		Map owner = login(user("Edda"));
		int a = album(owner, "Edits");
		int p = picture(owner, a, 1, "before");
		PictureDetail detail = openDetail(owner, a, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.buttonUpdate).getVisibility());

		detail.findViewById(R.id.buttonUpdate).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(PostPicture.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(p, edit.intent.getIntExtra("pictureId", 0));
		// The change PostPicture would send (open level 3, comment "after") is posted directly to
		// the server.
		post("/content/pictures/update", "session_id", owner.get("session_id"), "id", p, "album_id", a, "open_kbn", 3,
				"comment", "after");
		// Handing RESULT_OK back to the detail is what makes it reload and show the new comment
		// and private level.
		shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
		Host.waitFor(() -> Host.texts(pane(detail)).contains("after"));
		assertTrue(Host.texts(pane(detail)).contains(detail.getString(R.string.private_s)));

		detail.findViewById(R.id.buttonDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting one's own picture finishes the detail and starts the album's list again.
		Host.waitFor(detail::isFinishing);
		assertEquals(detail.getString(R.string.accepted_request), toast());
		Intent back = Host.started(detail);
		assertEquals(PictureList.class.getName(), back.getComponent().getClassName());
		assertEquals("Edits", back.getStringExtra("title"));
		// CLEAR_TOP brings back the existing list for the album rather than stacking a new one;
		// its actionUrl ends with the album id, as in albumIntent.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(back.getStringExtra("actionUrl").endsWith("album_id=" + a));
	}

	/** C9: a picture link (the share mail's /p/ page) opens PictureDetail; an invite link opens UserProfile. */
	@Test
	public void pictureLinkAndInviteLink() throws Exception {
		Map owner = user("Ivy");
		int p = picture(owner, album(owner, "Links"), 1, "linked");
		login(user("Finn"));
		// The server's /p/ page answers with a redirect whose Location is the app link; resolving
		// it through the package manager checks that PictureDetail claims it.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect("/p/" + urlId(p))));
		assertEquals(PictureDetail.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link, 0).activityInfo.name);
		// Making the intent explicit lets Host.open start exactly PictureDetail.
		link.setClassName(RuntimeEnvironment.getApplication(), PictureDetail.class.getName());
		PictureDetail detail = Host.open(link);
		waitLoaded(detail);
		assertTrue(Host.texts(pane(detail)).contains("linked"));
		// A picture opened from a link has no list around it, so Next is removed.
		assertEquals(View.GONE, detail.findViewById(R.id.buttonNext).getVisibility());

		Intent missing = new Intent(Intent.ACTION_VIEW, Uri.parse("piceditor://picture?id=999999"));
		missing.setClassName(RuntimeEnvironment.getApplication(), PictureDetail.class.getName());
		// An id the server does not know makes the detail finish by itself.
		PictureDetail gone = Robolectric.buildActivity(PictureDetail.class, missing).setup().get();
		Host.waitFor(gone::isFinishing);

		// The invite code returned when the account was created gives the /u/ link, which must
		// resolve to UserProfile.
		Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect("/u/" + owner.get("invite_cd"))));
		assertEquals(UserProfile.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(invite, 0).activityInfo.name);
		invite.setClassName(RuntimeEnvironment.getApplication(), UserProfile.class.getName());
		UserProfile profile = Host.open(invite);
		Host.waitFor(() -> Host.texts(profile.getWindow().getDecorView()).contains("Ivy"));
	}

	// --- the user's steps ---

	/** Dashboard's button: the Intent it starts. */
	private static Intent fromDashboard(int button) {
		// A fresh Dashboard is built for each call, so no state is carried over from earlier taps.
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(button).performClick();
		return Host.started(dashboard);
	}

	private static void deleteAlbumAt(AlbumList list, int row) {
		list.findViewById(R.id.buttonDelete).performClick();
		// The delete button opens a choice dialog of albums; row picks which one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	private static void sendComment(PictureDetail detail, String text) {
		((EditText) detail.commentDialog.findViewById(R.id.editTextComment)).setText(text);
		detail.commentDialog.findViewById(R.id.buttonSendComment).performClick();
	}

	private static Intent albumIntent(Map u, int albumId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureList.class);
		// The URL lists one album's pictures for the given session; displayMode 3 is passed as is.
		intent.putExtra("actionUrl", "http://service.example/content/pictures/album_pictures?session_id="
				+ u.get("session_id") + "&album_id=" + albumId);
		intent.putExtra("displayMode", 3);
		return intent;
	}

	/** Opens the album's picture grid and taps the picture at position, as a user would. */
	private static PictureDetail openDetail(Map owner, int albumId, int position) {
		PictureList list = Host.open(albumIntent(owner, albumId));
		Host.waitFor(() -> list.gridView.getAdapter() != null);
		// Position follows the grid's order, newest first.
		list.gridView.performItemClick(null, position, 0);
		PictureDetail detail = Host.open(Host.started(list));
		waitLoaded(detail);
		return detail;
	}

	private static void waitLoaded(PictureDetail detail) {
		// Loaded means the picture list exists, the wait dialog is gone, and comments for the
		// current picture's id are in the cache.
		Host.waitFor(() -> detail.pictures != null && !detail.progressDialog.isShowing() && detail.commentCache.containsKey(
				num(((Map) detail.pictures.get(detail.currentIndex)).get("id"))));
	}

	private static View pane(PictureDetail detail) {
		return detail.viewSwitcher.getCurrentView();
	}

	private static int likes(PictureDetail detail) {
		ViewGroup rows = (ViewGroup) pane(detail).findViewById(R.id.linearLayoutLikeList);
		// Likers sit in the first row of the like list, so its child count is the number of likes;
		// an empty list counts as 0.
		return rows.getChildCount() == 0 ? 0 : ((ViewGroup) rows.getChildAt(0)).getChildCount();
	}

	private static int firstId(PictureList list) {
		// Reads the id of the first entry of the list's current page.
		return num(((Map) list.pictures.get(0)).get("id"));
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Null until a toast has been shown, so waitToast can compare without a null check.
		return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(Activity a, int id) {
		Host.waitFor(() -> a.getString(id).equals(toast()));
	}

	// --- the server side: other users' doings, made straight on the stand-in ---

	private static Map user(String nickname) throws Exception {
		// The new account's map supplies session_id, id and invite_cd to the tests.
		Map u = (Map) get("/user/accounts/new");
		get("/user/accounts/update_profile?session_id=" + u.get("session_id") + "&nickname=" + nickname);
		return u;
	}

	/** Logs the app in as u, as the login screen leaves it. */
	private static Map login(Map u) {
		// The session id and user id go both into shared preferences, committed synchronously, and
		// into SessionHelper, so code reading either source sees the same login.
		RuntimeEnvironment.getApplication().getSharedPreferences("001", 0).edit()
				.putString("008", (String) u.get("session_id")).putInt("007", num(u.get("id"))).commit();
		SessionHelper.setSessionId((String) u.get("session_id"));
		SessionHelper.setUserId(num(u.get("id")));
		return u;
	}

	private static int album(Map u, String title) throws Exception {
		// Returns the new album's id from the server's JSON reply.
		return num(((Map) get("/content/albums/create?session_id=" + u.get("session_id") + "&title=" + title)).get("id"));
	}

	private static int picture(Map u, int albumId, int openKbn, String comment) throws Exception {
		// A blank 1000 by 750 RGB image encoded as PNG is enough for the server to store; its
		// width is the one the large mail keeps.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1000, 750,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return num(((Map) post("/content/pictures/create", "session_id", u.get("session_id"), "album_id", albumId,
				"open_kbn", openKbn, "comment", comment, "image", png.toByteArray())).get("id"));
	}

	/**
	 * Uses whatever session SessionHelper holds, so callers log in first.
	 */
	private static String urlId(int pictureId) throws Exception {
		return (String) ((Map) get("/content/pictures/picture_detail?session_id="
				+ SessionHelper.getSessionId(RuntimeEnvironment.getApplication()) + "&id=" + pictureId)).get("url_id");
	}

	private static String redirect(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read directly.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	private static Object get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// The body is decoded as JSON without checking the status; an error status makes
		// getInputStream throw.
		return JSON.decode(new String(c.getInputStream().readAllBytes(), UTF_8));
	}

	/** A multipart/form-data POST: byte[] values go as files, the rest as URL-encoded text. */
	private static Object post(String path, Object... fields) throws Exception {
		// Fields come as name, value pairs, so an odd count runs past the end of the array.
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		// The fixed boundary marks each part, and the closing line written after the loop ends the
		// body.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0und");
		try (OutputStream out = c.getOutputStream()) {
			for (int k = 0; k < fields.length; k += 2) {
				boolean file = fields[k + 1] instanceof byte[];
				out.write(("--b0und\r\nContent-Disposition: form-data; name=\"" + fields[k] + "\""
						+ (file ? "; filename=\"a.png\"" : "") + "\r\n\r\n").getBytes(UTF_8));
				// Byte arrays are sent raw as a file named a.png; anything else is turned into
				// text and URL-encoded, so "Nice pic & more" travels as Nice+pic+%26+more.
				out.write(file ? (byte[]) fields[k + 1]
						: java.net.URLEncoder.encode(String.valueOf(fields[k + 1]), "UTF-8").getBytes(UTF_8));
				out.write("\r\n".getBytes(UTF_8));
			}
			out.write("--b0und--\r\n".getBytes(UTF_8));
		}
		// The reply is decoded as JSON, the same as for get.
		return JSON.decode(new String(c.getInputStream().readAllBytes(), UTF_8));
	}

	private static int num(Object n) {
		// Works for whatever Number type the JSON decoder produced, dropping any fraction.
		return ((Number) n).intValue();
	}
}
