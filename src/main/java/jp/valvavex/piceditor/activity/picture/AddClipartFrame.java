/*
 * Builds the screen for placing a clipart over the working image and cropping around it. onCreate
 * reads the image URIs and sizes from the intent, then builds a DrawBoardView, a PartsGroup sized
 * to the working image, and four HandleView overlays. On first window focus the working image
 * becomes the first part and the clipart selector opens. Each chosen clipart replaces the part at
 * index 1. Confirming passes that part's bounds to CropLauncher with an AddClipartFileCallback,
 * and executeCreateNewImageWithFrame then runs SaveClipartTask. The listener classes are built
 * with this activity, and the static action methods take the activity as their argument.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.CropLauncher;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.view.BoardHost;
import jp.valvavex.piceditor.view.ClipartSelectorView;
import jp.valvavex.piceditor.view.DrawBoardView;
import jp.valvavex.piceditor.view.HandleView;

/**
 * 绘制clipart和边框
 *
 */
public class AddClipartFrame extends TrackedActivity implements BoardHost {

    /* 布局 */
    private HorizontalScrollView horizontalScrollView;
    /**
     * Holds the canvas and the four handle views stacked on top of it.
     */
    private FrameLayout frameLayout;
    private ImageButton zoomUpButton;
    private ImageButton zoomDownButton;
    private Button frameButton;
    private Button undoButton;
    private Button okButton;
    private ProgressBar progressBar;
    /**
     * Hidden in onCreate and shown by showClipartSelector once the window first gets focus.
     */
    private ClipartSelectorView clipartSelectorView;

    /** 原始图片Uri */
    Uri originalImageUri;

    /** 原始图片宽度 */
    int originalImageWidth;

    /** 原始图片高度 */
    int originalImageHeight;

    /** 作业中画像 */
    Uri workImageUri;

    /** 作业中画像宽度 */
    int workImageWidth;

    /** 作业中画像高度 */
    int workImageHeight;

    /** 层管理装置 */
    PartsGroup layerManager;

    /** 画布 */
    DrawBoardView canvasView;

    /** 加载对话框 */
    ProgressDialog progressDialog;

    /** 作业中画像的部件 */
    private BitmapPart clipartItem;

    /** 活动开始判定用标志 */
    private boolean started = false;

