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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsJobsTest {

	private Context app;

	@Before
	public void setUp() {
		Host.prepareDevice();
		standin.server.StandInServer.startShared();
		app = RuntimeEnvironment.getApplication();
	}

	/** F1: kind, width, alpha and a colour from ColorSelector come back to the editor, and the pen joins the history. */
	@Test
	public void penSelectorReturnsThePen() {
		Intent in = new Intent(app, PenSelector.class).putExtra("penKind", 1).putExtra("penWidth", 10f)
				.putExtra("penColor", Color.RED).putExtra("penMidColor", 0).putExtra("penOutColor", 0).putExtra("penAlpha", 255);
		PenSelector pen = Robolectric.buildActivity(PenSelector.class, in).setup().get();
		clickItem((GridView) pen.findViewById(R.id.gridViewPenList), 2);
		((SeekBar) pen.findViewById(R.id.seekBarSize)).setProgress(4);
		((SeekBar) pen.findViewById(R.id.seekBarAlpha)).setProgress(128);
		pen.findViewById(R.id.buttonColor).performClick();
		ShadowActivity.IntentForResult toColor = shadowOf(pen).getNextStartedActivityForResult();
		assertEquals(ColorSelector.class.getName(), toColor.intent.getComponent().getClassName());
		Intent colour = new Intent().putExtra("penColor", Color.BLUE).putExtra("penMidColor", 0).putExtra("penOutColor", 0);
		shadowOf(pen).receiveResult(toColor.intent, Activity.RESULT_OK, colour);
		pen.findViewById(R.id.buttonOk).performClick();

		Intent out = shadowOf(pen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(pen).getResultCode());
		assertEquals(3, out.getIntExtra("penKind", 0));
		assertEquals(BrushStyles.currentSteps[4], out.getFloatExtra("penWidth", 0), 0.001);
		assertEquals(128, out.getIntExtra("penAlpha", 0));
		assertEquals(Color.BLUE, out.getIntExtra("penColor", 0));
		PenSelector again = Robolectric.buildActivity(PenSelector.class, in).setup().get();
		assertTrue(((android.view.ViewGroup) again.findViewById(R.id.linearLayoutHistories)).getChildCount() > 0);
	}

	/** F2: text, kind, alpha and the font picked in FontSelector come back to the editor. */
	@Test
	public void textSelectorReturnsTheTextStyle() {
		Intent in = new Intent(app, TextSelector.class).putExtra("fontName", (String) null).putExtra("penKind", 1)
				.putExtra("penColor", Color.BLACK).putExtra("penMidColor", 0).putExtra("penOutColor", 0).putExtra("penAlpha", 255);
		TextSelector text = Robolectric.buildActivity(TextSelector.class, in).setup().get();
		((EditText) text.findViewById(R.id.editText)).setText("Hello");
		clickItem((GridView) text.findViewById(R.id.gridViewPenList), 1);
		((SeekBar) text.findViewById(R.id.seekBarAlpha)).setProgress(200);
		text.findViewById(R.id.buttonFont).performClick();
		ShadowActivity.IntentForResult toFont = shadowOf(text).getNextStartedActivityForResult();
		FontSelector fonts = Robolectric.buildActivity(FontSelector.class, toFont.intent).setup().get();
		clickItem((ListView) fonts.findViewById(R.id.listViewFontList), 1);
		fonts.findViewById(R.id.buttonOk).performClick();
		String font = shadowOf(fonts).getResultIntent().getStringExtra("fontName");
		assertNotNull(font);
		shadowOf(text).receiveResult(toFont.intent, shadowOf(fonts).getResultCode(), shadowOf(fonts).getResultIntent());
		text.findViewById(R.id.buttonOk).performClick();

		Intent out = shadowOf(text).getResultIntent();
		assertEquals("Hello", out.getStringExtra("text"));
		assertEquals(2, out.getIntExtra("penKind", 0));
		assertEquals(200, out.getIntExtra("penAlpha", 0));
		assertEquals(font, out.getStringExtra("fontName"));
	}

	/** F3: the fonts manager lists the server's fonts, downloads one into the font directory and deletes it again. */
	@Test
	public void fontsManagerDownloadsAndDeletesAFont() {
		FontsManager manager = Robolectric.buildActivity(FontsManager.class, new Intent(app, FontsManager.class)).setup().get();
		Host.waitFor(() -> manager.fontItems != null);
		int row = -1;
		for (int i = 0; i < manager.fontItems.size() && row < 0; i++) {
			if (((HashMap) manager.fontItems.get(i)).get("downloaded").equals(android.R.drawable.checkbox_off_background)) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		HashMap item = (HashMap) manager.fontItems.get(row);
		File font = new File(FileUtils.getFontDirectory(manager), (String) item.get("file_name"));
		clickItem(manager.fontListView, row);
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> font.exists());
		assertEquals(android.R.drawable.checkbox_on_background, item.get("downloaded"));

		clickItem(manager.fontListView, row);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(font.exists());
		assertEquals(android.R.drawable.checkbox_off_background, item.get("downloaded"));
		manager.findViewById(R.id.buttonOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
	}

	/** F4: a colour tapped in a ColorTab becomes the pen colour ColorSelector hands back. */
	@Test
	public void colorSelectorReturnsTheTappedColour() {
		Intent in = new Intent(app, ColorSelector.class).putExtra("penKind", 1).putExtra("penWidth", 10f)
				.putExtra("penColor", Color.RED).putExtra("penMidColor", Color.GREEN).putExtra("penOutColor", 0);
		ColorSelector selector = Robolectric.buildActivity(ColorSelector.class, in).setup().get();
		// Robolectric's TabHost keeps the tabs' Intents without starting them, so the first tab is started here
		// inside ColorSelector, as its LocalActivityManager would.
		ShadowTabHost tabs = shadowOf(selector.getTabHost());
		assertNotNull(tabs.getSpecByTag("color2"));
		assertEquals(null, tabs.getSpecByTag("color3"));
		ShadowTabHost.ShadowTabSpec first = Shadow.extract(tabs.getSpecByTag("color1"));
		ActivityController<ColorTab> controller = Robolectric.buildActivity(ColorTab.class, first.getContentAsIntent());
		shadowOf(controller.get()).setParent(selector);
		ColorTab tab = controller.setup().get();
		clickItem(tab.colorGrid, 5);
		selector.findViewById(R.id.buttonOk).performClick();
		Intent out = shadowOf(selector).getResultIntent();
		assertEquals(Color.parseColor(ColorPalette.colors[5]), out.getIntExtra("penColor", 0));
		assertEquals(Color.GREEN, out.getIntExtra("penMidColor", 0));
	}

	/** F5: TypeSelector relays the picked kind with ColorSelector's colours; EditFilter opens with its curves. */
	@Test
	public void typeSelectorAndEditFilterWorkWhenStarted() {
		TypeSelector type = Robolectric.buildActivity(TypeSelector.class, new Intent(app, TypeSelector.class)).setup().get();
		clickItem((GridView) type.findViewById(R.id.gridViewPenList), 2);
		ShadowActivity.IntentForResult toColor = shadowOf(type).getNextStartedActivityForResult();
		ColorSelector selector = Robolectric.buildActivity(ColorSelector.class, toColor.intent.putExtra("penColor", Color.RED)).setup().get();
		selector.findViewById(R.id.buttonOk).performClick();
		shadowOf(type).receiveResult(toColor.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		Intent out = shadowOf(type).getResultIntent();
		assertEquals(3, out.getIntExtra("penKind", 0));
		assertEquals(Color.RED, out.getIntExtra("color", 0));

		EditFilter edit = Robolectric.buildActivity(EditFilter.class, new Intent(app, EditFilter.class)).setup().get();
		assertEquals(1, ((android.view.ViewGroup) edit.findViewById(R.id.frameLayout)).getChildCount());
	}

	/** G1: PictureCrop, started as Dashboard does, crops a square preset of the rotated picture and hands the file back. */
	@Test
	public void pictureCropHandsBackTheCroppedFile() throws Exception {
		File photo = image(400, 200);
		Intent in = new Intent(app, PictureCrop.class).setData(Uri.fromFile(photo));
		PictureCrop crop = Robolectric.buildActivity(PictureCrop.class, in).setup().get();
		crop.onWindowFocusChanged(true);
		Host.waitFor(() -> crop.cropEditor != null && crop.cropView.getMode() == 2);
		tap(crop.cropView, 1, 1);
		crop.findViewById(R.id.buttonRotate).performClick();
		Host.waitFor(() -> !crop.progressDialog.isShowing());
		assertEquals(200, crop.outputWidth);
		crop.findViewById(R.id.buttonSelectArea).performClick();
		clickItem(crop.areaListView, 3);
		assertEquals(crop.cropEditor.getBounds().width(), crop.cropEditor.getBounds().height(), 1);
		crop.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> crop.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		File result = new File(Uri.parse(shadowOf(crop).getResultIntent().getAction()).getPath());
		Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(result.getPath());
		assertEquals(bitmap.getWidth(), bitmap.getHeight(), 2);
	}

	/** G3: PictureCut, started as PicturePreview does, places a preset shape from the server and cuts it into AddPictureFrame. */
	@Test
	public void pictureCutCutsAShapeIntoAddPictureFrame() throws Exception {
		File photo = image(300, 200);
		Intent in = new Intent(app, PictureCut.class).putExtra("originalImageUriString", Uri.fromFile(photo).toString())
				.putExtra("originalImageWidth", 300).putExtra("originalImageHeight", 200)
				.putExtra("workImageUriString", Uri.fromFile(photo).toString())
				.putExtra("workImageWidth", 300).putExtra("workImageHeight", 200);
		PictureCut cut = Robolectric.buildActivity(PictureCut.class, in).setup().get();
		cut.onWindowFocusChanged(true);
		cut.findViewById(R.id.buttonShape).performClick();
		Host.waitFor(() -> cut.shapeDialog != null && cut.shapeDialog.isShowing());
		clickItem((GridView) cut.shapeDialog.findViewById(R.id.gridViewPath), 0);
		DrawBoardView board = cut.drawView;
		tap(board, board.getWidth() / 2, board.getHeight() / 2);
		assertEquals(2, cut.editor.getPartCount());
		tap(board, 1, 1);
		cut.findViewById(R.id.buttonEnd).performClick();
		Host.waitFor(() -> cut.isFinishing());

		Intent next = Host.started(cut);
		assertEquals(AddPictureFrame.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(next.getData().getPath()).exists());
		assertTrue(next.getIntExtra("width", 0) > 100);
		assertTrue(next.getStringExtra("path").startsWith("["));
	}

	/** The "whole area" preset sizes the crop frame to the whole picture, whatever the frame's earlier scale. */
	@Test
	public void cropWholeAreaPresetCoversThePicture() throws Exception {
		Intent in = new Intent(app, PictureCrop.class).setData(Uri.fromFile(image(400, 200)));
		PictureCrop crop = Robolectric.buildActivity(PictureCrop.class, in).setup().get();
		crop.onWindowFocusChanged(true);
		Host.waitFor(() -> crop.cropEditor != null && crop.cropView.getMode() == 2);
		assertEquals(320, crop.cropEditor.getBounds().width(), 1);
		tap(crop.cropView, 1, 1);
		crop.findViewById(R.id.buttonSelectArea).performClick();
		clickItem(crop.areaListView, 0);
		assertEquals(400, crop.cropEditor.getBounds().width(), 1);
		assertEquals(200, crop.cropEditor.getBounds().height(), 1);
	}

	/** Cutting with nothing selected is refused with a message and the screen stays. */
	@Test
	public void pictureCutRefusesToCutWithoutASelection() throws Exception {
		Uri photo = Uri.fromFile(image(300, 200));
		Intent in = new Intent(app, PictureCut.class).putExtra("originalImageUriString", photo.toString())
				.putExtra("originalImageWidth", 300).putExtra("originalImageHeight", 200)
				.putExtra("workImageUriString", photo.toString()).putExtra("workImageWidth", 300).putExtra("workImageHeight", 200);
		PictureCut cut = Robolectric.buildActivity(PictureCut.class, in).setup().get();
		cut.findViewById(R.id.buttonEnd).performClick();
		assertEquals(app.getString(R.string.range_of_cut_has_not_been_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(cut.isFinishing());
	}

	private File image(int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.YELLOW);
		File file = new File(app.getExternalCacheDir(), "photo" + SystemClock.uptimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		list.performItemClick(view, position, 0);
	}

	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
