/*
 * Drives the picture editor's screens end to end under Robolectric with native graphics, by
 * clicking views, dispatching touch events and feeding activity results back the way Android
 * would. Each test starts from a fresh device and the shared StandInServer set up in setUp, then
 * walks through Dashboard, MainEditor and the screens they launch, checking the document's parts,
 * the files written to the work and cache directories, and the intents that hand control between
 * screens. The private helpers at the bottom play the user's hands: start and open build and
 * settle an activity, next finds the intent one screen launched, and tap and drag synthesise
 * gestures. Many steps wait with Host.waitFor, because loading, saving and server lists finish
 * after the click that asks for them.
 */
package jp.valvavex.piceditor.activity.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import jp.valvavex.piceditor.Host;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.Dashboard;
import jp.valvavex.piceditor.activity.PostPicture;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PathShape;
import jp.valvavex.piceditor.effect.TextShape;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.view.ClipartSelectorView;
import jp.valvavex.piceditor.view.DrawBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The editor jobs E1-E9 and G2, G4-G6, driven through the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

	@Before
	public void setUp() {
		// Runs before every test, so every test starts on a prepared device with the StandInServer
		// answering; get() asks startShared for the base address again when it builds its URLs.
		Host.prepareDevice();
		StandInServer.startShared();
	}

	/** E1: a blank picture of the chosen size from Dashboard's create menu; tmp.json keeps it and Resume brings it back. */
	@Test
	public void blankPictureIsKeptAndResumed() {
		// The editor comes back already settled, so the blank bitmap exists before its size is
		// read.
		ActivityController<MainEditor> c = blankFromDashboard();
		MainEditor editor = c.get();
		int size = FileUtils.getCanvasSize(editor);
		assertEquals(size, editor.pictureDocument.getBitmap().getWidth());
		assertEquals(size, editor.pictureDocument.getBitmap().getHeight());
		drawStroke(editor);
		// Stopping the editor is what writes tmp.json into the work directory; the next assertion
		// depends on this lifecycle step, not on any save button.
		c.pause().stop();
		assertTrue(new File(FileUtils.getWorkDir(editor), "tmp.json").exists());

		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.buttonDecorate).performClick();
		View resume = ShadowDialog.getLatestDialog().findViewById(R.id.buttonResume);
		assertTrue(resume.isEnabled());
		resume.performClick();
		// The resumed document must hold exactly the one stroke drawn above, restored as a
		// PathShape at the same canvas size.
		MainEditor resumed = open(next(dashboard, MainEditor.class));
		assertEquals(1, resumed.pictureDocument.getPartCount());
		assertTrue(resumed.pictureDocument.getPart(0) instanceof PathShape);
		assertEquals(size, resumed.pictureDocument.getBitmap().getWidth());
	}

	/** E1, E5: a clipart with transparency keeps its PNG format when the resumed work is kept again. */
	@Test
	public void resumedClipartKeepsItsFormat() throws Exception {
		ActivityController<MainEditor> c = blankFromDashboard();
		MainEditor editor = c.get();
		editor.findViewById(R.id.buttonClipart).performClick();
		pickFirstAsset(editor.clipartSelector);
		tapCenter(editor.editorView);
		settle(editor);
		c.pause().stop();
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.buttonDecorate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonResume).performClick();
		// The resumed editor is stopped again, which rewrites tmp.json, so the PNG check below
		// reads the second save rather than the first.
		start(next(dashboard, MainEditor.class)).pause().stop();
		String json = new String(java.nio.file.Files.readAllBytes(new File(FileUtils.getWorkDir(editor), "tmp.json").toPath()));
		assertTrue(json, json.contains("\"format\":\"PNG\""));
	}

	/** E2: PenSelector, a stroke, Finish adds it; Undo takes it away again. */
	@Test
	public void penStrokeIsAddedAndUndone() {
		MainEditor editor = blankFromDashboard().get();
		drawStroke(editor);
		assertEquals(1, editor.pictureDocument.getPartCount());
		// Once Finish has committed the stroke, the Finish button is hidden again.
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.buttonFinish).getVisibility());
		editor.findViewById(R.id.buttonUndo).performClick();
		settle(editor);
		assertEquals(0, editor.pictureDocument.getPartCount());
	}

	/** E3: TextSelector's text, in a font from FontSelector, is placed where the user taps; the font is kept for the next text. */
	@Test
	public void textIsPlacedAtTheTap() {
		MainEditor editor = blankFromDashboard().get();
		editor.findViewById(R.id.buttonFont).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		// The first font request carries MONOSPACE as the current font; the check at the end shows
		// that the editor later sends the font chosen here.
		assertEquals(5, asked.requestCode);
		assertEquals("MONOSPACE", asked.intent.getStringExtra("fontName"));
		Activity selector = open(asked.intent);
		assertNotNull(BrushStyles.getTypeface("MONOSPACE"));
		((EditText) selector.findViewById(R.id.editText)).setText("Hello");
		selector.findViewById(R.id.buttonFont).performClick();
		ShadowActivity.IntentForResult font = shadowOf(selector).getNextStartedActivityForResult();
		// The text selector opens its own font picker; the test answers that request directly with
		// TYPEFACE_SERIF instead of running the picker screen.
		shadowOf(selector).receiveResult(font.intent, Activity.RESULT_OK, new Intent().putExtra("fontName", "TYPEFACE_SERIF"));
		selector.findViewById(R.id.buttonOk).performClick();
		// The selector's own result intent, holding the text and font, is fed back to the editor
		// as the answer to the request made above.
		shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		tapCenter(editor.editorView);
		settle(editor);
		TextShape text = (TextShape) editor.pictureDocument.getPart(0);
		assertEquals("Hello", text.getText().toString());
		assertEquals("TYPEFACE_SERIF", text.getFontName());
		// After the tap places the text, the board's mode is back to 0.
		assertEquals(0, editor.editorView.getMode());
		editor.findViewById(R.id.buttonFont).performClick();
		assertEquals("TYPEFACE_SERIF", shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("fontName"));
	}

	/** E4: a tap selects the stroke; its handles move it, edit it in place through PenSelector, and delete it. */
	@Test
	public void handlesMoveEditAndDeleteAPart() {
		ActivityController<MainEditor> c = blankFromDashboard();
		MainEditor editor = c.get();
		drawStroke(editor);
		DrawBoardView board = editor.editorView;
		tapCenter(board);
		// A tap on the freshly drawn stroke at the centre selects it, which puts the board in mode
		// 2 and shows the handle views inside baseLayout.
		assertEquals(2, board.getMode());
		ViewGroup base = (ViewGroup) editor.findViewById(R.id.baseLayout);
		View move = base.getChildAt(1);
		assertEquals(View.VISIBLE, move.getVisibility());
		PathShape part = (PathShape) editor.pictureDocument.getPart(0);
		float[] before = new float[9];
		// Matrix.getValues fills the 3×3 matrix row by row, so indices 2 and 5 are the x and y
		// translation the move handle should change.
		part.getMatrix().getValues(before);
		// Dragging the move handle from (20, 20) to (60, 50) shifts the pointer by 40 across and
		// 30 down, so both translations must grow.
		drag(move, 20, 20, 60, 50);
		float[] after = new float[9];
		part.getMatrix().getValues(after);
		assertTrue(after[2] > before[2] && after[5] > before[5]);

		// Child 8 of baseLayout is the handle that reopens PenSelector for the selected part, as
		// the class-name check below confirms.
		tap(base.getChildAt(8), 5, 5);
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(PenSelector.class.getName(), asked.intent.getComponent().getClassName());
		// The editor is paused before the result is delivered and resumed after it, matching the
		// order in which Android returns from a started screen.
		c.pause();
		shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("penKind", 2)
				.putExtra("penWidth", 30f).putExtra("penColor", Color.BLUE).putExtra("penAlpha", 255));
		c.resume();
		settle(editor);
		assertEquals(1, editor.pictureDocument.getPartCount());
		PathShape edited = (PathShape) editor.pictureDocument.getPart(0);
		assertEquals(2, edited.getKind());
		float[] kept = new float[9];
		edited.getMatrix().getValues(kept);
		// Changing the pen replaces the part with a stroke of kind 2 but keeps its position: the x
		// translation stays the one left by the drag, within 0.01.
		assertEquals(after[2], kept[2], 0.01f);

		// The stroke was moved by 40 across and 30 down, so the tap to select it again lands at
		// the centre plus that offset.
		tap(board, board.getWidth() / 2f + 40, board.getHeight() / 2f + 30);
		assertEquals(2, board.getMode());
		tap(base.getChildAt(5), 5, 5);
		settle(editor);
		assertEquals(0, editor.pictureDocument.getPartCount());
	}

	/** E4: the scale, free scale and rotate handles change the selected part; back and front restack it. */
	@Test
	public void handlesScaleRotateAndRestack() {
		MainEditor editor = blankFromDashboard().get();
		DrawBoardView board = editor.editorView;
		ViewGroup base = (ViewGroup) editor.findViewById(R.id.baseLayout);
		drawStroke(editor);
		tapCenter(board);
		// The first stroke is dragged 150 pixels down, from y 20 to 170, and the tap at (1, 1)
		// clears the selection, so the second stroke drawn at the centre can be selected alone.
		drag(base.getChildAt(1), 20, 20, 20, 170);
		tap(board, 1, 1);
		drawStroke(editor);
		// The second stroke is index 1 in the document; the restack checks later move it to 0 and
		// back.
		PathShape part = (PathShape) editor.pictureDocument.getPart(1);
		tapCenter(board);
		float width = part.getBounds().width();
		// A diagonal drag of 40 by 40 on child 2 scales evenly, so the width must grow by more
		// than 10 percent.
		drag(base.getChildAt(2), 5, 5, 45, 45);
		assertTrue(part.getBounds().width() > width * 1.1f);
		width = part.getBounds().width();
		float height = part.getBounds().height();
		// A horizontal drag of 40 on child 4 scales only across: the width grows by more than 10
		// percent while the height stays within 5 percent.
		drag(base.getChildAt(4), 5, 5, 45, 5);
		assertTrue(part.getBounds().width() > width * 1.1f);
		assertEquals(height, part.getBounds().height(), height * 0.05f);
		drag(base.getChildAt(3), 5, 5, 5, 80);
		float[] m = new float[9];
		part.getMatrix().getValues(m);
		// A vertical drag of 75 on child 3 turns the part, which shows in the matrix as a skew-x
		// entry larger than 0.05 in size.
		assertTrue(Math.abs(m[android.graphics.Matrix.MSKEW_X]) > 0.05f);
		tap(base.getChildAt(7), 5, 5);
		settle(editor);
		// Child 7 sends the part to index 0, behind the other stroke; after reselecting it, child
		// 6 brings it back to index 1.
		assertEquals(0, editor.pictureDocument.indexOfPart(part));
		tapCenter(board);
		tap(base.getChildAt(6), 5, 5);
		settle(editor);
		assertEquals(1, editor.pictureDocument.indexOfPart(part));
	}

	/** E5: a clipart and a background from the server's lists; the stamp photo item stays behind the unpaid purchase. */
	@Test
	public void clipartBackgroundAndStampFromTheServer() {
		MainEditor editor = blankFromDashboard().get();
		editor.findViewById(R.id.buttonClipart).performClick();
		pickFirstAsset(editor.clipartSelector);
		tapCenter(editor.editorView);
		settle(editor);
		assertTrue(editor.pictureDocument.getPart(0) instanceof BitmapPart);

		editor.findViewById(R.id.buttonBackground).performClick();
		pickFirstAsset(editor.clipartSelector);
		settle(editor);
		// A background is not added as a part; it only sets the document's background path.
		assertNotNull(editor.pictureDocument.getBackgroundPath());

		editor.findViewById(R.id.buttonStamp).performClick();
		pickFirstAsset(editor.clipartSelector);
		// Picking a stamp puts the board in mode 3; the tap places it and Finish commits it,
		// giving two parts with the clipart.
		assertEquals(3, editor.editorView.getMode());
		tapCenter(editor.editorView);
		editor.findViewById(R.id.buttonFinish).performClick();
		settle(editor);
		assertEquals(2, editor.pictureDocument.getPartCount());

		editor.findViewById(R.id.buttonImage).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The Image menu lists two items here, so the stamp photo entry is not offered without the
		// purchase.
		assertEquals(2, menu.getListView().getAdapter().getCount());
	}

	/** E5: a list that comes late, after another was opened, leaves that one's tabs; a list that failed is asked for again. */
	@Test
	public void clipartListsLateOrFailed() {
		MainEditor editor = blankFromDashboard().get();
		ViewGroup tabs = (ViewGroup) editor.clipartSelector.findViewById(R.id.linearLayout);
		GridView grid = (GridView) editor.clipartSelector.findViewById(R.id.gridView);
		editor.findViewById(R.id.buttonClipart).performClick();
		// The clipart list is requested and its selector closed at once, so that list may arrive
		// after the background selector has opened.
		editor.clipartSelector.findViewById(R.id.imageButtonClose).performClick();
		editor.findViewById(R.id.buttonBackground).performClick();
		Host.waitFor(() -> grid.getAdapter() != null);
		// The background selector must still show its own two tabs, whatever the late clipart list
		// brought.
		assertEquals(2, tabs.getChildCount());

		editor.clipartSelector.findViewById(R.id.imageButtonClose).performClick();
		StandInServer.setMaintenance(true);
		try {
			editor.findViewById(R.id.buttonStamp).performClick();
			// With the server in maintenance the stamp list fails, and the editor reports it with
			// the no_more_data toast.
			Host.waitFor(() -> editor.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Maintenance is switched off in finally so that the retry below, and the later tests,
			// are served even if the wait above fails.
			StandInServer.setMaintenance(false);
		}
		editor.clipartSelector.findViewById(R.id.imageButtonClose).performClick();
		editor.findViewById(R.id.buttonStamp).performClick();
		// Opening stamps again asks the server anew instead of keeping the failure, and the two
		// tabs appear.
		Host.waitFor(() -> tabs.getChildCount() == 2);
	}

	/** E6: a gallery photo goes through PicturePreview back into the editor and is placed at the tap. */
	@Test
	public void galleryPhotoIsAddedThroughPicturePreview() throws Exception {
		PicturePreview preview = previewFromEditor(200, 150);
		preview.findViewById(R.id.buttonEnd).performClick();
		Intent back = next(preview, MainEditor.class);
		// PicturePreview's End hands the photo back to MainEditor with executeMode 4, which opens
		// the board in mode 4, waiting for a tap to place it.
		assertEquals(4, back.getIntExtra("executeMode", 0));
		MainEditor again = open(back);
		assertEquals(4, again.editorView.getMode());
		tapCenter(again.editorView);
		settle(again);
		assertTrue(again.pictureDocument.getPart(0) instanceof BitmapPart);
		assertEquals(0, again.editorView.getMode());
	}

	/** E6: a photo from my albums: the server's album list, PictureList's pick, the download opens PicturePreview. */
	@Test
	public void albumPhotoIsDownloadedIntoPicturePreview() throws Exception {
		// A new account and an album titled Trip are made on the server first, so the album list
		// has an entry to pick.
		Map u = (Map) get("/user/accounts/new");
		get("/content/albums/create?session_id=" + u.get("session_id") + "&title=Trip");
		// The session id is stored both in the preferences and in SessionHelper so that the
		// editor's album request runs as this new user.
		RuntimeEnvironment.getApplication().getSharedPreferences("001", 0).edit()
				.putString("008", (String) u.get("session_id")).commit();
		SessionHelper.setSessionId((String) u.get("session_id"));
		MainEditor editor = blankFromDashboard().get();
		editor.findViewById(R.id.buttonImage).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		// The album list opens as a new dialog once the server answers, so the wait is for the
		// latest dialog to change.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != menu);
		AlertDialog albums = ShadowAlertDialog.getLatestAlertDialog();
		int trip = 0;
		// Scans the album list item by item until the title created above; the album made at the
		// start must be listed for the loop to stop.
		while (!"Trip".equals(albums.getListView().getAdapter().getItem(trip))) {
			trip++;
		}
		shadowOf(albums).clickOnItem(trip);
		ShadowActivity.IntentForResult list = shadowOf(editor).getNextStartedActivityForResult();
		// Picking an album starts PictureList for a result with request code 17 and selectOnly set
		// to true.
		assertEquals(17, list.requestCode);
		assertTrue(list.intent.getBooleanExtra("selectOnly", false));
		shadowOf(editor).receiveResult(list.intent, Activity.RESULT_OK,
				new Intent().putExtra("picture_url", "http://pictures.example/assets/blank.png"));
		// The editor finishes once the picked picture is downloaded, and the PicturePreview it
		// starts must point at a non-empty file.
		Host.waitFor(() -> editor.isFinishing());
		Intent preview = next(editor, PicturePreview.class);
		assertTrue(new File(preview.getData().getPath()).length() > 0);
	}

	/** G2: PicturePreview hands the photo and its work copy to PictureCut or AddClipartFrame; Back returns to the editor. */
	@Test
	public void picturePreviewCutsFramesOrReturns() throws Exception {
		PicturePreview preview = previewFromEditor(200, 150);
		preview.findViewById(R.id.buttonCut).performClick();
		Intent cut = next(preview, PictureCut.class);
		// For a 200 by 150 photo, the cut screen receives the original width 200 and the work
		// copy's height 150, together with the work copy's URI.
		assertEquals(200, cut.getIntExtra("originalImageWidth", 0));
		assertEquals(150, cut.getIntExtra("workImageHeight", 0));
		assertEquals(preview.workUri.toString(), cut.getStringExtra("workImageUriString"));
		preview.findViewById(R.id.buttonFrame).performClick();
		Intent frame = next(preview, AddClipartFrame.class);
		assertEquals(preview.originalUri.toString(), frame.getStringExtra("originalImageUriString"));
		// Starting the cut and frame screens leaves PicturePreview open; only Back below returns
		// to the editor and finishes it.
		assertFalse(preview.isFinishing());
		preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(preview, MainEditor.class);
		assertTrue(preview.isFinishing());
	}

	/** E1, E7: a photo from Dashboard's gallery path is the background; Filter applies a colour matrix, undoes it, applies curves, an effect and a frame, and saves the new background back (a blank picture has none). */
	@Test
	public void filterOpensOnTheBackgroundAndReturns() throws Exception {
		MainEditor blank = blankFromDashboard().get();
		blank.findViewById(R.id.buttonFilter).performClick();
		// A blank picture has no background, so Filter only shows a toast and starts nothing.
		assertEquals(blank.getString(R.string.background_is_not_set_up), ShadowToast.getTextOfLatestToast());

		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.buttonDecorate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonGallery).performClick();
		Uri photo = Uri.fromFile(photo(blank, 300, 200));
		// Host.started gives the gallery pick that Dashboard launched; the photo answers it, and
		// PictureCrop's answer carries the photo's URI as the intent's action string.
		shadowOf(dashboard).receiveResult(Host.started(dashboard), Activity.RESULT_OK, new Intent().setData(photo));
		shadowOf(dashboard).receiveResult(next(dashboard, PictureCrop.class), Activity.RESULT_OK, new Intent(photo.toString()));
		ActivityController<MainEditor> c = start(next(dashboard, MainEditor.class));
		MainEditor editor = c.get();
		String background = editor.pictureDocument.getBackgroundPath();
		assertNotNull(background);
		editor.findViewById(R.id.buttonFilter).performClick();
		Intent filter = next(editor, Filter.class);
		// Filter is started on the editor's background file and is told MainEditor is the parent,
		// while the editor finishes.
		assertEquals(background, filter.getData().getPath());
		assertEquals(MainEditor.class.getName(), filter.getStringExtra("parent"));
		assertTrue(editor.isFinishing());
		c.pause().stop();

		Filter screen = open(filter);
		Host.waitFor(() -> screen.filterList != null && !screen.loadDialog.isShowing());
		screen.filterLayout.getChildAt(0).performClick();
		Host.waitFor(() -> !screen.loadDialog.isShowing());
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) screen.previewView.getDrawable()).getBitmap();
		// The photo's centre is pure green, so a red channel above 100 there shows the first
		// colour matrix changed the pixels.
		assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 100);
		screen.findViewById(R.id.buttonUndo).performClick();
		// Undo puts back the very bitmap that was loaded, compared by equality with
		// originalBitmap.
		assertEquals(screen.originalBitmap, ((android.graphics.drawable.BitmapDrawable) screen.previewView.getDrawable()).getBitmap());
		screen.filterLayout.getChildAt(2).performClick();
		screen.effectLayout.getChildAt(0).performClick();
		screen.frameLayout.getChildAt(0).performClick();
		Host.waitFor(() -> !screen.loadDialog.isShowing() && screen.effectView.getDrawable() != null
				&& screen.frameView.getDrawable() != null);
		screen.findViewById(R.id.buttonSave).performClick();
		Host.waitFor(() -> screen.isFinishing());
		Intent back = next(screen, MainEditor.class);
		// Save returns to MainEditor with executeMode 25 and a background path that differs from
		// the one Filter was opened on.
		assertEquals(25, back.getIntExtra("executeMode", 0));
		MainEditor returned = open(back);
		assertNotNull(returned.pictureDocument.getBackgroundPath());
		assertFalse(background.equals(returned.pictureDocument.getBackgroundPath()));
	}

	/** E7: Save on a filter whose photo is gone by then says so, closes its dialog and stays. */
	@Test
	public void filterSaveOfAMissingPhotoIsReported() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File photo = photo(app, 300, 200);
		Filter screen = open(new Intent(app, Filter.class).setData(Uri.fromFile(photo)).putExtra("parent", MainEditor.class.getName()));
		Host.waitFor(() -> screen.filterList != null && !screen.loadDialog.isShowing());
		// The photo is deleted only after Filter has loaded it, so the failure shows up at Save
		// and not while loading.
		assertTrue(photo.delete());
		screen.findViewById(R.id.buttonSave).performClick();
		Host.waitFor(() -> !screen.loadDialog.isShowing());
		assertEquals(app.getString(R.string.file_not_found_exception), ShadowToast.getTextOfLatestToast());
		// After the file_not_found_exception toast the loading dialog is closed but the screen
		// stays open.
		assertFalse(screen.isFinishing());
	}

	/** E8: zoom in and out by 0.1, fit to height and to width. */
	@Test
	public void zoomAndFit() throws Exception {
		MainEditor editor = blankFromDashboard().get();
		DrawBoardView board = editor.editorView;
		// The zoom the board chose for itself on opening is the base value; one step up and two
		// steps down must land at that value plus and minus 0.1.
		float fit = zoom(board);
		editor.findViewById(R.id.buttonZoomUp).performClick();
		assertEquals(fit + 0.1f, zoom(board), 0.001f);
		editor.findViewById(R.id.buttonZoomDown).performClick();
		editor.findViewById(R.id.buttonZoomDown).performClick();
		assertEquals(fit - 0.1f, zoom(board), 0.001f);
		editor.findViewById(R.id.imageButtonHeight).performClick();
		// Fit to height makes the zoom the board height divided by the bitmap height; fit to width
		// does the same with the widths.
		assertEquals(board.getHeight() / (float) editor.pictureDocument.getBitmap().getHeight(), zoom(board), 0.001f);
		editor.findViewById(R.id.imageButtonWidth).performClick();
		assertEquals(board.getWidth() / (float) editor.pictureDocument.getBitmap().getWidth(), zoom(board), 0.001f);
	}

	/** E9: Save renders the picture at twice the board size through CreatePicture and opens PostPicture. */
	@Test
	public void finishRendersThePictureForPosting() {
		ActivityController<MainEditor> c = blankFromDashboard();
		MainEditor editor = c.get();
		int size = editor.pictureDocument.getBitmap().getWidth();
		drawStroke(editor);
		editor.findViewById(R.id.buttonSave).performClick();
		Intent create = next(editor, CreatePicture.class);
		assertTrue(editor.isFinishing());
		c.pause().stop();
		CreatePicture screen = open(create);
		// The main looper's clock is moved on 1.1 seconds so that work CreatePicture posts with a
		// delay can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Host.waitFor(() -> screen.isFinishing());
		Intent post = next(screen, PostPicture.class);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decoding with inJustDecodeBounds reads only the image's size, which must be twice the
		// canvas width, for example 2000 for a 1000-pixel canvas.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(post.getData().getPath(), o);
		assertEquals(size * 2, o.outWidth);
	}

	/** E9: a render that the storage refuses says so and opens the editor again on the work. */
	@Test
	public void refusedRenderReopensTheEditor() throws Exception {
		ActivityController<MainEditor> c = blankFromDashboard();
		MainEditor editor = c.get();
		drawStroke(editor);
		editor.findViewById(R.id.buttonSave).performClick();
		Intent create = next(editor, CreatePicture.class);
		c.pause().stop();
		// The external cache directory is renamed aside and a plain file created at its path, so
		// writing the render into it fails.
		File cache = editor.getExternalCacheDir(), moved = new File(cache.getPath() + ".moved");
		assertTrue(cache.renameTo(moved) && cache.createNewFile());
		CreatePicture screen = open(create);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Host.waitFor(() -> screen.isFinishing());
		// The real cache directory is put back as soon as the screen has finished, before the
		// checks, so the following steps and tests write normally.
		assertTrue(cache.delete() && moved.renameTo(cache));
		assertEquals(screen.getString(R.string.error_occurred_while_saving_the_file), ShadowToast.getTextOfLatestToast());
		next(screen, MainEditor.class);
	}

	/** G4: AddPictureFrame from PictureCut's free-hand cut: the frame turns off, a pen from PenSelector brings it back at its width, Save puts it into the editor (a save the storage refuses says so and stays). */
	@Test
	public void pictureFrameIsSavedIntoTheEditor() throws Exception {
		PicturePreview preview = previewFromEditor(300, 200);
		preview.findViewById(R.id.buttonCut).performClick();
		PictureCut cut = open(next(preview, PictureCut.class));
		cut.findViewById(R.id.buttonFreeHand).performClick();
		// Choosing free-hand cut opens a dialog whose OK button must be pressed before the draw
		// view takes the outline.
		cut.dialogOkButton.performClick();
		float x = cut.drawView.getWidth() / 2f, y = cut.drawView.getHeight() / 2f;
		// The outline is a square 60 on a side around the centre, ending 10 above its starting
		// corner.
		drag(cut.drawView, x - 30, y - 30, x + 30, y - 30, x + 30, y + 30, x - 30, y + 30, x - 30, y - 20);
		cut.findViewById(R.id.buttonFinish).performClick();
		cut.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> cut.isFinishing());
		AddPictureFrame frame = open(next(cut, AddPictureFrame.class));
		// The frame screen is ready once its layer manager holds two parts and its progress dialog
		// has closed.
		Host.waitFor(() -> frame.layerManager.getPartCount() == 2 && !frame.progressDialog.isShowing());
		ToggleButton toggle = (ToggleButton) frame.findViewById(R.id.toggleButtonFrame);
		toggle.performClick();
		// Turning the frame toggle off sets the pen width to 0.
		assertEquals(0f, frame.penWidth, 0f);
		frame.findViewById(R.id.buttonColor).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals(3, asked.requestCode);
		shadowOf(frame).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("penKind", 1)
				.putExtra("penWidth", 12f).putExtra("penColor", Color.RED).putExtra("penAlpha", 255));
		assertTrue(toggle.isChecked());
		// A pen answer of width 12 turns the frame back on and gives the frame stroke, part 0,
		// that width.
		assertEquals(12f, ((PathShape) frame.layerManager.getPart(0)).getLineWidth(), 0f);
		File cache = frame.getExternalCacheDir(), moved = new File(cache.getPath() + ".moved");
		// The cache directory is swapped for a plain file again, so the first End fails with a
		// toast and the screen stays.
		assertTrue(cache.renameTo(moved) && cache.createNewFile());
		frame.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> !frame.progressDialog.isShowing());
		assertEquals(frame.getString(R.string.error_occurred_while_saving_the_file), ShadowToast.getTextOfLatestToast());
		assertFalse(frame.isFinishing());
		assertTrue(cache.delete() && moved.renameTo(cache));
		frame.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> frame.isFinishing());
		Intent back = next(frame, MainEditor.class);
		// After the directory is restored, End hands a non-empty file to MainEditor with
		// executeMode 4.
		assertEquals(4, back.getIntExtra("executeMode", 0));
		assertTrue(new File(back.getData().getPath()).length() > 0);
	}

	/** G5: AddClipartFrame from PicturePreview's Frame: the server's frame is placed, zoomed, moved and undone; OK cuts the photo with it into the editor. */
	@Test
	public void clipartFrameCutsThePhotoIntoTheEditor() throws Exception {
		PicturePreview preview = previewFromEditor(240, 180);
		preview.findViewById(R.id.buttonFrame).performClick();
		AddClipartFrame frame = open(next(preview, AddClipartFrame.class));
		pickFirstAsset((ClipartSelectorView) frame.findViewById(R.id.clipartSelectorView));
		// Once a frame is placed from the server's list, the canvas goes to mode 2 and the layer
		// manager holds the photo and the frame.
		Host.waitFor(() -> frame.canvasView.getMode() == 2);
		assertEquals(2, frame.layerManager.getPartCount());
		float z = zoom(frame.canvasView);
		frame.findViewById(R.id.buttonZoomUp).performClick();
		assertEquals(z + 0.1f, zoom(frame.canvasView), 0.001f);
		frame.findViewById(R.id.buttonZoomDown).performClick();
		assertEquals(z, zoom(frame.canvasView), 0.001f);
		EditPart clip = frame.layerManager.getPart(1);
		float left = clip.getBounds().left;
		// Dragging child 1 of frameLayout by 40 across moves the frame, so its left edge must move
		// right by more than 10.
		drag(((ViewGroup) frame.findViewById(R.id.frameLayout)).getChildAt(1), 20, 20, 60, 20);
		assertTrue(clip.getBounds().left > left + 10);
		frame.findViewById(R.id.buttonOk).performClick();
		// OK while the frame is still being edited only shows please_complete_the_final_task; the
		// tap at (1, 1) ends the edit so Undo and OK can act.
		assertEquals(frame.getString(R.string.please_complete_the_final_task), ShadowToast.getTextOfLatestToast());
		tap(frame.canvasView, 1, 1);
		frame.findViewById(R.id.buttonUndo).performClick();
		// Undo puts the frame's left edge back where it was before the drag, within half a pixel.
		assertEquals(left, clip.getBounds().left, 0.5f);
		frame.findViewById(R.id.buttonOk).performClick();
		Host.waitFor(() -> frame.isFinishing());
		Intent back = next(frame, MainEditor.class);
		assertEquals(4, back.getIntExtra("executeMode", 0));
		assertTrue(new File(back.getData().getPath()).length() > 0);
	}

	/** G6: SubEditor, started on a photo, draws a stroke and saves the picture into PicturePreview. */
	@Test
	public void subEditorDrawsAndSaves() throws Exception {
		MainEditor editor = blankFromDashboard().get();
		Intent intent = new Intent(editor, SubEditor.class).setData(Uri.fromFile(photo(editor, 200, 200)))
				.putExtra("width", 200).putExtra("height", 200);
		SubEditor sub = open(intent);
		// SubEditor loads its photo in the background; the hidden progress bar shows it is ready.
		Host.waitFor(() -> sub.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		sub.findViewById(R.id.buttonPen).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(sub).getNextStartedActivityForResult();
		shadowOf(sub).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("penKind", 1)
				.putExtra("penWidth", 10f).putExtra("penColor", Color.RED).putExtra("penAlpha", 128));
		drag(sub.drawBoard, sub.drawBoard.getWidth() / 2f - 40, sub.drawBoard.getHeight() / 2f,
				sub.drawBoard.getWidth() / 2f + 40, sub.drawBoard.getHeight() / 2f);
		sub.findViewById(R.id.buttonFinish).performClick();
		Host.waitFor(() -> sub.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		assertEquals(1, sub.partsGroup.getPartCount());
		// The pen answer's alpha of 128 must carry into the finished stroke's colour.
		assertEquals(128, Color.alpha(((PathShape) sub.partsGroup.getPart(0)).getColor()));
		sub.findViewById(R.id.buttonSave).performClick();
		Host.waitFor(() -> sub.isFinishing());
		Intent preview = next(sub, PicturePreview.class);
		assertTrue(new File(preview.getData().getPath()).length() > 0);
	}

	// --- the user's hands ---

	private static ActivityController<MainEditor> blankFromDashboard() {
		// Decorate opens a dialog, Panel opens the list of picture choices, and the first item is
		// taken; the MainEditor this starts is returned already settled by start.
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.buttonDecorate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonPanel).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return start(next(dashboard, MainEditor.class));
	}

	/** Dashboard's blank picture, Image, the gallery, a photo: PicturePreview opens on it and the editor ends. */
	private static PicturePreview previewFromEditor(int w, int h) throws Exception {
		ActivityController<MainEditor> c = blankFromDashboard();
		MainEditor editor = c.get();
		editor.findViewById(R.id.buttonImage).performClick();
		// Item 1 of the Image menu is the gallery, which is started as ACTION_PICK with request
		// code 7.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(7, pick.requestCode);
		// The editor is paused before the pick is answered, as it would be while the gallery was
		// in front, and it finishes once the photo is handed on.
		c.pause();
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(editor, w, h))));
		assertTrue(editor.isFinishing());
		return previewOf(next(editor, PicturePreview.class));
	}

	/** Starts the screen as Android would, lays it out and gives it the window focus. */
	private static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
			// setup runs the activity through create, start and resume; idling the main looper
			// then runs anything those steps posted.
			shadowOf(Looper.getMainLooper()).idle();
			controller.windowFocusChanged(true);
			if (controller.get() instanceof MainEditor) {
				// Only a MainEditor is waited on here, until its progress bar and progress dialog
				// are both gone.
				settle((MainEditor) controller.get());
			}
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static <T extends Activity> T open(Intent intent) {
		return EditorJobsTest.<T>start(intent).get();
	}

	private static PicturePreview previewOf(Intent intent) {
		PicturePreview preview = open(intent);
		// PicturePreview prepares its work copy after starting, so callers get it only once
		// workUri is set.
		Host.waitFor(() -> preview.workUri != null);
		return preview;
	}

	/** The next started screen of that class. */
	private static Intent next(Activity from, Class<?> cls) {
		Intent intent;
		// Takes started intents from Host one after another and passes over those for other
		// classes; if none of that class turns up before Host.started gives null, the test fails.
		while ((intent = Host.started(from)) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " started");
	}

	private static void settle(MainEditor editor) {
		// The editor counts as idle only when both its progress bar is hidden and its progress
		// dialog is closed.
		Host.waitFor(() -> editor.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
				&& !editor.progressDialog.isShowing());
	}

	/** Pen button, PenSelector's OK, a slanting stroke across the middle, Finish. */
	private static void drawStroke(MainEditor editor) {
		editor.findViewById(R.id.buttonPen).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		// The pen request uses code 3, and the selector is opened from that intent and left with
		// its default choice.
		assertEquals(3, asked.requestCode);
		Activity selector = open(asked.intent);
		selector.findViewById(R.id.buttonOk).performClick();
		shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		// Finish is visible while a stroke is being drawn; the stroke runs 120 across and 40 down
		// through the centre.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.buttonFinish).getVisibility());
		View board = editor.editorView;
		drag(board, board.getWidth() / 2f - 60, board.getHeight() / 2f - 20, board.getWidth() / 2f + 60, board.getHeight() / 2f + 20);
		editor.findViewById(R.id.buttonFinish).performClick();
		settle(editor);
	}

	/** Waits for the selector's list from the server and taps its first item. */
	private static void pickFirstAsset(ClipartSelectorView selector) {
		GridView grid = (GridView) selector.findViewById(R.id.gridView);
		// The grid has no adapter until the server's list arrives, so the wait is for an adapter
		// with at least one item.
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		// The selector hides itself once the item is taken, which ends the wait.
		Host.waitFor(() -> selector.getVisibility() != View.VISIBLE);
	}

	private static Object get(String path) throws Exception {
		// startShared is called for the server's base address, to which the path and query are
		// appended; the JSON reply is decoded into maps and lists.
		java.net.URLConnection c = new java.net.URL(StandInServer.startShared() + path).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			return net.arnx.jsonic.JSON.decode(in);
		}
	}

	private static File photo(Context activity, int w, int h) throws Exception {
		// The new bitmap starts fully transparent, and only its middle half is painted green: for
		// 200 by 150 the rectangle runs from (50, 37.5) to (150, 112.5).
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		new Canvas(bitmap).drawRect(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f, paint);
		// The file goes into the context's external cache directory and is named with the current
		// uptime in milliseconds.
		File file = new File(activity.getExternalCacheDir(), "photo" + SystemClock.uptimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static float zoom(DrawBoardView board) throws Exception {
		// The zoom value is read from the board's declared field named zoom; setAccessible lets
		// the read pass whatever the field's access.
		java.lang.reflect.Field f = DrawBoardView.class.getDeclaredField("zoom");
		f.setAccessible(true);
		return f.getFloat(board);
	}

	private static void tapCenter(View view) {
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, and the up comes 50 ms later at the same point, so
		// the view sees a short tap; nothing is idled afterwards.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A drag through the points (x, y pairs). */
	private static void drag(View view, float... p) {
		// All events of the gesture share the down time t0, while t advances with each move.
		long t0 = SystemClock.uptimeMillis(), t = t0;
		view.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		for (int k = 2; k < p.length; k += 2) {
			// Each leg between two points is split into six moves 20 ms apart: dragging from (20,
			// 20) to (60, 50) moves through (26.7, 25), (33.3, 30) and on to (60, 50).
			for (int i = 1; i <= 6; i++) {
				t += 20;
				view.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_MOVE,
						p[k - 2] + (p[k] - p[k - 2]) * i / 6, p[k - 1] + (p[k + 1] - p[k - 1]) * i / 6, 0));
			}
		}
		// The up comes 30 ms after the last move at the final point, and idling the main looper
		// then runs whatever the gesture posted.
		view.dispatchTouchEvent(MotionEvent.obtain(t0, t + 30, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
