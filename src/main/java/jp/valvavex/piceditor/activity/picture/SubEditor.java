/*
 * Runs a picture-editing activity in which a PartsGroup holds a background bitmap plus path, text
 * and bitmap parts, drawn on a DrawBoardView with handle views layered above it. Work is kept in
 * tmp_pic.json in the work directory: onPause writes the group as JSON, and onCreate rebuilds the
 * group from that file if it exists, or else builds a new group from the image the intent points
 * to. Button listeners call the static helpers, which reach the editor's fields. The pen and text
 * selectors come back through onActivityResult with request codes 3 and 5, either to start a new
 * drawing or placement or to replace the part being edited. setMode switches which toolbar
 * controls are shown for each mode.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.effect.PathShape;
import jp.valvavex.piceditor.effect.TextShape;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.view.BoardHost;
import jp.valvavex.piceditor.view.ClipartSelectorView;
import jp.valvavex.piceditor.view.DrawBoardView;
import jp.valvavex.piceditor.view.HandleView;

import org.json.JSONException;
import org.json.JSONObject;

public class SubEditor extends TrackedActivity implements BoardHost {

  /**
   * Set by onItemEdit to the part whose selector is open, and cleared once onActivityResult has
   * swapped in the rebuilt part; while it is null, a selector result starts a new drawing or
   * placement instead.
   */
  private EditPart editingPart;

  ClipartSelectorView clipartSelector;

  private FrameLayout baseLayout;
  private HorizontalScrollView scrollView;
  private ImageButton zoomUpButton;
  private ImageButton zoomDownButton;
  private Button saveButton;
  private Button undoButton;
  private Button penButton;
  private Button fontButton;
  private Button clipartButton;
  private Button filterButton;
  private Button stampButton;

  private Button finishButton;
  private ProgressBar progressBar;
  private ImageButton heightButton;
  private ImageButton widthButton;

  /**
   * Last value given to setMode; 2 has a visibility case there but is never passed by this
   * activity.
   */
  private int mode;

  /**
   * Drawing-pen settings: the defaults are used until PenSelector returns, and each result
   * overwrites them, so the next openPenSelector and commitBoard use the last choice.
   */
  int penKind = 1;
  float penWidth = 20;
  int penColor = Color.RED;
  int penMidColor;
  int penOutColor;
  int penAlpha = 255;

  String fontName = "MONOSPACE";

  /**
   * Text-pen settings are kept apart from the drawing pen, so choosing a text style doesn't change
   * the line pen.
   */
  int textPenKind = 1;
  int textPenColor = Color.RED;
  int textPenMidColor;
  int textPenOutColor;
  int textPenAlpha = 255;

  PartsGroup partsGroup;
  DrawBoardView drawBoard;

  /**
   * Guards the one-time fit and centre in onWindowFocusChanged.
   */
  private boolean initialized = false;

  ProgressDialog loadDialog;
  ProgressDialog progressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.picture_editor);
    baseLayout = (FrameLayout) findViewById(R.id.baseLayout);
    zoomUpButton = (ImageButton) findViewById(R.id.buttonZoomUp);
    zoomDownButton = (ImageButton) findViewById(R.id.buttonZoomDown);
    saveButton = (Button) findViewById(R.id.buttonSave);
    undoButton = (Button) findViewById(R.id.buttonUndo);
    penButton = (Button) findViewById(R.id.buttonPen);
    fontButton = (Button) findViewById(R.id.buttonFont);
    clipartButton = (Button) findViewById(R.id.buttonClipart);
    stampButton = (Button) findViewById(R.id.buttonStamp);
    filterButton = (Button) findViewById(R.id.buttonFilter);
    scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
    finishButton = (Button) findViewById(R.id.buttonFinish);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);

    heightButton = (ImageButton) findViewById(R.id.imageButtonHeight);
    widthButton = (ImageButton) findViewById(R.id.imageButtonWidth);

    clipartSelector = (ClipartSelectorView) findViewById(R.id.clipartSelectorView);
    clipartSelector.setVisibility(View.GONE);
    // The board must exist before any PartsGroup is built, because both the loading branches below
    // pass drawBoard to the group.
    drawBoard = new DrawBoardView(this);
    Bitmap background = BitmapFactory.decodeResource(getResources(),
        R.drawable.background);
    drawBoard.setTiledBackground(background);

    loadDialog = new ProgressDialog(this);
    loadDialog.setMessage(getText(R.string.please_wait));
    
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getText(R.string.please_wait));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setCancelable(false);

    // Brush resources are loaded before a group is built from JSON or a shape is made, since
    // shapes are built with BrushStyles pen kinds.
    BrushStyles.loadResources(this, false);

    // 状態読み込み
    File cacheJsonFile = new File(FileUtils.getWorkDir(this),
    "tmp_pic.json");

    try {
      // With executeMode 25, the saved state is loaded first and then only its background is
      // replaced by the intent's image; sample size 1 is passed, and the last setBackground flag
      // is true here but false in the fresh-image path.
      if (getIntent().getIntExtra("executeMode", 0) == 25) {
        loadState(cacheJsonFile);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
          try {
            File file = new File(uri.getPath());
            InputStream bgStream = new FileInputStream(file);
            HashMap<String, Object> result = ImageUtils.decodeAndCache(bgStream,
                FileUtils.getWorkDir(this), FileUtils.getCanvasSize(this) * 2, 1,
                2, Bitmap.Config.RGB_565);
            partsGroup.setBackground((Bitmap) result.get("bitmap"), true,
                (File) result.get("cacheFile"), true);
            bgStream.close();
            refreshPreview();
          } catch (Exception e) {
            // Any failure while reading or decoding the new background is rethrown unchecked, so
            // onCreate stops here rather than going on with a half-set group.
            throw new RuntimeException(e);
          }
        }
        setMode(0);
      } else {
        // A leftover state file wins over the intent's image, so reopening the editor resumes the
        // last session written by onPause.
        if (cacheJsonFile.exists()) {
          FileReader reader = new FileReader(cacheJsonFile);
          BufferedReader in = new BufferedReader(reader);
          StringBuffer buff = new StringBuffer();
          String line;
          while ((line = in.readLine()) != null) {
            buff.append(line);
          }
          in.close();
          reader.close();
          JSONObject json = new JSONObject(buff.toString());
          partsGroup = new PartsGroup(drawBoard, json);
        } else {
          Intent intent = getIntent();
          Uri uri = intent.getData();
          int bgHeight = intent.getIntExtra("height", 0);
          int bgWidth = intent.getIntExtra("width", 0);
          // キャンバスにセット
          partsGroup = new PartsGroup(drawBoard, bgWidth / 2, bgHeight / 2,
              2);
  
          File file = new File(uri.getPath());
          InputStream bgStream = new FileInputStream(file);
          // computeSampleScale reads through the stream, so it is closed and a fresh stream is
          // opened for the decode; the target is twice the canvas size, e.g. 2048 for a canvas
          // size of 1024.
          int sampleSize = (int) ImageUtils.computeSampleScale(bgStream,
              FileUtils.getCanvasSize(this) * 2);
          bgStream.close();
          bgStream = new FileInputStream(file);
          HashMap<String, Object> result = ImageUtils.decodeAndCache(bgStream,
              FileUtils.getWorkDir(this), FileUtils.getCanvasSize(this) * 2, sampleSize,
              2, Bitmap.Config.RGB_565);
          partsGroup.setBackground((Bitmap) result.get("bitmap"), true,
              (File) result.get("cacheFile"), false);
          bgStream.close();
        }
      }
    } catch (Exception e) {
      // Checked I/O and JSON errors from both branches are rethrown as RuntimeException.
      throw new RuntimeException(e);
    }
    // Needs partsGroup set by one of the branches above; the preview is drawn before the board is
    // placed in the layout.
    refreshPreview();

    // ズーム設定
    drawBoard.setZoom(1f);
    drawBoard.setOffset(0, 0);

    // レイヤ設定
    baseLayout.addView(drawBoard);
    drawBoard.setBackgroundColor(Color.GRAY);

    // ハンドルビューのセットアップ
    HandleView moveHandle = new HandleView(this, drawBoard,
        2);
    HandleView scaleHandle = new HandleView(this, drawBoard,
        0);
    HandleView rotateHandle = new HandleView(this, drawBoard,
        1);
    HandleView freeScaleHandle = new HandleView(this, drawBoard,
        3);
    HandleView deleteHandle = new HandleView(this, drawBoard,
        4);
    HandleView frontHandle = new HandleView(this, drawBoard,
        5);
    HandleView backHandle = new HandleView(this, drawBoard,
        6);
    HandleView updateHandle = new HandleView(this, drawBoard,
        7);

    // The board takes all eight handles; each is also added to baseLayout at a 1x1 size after the
    // board, so it is stacked above the board.
    drawBoard.setLayers(moveHandle, scaleHandle, rotateHandle, freeScaleHandle,
        deleteHandle, frontHandle, backHandle, updateHandle);
    baseLayout.addView(moveHandle, 1, 1);
    baseLayout.addView(scaleHandle, 1, 1);
    baseLayout.addView(rotateHandle, 1, 1);
    baseLayout.addView(freeScaleHandle, 1, 1);
    baseLayout.addView(deleteHandle, 1, 1);
    baseLayout.addView(frontHandle, 1, 1);
    baseLayout.addView(backHandle, 1, 1);
    baseLayout.addView(updateHandle, 1, 1);

    // イベントハンドラのセットアップ
    finishButton.setOnClickListener(new SubEditorFinishListener(this));
    zoomUpButton.setOnClickListener(new SubEditorZoomInListener(this));
    zoomDownButton.setOnClickListener(new SubEditorZoomOutListener(this));
    saveButton.setOnClickListener(new SubEditorSaveListener(this));
    undoButton.setOnClickListener(new SubEditorUndoListener(this));

    penButton.setOnClickListener(new SubEditorPenListener(this));
    fontButton.setOnClickListener(new SubEditorTextListener(this));
    clipartButton.setOnClickListener(new SubEditorClipartListener(this));
    stampButton.setOnClickListener(new SubEditorNoOpListener(this));
    heightButton.setOnClickListener(new SubEditorFitHeightListener(this));
    widthButton.setOnClickListener(new SubEditorFitWidthListener(this));
    clipartSelector.setListener(new SubEditorProgressCallback(this));

    // その他
    filterButton.setOnClickListener(new SubEditorFilterListener(this));

    // Starts in normal mode, so the toolbar is shown and the finish button is hidden.
    setMode(0);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Runs only on the first focus change, so later changes, such as coming back from a dialog,
    // keep the user's zoom and offset.
    if (!initialized) {
      drawBoard.fitToScreen();
      drawBoard.centerContent();
      initialized = true;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results are ignored, which leaves every pen and text field as it was.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
      case 3:
        // ペン情報を記憶
        penKind = data.getIntExtra("penKind", 0);
        penWidth = data.getFloatExtra("penWidth", 0);
        penColor = data.getIntExtra("penColor", 0);
        penMidColor = data.getIntExtra("penMidColor", 0);
        penOutColor = data.getIntExtra("penOutColor", 0);
        penAlpha = data.getIntExtra("penAlpha", 255);
        // A null editingPart means the selector was opened from the toolbar, so a new stroke
        // starts with paints built from the new settings and the editor enters pen mode.
        if (editingPart == null) {
          // 新規
          // 描画開始
          Paint[] paints = BrushStyles.createPaints(
              penKind, penWidth, penColor,
              penMidColor, penOutColor, penAlpha);
          drawBoard.startDrawing(false, false,
              paints[0], paints[1], paints[2]);
          setMode(1);
        } else {
          // 編集中
          JsonPath path = new JsonPath(editingPart.getState().copyCommands());
          JsonMatrix positionMatrix = new JsonMatrix(editingPart
              .getMatrix());
          // The old part's index is read before removal so movePart can put the rebuilt shape back
          // at the same place, e.g. the third of five parts stays third and keeps its stacking
          // order.
          int index = partsGroup.indexOfPart(editingPart);
          partsGroup.removePart(editingPart, true);
          // The rebuilt path keeps the old command list and matrix, so only its pen style changes,
          // not its shape or position.
          PathShape shape = new PathShape(partsGroup, path,
              positionMatrix, penKind,
              penWidth, penColor, penMidColor,
              penOutColor, penAlpha, true,
              2);
          partsGroup.movePart(shape, index, false);
          refreshPreview();
          editingPart = null;
        }
        break;
      // Request 5 is the text selector. The font and pen values are stored here.
      case 5:
        fontName = data.getStringExtra("fontName");
        // ペン情報を記憶
        textPenKind = data.getIntExtra("penKind", 0);
        textPenColor = data.getIntExtra("penColor", 0);
        textPenMidColor = data.getIntExtra("penMidColor", 0);
        textPenOutColor = data.getIntExtra("penOutColor", 0);
        textPenAlpha = data.getIntExtra("penAlpha", 255);
        if (editingPart == null) {
          // 新規追加
          drawBoard.startPicking(new SubEditorTextPlaceListener(this, data));
          setMode(3);
        } else {
          // 編集
          JsonMatrix positionMatrix = new JsonMatrix(editingPart
              .getMatrix());
          int index = partsGroup.indexOfPart(editingPart);
          partsGroup.removePart(editingPart, true);
          // Built straight from the result extras rather than the fields set just above; the
          // values come from the same extras, and the text is taken only from the intent.
          TextShape shape = new TextShape(partsGroup, data
              .getStringExtra("fontName"), data.getIntExtra(
                  "penKind", 0), positionMatrix, data
                  .getStringExtra("text"), data.getIntExtra(
                      "penColor", 0), data.getIntExtra(
                          "penMidColor", 0), data.getIntExtra(
                              "penOutColor", 0), data.getIntExtra(
                                  "penAlpha", 255), true, 2);
          partsGroup.movePart(shape, index, false);
          refreshPreview();
          editingPart = null;
        }
        break;
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Once the group has been released, nothing is committed or saved.
    if (!partsGroup.isReleased()) {
      // An unfinished stroke or placement on the board is turned into a part first, so it is
      // included in the saved JSON.
      commitBoard();
      // 保存
      try {
        JSONObject json = partsGroup.toJson();
  
        File jsonFile = new File(FileUtils.getWorkDir(this),
        "tmp_pic.json");
        // Append is false, so each pause replaces the whole file with the current state; this is
        // the file onCreate reads back.
        FileWriter writer = new FileWriter(jsonFile, false);
        writer.write(json.toString());
        writer.close();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Both the group and the board are released and then set to null, so any later call on them in
    // this activity would throw.
    partsGroup.releaseAll();
    drawBoard.release();
    partsGroup = null;
    drawBoard = null;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      // Only the key-down half of Back is handled; when the clipart selector is open, Back just
      // hides it.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
          && clipartSelector.getVisibility() == View.VISIBLE) {
        clipartSelector.hide();
        return true;
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
          && clipartSelector.getVisibility() != View.VISIBLE) {
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.do_you_want_to_end)
        .setPositiveButton("Yes", new SubEditorExitListener(this))
        .setNegativeButton("No", new SubEditorDialogDismissListener(this)).show();
        // Returning true consumes Back so the default handler does not finish the activity;
        // leaving happens only through the dialog's Yes listener.
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Reads the whole file line by line and joins the lines with no separators before parsing, then
   * replaces partsGroup with one built from the JSON.
   */
  private void loadState(File cacheJsonFile) throws IOException,
  JSONException {
    FileReader reader = new FileReader(cacheJsonFile);
    BufferedReader in = new BufferedReader(reader);
    StringBuffer buff = new StringBuffer();
    String line;
    while ((line = in.readLine()) != null) {
      buff.append(line);
    }
    in.close();
    reader.close();
    JSONObject json = new JSONObject(buff.toString());
    partsGroup = new PartsGroup(drawBoard, json);
  }

  /**
   * Takes the board's pending result and turns it into a part: mode 1 makes a PathShape with the
   * current drawing-pen settings, mode 3 makes a BitmapPart at the picked x and y, and any other
   * mode adds nothing. The editor always goes back to normal mode afterwards.
   */
  final void commitBoard() {
    HashMap<String, Object> result = drawBoard.collectResult();
    switch ((Integer) result.get("mode")) {
    case 1:
      JsonPath jsonPath = (JsonPath) result.get("path");
      JsonMatrix jsonPathPositionMatrix = (JsonMatrix) result
          .get("matrix");
      // The shape is not kept here; partsGroup is passed to its constructor.
      new PathShape(partsGroup, jsonPath, jsonPathPositionMatrix,
          penKind, penWidth, penColor, penMidColor, penOutColor,
          penAlpha, true, 2);
      refreshPreview();
      break;
    case 3:
      new BitmapPart(partsGroup, (Float) result.get("x"), (Float) result
          .get("y"), (Bitmap) result.get("bitmap"),
          FileUtils.getWorkDir(SubEditor.this));
      refreshPreview();
      break;
    }
    setMode(0);
  }

  static void zoomOut(SubEditor editor) {
    // Each click changes zoom by 0.1, and invalidate redraws the board at the new scale.
    editor.drawBoard.zoomBy(-0.1f);
    editor.drawBoard.invalidate();
  }

  static void zoomIn(SubEditor editor) {
    editor.drawBoard.zoomBy(0.1f);
    editor.drawBoard.invalidate();
  }

  static void fitHeight(SubEditor editor) {
    editor.drawBoard.fitHeight();
    editor.drawBoard.invalidate();
  }

  static void fitWidth(SubEditor editor) {
    editor.drawBoard.fitWidth();
    editor.drawBoard.invalidate();
  }

  static void saveImage(SubEditor editor) {
    // 描画中の作業が残っていれば保存しない
    if (editor.drawBoard.getMode() != 0) {
      Toast.makeText(editor, R.string.please_complete_the_final_task,
          Toast.LENGTH_SHORT).show();
    } else {
      new SubEditorSaveTask(editor).execute(new Void[0]);
    }
  }

  static void undo(SubEditor editor) {
    editor.drawBoard.undo();
  }

  static void openFilter(SubEditor editor) {
    Intent intent = new Intent(editor, Filter.class);
    // Filter gets the background's file path and this class's name as its parent; finishing here
    // runs onPause, which writes the state file that the next editor start reads.
    intent.setData(Uri.fromFile(new File(editor.partsGroup.getBackgroundPath())));
    intent.putExtra("parent", SubEditor.class.getName());
    editor.startActivity(intent);
    editor.finish();
  }

  /**
   * Sends the current drawing-pen settings so the selector opens on them; the answer arrives in
   * onActivityResult under request 3 with editingPart null, which starts a new stroke.
   */
  static void openPenSelector(SubEditor editor) {
    Intent intent = new Intent(editor, PenSelector.class);
    intent.putExtra("penKind", editor.penKind);
    intent.putExtra("penWidth", editor.penWidth);
    intent.putExtra("penColor", editor.penColor);
    intent.putExtra("penMidColor", editor.penMidColor);
    intent.putExtra("penOutColor", editor.penOutColor);
    intent.putExtra("penAlpha", editor.penAlpha);
    editor.startActivityForResult(intent, 3);
  }

  /**
   * Sends the current text style so TextSelector opens on it; the answer arrives under request 5.
   */
  static void openTextSelector(SubEditor editor) {
    Intent intent = new Intent(editor, TextSelector.class);
    intent.putExtra("fontName", editor.fontName);
    intent.putExtra("penKind", editor.textPenKind);
    intent.putExtra("penColor", editor.textPenColor);
    intent.putExtra("penMidColor", editor.textPenMidColor);
    intent.putExtra("penOutColor", editor.textPenOutColor);
    intent.putExtra("penAlpha", editor.textPenAlpha);
    editor.startActivityForResult(intent, 5);
  }

  static void showClipartSelector(SubEditor editor) {
    editor.clipartSelector.show(0);
  }

  /**
   * The chosen clipart file goes to the placement listener, and mode 3 hides the toolbar until the
   * user taps a spot.
   */
  static void placeClipart(SubEditor editor, File file) {
    editor.drawBoard.startPicking(new SubEditorImagePlaceListener(editor, file));
    editor.setMode(3);
  }

  static void resetMode(SubEditor editor) {
    editor.setMode(0);
  }

  // 0: 通常表示, 1: ペン描画中, 3: 配置中
  private void setMode(int mode) {
    switch (mode) {
    case 0:
      // Visibility is set only when the scroll view is not already visible.
      if (scrollView.getVisibility() != View.VISIBLE) {
        scrollView.setVisibility(View.VISIBLE);
      }
      finishButton.setVisibility(View.INVISIBLE);
      zoomUpButton.setVisibility(View.VISIBLE);
      zoomDownButton.setVisibility(View.VISIBLE);
      heightButton.setVisibility(View.VISIBLE);
      widthButton.setVisibility(View.VISIBLE);
      break;
    case 3:
      scrollView.setVisibility(View.INVISIBLE);
      finishButton.setVisibility(View.INVISIBLE);
      zoomUpButton.setVisibility(View.VISIBLE);
      zoomDownButton.setVisibility(View.VISIBLE);
      heightButton.setVisibility(View.VISIBLE);
      widthButton.setVisibility(View.VISIBLE);
      break;
    // While drawing, zoom and fit are hidden and the finish button is shown, so the view can't be
    // rescaled in the middle of a stroke.
    case 1:
      scrollView.setVisibility(View.INVISIBLE);
      finishButton.setVisibility(View.VISIBLE);
      zoomUpButton.setVisibility(View.INVISIBLE);
      zoomDownButton.setVisibility(View.INVISIBLE);
      heightButton.setVisibility(View.INVISIBLE);
      widthButton.setVisibility(View.INVISIBLE);
      break;
    case 2:
      scrollView.setVisibility(View.INVISIBLE);
      finishButton.setVisibility(View.VISIBLE);
      zoomUpButton.setVisibility(View.INVISIBLE);
      zoomDownButton.setVisibility(View.INVISIBLE);
      heightButton.setVisibility(View.INVISIBLE);
      widthButton.setVisibility(View.INVISIBLE);
      break;
    }
    this.mode = mode;
  }

  void refreshPreview() {
    // The callback is bound to this editor, so parts picked in the preview report back through
    // this host's methods.
    partsGroup.drawPreview(null, null, new SubEditorEditCallback(this));
  }

  @Override
  public final void onBusyStart() {
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onBusyEnd() {
    progressBar.setVisibility(View.INVISIBLE);
  }

  /**
   * The part kind selects the selector: kind 1 is treated as a PathShape and opens PenSelector,
   * and kind 2 as a TextShape and opens TextSelector, each filled with the part's current style.
   * Other kinds open nothing but stay in editingPart.
   */
  @Override
  public final void onItemEdit(EditPart part) {
    editingPart = part;
    if (editingPart.partKind == 1) {
      PathShape pathShape = (PathShape) editingPart;
      Intent getPenIntent = new Intent(SubEditor.this, PenSelector.class);
      getPenIntent.putExtra("penKind", pathShape.getKind());
      getPenIntent.putExtra("penWidth", pathShape.getLineWidth());
      getPenIntent.putExtra("penColor", pathShape.getColor());
      getPenIntent.putExtra("penMidColor", pathShape.getMidColor());
      getPenIntent.putExtra("penOutColor", pathShape.getOutColor());
      // Alpha is the top byte of the part's colour, e.g. 0x80FF0000 gives 128.
      getPenIntent.putExtra("penAlpha", Color.alpha(pathShape.getColor()));
      startActivityForResult(getPenIntent, 3);
    } else if (editingPart.partKind == 2) {
      TextShape textShape = (TextShape) editingPart;
      Intent getTextIntent = new Intent(SubEditor.this, TextSelector.class);
      getTextIntent.putExtra("fontName", textShape.getFontName());
      getTextIntent.putExtra("penKind", textShape.getKind());
      getTextIntent.putExtra("penColor", textShape.getColor());
      getTextIntent.putExtra("penMidColor", textShape.getMidColor());
      getTextIntent.putExtra("penOutColor", textShape.getOutColor());
      getTextIntent.putExtra("penAlpha", Color.alpha(textShape.getColor()));
      getTextIntent.putExtra("text", textShape.getText());
      startActivityForResult(getTextIntent, 5);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Starts an analytics session each time the activity becomes visible; onStop ends the
    // FlurryAgent session.
    Analytics.startSession(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }
}
