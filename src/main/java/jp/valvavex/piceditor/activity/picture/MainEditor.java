/*
 * Hosts the picture editor: a DrawBoardView shows a PartsGroup document that holds a background
 * and stacked parts such as strokes, text and placed images. onCreate chooses where the document
 * comes from, based on the "executeMode" extra: a restore from tmp.json in the work directory, a
 * decode from an image URI, or an empty canvas of a given size. onPause writes the document back
 * to the same file. The mode field and setMode switch toolbar visibility, while the board runs the
 * drawing, stamping or placement itself. applyCanvasResult or onPartAdded turn the board's result
 * into parts. Selector activities report back through onActivityResult by request code.
 * pendingItem decides whether a result makes a new part or replaces an existing one at the same
 * stacking index.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.EasyTracker;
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
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.effect.PathShape;
import jp.valvavex.piceditor.effect.TextShape;
import jp.valvavex.piceditor.purchase.PurchaseDatabase;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.net.FileDownloadTask;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.view.BoardHost;
import jp.valvavex.piceditor.view.ClipartSelectorView;
import jp.valvavex.piceditor.view.DrawBoardView;
import jp.valvavex.piceditor.view.HandleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing BoardHost lets the board call back into onBusyStart, onBusyEnd and onItemEdit.
 * Several fields and the static helpers are package-private, so listener and callback classes in
 * this package can drive the editor through them.
 */
public class MainEditor extends TrackedActivity implements BoardHost {

    // キャンバス上の作業中の内容を確定させる
    final void applyCanvasResult() {
        // The board hands back a map keyed by strings: "mode" always, "path" and "matrix" after
        // drawing, and "x", "y" and "bitmap" after placement. Each value is cast to its type as it
        // is read.
        HashMap<String, Object> map = editorView.collectResult();

        // Only the MODE_DRAW and MODE_PICK values add anything. Any other mode value adds nothing
        // and falls through to the reset to MODE_EDITING below.
        switch ((Integer) map.get("mode")) {
        case MODE_DRAW:
            JsonPath jPath = (JsonPath) map.get("path");
            JsonMatrix matrix = (JsonMatrix) map.get("matrix");

            // The new shape is not kept in a local; the document is passed as its first argument.
            // The pen settings come from the fields the last pen selector result (request code 3)
            // stored.
            new PathShape(pictureDocument, jPath, matrix, penKind, penWidth,
                    penColor, penMidColor, penOutColor, penAlpha, true,
                    2);
            refreshPicture();
            break;
        case MODE_PICK:
            // A null bitmap means nothing was placed, so no part is made and no redraw happens,
            // but the mode is still reset below.
            if (map.get("bitmap") != null) {
                new BitmapPart(pictureDocument, (Float) map.get("x"),
                        (Float) map.get("y"), (Bitmap) map.get("bitmap"),
                        FileUtils.getWorkDir(this));
                refreshPicture();
            }
            break;
        }

        // 終了状態に移行
        setMode(MODE_EDITING);
    }

    // スタンプの開始: 画像ファイルでスタンプモードに入る
    final void startStamping(File stampCacheFile) {
        if (Uri.fromFile(stampCacheFile) != null) {
            try {
                // Any exception while decoding or handing over the stamp is rethrown unchecked.
                // setMode is reached only after the board has received the bitmap.
                Bitmap bmp = BitmapFactory.decodeFile(stampCacheFile.getPath());
                editorView.startStamping(bmp);
                setMode(MODE_STAMP);
            }catch(Exception ex){
                throw new RuntimeException(ex);
            }
        }
        // Logged every time this is called, whether or not stamping began.
        Analytics.logEvent(
                "MainEditor.resultForRequestStamp"
                );
    }

    // 配置の完了: 配置モードを終えて再描画する
    final void onPartAdded() {
        // The returned map is not used here. The call is still made before leaving placement mode,
        // just as applyCanvasResult does before its mode reset.
        editorView.collectResult();
        setMode(MODE_EDITING);
        refreshPicture();
    }

    /**
     * Redraws the whole document preview. The callback gets this activity so the end of the redraw
     * can reach the editor.
     */
    final void refreshPicture() {
        pictureDocument.drawPreview(null, null,
                new EditorTaskCallback(this));
    }

    // === ライフサイクル部分。
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("PicEditor",
                "MainEditor.onWindowFocusChanged start");