    /**
     * Activity initialization and onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // clipart和框绘制布局
        setContentView(R.layout.add_clipart_frame);

        // Views are looked up only after setContentView has inflated the layout.
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        zoomUpButton = (ImageButton) findViewById(R.id.buttonZoomUp);
        zoomDownButton = (ImageButton) findViewById(R.id.buttonZoomDown);
        frameButton = (Button) findViewById(R.id.buttonFrame);
        undoButton = (Button) findViewById(R.id.buttonUndo);
        okButton = (Button) findViewById(R.id.buttonOk);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        clipartSelectorView = (ClipartSelectorView) findViewById(R.id.clipartSelectorView);
        clipartSelectorView.setVisibility(View.GONE);

        // Each listener is a separate class constructed with this activity, so the static action
        // methods below receive the activity as a parameter.
        zoomUpButton.setOnClickListener(new AddClipartZoomInClickListener(this));
        zoomDownButton.setOnClickListener(new AddClipartZoomOutClickListener(this));
        frameButton.setOnClickListener(new AddClipartShowSelectorClickListener(this));
        undoButton.setOnClickListener(new AddClipartUndoClickListener(this));
        okButton.setOnClickListener(new AddClipartFrameConfirmListener(this));
        clipartSelectorView.setListener(new AddClipartFrameProgressCallback(this));
        // A non-cancelable dialog with a horizontal bar; it is package-visible, so other classes
        // in this package can reach it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        // 获取参数
        Intent intent = getIntent();

        // Uri.parse throws on a null string, so the launching intent must supply both URI extras;
        // a missing size falls back to 0.
        originalImageUri = Uri.parse(intent.getStringExtra("originalImageUriString"));
        originalImageWidth = intent.getIntExtra("originalImageWidth", 0);
        originalImageHeight = intent.getIntExtra("originalImageHeight", 0);

        workImageUri = Uri.parse(intent.getStringExtra("workImageUriString"));
        workImageWidth = intent.getIntExtra("workImageWidth", 0);
        workImageHeight = intent.getIntExtra("workImageHeight", 0);

        // 画布初始化
        canvasView = new DrawBoardView(this);
        // The canvas draws a tiled background from the same drawable that the layer manager uses
        // as its shader below.
        canvasView.setTiledBackground(BitmapFactory.decodeResource(getResources(), R.drawable.background));

        // 层管理 初始化
        layerManager = new PartsGroup(canvasView, workImageWidth, workImageHeight, 1);
        // The board is sized to the working image, not the original, so part bounds are in
        // working-image coordinates.
        layerManager.setBackgroundShader(BitmapFactory.decodeResource(getResources(), R.drawable.background));

        // 画布设置
        frameLayout.addView(canvasView);
        canvasView.setBackgroundColor(Color.GRAY);

        // 操作视图设置
        HandleView moveHandle = new HandleView(this, canvasView, 2);
        HandleView scaleHandle = new HandleView(this, canvasView, 0);
        HandleView rotateHandle = new HandleView(this, canvasView, 1);
        HandleView freeScaleHandle = new HandleView(this, canvasView, 3);

        // The four handles fill the first four slots in this order, and this screen leaves the
        // other four slots null.
        canvasView.setLayers(moveHandle, scaleHandle, rotateHandle, freeScaleHandle, null, null, null, null);

        // Each handle is added at an initial size of 1x1 pixel above the canvas, which was added
        // first.
        frameLayout.addView(moveHandle, 1, 1);
        frameLayout.addView(scaleHandle, 1, 1);
        frameLayout.addView(rotateHandle, 1, 1);
        frameLayout.addView(freeScaleHandle, 1, 1);
    }

    /**
     * 活动开始
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The work runs on the first focus change whether focus was gained or lost; started keeps
        // later changes from placing the image again.
        if (!started) {
            started = true;
            Log.d("PicEditor", "AddClipartFrame onWindowFocusChanged start");

            // 画布居中显示
            canvasView.fitToScreen();
            // The canvas is fitted to the screen before it is centred.
            canvasView.centerContent();

            // 添加作业中画像
            File workImageFile = new File(workImageUri.getPath());

            // The working image is the first part, so actionCreateNewImageWithFrame treats a part
            // count of 1 as no clipart chosen yet.
            clipartItem = new BitmapPart(layerManager, workImageFile, false, null, false, 1);
            clipartItem.fitToCenter();

            // 画布刷新
            layerManager.drawPreview(null, null, null);
            // The preview is drawn before the selector opens, so the working image is on screen
            // while the user picks.
            showClipartSelector();

            // 后台处理结束
            onBusyEnd();

            Log.d("PicEditor", "AddClipartFrame onWindowFocusChanged end");
        }
    }

    @Override
    protected void onDestroy() {
        // The parts are released before the canvas, and both fields are nulled so this activity no
        // longer keeps them reachable.
        super.onDestroy();
        layerManager.releaseAll();
        canvasView.release();
        layerManager = null;
        canvasView = null;
    }

    /**
     * 放大
     */
    static void actionZoomUp(AddClipartFrame frame) {
        // Zooms in by a step of 0.1; invalidate redraws the canvas at the new zoom.
        frame.canvasView.zoomBy(0.1F);
        frame.canvasView.invalidate();
    }

    /**
     * 缩小
     */
    static void actionZoomDown(AddClipartFrame frame) {
        // The same step as actionZoomUp, but negative.
        frame.canvasView.zoomBy(-0.1F);
        frame.canvasView.invalidate();
    }

    /**
     * 撤销
     */
    static void actionUndo(AddClipartFrame frame) {
        // Undo is handled entirely by the canvas.
        frame.canvasView.undo();
    }

    /**
     * 显示剪贴画选择区域
     */
    final void showClipartSelector() {
        clipartSelectorView.show(1);
        Analytics.logEvent("AddClipartFrame.actionShowClipartSelector");
    }

