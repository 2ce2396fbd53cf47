/*
 * Robolectric tests drive the picture screens as a user would, with clicks, list picks and touch
 * events, and check what each screen hands back. A screen is opened from the intent its caller
 * started, through Host.open or Robolectric.buildActivity, and its result code and intent go back
 * to the caller with receiveResult, so a chain such as editor, pen screen, colour screen is
 * replayed one step at a time. Loading and cutting finish later, so tests poll with Host.waitFor,
 * and touch helpers idle the main looper after each gesture. The latest toast and the latest
 * dialog are shared state between steps, which is why toasts are reset before a step whose message
 * is checked.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import jp.valvavex.piceditor.Host;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.activity.Dashboard;
import jp.valvavex.piceditor.activity.account.SettingActivity;
import jp.valvavex.piceditor.drawing.ColorPalette;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.view.DrawBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsJobsTest {

	/**
	 * The application context, used to build intents, read the expected message strings and find
	 * the external cache directory where the test photos are written.
	 */
	private Context app;

	@Before
	public void setUp() {
		// Runs before every test, so each test starts with the device prepared and the shared
		// server running before any screen is built; the font lists and preset shapes are fetched
		// from that server.
		Host.prepareDevice();
		standin.server.StandInServer.startShared();
		app = RuntimeEnvironment.getApplication();
	}

	/** F1, F4: from the editor's pen button: kind, width, alpha and a ColorTab colour come back and drawing starts. */
	@Test
	public void penFromTheEditor() {
		MainEditor editor = blankEditor();
		editor.findViewById(R.id.buttonPen).performClick();
		// The captured intent opens PenSelector and is later passed to receiveResult, so the pen's
		// result is matched to the editor's own request.
		ShadowActivity.IntentForResult toPen = shadowOf(editor).getNextStartedActivityForResult();
		PenSelector pen = Host.open(toPen.intent);
		// Grid position 2 comes back as kind 3 below, and seek-bar progress 4 as the width
		// BrushStyles.currentSteps[4].
		clickItem((GridView) pen.findViewById(R.id.gridViewPenList), 2);
		((SeekBar) pen.findViewById(R.id.seekBarSize)).setProgress(4);
		((SeekBar) pen.findViewById(R.id.seekBarAlpha)).setProgress(128);
		pen.findViewById(R.id.buttonColor).performClick();
		ShadowActivity.IntentForResult toColor = shadowOf(pen).getNextStartedActivityForResult();
		ColorSelector selector = Host.open(toColor.intent);
		clickItem(firstTab(selector).colorGrid, 5);
		selector.findViewById(R.id.buttonOk).performClick();
		// The colour result must reach the pen screen before its OK is pressed, or the pen's
		// result would not carry the picked colour.
		shadowOf(pen).receiveResult(toColor.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		pen.findViewById(R.id.buttonOk).performClick();
		shadowOf(editor).receiveResult(toPen.intent, shadowOf(pen).getResultCode(), shadowOf(pen).getResultIntent());

		assertEquals(3, editor.penKind);
		assertEquals(BrushStyles.currentSteps[4], editor.penWidth, 0.001);
		assertEquals(128, editor.penAlpha);
		assertEquals(Color.parseColor(ColorPalette.colors[5]), editor.penColor);
		// Mode 1 is the editor view's mode after a pen comes back; the text path below ends in
		// mode 4.
		assertEquals(1, editor.editorView.getMode());
		// Reopening the pen screen with the same intent lists the pick just made as its first
		// history row, and clicking that row restores kind 3.
		PenSelector again = Host.open(toPen.intent);
		((android.view.ViewGroup) again.findViewById(R.id.linearLayoutHistories)).getChildAt(0).performClick();
		assertEquals(3, again.penKind);
	}

	/** F2, F3: from the editor's font button: text, kind, alpha, colour and a font from FontSelector (listing the text) come back. */
	@Test
	public void textFromTheEditor() {
		MainEditor editor = blankEditor();
		editor.findViewById(R.id.buttonFont).performClick();
		ShadowActivity.IntentForResult toText = shadowOf(editor).getNextStartedActivityForResult();
		TextSelector text = Host.open(toText.intent);
		((EditText) text.findViewById(R.id.editText)).setText("Hello");
		// Grid position 1 comes back as kind 2, and seek-bar progress 200 as alpha 200.
		clickItem((GridView) text.findViewById(R.id.gridViewPenList), 1);
		((SeekBar) text.findViewById(R.id.seekBarAlpha)).setProgress(200);
		text.findViewById(R.id.buttonColor).performClick();
		ShadowActivity.IntentForResult toColor = shadowOf(text).getNextStartedActivityForResult();
		ColorSelector selector = Host.open(toColor.intent);
		clickItem(firstTab(selector).colorGrid, 7);
		selector.findViewById(R.id.buttonOk).performClick();
		shadowOf(text).receiveResult(toColor.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		text.findViewById(R.id.buttonFont).performClick();
		ShadowActivity.IntentForResult toFont = shadowOf(text).getNextStartedActivityForResult();
		FontSelector fonts = Host.open(toFont.intent);
		ListView list = (ListView) fonts.findViewById(R.id.listViewFontList);
		// The font list's first row previews the text typed above.
		assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains("Hello"));
		fonts.findViewById(R.id.buttonManage).performClick();
		ShadowActivity.IntentForResult toManager = shadowOf(fonts).getNextStartedActivityForResult();
		// The font manager is started with request code 23; returning RESULT_OK with an empty
		// intent lets the font screen process that return before row 1 is picked.
		assertEquals(23, toManager.requestCode);
		shadowOf(fonts).receiveResult(toManager.intent, Activity.RESULT_OK, new Intent());
		clickItem((ListView) fonts.findViewById(R.id.listViewFontList), 1);
		fonts.findViewById(R.id.buttonOk).performClick();
		// The font name picked here must pass unchanged through the text screen's result to the
		// editor.
		String font = shadowOf(fonts).getResultIntent().getStringExtra("fontName");
		assertNotNull(font);
		shadowOf(text).receiveResult(toFont.intent, shadowOf(fonts).getResultCode(), shadowOf(fonts).getResultIntent());
		text.findViewById(R.id.buttonOk).performClick();
		Intent out = shadowOf(text).getResultIntent();
		assertEquals("Hello", out.getStringExtra("text"));
		assertEquals(font, out.getStringExtra("fontName"));
		shadowOf(editor).receiveResult(toText.intent, shadowOf(text).getResultCode(), out);

		assertEquals(2, editor.textKind);
		assertEquals(200, editor.textAlpha);
		assertEquals(Color.parseColor(ColorPalette.colors[7]), editor.textColor);
		assertEquals(4, editor.editorView.getMode());
		TextSelector again = Host.open(toText.intent);
		((android.view.ViewGroup) again.findViewById(R.id.linearLayoutHistories)).getChildAt(0).performClick();
		assertEquals(2, again.penKind);
	}

	/** F3: from Settings' fonts button: a server font is downloaded and loaded, then deleted and gone. */
	@Test
	public void fontsFromSettings() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// With no name, toggleFont downloads the first font not yet downloaded and returns its
		// file name; passing that name back toggles the same row, which deletes it.
		String name = toggleFont(setting, null);
		assertTrue(new File(FileUtils.getFontDirectory(setting), name).exists());
		assertTrue(BrushStyles.getTypefaceNames().contains(name));
		toggleFont(setting, name);
		assertFalse(new File(FileUtils.getFontDirectory(setting), name).exists());
		assertFalse(BrushStyles.getTypefaceNames().contains(name));
	}

	/** F5: TypeSelector relays the picked kind with ColorSelector's colours; EditFilter opens with its curves. */
	@Test
	public void typeSelectorAndEditFilterWorkWhenStarted() {
		TypeSelector type = Robolectric.buildActivity(TypeSelector.class, new Intent(app, TypeSelector.class)).setup().get();
		clickItem((GridView) type.findViewById(R.id.gridViewPenList), 2);
		// Clicking a grid item makes TypeSelector start ColorSelector at once; red is put into
		// that intent as the current colour, so OK without a pick returns red.
		ShadowActivity.IntentForResult toColor = shadowOf(type).getNextStartedActivityForResult();
		ColorSelector selector = Robolectric.buildActivity(ColorSelector.class, toColor.intent.putExtra("penColor", Color.RED)).setup().get();
		selector.findViewById(R.id.buttonOk).performClick();
		shadowOf(type).receiveResult(toColor.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		Intent out = shadowOf(type).getResultIntent();
		// Grid position 2 maps to kind 3 here as well.
		assertEquals(3, out.getIntExtra("penKind", 0));
		assertEquals(Color.RED, out.getIntExtra("color", 0));

		EditFilter edit = Robolectric.buildActivity(EditFilter.class, new Intent(app, EditFilter.class)).setup().get();
		assertEquals(1, ((android.view.ViewGroup) edit.findViewById(R.id.frameLayout)).getChildCount());
	}

	/** B2, G1: Dashboard's gallery path: PictureCrop rotates, takes the square preset, crops and MainEditor gets the file. */
	@Test
	public void cropFromTheGallery() throws Exception {
		File photo = image(400, 200);
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.buttonDecorate).performClick();
		// The decorate dialog's gallery button; next with a null class takes whatever was started
		// first, which must be the pick intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonGallery).performClick();
		Intent pick = next(dashboard, null);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent toCrop = next(dashboard, PictureCrop.class);
		PictureCrop crop = Host.open(toCrop);
		// Gaining focus starts the picture load; the test then polls until the crop frame exists
		// and the view is in mode 2.
		crop.onWindowFocusChanged(true);
		Host.waitFor(() -> crop.cropShape != null && crop.cropView.getMode() == 2);
		// The corner tap at (1, 1) is the same deselecting tap the shape tests use, made before
		// any toolbar button.
		tap(crop.cropView, 1, 1);
		crop.findViewById(R.id.buttonRotate).performClick();
		Host.waitFor(() -> !crop.progressDialog.isShowing());
		// Rotating the 400x200 picture makes its output 200 wide.
		assertEquals(200, crop.outputWidth);
		crop.findViewById(R.id.buttonSelectArea).performClick();
		// Preset position 3 is the square one, so the frame's width and height must agree within
		// one pixel.
		clickItem(crop.areaListView, 3);
		assertEquals(crop.cropShape.getBounds().width(), crop.cropShape.getBounds().height(), 1);
		crop.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> crop.isFinishing());
		// Once the crop result reaches Dashboard, Dashboard starts MainEditor with the cropped
		// file as its data.
		shadowOf(dashboard).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		Intent toEditor = next(dashboard, MainEditor.class);
		Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(toEditor.getData().getPath());
		// The file decoded from disk must be square within two pixels.
		assertEquals(bitmap.getWidth(), bitmap.getHeight(), 2);
	}

	/** The "whole area" preset sizes the crop frame to the whole picture and puts it on the picture. */
	@Test
	public void cropWholeAreaPresetCoversThePicture() throws Exception {
		Intent in = new Intent(app, PictureCrop.class).setData(Uri.fromFile(image(400, 200)));
		PictureCrop crop = Robolectric.buildActivity(PictureCrop.class, in).setup().get();
		crop.onWindowFocusChanged(true);
		Host.waitFor(() -> crop.cropShape != null && crop.cropView.getMode() == 2);
		// On the 400-wide picture the first frame is 320 wide and starts at 40, that is (400 -
		// 320) / 2, so it is centred horizontally.
		assertEquals(320, crop.cropShape.getBounds().width(), 1);
		assertEquals(40, crop.cropShape.getBounds().left, 1);
		tap(crop.cropView, 1, 1);
		crop.findViewById(R.id.buttonSelectArea).performClick();
		clickItem(crop.areaListView, 0);
		// Preset position 0 gives exactly the picture's bounds, 0,0 to 400,200.
		assertEquals(new android.graphics.RectF(0, 0, 400, 200), crop.cropShape.getBounds());
	}

	/** G3: from PicturePreview's cut: a free-hand selection is cut into AddPictureFrame. */
	@Test
	public void freeHandCutFromThePreview() throws Exception {
		PictureCut cut = cutFromPreview();
		select(cut, R.id.buttonFreeHand);
		// After a selection there are two parts, the picture and the selection.
		assertEquals(2, cut.editor.getPartCount());
		// a cut that the storage refuses says so and the screen stays
		File cache = cut.getExternalCacheDir(), moved = new File(cache.getPath() + ".moved");
		// The cache directory is moved aside and a plain file takes its path, so the cut cannot
		// write its work file; the && stops the test if the rename fails, before that file is
		// created.
		assertTrue(cache.renameTo(moved) && cache.createNewFile());
		cut.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> !cut.progressDialog.isShowing());
		assertEquals(app.getString(R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application),
				ShadowToast.getTextOfLatestToast());
		assertFalse(cut.isFinishing());
		// Undoing the two steps in reverse order restores the directory, so the second End
		// succeeds.
		assertTrue(cache.delete() && moved.renameTo(cache));
		cut.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> cut.isFinishing());

		// Host.started yields the intent the cut screen started: AddPictureFrame, cut mode 2 for
		// the free-hand tool, and a path extra that begins with '['.
		Intent next = Host.started(cut);
		assertEquals(AddPictureFrame.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("cutMode", 0));
		assertTrue(new File(next.getData().getPath()).exists());
		assertTrue(next.getStringExtra("path").startsWith("["));
	}

	/** G3: the polygon tool joins the tapped corners into a filled selection; Undo takes it away. */
	@Test
	public void polygonSelection() throws Exception {
		PictureCut cut = cutFromPreview();
		cut.findViewById(R.id.buttonLine).performClick();
		// The polygon tool also shows an option dialog first, and its OK must be pressed before
		// any tap counts.
		cut.dialogOkButton.performClick();
		View b = cut.drawView;
		float x = b.getWidth() / 2f, y = b.getHeight() / 2f;
		// Four taps on the corners of a 60-pixel square around the middle; Finish joins them, so
		// the new part's bounds are square within 5 percent.
		tap(b, x - 30, y - 30);
		tap(b, x + 30, y - 30);
		tap(b, x + 30, y + 30);
		tap(b, x - 30, y + 30);
		cut.findViewById(R.id.buttonFinish).performClick();
		android.graphics.RectF bounds = cut.editor.getPart(1).getBounds();
		assertEquals(1, bounds.width() / bounds.height(), 0.05);
		assertEquals(android.graphics.Paint.Style.FILL, cut.strokePaint.getStyle());
		cut.findViewById(R.id.buttonUndo).performClick();
		// The test waits for the undo to run instead of asserting at once, until only the picture
		// part remains.
		Host.waitFor(() -> cut.editor.getPartCount() == 1);
	}

	/** G3: a brush selection is cut through the stroke route, AddPictureFrame gets the brush widths. */
	@Test
	public void brushCutFromThePreview() throws Exception {
		PictureCut cut = cutFromPreview();
		select(cut, R.id.buttonDraw);
		cut.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> cut.isFinishing());

		Intent next = Host.started(cut);
		// Cut mode 4 marks the brush route, and the brush's minimum width travels with it.
		assertEquals(4, next.getIntExtra("cutMode", 0));
		assertTrue(next.getFloatExtra("penMinWidth", 0) > 1);
		assertTrue(new File(next.getData().getPath()).exists());
	}

	/** G3: a preset shape from the server replaces a brush selection, is placed at the tap with handles and cut as a shape. */
	@Test
	public void shapeCutFromThePreview() throws Exception {
		PictureCut cut = cutFromPreview();
		select(cut, R.id.buttonDraw);
		cut.findViewById(R.id.buttonShape).performClick();
		// The shape dialog shows only after its list has been fetched, hence the wait.
		Host.waitFor(() -> cut.shapeDialog != null && cut.shapeDialog.isShowing());
		clickItem((GridView) cut.shapeDialog.findViewById(R.id.gridViewPath), 0);
		DrawBoardView board = cut.drawView;
		tap(board, board.getWidth() / 2, board.getHeight() / 2);
		assertEquals(2, cut.editor.getPartCount());
		// The tapped shape becomes the second part and the board enters mode 2, where the shape
		// has handles; the corner tap after it deselects it.
		assertEquals(2, board.getMode());
		tap(board, 1, 1);
		cut.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> cut.isFinishing());

		Intent next = Host.started(cut);
		assertEquals(AddPictureFrame.class.getName(), next.getComponent().getClassName());
		// A shape cut is not sent as cut mode 4, and its width extra is above 50.
		assertFalse(next.getIntExtra("cutMode", 0) == 4);
		assertTrue(next.getIntExtra("width", 0) > 50);
	}

	/** Cutting with nothing selected is refused with a message and the screen stays. */
	@Test
	public void pictureCutRefusesToCutWithoutASelection() throws Exception {
		PictureCut cut = cutFromPreview();
		// With only the picture part present, End shows the not-selected message straight away and
		// the screen stays open.
		cut.findViewById(R.id.buttonEnd).performClick();
		assertEquals(app.getString(R.string.range_of_cut_has_not_been_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(cut.isFinishing());
	}

	/** A photo that is gone when PicturePreview or PictureCrop reads it is reported, and the screen closes (the preview back to the editor). */
	@Test
	public void aMissingPhotoIsReported() throws Exception {
		// gone.png is never written, so both screens fail when they read it.
		Uri gone = Uri.fromFile(new File(app.getExternalCacheDir(), "gone.png"));
		PicturePreview preview = Robolectric.buildActivity(PicturePreview.class, new Intent(app, PicturePreview.class).setData(gone)).setup().get();
		preview.onWindowFocusChanged(true);
		Host.waitFor(() -> preview.isFinishing());
		assertFalse(preview.progressDialog.isShowing());
		// next throws unless the closing preview started MainEditor.
		next(preview, MainEditor.class);
		PictureCrop crop = Robolectric.buildActivity(PictureCrop.class, new Intent(app, PictureCrop.class).setData(gone)).setup().get();
		crop.onWindowFocusChanged(true);
		Host.waitFor(() -> crop.isFinishing());
		assertFalse(crop.progressDialog.isShowing());
		assertEquals(app.getString(R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application),
				ShadowToast.getTextOfLatestToast());
		// its work file gone when Rotate reads it: the same
		Intent in = new Intent(app, PictureCrop.class).setData(Uri.fromFile(image(400, 200)));
		PictureCrop rotated = Robolectric.buildActivity(PictureCrop.class, in).setup().get();
		rotated.onWindowFocusChanged(true);
		Host.waitFor(() -> rotated.cropShape != null && rotated.cropView.getMode() == 2);
		tap(rotated.cropView, 1, 1);
		// The work file is deleted after loading succeeded, so the failure comes from Rotate's
		// read; toasts are reset so that the latest toast is the one Rotate shows.
		assertTrue(rotated.targetArea.getFile().delete());
		ShadowToast.reset();
		rotated.findViewById(R.id.buttonRotate).performClick();
		Host.waitFor(() -> rotated.isFinishing());
		assertFalse(rotated.progressDialog.isShowing());
		assertEquals(app.getString(R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application),
				ShadowToast.getTextOfLatestToast());
	}

	/** G3, G5: a BMP photo cannot be cut by region: the brush, free-hand and frame cuts say so, close their dialog and the screen stays. */
	@Test
	public void cutsOfABmpPhotoAreRefused() throws Exception {
		String refused = app.getString(R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application);
		// Each tool gets a fresh cut screen over a new BMP and a reset toast; waiting for the
		// toast gives the cut's background work time to fail.
		for (int tool : new int[] {R.id.buttonDraw, R.id.buttonFreeHand}) {
			ShadowToast.reset();
			PictureCut cut = cutFromPreview(bmp(300, 200));
			select(cut, tool);
			cut.findViewById(R.id.buttonEnd).performClick();
			Host.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(cut.progressDialog.isShowing());
			assertFalse(cut.isFinishing());
		}
		ShadowToast.reset();
		PicturePreview preview = previewOf(bmp(300, 200));
		preview.findViewById(R.id.buttonFrame).performClick();
		AddClipartFrame frame = Host.open(next(preview, AddClipartFrame.class));
		frame.onWindowFocusChanged(true);
		// The frame path: the clipart grid fills later, the first clipart is placed, the corner
		// tap releases it and OK tries the cut.
		GridView grid = (GridView) frame.findViewById(R.id.clipartSelectorView).findViewById(R.id.gridView);
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		Host.waitFor(() -> frame.canvasView.getMode() == 2);
		tap(frame.canvasView, 1, 1);
		frame.findViewById(R.id.buttonOk).performClick();
		Host.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(frame.progressDialog.isShowing());
		assertFalse(frame.isFinishing());
	}

	/** G3: a second preset shape picked while the first is selected; deselecting leaves the photo as it was, not dimmed. */
	@Test
	public void secondShapeLeavesThePhotoUndimmed() throws Exception {
		PictureCut cut = cutFromPreview();
		DrawBoardView board = cut.drawView;
		// Two rounds, so the second shape is picked while the first is still selected.
		for (int i = 0; i < 2; i++) {
			cut.findViewById(R.id.buttonShape).performClick();
			Host.waitFor(() -> cut.shapeDialog != null && cut.shapeDialog.isShowing());
			clickItem((GridView) cut.shapeDialog.findViewById(R.id.gridViewPath), 0);
			tap(board, board.getWidth() / 2, board.getHeight() / 2);
		}
		tap(board, 1, 1);
		// Pixel (2, 2) lies outside both centred shapes, so it must still be the yellow that
		// image() paints; a dimmed photo would read as a different colour.
		assertEquals(Color.YELLOW, cut.editor.getBitmap().getPixel(2, 2));
	}

	/** F3: a font archive that keeps the font in a folder is unpacked into the font directory and loaded. */
	@Test
	public void fontInAFolderOfItsArchive() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The font is chosen by file name, and after the download it must sit directly in the font
		// directory, not in a subfolder, and appear among the typeface names.
		toggleFont(setting, "StandInB.ttf");
		assertTrue(new File(FileUtils.getFontDirectory(setting), "StandInB.ttf").exists());
		assertTrue(BrushStyles.getTypefaceNames().contains("StandInB.ttf"));
	}

	// --- the user's hands ---

	/** Dashboard's create menu, the first blank size, MainEditor laid out and settled. */
	private MainEditor blankEditor() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.buttonDecorate).performClick();
		// The decorate dialog's panel button opens a list dialog whose item 0 is the first blank
		// size.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonPanel).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MainEditor editor = Robolectric.buildActivity(MainEditor.class, next(dashboard, MainEditor.class)).setup().get();
		editor.onWindowFocusChanged(true);
		// The editor counts as ready once its progress bar is hidden and its progress dialog
		// closed.
		Host.waitFor(() -> editor.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
				&& !editor.progressDialog.isShowing());
		return editor;
	}

	/** PicturePreview on a 300x200 photo, as the editor opens it, and its cut button into PictureCut. */
	private PictureCut cutFromPreview() throws Exception {
		return cutFromPreview(image(300, 200));
	}

	/**
	 * Every cut test enters PictureCut the way the preview's cut button does, after the preview
	 * has loaded the photo.
	 */
	private PictureCut cutFromPreview(File photo) throws Exception {
		PicturePreview preview = previewOf(photo);
		preview.findViewById(R.id.buttonCut).performClick();
		PictureCut cut = Host.open(next(preview, PictureCut.class));
		// As with every screen in these tests, focus is granted by hand after setup.
		cut.onWindowFocusChanged(true);
		return cut;
	}

	private PicturePreview previewOf(File photo) {
		Intent in = new Intent(app, PicturePreview.class).setData(Uri.fromFile(photo));
		PicturePreview preview = Robolectric.buildActivity(PicturePreview.class, in).setup().get();
		preview.onWindowFocusChanged(true);
		// Buttons are pressed only after the preview has set workUri.
		Host.waitFor(() -> preview.workUri != null);
		return preview;
	}

	/** A tool button, the option dialog's OK, a loop dragged round the middle of the photo, Finish. */
	private static void select(PictureCut cut, int tool) {
		cut.findViewById(tool).performClick();
		// Each tool first shows an option dialog whose OK must be pressed before drawing counts.
		cut.dialogOkButton.performClick();
		View b = cut.drawView;
		float x = b.getWidth() / 2f, y = b.getHeight() / 2f;
		// Five points give four 60-pixel legs around the middle, ending at (x - 30, y - 20), 10
		// pixels short of the start.
		drag(b, x - 30, y - 30, x + 30, y - 30, x + 30, y + 30, x - 30, y + 30, x - 30, y - 20);
		cut.findViewById(R.id.buttonFinish).performClick();
	}

	/** Settings' fonts button; taps the named font's row (or the first one not downloaded), Yes, OK. */
	private static String toggleFont(SettingActivity setting, String name) {
		setting.findViewById(R.id.imageButtonFont).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
		FontsManager manager = Host.open(asked.intent);
		Host.waitFor(() -> manager.fontItems != null);
		int row = 0;
		// Without a name, the loop stops at the first row whose downloaded icon is the empty
		// checkbox; with a name, at the row with that file_name; if none matches, the list lookup
		// throws and the test fails.
		while (name == null ? !((HashMap) manager.fontItems.get(row)).get("downloaded").equals(android.R.drawable.checkbox_off_background)
				: !name.equals(((HashMap) manager.fontItems.get(row)).get("file_name"))) {
			row++;
		}
		// The file name is read before the click, since the download or delete can change the
		// rows.
		String file = (String) ((HashMap) manager.fontItems.get(row)).get("file_name");
		clickItem(manager.fontListView, row);
		// Yes in the confirmation dialog starts the download or delete, and the wait covers both.
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> !manager.progressDialog.isShowing());
		manager.findViewById(R.id.buttonOk).performClick();
		// The manager's result is passed back so Settings handles it as on a real return.
		shadowOf(setting).receiveResult(asked.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
		return file;
	}

	/** Robolectric's TabHost keeps the tabs' Intents without starting them: the first tab is started here inside ColorSelector. */
	private static ColorTab firstTab(ColorSelector selector) {
		// The spec tagged "color1" holds the intent of the first colour tab.
		ShadowTabHost.ShadowTabSpec first = Shadow.extract(shadowOf(selector.getTabHost()).getSpecByTag("color1"));
		ActivityController<ColorTab> controller = Robolectric.buildActivity(ColorTab.class, first.getContentAsIntent());
		// The parent is set before setup() runs the lifecycle, so the tab is created already
		// attached to the selector.
		shadowOf(controller.get()).setParent(selector);
		return controller.setup().get();
	}

	/** The next started screen of that class (any, for null). */
	private static Intent next(Activity from, Class<?> cls) {
		Intent intent;
		// Intents that do not match are taken and dropped; since && binds tighter than ||, a null
		// class accepts any intent, including one without a component.
		while ((intent = Host.started(from)) != null) {
			if (cls == null || intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		// Reached when the started intents run out without a match.
		throw new AssertionError("nothing started");
	}

	private File image(int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.YELLOW);
		// A yellow PNG named after the uptime clock in the external cache, the folder the
		// missing-photo test also uses.
		File file = new File(app.getExternalCacheDir(), "photo" + SystemClock.uptimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** A 24-bit BMP of w x h, yellow, as a gallery may hold. */
	private File bmp(int w, int h) throws Exception {
		// Each pixel row takes 3 bytes per pixel, rounded up to a multiple of 4: w = 300 gives
		// 900, while w = 301 gives (903 + 3) & ~3 = 904.
		int row = (w * 3 + 3) & ~3;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(54 + row * h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The 54-byte header is written field by field in BMP's little-endian order, and the pixel
		// rows follow it.
		b.put((byte) 'B').put((byte) 'M').putInt(54 + row * h).putInt(0).putInt(54);
		b.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0).putInt(row * h).putInt(2835).putInt(2835).putInt(0).putInt(0);
		// In each 3-byte pixel, the byte at x % 3 == 0 stays 0 and the other two are 0xff; in
		// BMP's blue, green, red order that is yellow, and bytes past w * 3 are zero padding.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < row; x++) {
				b.put(x < w * 3 && x % 3 != 0 ? (byte) 0xff : 0);
			}
		}
		File file = new File(app.getExternalCacheDir(), "photo" + SystemClock.uptimeMillis() + ".bmp");
		java.nio.file.Files.write(file.toPath(), b.array());
		return file;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// The row view is built through the adapter instead of taken from the list's children, so
		// the position works even when the list is not laid out.
		View view = list.getAdapter().getView(position, null, list);
		list.performItemClick(view, position, 0);
	}

	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling the main looper runs the work the button posted before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * A down and an up at one point, 10 ms apart, then the main looper is idled so posted handlers
	 * run.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A drag through the given x, y points, 5 moves per leg. */
	private static void drag(View view, float... p) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		// Each leg from point i - 2 to point i is split into five moves, 20 ms apart; from (x -
		// 30, y - 30) to (x + 30, y - 30) the first move lands at x - 18.
		for (int i = 2; i < p.length; i += 2) {
			for (int k = 1; k <= 5; k++) {
				t += 20;
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
						p[i - 2] + (p[i] - p[i - 2]) * k / 5, p[i - 1] + (p[i + 1] - p[i - 1]) * k / 5, 0));
			}
		}
		// The up event comes 20 ms after the last move, at the final point.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1], 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