        // By the time the window first gains focus the layout has been measured, so fitting and
        // centring work on real view sizes. The initialized flag limits this to once per activity
        // instance, so refocusing after a dialog does not reset the user's zoom.
        if (hasFocus) {
            if (initialized) {
                // 既に初期処理を行っている
                return;
            }
            // 一回限りの描画処理
            initialized = true;

            editorView.fitToScreen();
            editorView.centerContent();
            refreshPicture();
        }
        Log.d("PicEditor",
                "MainEditor.onWindowFocusChanged end");
    }

    // 前処理の完了フラグ
    private boolean initialized = false;

    @SuppressWarnings({"unused", "resource"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The views are bound first, then the board is created, and only then
        // is the document built, because every PartsGroup constructor takes editorView. Handles
        // and listeners come last, once the board exists.
        super.onCreate(savedInstanceState);
        Log.d("PicEditor", "MainEditor.onCreate start");

        setContentView(R.layout.main_editor);

        baseLayout = (FrameLayout) findViewById(R.id.baseLayout);
        debugLayout = (LinearLayout) findViewById(R.id.debugLayout);

        imageButton = (Button) findViewById(R.id.buttonImage);
        zoomUpButton = (ImageButton) findViewById(R.id.buttonZoomUp);
        zoomDownButton = (ImageButton) findViewById(R.id.buttonZoomDown);
        saveButton = (Button) findViewById(R.id.buttonSave);
        undoButton = (Button) findViewById(R.id.buttonUndo);
        penButton = (Button) findViewById(R.id.buttonPen);
        fontButton = (Button) findViewById(R.id.buttonFont);
        clipartButton = (Button) findViewById(R.id.buttonClipart);
        stampButton = (Button) findViewById(R.id.buttonStamp);
        backgroundButton = (Button) findViewById(R.id.buttonBackground);
        filterButton = (Button) findViewById(R.id.buttonFilter);
        horizontalScroll = (FrameLayout) findViewById(R.id.horizontalScrollView);
        finishButton = (Button) findViewById(R.id.buttonFinish);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        heightButton = (ImageButton) findViewById(R.id.imageButtonHeight);
        widthButton = (ImageButton) findViewById(R.id.imageButtonWidth);

        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutBase);

        clipartSelector = (ClipartSelectorView) findViewById(R.id.clipartSelectorView);
        clipartSelector.setVisibility(View.GONE);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getText(R.string.please_wait));
        // The bar style with no cancel is used by the picture download in onActivityResult
        // (request code 17), which starts it with a maximum of zero.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        // 前処理
        BrushStyles.loadResources(this, false);

        // レイヤ作成
        editorView = new DrawBoardView(this);
        // The tiled resource bitmap is drawn behind the canvas content by the board.
        editorView.setTiledBackground(BitmapFactory.decodeResource(getResources(), R.drawable.background));

        int executeMode = 0;
        // キャンバス作成
        File tmpFile = new File(FileUtils.getWorkDir(this),
                "tmp.json");
        try {
            // With no extra the mode is 0, which falls to the last branch: resume from tmp.json if
            // present, otherwise build a new document.
            executeMode = this.getIntent().getIntExtra("executeMode", 0);

            // Mode 4 restores the saved document and, when a URI came with the intent, enters
            // placement so that image can be put on the canvas. Without a URI no mode is set here.
            // loadStateFromFile throws if tmp.json is absent, and the outer catch turns that into
            // a RuntimeException.
            if (executeMode == 4) {
                // 前の状態をロード
                loadStateFromFile(tmpFile);

                Uri uri = getIntent().getData();
                if (uri != null) {
                    editorView.startPicking(new UriPlacementCallback(this, uri));
                    setMode(MODE_PICK);
                    Analytics.logEvent(
                            "MainEditor.resultForRequestEditImage");
                }

            } else if (executeMode == 25) {
                // 前の状態をロード
                loadStateFromFile(tmpFile);

                Intent data = this.getIntent();
                Log.d("PicEditor",
                        "MainEditor.resultForRequestFilter start");

                // For mode 25 the intent data path names the filtered image. It is decoded and
                // cached at up to twice the canvas size and becomes the background of the restored
                // document.
                if (data.getData() != null) {
                    try {
                        // フィルター後の画像を背景にする
                        File cacheFile = new File(data.getData().getPath());
                        InputStream in = new FileInputStream(cacheFile);
                        HashMap<String, Object> result = ImageUtils
                                .decodeAndCache(in, FileUtils.getWorkDir(this),
                                        FileUtils.getCanvasSize(this)*2, 1,
                                        2, Bitmap.Config.RGB_565);
                        pictureDocument.setBackground((Bitmap) result.get("bitmap"), true,
                                (File) result.get("cacheFile"), true);
                        in.close();
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
                setMode(MODE_EDITING);
                Analytics.logEvent(
                        "MainEditor.resultForRequestFilter");
                Log.d("PicEditor",
                        "MainEditor.resultForRequestFilter end");

            } else if (executeMode == 13) {
                // Mode 13 only restores the saved document and returns to normal editing.
                loadStateFromFile(tmpFile);
                setMode(MODE_EDITING);
            } else {
                // 前の状態を復帰
                if (tmpFile.exists()) {
                    // Any other mode resumes the earlier session if onPause has left a tmp.json
                    // behind, and ignores the intent's URI and size extras.
                    loadStateFromFile(tmpFile);
                    setMode(MODE_EDITING);

                } else {
                    // URI指定の場合は画像からロード
                    Uri uri = getIntent().getData();
                    if (uri != null) {
                        // Decoding uses two passes. The first stream is read only to compute the
                        // sample scale for a target of twice the canvas size, and it is consumed
                        // by that read. The stream is then reopened for the real decode. The
                        // document takes its size from the decoded width and height, not from the
                        // original image.
                        System.gc();
                        int scale;
                        InputStream in = this.getContentResolver()
                                .openInputStream(uri);
                        scale = (int) ImageUtils.computeSampleScale(in,
                                FileUtils.getCanvasSize(this)*2);
                        in.close();

                        in = this.getContentResolver().openInputStream(uri);
                        HashMap<String, Object> result = ImageUtils.decodeAndCache(in,
                                FileUtils.getWorkDir(this),
                                FileUtils.getCanvasSize(this)*2, scale, 2, Bitmap.Config.RGB_565);

                        pictureDocument = new PartsGroup(
                                editorView,
                                (Integer) result.get("width"),
                                (Integer) result.get("height"),
                                2);
                        pictureDocument.setBackground((Bitmap) result.get("bitmap"), true,
                                (File) result.get("cacheFile"), false);
                        in.close();
                    } else {
                        // 指定なしの場合はサイズだけでセット
                        int width = this.getIntent().getIntExtra("width",
                                FileUtils.getCanvasSize(this));
                        int height = this.getIntent().getIntExtra("height",
                                FileUtils.getCanvasSize(this));
                        pictureDocument = new PartsGroup(editorView,
                                width, height, 2);
                    }
                    setMode(MODE_EDITING);
                }
            }
        } catch (Exception ex) {
            // Any failure while building the document, I/O or JSON, is rethrown unchecked, so
            // onCreate never ends with a half-built document.
            throw new RuntimeException(ex);
        }

        // Neutral zoom and offset until the first window focus, when fitToScreen and centerContent
        // replace them.
        editorView.setZoom(1f);
        editorView.setOffset(0, 0);
        baseLayout.addView(editorView);

        // ハンドルレイヤ作成
        HandleView moveHandle = new HandleView(this, editorView,
                2);
        HandleView scaleHandle = new HandleView(this, editorView,
                0);
        HandleView rotateHandle = new HandleView(this, editorView,
                1);
        HandleView freeScaleHandle = new HandleView(this, editorView,
                3);
        HandleView deleteHandle = new HandleView(this, editorView,
                4);
        HandleView frontHandle = new HandleView(this, editorView,
                5);
        HandleView backHandle = new HandleView(this, editorView,
                6);
        HandleView updateHandle = new HandleView(this, editorView,
                7);

        // The same eight handle views are given to the board and then added to the frame above it.
        // They are added after editorView, so they sit on top of the canvas.
        editorView.setLayers(moveHandle, scaleHandle, rotateHandle, freeScaleHandle,
                deleteHandle, frontHandle, backHandle, updateHandle);

        // addView with width and height 1 gives each handle a 1x1 pixel layout size at first.
        baseLayout.addView(moveHandle, 1, 1);
        baseLayout.addView(scaleHandle, 1, 1);
        baseLayout.addView(rotateHandle, 1, 1);
        baseLayout.addView(freeScaleHandle, 1, 1);
        baseLayout.addView(deleteHandle, 1, 1);
        baseLayout.addView(frontHandle, 1, 1);
        baseLayout.addView(backHandle, 1, 1);
        baseLayout.addView(updateHandle, 1, 1);

        // そしてデバッグレイヤ
        View drawCenter = new EditorCanvasView(this, this);
        // A magenta view in the debug layout is drawn through EditorCanvasView, which receives
        // this activity twice, as context and as editor.
        debugLayout.addView(drawCenter);
        drawCenter.setBackgroundColor(0xffff00ff);

        // UIイベントの処理を設定
        // 終了ボタン
        finishButton.setOnClickListener(new EditorFinishClickListener(this));

        // 基本ボタン
        imageButton.setOnClickListener(new EditorAddPhotoClickListener(this));
        zoomUpButton.setOnClickListener(new EditorZoomInClickListener(this));
        zoomDownButton.setOnClickListener(new EditorZoomOutClickListener(this));
        saveButton.setOnClickListener(new EditorSaveClickListener(this));
        undoButton.setOnClickListener(new EditorUndoClickListener(this));

        // ツールメニュー
        penButton.setOnClickListener(new EditorPenClickListener(this));
        fontButton.setOnClickListener(new EditorTextClickListener(this));
        clipartButton.setOnClickListener(new EditorClipartClickListener(this));
        stampButton.setOnClickListener(new EditorStampClickListener(this));
        backgroundButton.setOnClickListener(new EditorBackgroundClickListener(this));
        filterButton.setOnClickListener(new EditorFilterClickListener(this));

        // The fit buttons call the board's fitHeight and fitWidth through the static helpers
        // below.
        heightButton.setOnClickListener(new EditorFitHeightClickListener(this));
        widthButton.setOnClickListener(new EditorFitWidthClickListener(this));

        // The clipart selector reports its choices through a callback that holds this editor.
        clipartSelector.setListener(new EditorProgressCallback(this));
    }
    /**
     * While the bar is visible, dispatchKeyEvent swallows every key-down, including back.
     */
    @Override
    public final void onBusyStart() {
        // 処理中を示す
        progressBar.setVisibility(View.VISIBLE);
    }
    @Override
    public final void onBusyEnd() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the screen does not shift
        // when work ends.
        progressBar.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PicEditor",
                "MainEditor.onActivityResult start");

        // Results other than RESULT_OK are dropped silently. An OK result without data only shows
        // a toast.
        if (resultCode == RESULT_OK) {
            // 別アクティビティの正常終了
            if (data == null) {
                Toast.makeText(this,
                    R.string.processing_was_not_able_to_be_completed_correctly,
                    Toast.LENGTH_LONG).show();
            } else {
                // Codes 3 and 5 come from the pen and text selectors, started by openPenSelector,
                // openTextSelector and onItemEdit. The others come from activities started
                // elsewhere.
                switch (requestCode) {
                case 3:
                    // Missing extras fall back to width 0, colour 0 and full alpha 255. The stored
                    // values become the defaults the next time the pen selector opens.
                    this.penKind = data.getIntExtra("penKind", 0);
                    this.penWidth = data.getFloatExtra("penWidth", 0);
                    this.penColor = data.getIntExtra("penColor", 0);
                    this.penMidColor = data.getIntExtra("penMidColor", 0);
                    this.penOutColor = data.getIntExtra("penOutColor", 0);
                    this.penAlpha = data.getIntExtra("penAlpha", 255);

                    // With no pending part the result starts a new freehand stroke. The three
                    // paints built from the settings go to the board, and the stroke is collected
                    // later by applyCanvasResult.
                    if (pendingItem == null) {
                        // 手書きの場合
                        Paint[] paints = BrushStyles.createPaints(penKind,
                                penWidth, penColor, penMidColor, penOutColor,
                                penAlpha);
                        editorView.startDrawing(false, false,
                              paints[0], paints[1], paints[2]);
                        setMode(MODE_DRAW);
                    } else {
                        // 既存編集の場合

                        // データセット
                        JsonPath oldPath = new JsonPath(pendingItem.getState().copyCommands());
                        JsonMatrix oldMatrix = new JsonMatrix(pendingItem.getMatrix());
                        int replaceIndex = pictureDocument
                                .indexOfPart(pendingItem);

                        // 描画対象から外す
                        pictureDocument.removePart(pendingItem, true);

                        // 編集後のを追加
                        PathShape newShape = new PathShape(pictureDocument, oldPath,
                                oldMatrix, penKind, penWidth, penColor, penMidColor, penOutColor,
                                penAlpha, true, 2);
                        pictureDocument
                                .movePart(newShape, replaceIndex, false);
                        refreshPicture();
                        // Cleared so the next pen or text result is not taken as another edit of
                        // this part.
                        pendingItem = null;
                    }
                    // Logged for both new strokes and edits, with the values stored above.
                    Analytics.logEvent(
                            "MainEditor.resultForRequestPen",
                            "Kind",
                            String.valueOf(penKind),
                            "Width",
                            String.valueOf(penWidth),
                            "Color",
                            String.valueOf(penColor),
                            "MidColor",
                            String.valueOf(penMidColor),
                            "OutColor",
                            String.valueOf(penOutColor),
                            "Alpha",
                            String.valueOf(penAlpha)
                            );
                    break; // 描画編集

                // Text result for request code 5. The replacement part is built straight from the
                // extras, which hold the same values just stored in the fields.
                case 5:
                    this.fontName = data.getStringExtra("fontName");
                    this.textKind = data.getIntExtra("penKind", 0);
                    this.textColor = data.getIntExtra("penColor", 0);
                    this.textMidColor = data.getIntExtra("penMidColor", 0);
                    this.textOutColor = data.getIntExtra("penOutColor", 0);
                    this.textAlpha = data.getIntExtra("penAlpha", 255);

                    // The whole result intent goes to the placement callback, so text and style
                    // are read from it when the user places the new text.
                    if (pendingItem == null) {
                        // 新規作成の場合
                        editorView.startPicking(new IntentPlacementCallback(this, data));
                        setMode(MODE_PICK);
                    } else {
                        // 既存編集の場合
                        JsonMatrix oldMatrix = new JsonMatrix(pendingItem.getMatrix());
                        int replaceIndex = pictureDocument
                                .indexOfPart(pendingItem);

                        // 描画対象から外す
                        pictureDocument.removePart(pendingItem, true);

                        // 編集後のを追加
                        TextShape newTShape = new TextShape(pictureDocument,
                                data.getStringExtra("fontName"),
                                data.getIntExtra("penKind", 0),
                                oldMatrix,
                                data.getStringExtra("text"),
                                data.getIntExtra("penColor", 0),
                                data.getIntExtra("penMidColor", 0),
                                data.getIntExtra("penOutColor", 0),
                                data.getIntExtra("penAlpha", 255),
                                true, 2);

                        pictureDocument.movePart(newTShape, replaceIndex,
                                false);
                        refreshPicture();
                        pendingItem = null;
                    }
                    Analytics.logEvent(
                            "MainEditor.resultForRequestText",
                            "Kind",
                            String.valueOf(textKind),
                            "Color",
                            String.valueOf(textColor),
                            "MidColor",
                            String.valueOf(textMidColor),
                            "OutColor",
                            String.valueOf(textOutColor),
                            "Alpha",
                            String.valueOf(textAlpha)
                            );
                    break; // 描画編集

                // The document and board are released and pictureDocument is nulled before
                // leaving. Because of this, onPause writes no tmp.json and onDestroy does not
                // release them again.
                case 7:
                    // オリジナル画像を取り込んで編集を終了する
                    pictureDocument.releaseAll();
                    pictureDocument = null;

                    editorView.release();

                    Intent i = new Intent(this, PicturePreview.class);
                    i.setData(data.getData());
                    startActivity(i);
                    finish();
                    Analytics.logEvent(
                            "MainEditor.resultForRequestImage");
                    break;

                case 9:
                    // アセットファイルなので自分では消さない
                    startStamping((File)data.getSerializableExtra("clipartFile"));
                    break; // クリップアートモード

                case 13:
                    // The resulting image URI arrives as the intent's action string. The document
                    // is not released here, so the following onPause still commits and saves it to
                    // tmp.json.
                    Uri u = Uri.parse(data.getAction());
                    if (u != null) {
                        Intent intent = new Intent(MainEditor.this,
                                PicturePreview.class);
                        intent.setData(u);
                        startActivity(intent);
                        finish();
                    }
                    Analytics.logEvent(
                            "MainEditor.resultForRequestCrop"
                            );
                    break; // トリミングモード

                case 17:
                    // Web上の画像をダウンロードする
                    String webPictureUrl = data.getStringExtra("picture_url");
                    // A maximum of zero shows an empty bar until the download callback updates it.
                    // The target file keeps the last path segment of the URL. For example, a URL
                    // path ending in "/a/b.png" is saved as "b.png" in the external cache
                    // directory.
                    progressDialog.setMax(0);
                    progressDialog.setProgress(0);
                    progressDialog.show();

                    File file = new File(Uri.parse(webPictureUrl).getPath());
                    String filename = file.getName();
                    String downloadedURL = getExternalCacheDir() + "/" + filename;

                    FileDownloadTask fileDownloadTask = new FileDownloadTask(new PictureDownloadCallback(MainEditor.this));
                    fileDownloadTask.execute(webPictureUrl, downloadedURL);
                    Analytics.logEvent(
                            "MainEditor.resultForRequestPicture");
                    break;

                case 26:
                    // アルファ種別の画像を選ぶ
                    InputStream inputStream = null;
                    int scale;
                    int canvasSize = FileUtils.getCanvasSize(this);
                    File alphaMaskBitmapFile;
                    try {
                        inputStream = this.getContentResolver().openInputStream(
                                data.getData());
                        scale = (int) ImageUtils.computeSampleScale(inputStream, canvasSize);
                        inputStream.close();
                        inputStream = this.getContentResolver().openInputStream(
                                data.getData());

                        HashMap<String, Object> result = ImageUtils.decodeAndCache(inputStream, getExternalCacheDir(),
                                canvasSize, scale, 8, Bitmap.Config.RGB_565);
                        alphaMaskBitmapFile = (File)result.get("cacheFile");
                        inputStream.close();
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                    // Placement runs with -1 as both category and clipart id.
                    applyClipart(-1, -1, alphaMaskBitmapFile);
                    Analytics.logEvent(
                            "MainEditor.resultForRequestAlphaImage");
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PicEditor", "MainEditor.onResume start");
        // Only logs the memory class and the system memory figures; nothing is changed.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        Log.d("ActivityManager", "memory class  :" + am.getMemoryClass());
        Log.d("ActivityManager", "memoryInfo availMem  :" + mi.availMem);
        Log.d("ActivityManager", "memoryInfo lowMemory :" + mi.lowMemory);
        Log.d("ActivityManager", "memoryInfo threshold :" + mi.threshold);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PicEditor", "MainEditor.onPause start");
        // バックグラウンドに行くとき一時保存
        if (pictureDocument != null) {
            applyCanvasResult();

            try {
                JSONObject json = pictureDocument.toJson();
                File tmpFile = new File(FileUtils.getWorkDir(this),
                        "tmp.json");
                FileWriter jsonFileWriter = new FileWriter(tmpFile, false);
                jsonFileWriter.write(json.toString());
                jsonFileWriter.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs. super is not called and setIntent is not used, so getIntent keeps returning
        // the intent that created the activity.
        Log.d("PicEditor", "MainEditor.onNewIntent start");
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where request code 7 has already released both objects
        // and nulled the document.
        super.onDestroy();
        Log.d("PicEditor", "MainEditor.onDestroy start");
        if (pictureDocument != null) {
            pictureDocument.releaseAll();
            pictureDocument = null;
        }
        if (editorView != null) {
            editorView.release();
            editorView = null;
        }

        Log.d("PicEditor", "onDestroy!");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are filtered. While the busy bar shows, all keys are consumed. Back
        // first closes an open clipart selector before the activity sees it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (clipartSelector.getVisibility() == View.VISIBLE) {
                    clipartSelector.hide();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads tmp.json line by line and joins the lines without separators. JSON only allows line
     * breaks as whitespace between tokens, so the parsed result is the same. The document built
     * from it replaces pictureDocument, so editorView must already exist. A missing file makes
     * FileReader throw FileNotFoundException.
     */
    private void loadStateFromFile(File jsonFile) throws IOException,
            JSONException {
        Log.d("PicEditor",
                "MainEditor.restoreFromJson start");
        FileReader jsonInput = new FileReader(jsonFile);
        BufferedReader jsonReader = new BufferedReader(jsonInput);

        StringBuffer input = new StringBuffer();
        String line;
        while ((line = jsonReader.readLine()) != null) {
            input.append(line);
        }

        jsonReader.close();
        jsonInput.close();

        JSONObject jsonObject = new JSONObject(input.toString());
        pictureDocument = new PartsGroup(editorView, jsonObject);

        Log.d("PicEditor",
                "MainEditor.restoreFromJson end");
    }

    /**
     * The purchase record is read and the database closed before the dialog opens. The third
     * choice is offered only when the record is non-empty and its quantity is above zero. The
     * listener receives the chosen index into whichever array is shown.
     */
    static void showAddPhotoDialog(MainEditor editor) {
        String[] items = {editor.getString(R.string.select_from_albums),
                editor.getString(R.string.select_from_the_gallery)};
        PurchaseDatabase purchaseStore = new PurchaseDatabase(editor);
        HashMap<String, Object> purchase = purchaseStore.getItem("managed001");
        purchaseStore.close();
        // 購入済みならスタンプからの選択を追加
        String[] menuItems = purchase.size() > 0 && ((Integer) purchase.get("quantity")).intValue() > 0
                ? new String[]{items[0], items[1], editor.getString(R.string.select_from_your_stamp)} : items;
        new AlertDialog.Builder(editor).setTitle(R.string.add_photo)
                .setItems(menuItems, new AddPhotoItemClickListener(editor)).show();
    }

    static void showAlbums(MainEditor editor) {
        // The album list is fetched asynchronously with the current session id as a query
        // parameter, and AlbumListCallback handles the response.
        new HttpGetTask(new AlbumListCallback(editor)).execute(
                "https://albums.example/content/albums/my_albums?session_id="
                        + SessionHelper.getSessionId(editor));
        Analytics.logEvent("MainEditor.actionSelectAlbumsShow");
    }

    /**
     * Zoom changes in steps of 0.1 through the board. invalidate makes the board redraw at the new
     * zoom.
     */
    static void zoomOut(MainEditor editor) {
        editor.editorView.zoomBy(-0.1f);
        editor.editorView.invalidate();
    }

    static void zoomIn(MainEditor editor) {
        editor.editorView.zoomBy(0.1f);
        editor.editorView.invalidate();
    }

    static void fitToHeight(MainEditor editor) {
        editor.editorView.fitHeight();
        editor.editorView.invalidate();
    }

    static void fitToWidth(MainEditor editor) {
        editor.editorView.fitWidth();
        editor.editorView.invalidate();
    }

    /**
     * Any nonzero board mode means a stroke, stamp or placement is unfinished, so saving is
     * refused. Otherwise the editor opens CreatePicture and finishes. The document itself is
     * written to tmp.json by onPause.
     */
    static void save(MainEditor editor) {
        // 作業中のものがあれば保存しない
        if (editor.editorView.getMode() != 0) {
            Toast.makeText(editor, R.string.please_complete_the_final_task, Toast.LENGTH_SHORT).show();
        } else {
            editor.startActivity(new Intent(editor, CreatePicture.class));
            editor.finish();
            Analytics.logEvent("MainEditor.actionSave");
        }
    }

    static void undo(MainEditor editor) {
        editor.editorView.undo();
    }

    /**
     * Filtering needs a background file. Its file URI and this class's name are passed on, and the
     * editor finishes, so onPause saves the current document first.
     */
    static void openFilter(MainEditor editor) {
        if (editor.pictureDocument.getBackgroundPath() == null) {
            Toast.makeText(editor, R.string.background_is_not_set_up, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(editor, Filter.class);
            intent.setData(Uri.fromFile(new File(editor.pictureDocument.getBackgroundPath())));
            intent.putExtra("parent", MainEditor.class.getName());
            editor.startActivity(intent);
            editor.finish();
            Analytics.logEvent("MainEditor.actionSelectFilter");
        }
    }

    static void openPenSelector(MainEditor editor) {
        // Cleared so the pen result starts a new stroke instead of replacing a part picked
        // earlier.
        editor.pendingItem = null;
        Intent intent = new Intent(editor, PenSelector.class);
        intent.putExtra("penKind", editor.penKind);
        intent.putExtra("penWidth", editor.penWidth);
        intent.putExtra("penColor", editor.penColor);
        intent.putExtra("penMidColor", editor.penMidColor);
        intent.putExtra("penOutColor", editor.penOutColor);
        intent.putExtra("penAlpha", editor.penAlpha);
        editor.startActivityForResult(intent, 3);
        Analytics.logEvent("MainEditor.actionSelectPen");
    }

    static void openTextSelector(MainEditor editor) {
        // Cleared for the same reason as in openPenSelector, so the text result makes a new part.
        // The editor's text fields prefill the selector.
        editor.pendingItem = null;
        Intent intent = new Intent(editor, TextSelector.class);
        intent.putExtra("fontName", editor.fontName);
        intent.putExtra("penKind", editor.textKind);
        intent.putExtra("penColor", editor.textColor);
        intent.putExtra("penMidColor", editor.textMidColor);
        intent.putExtra("penOutColor", editor.textOutColor);
        intent.putExtra("penAlpha", editor.textAlpha);
        editor.startActivityForResult(intent, 5);
        Analytics.logEvent("MainEditor.actionSelectFont");
    }

    static void showClipartSelector(MainEditor editor, int category) {
        editor.clipartSelector.show(category);
        Analytics.logEvent("MainEditor.actionSelectClipart");
    }

    /**
     * A null file does nothing, not even logging. The decoded image is used as it is when it fits
     * inside the current background bitmap. Otherwise the centre is cut out at canvas size times
     * the sample size. For example, with a 500x400 bitmap, sample size 2 and a 1200x1000 source, a
     * 1000x800 crop starts at (100, 100). The crop is saved as PNG and decoded again at the sample
     * size before it is set.
     */
    static void applyBackground(MainEditor editor, int category, int clipartId, File file) {
        if (file != null) {
            try {
                InputStream in = new FileInputStream(file);
                HashMap<String, Object> result = ImageUtils.decodeAndCache(in,
                        FileUtils.getWorkDir(editor), FileUtils.getCanvasSize(editor) * 2, 1,
                        editor.pictureDocument.getSampleSize(), Bitmap.Config.RGB_565);
                in.close();
                Bitmap current = editor.pictureDocument.getBitmap();
                int width = current.getWidth();
                int height = current.getHeight();
                if ((Integer) result.get("width") <= width
                        && (Integer) result.get("height") <= height) {
                    editor.pictureDocument.setBackground((Bitmap) result.get("bitmap"), true,
                            (File) result.get("cacheFile"), true);
                } else {
                    // キャンバスより大きい場合は中央を切り出す
                    Bitmap source = ImageUtils.decodeFile((File) result.get("cacheFile"), 1,
                            Bitmap.Config.RGB_565);
                    int cropWidth = width * editor.pictureDocument.getSampleSize();
                    int cropHeight = editor.pictureDocument.getSampleSize() * height;
                    int left = (source.getWidth() - cropWidth) / 2;
                    int top = (source.getHeight() - cropHeight) / 2;
                    // When the source is narrower or shorter than the crop, the full source width
                    // or height is used from zero. For example, a 900-wide source with a 1000 crop
                    // gives left -50, so all 900 columns are taken.
                    if (left < 0) {
                        cropWidth = source.getWidth();
                        left = 0;
                    }
                    if (top < 0) {
                        cropHeight = source.getHeight();
                        top = 0;
                    }
                    if (left < 0) {
                        cropWidth += left;
                        left = 0;
                    }
                    if (top < 0) {
                        cropHeight += top;
                        top = 0;
                    }
                    // The width and height passed are clamped so the crop never extends past the
                    // source bitmap's edges.
                    Bitmap cropped = Bitmap.createBitmap(source, left, top,
                            left + cropWidth > source.getWidth() ? source.getWidth() - left : cropWidth,
                            top + cropHeight > source.getHeight() ? source.getHeight() - top : cropHeight);
                    File croppedFile = FileUtils.createTempFile(FileUtils.getWorkDir(editor), "");
                    ImageUtils.saveAsPng(cropped, croppedFile);
                    Bitmap background = ImageUtils.decodeFile(croppedFile,
                            editor.pictureDocument.getSampleSize(), Bitmap.Config.RGB_565);
                    editor.pictureDocument.setBackground(background, true, croppedFile, true);
                }
                editor.refreshPicture();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            // Both tracking calls are reached only when the background was set without throwing.
            EasyTracker.getTracker().trackEvent("asset",
                    Integer.toString(category), Integer.toString(clipartId));
            Analytics.logEvent(
                    "MainEditor.resultForRequestBackground",
                    "category",
                    String.valueOf(category),
                    "clipartId",
                    String.valueOf(clipartId));
        }
    }

    /**
     * Lets listener classes return to normal editing, since setMode is private.
     */
    static void resetMode(MainEditor editor) {
        editor.setMode(MODE_EDITING);
    }

    // 状態遷移
    protected final static int MODE_EDITING = 0; // 通常編集
    /**
     * applyCanvasResult compares the board's "mode" result against these same values.
     */
    protected final static int MODE_DRAW = 1; // 手書き
    protected final static int MODE_STAMP = 2; // スタンプ
    protected final static int MODE_PICK = 3; // 配置

    /**
     * Only changes toolbar visibility and records the mode; the board's own mode is started
     * separately by startDrawing, startStamping or startPicking. Draw and stamp hide zoom and show
     * the finish button. Pick keeps zoom and fit visible and hides finish. Any other value changes
     * no views but is still stored.
     */
    private void setMode(int mode) {
        switch (mode) {
        case MODE_EDITING:
            horizontalScroll.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);

            zoomUpButton.setVisibility(View.VISIBLE);
            zoomDownButton.setVisibility(View.VISIBLE);
            heightButton.setVisibility(View.VISIBLE);
            widthButton.setVisibility(View.VISIBLE);

            break;
        case MODE_DRAW:
        case MODE_STAMP:
            horizontalScroll.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);

            zoomUpButton.setVisibility(View.INVISIBLE);
            zoomDownButton.setVisibility(View.INVISIBLE);
            heightButton.setVisibility(View.INVISIBLE);
            widthButton.setVisibility(View.INVISIBLE);
            break;
        case MODE_PICK:
            horizontalScroll.setVisibility(View.GONE);
            finishButton.setVisibility(View.INVISIBLE);

            zoomUpButton.setVisibility(View.VISIBLE);
            zoomDownButton.setVisibility(View.VISIBLE);
            heightButton.setVisibility(View.VISIBLE);
            widthButton.setVisibility(View.VISIBLE);
            break;
        }

        this.mode = mode;
    }

    private int mode;
    private FrameLayout baseLayout;
    private LinearLayout debugLayout;

    private RelativeLayout relativeLayout;
    private FrameLayout horizontalScroll;

    private Button imageButton;
    private ImageButton zoomUpButton;
    private ImageButton zoomDownButton;

    /**
     * Package-private so the static helpers and callback classes can zoom, fit and start modes on
     * the board.
     */
    DrawBoardView editorView;
    // ビューに対するコンテンツデータ
    PartsGroup pictureDocument;

    private Button saveButton;
    private Button undoButton;

    private Button penButton;
    private Button fontButton;
    private Button clipartButton;
    private Button stampButton;
    private Button backgroundButton;
    private Button filterButton;
    private Button finishButton;
    private ProgressBar progressBar;

    private ImageButton heightButton;
    private ImageButton widthButton;

    /**
     * Defaults for the text selector, replaced by each text result. Text has no width; penWidth
     * applies only to strokes.
     */
    String fontName = "MONOSPACE";
    float penWidth = 20.0f;
    int textKind = 1;
    /**
     * 0xFFFF0000 is opaque red in ARGB, the first colour for both text and pen.
     */
    int textColor = 0xFFFF0000;
    int textMidColor;
    int textOutColor;
    int textAlpha = 255;

    /**
     * Pen defaults, replaced by each pen result and sent back to PenSelector when it opens.
     */
    int penKind = 1;
    int penColor = 0xFFFF0000;
    int penMidColor;
    int penOutColor;
    int penAlpha = 255;

    ClipartSelectorView clipartSelector;

    // The part being edited in the pen or text selector; null while a new part is being made.
    EditPart pendingItem;

    private ProgressDialog loadingDialog;
    /**
     * Package-private so the download callback can update and dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Enters placement with a callback that carries the file and catalog ids, so the board can
     * place the image. Also used for the alpha image with ids of -1.
     */
    final void applyClipart(int category, int clipartId, File file) {
        editorView.startPicking(
                new AssetPlacementCallback(this, file, category, clipartId));
        setMode(MODE_PICK);
        Analytics.logEvent(
                "MainEditor.resultForRequestClipart",
                "category",
                String.valueOf(category),
                "clipartId",
                String.valueOf(clipartId));
    }
    /**
     * The board calls this when a part is chosen for editing. Kind 1 opens the pen selector and
     * kind 2 the text selector, each prefilled from the part. Alpha is taken from the part
     * colour's alpha byte. Other kinds leave pendingItem set but open nothing. The next pen or
     * text result then replaces that part.
     */
    @Override
    public final void onItemEdit(EditPart item) {
        pendingItem = item;

        if (pendingItem.partKind == 1) {
            PathShape pathShape = (PathShape) pendingItem;
            // ペン編集
            Intent i = new Intent(this, PenSelector.class);
            i.putExtra("penKind", pathShape.getKind());
            i.putExtra("penWidth", pathShape.getLineWidth());
            i.putExtra("penColor", pathShape.getColor());
            i.putExtra("penMidColor", pathShape.getMidColor());
            i.putExtra("penOutColor", pathShape.getOutColor());
            i.putExtra("penAlpha", Color.alpha(pathShape.getColor()));
            startActivityForResult(i, 3);

        }else
        if (pendingItem.partKind == 2) {
            TextShape textShape = (TextShape) pendingItem;
            // テキスト編集
            Intent i = new Intent(this, TextSelector.class);
            i.putExtra("fontName", textShape.getFontName());
            i.putExtra("penKind", textShape.getKind());
            i.putExtra("penColor", textShape.getColor());
            i.putExtra("penMidColor", textShape.getMidColor());
            i.putExtra("penOutColor", textShape.getOutColor());
            i.putExtra("penAlpha", Color.alpha(textShape.getColor()));
            i.putExtra("text", textShape.getText());
            startActivityForResult(i, 5);
        }
    }

    /**
     * An analytics session starts when the activity becomes visible and ends in onStop.
     */
    @Override
    protected void onStart() {
      super.onStart();
      Analytics.startSession(this);
    }
    @Override
    protected void onStop() {
      // Ends the analytics session that onStart began.
      super.onStop();
      FlurryAgent.onEndSession(this);
    }
}