    /**
     * 生成带边框的新画像
     */
    static void actionCreateNewImageWithFrame(AddClipartFrame frame) {
        // A non-zero canvas mode means an operation is unfinished, so only a toast appears; a part
        // count of 1 means only the working image exists; otherwise the crop starts.
        if (frame.canvasView.getMode() != 0) {
            Toast.makeText(frame, R.string.please_complete_the_final_task, Toast.LENGTH_SHORT).show();
        } else if (frame.layerManager.getPartCount() == 1) {
            Toast.makeText(frame, R.string.range_of_cut_has_not_been_selected, Toast.LENGTH_SHORT).show();
        } else {
            // The clipart's bounds become the crop rectangle, and the same rect goes to the
            // callback so it can be used again when the crop result arrives.
            RectF rect = ((BitmapPart) frame.layerManager.getPart(1)).getBounds();
            File originalImageFile = new File(FileUtils.getPath(frame, frame.originalImageUri));
            new File(FileUtils.getPath(frame, frame.workImageUri));
            // CropLauncher gets the original image file, not the working one, together with both
            // the original and working sizes.
            CropLauncher.startCrop(frame, originalImageFile, frame.originalImageWidth, frame.originalImageHeight,
                    frame.workImageWidth, frame.workImageHeight, rect, 0, 1, new AddClipartFileCallback(frame, rect));
            Analytics.logEvent("AddClipartFrame.actionCreateNewImageWithFrame");
        }
    }

    /**
     * 后台生成新画像
     */
    static void executeCreateNewImageWithFrame(AddClipartFrame frame, File file, int width, int height, RectF rect,
            float left, float top, float right, float bottom) {
        // The task's constructor takes width and height after the four edge values, in a different
        // order from this method's parameters.
        new SaveClipartTask(frame, file, rect, left, top, right, bottom, width, height).execute(new Void[0]);
        Analytics.logEvent("AddClipartFrame.executeCreateNewImageWithFrame");
    }

    /**
     * 选择的剪贴画替换到画布
     */
    static void resultForRequestClipart(AddClipartFrame frame, int category, int clipartId, File file) {
        // The canvas result is collected before the part list is changed.
        frame.canvasView.collectResult();
        // Only one clipart is kept: an existing part at index 1 is removed first, so repeated
        // picks replace rather than stack.
        if (frame.layerManager.getPartCount() > 1) {
            BitmapPart oldClipart = (BitmapPart) frame.layerManager.getPart(1);
            frame.layerManager.removePart(oldClipart, true);
        }
        BitmapPart clipart = new BitmapPart(frame.layerManager, file, true, frame, true, 1);
        clipart.fitToCenter();
        Bitmap bitmap = clipart.getBitmap();
        // 按作业中画像尺寸缩放
        float scaleX = (float) frame.workImageWidth / bitmap.getWidth();
        float scaleY = (float) frame.workImageHeight / bitmap.getHeight();
        clipart.scale(Math.min(scaleX, scaleY), Math.min(scaleX, scaleY));
        // The event is tracked under "asset", with the category as the action and the clipart id
        // as the label.
        EasyTracker.getTracker().trackEvent("asset", Integer.toString(category),
                Integer.toString(clipartId));
        // The preview is redrawn with a ClipartEditListener bound to the new clipart.
        frame.layerManager.drawPreview(null, null, new ClipartEditListener(frame, clipart));
        Analytics.logEvent("AddClipartFrame.resultForRequestClipart", "category", String.valueOf(category),
                "clipartId", String.valueOf(clipartId));
    }

    @Override
    public final void onItemEdit(EditPart item) {
        // ※这个不用
    }

    @Override
    public final void onBusyStart() {
        // While busy the progress bar is visible.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBusyEnd() {
        // INVISIBLE keeps the bar's layout space, so the screen does not shift between busy and
        // idle.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session starts in onStart and the Flurry session ends in onStop, so both
        // follow the visible lifetime.
        Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
