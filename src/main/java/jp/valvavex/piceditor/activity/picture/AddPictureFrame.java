/*
 * Shows a cut picture on a board enlarged by frameMargin, where the user strokes a frame around it
 * with an adjustable pen. onCreate reads the picture URI, cut mode, size, pen limits, and the cut
 * outline's path and matrix from the intent. The first window focus then starts PictureLoadTask.
 * The frame shapes are kept in items, and applyPen rebuilds every one of them from the pen fields.
 * applyPen runs when the frame toggle changes and when PenSelector returns through
 * onActivityResult with request code 3. Confirming runs SavePictureTask, but only while the canvas
 * mode is 0.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.effect.PathShape;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.view.BoardHost;
import jp.valvavex.piceditor.view.DrawBoardView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 绘制图片和边框的类
 * 
 */
public class AddPictureFrame extends TrackedActivity implements BoardHost {

    /* 布局 */
    private FrameLayout frameLayout;
    private Button colorButton;
    private Button endButton;
    /**
     * Its checked state tells onActivityResult whether the frame is currently on.
     */
    private ToggleButton frameToggle;

    /** 当前选择的图片Uri */
    Uri pictureUri;

    /** 画布 */
    DrawBoardView canvasView;

    /** 层管理 */
    PartsGroup layerManager;

    /** 边框的路径元素 */
    ArrayList items = new ArrayList();

    /** 加载对话框 */
    ProgressDialog progressDialog;

    /** 图片宽度 */
    private int imageWidth;

    /** 图片高度 */
    private int imageHeight;

    /** 边框宽度 */
    float frameMargin;

    /** 路径 */
    JsonPath pathData;

    /** 矩阵 */
    JsonMatrix matrixData;

    /** 画笔种类 */
    int penKind = 1;

    /** 画笔宽度 */
    float penWidth = 20.0f;

    /** 画笔颜色 */
    int penColor = Color.WHITE;

    /** 画笔Color2 */
    int penMidColor = Color.TRANSPARENT;

    /** 画笔线条颜色Color3 */
    int penOutColor = Color.TRANSPARENT;

    /** 画笔透明度 */
    int penAlpha = 255;

    /** 画笔最细的尺寸 */
    float penMinWidth;

    /** 画笔最大粗 */
    float penMaxWidth;

    /** 剪切模式 */
    int cutMode;

    /** 边框关闭前的画笔宽度 */
    float savedPenWidth;

    /** 活动开始判定用标志 */
    private boolean started = false;

    /**
     * Activity initialization and onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 图片和框绘制布局
        setContentView(R.layout.add_picture_frame);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        colorButton = (Button) findViewById(R.id.buttonColor);
        endButton = (Button) findViewById(R.id.buttonEnd);
        frameToggle = (ToggleButton) findViewById(R.id.toggleButtonFrame);

        // Each listener class is constructed with this activity, as in the other editing screens.
        colorButton.setOnClickListener(new AddPictureColorClickListener(this));
        endButton.setOnClickListener(new AddPictureEndClickListener(this));
        frameToggle.setOnCheckedChangeListener(new AddPictureCheckedListener(this));

        // Unlike the clipart screen, this dialog keeps the default style and can be cancelled.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait));

        // 获取参数
        Intent intent = getIntent();

        // The picture comes as the intent's data URI rather than as an extra; a missing numeric
        // extra defaults to 0.
        pictureUri = intent.getData();
        cutMode = intent.getIntExtra("cutMode", 0);
        imageHeight = intent.getIntExtra("height", 0);
        imageWidth = intent.getIntExtra("width", 0);
        penMinWidth = intent.getFloatExtra("penMinWidth", 0);
        penMaxWidth = intent.getFloatExtra("penMaxWidth", 0);

        // A malformed path or matrix JSON string ends the activity with a RuntimeException
        // wrapping the JSONException.
        try {
            pathData = new JsonPath(new JSONArray(intent.getStringExtra("path")));
            matrixData = new JsonMatrix(new JSONArray(intent.getStringExtra("matrix")));
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // 边框宽度
        frameMargin = 0;
        // The board is grown by frameMargin in each dimension to leave room for the frame stroke.
        // After a draw-tool cut the margin is the maximum pen width; otherwise it is twice the last
        // brush step. Example: an 800x600 picture with a margin of 60 gives an 860x660 board, and
        // the int casts drop any fraction.
        if (cutMode == PictureCut.TOOL_DRAW) {
            frameMargin = penMaxWidth;
        }
        else {
            frameMargin = BrushStyles.steps[BrushStyles.steps.length - 1] * 2;
        }

        // 画布初始化
        canvasView = new DrawBoardView(this);

        // 层管理 初始化
        layerManager = new PartsGroup(canvasView, (int) (imageWidth + frameMargin), (int) (imageHeight + frameMargin), 1);
        layerManager.setBackgroundShader(BitmapFactory.decodeResource(getResources(), R.drawable.background));

        // 画布设置
        frameLayout.addView(canvasView);
        // The tiled background is set after the canvas is added to the layout.
        canvasView.setTiledBackground(BitmapFactory.decodeResource(getResources(), R.drawable.background));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layerManager.releaseAll();
        canvasView.release();
        layerManager = null;
        canvasView = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits for the first focus change, so fitToScreen and centerContent run before
        // PictureLoadTask starts; started limits this to one run whatever hasFocus is.
        if (!started) {
            started = true;

            // 画布居中显示
            canvasView.fitToScreen();
            canvasView.centerContent();

            // 加载图片
            new PictureLoadTask(this).execute();
        }
    }

    /**
     * 边框的开关
     */
    static void actionOnOffFrame(AddPictureFrame frame, boolean isOn) {
        // Turning the frame off saves the width and sets it to 0; turning it on restores it.
        // Example: width 20 turned off saves 20 and sets 0, and turning it on sets 20 again. If
        // the frame is turned on before it was ever turned off, savedPenWidth is still 0.
        if (isOn) {
            frame.penWidth = frame.savedPenWidth;
        }
        else {
            frame.savedPenWidth = frame.penWidth;
            frame.penWidth = 0.0f;
        }
        // Every frame shape is rebuilt with the width just set.
        frame.applyPen();
        Analytics.logEvent("AddPictureFrame.actionOnOffFrame", "isOn", String.valueOf(isOn));
    }

    /**
     * 显示画笔设置画面
     */
    static void actionShowPenSelector(AddPictureFrame frame) {
        // With fewer than two parts on the board the press does nothing.
        if (frame.layerManager.getPartCount() >= 2) {
            Intent intent = new Intent(frame, PenSelector.class);
            intent.putExtra("penKind", frame.penKind);
            intent.putExtra("penWidth", frame.penWidth);
            intent.putExtra("penColor", frame.penColor);
            intent.putExtra("penMidColor", frame.penMidColor);
            intent.putExtra("penOutColor", frame.penOutColor);
            intent.putExtra("penAlpha", frame.penAlpha);
            // The width limits are passed only after a draw-tool cut, the same case that derives
            // frameMargin from penMaxWidth.
            if (frame.cutMode == PictureCut.TOOL_DRAW) {
                intent.putExtra("penMinWidth", frame.penMinWidth);
                intent.putExtra("penMaxWidth", frame.penMaxWidth);
            }
            // Request code 3 is the only code that onActivityResult handles.
            frame.startActivityForResult(intent, 3);
            Analytics.logEvent("AddPictureFrame.actionShowColorActivity");
        }
    }

    /**
     * 生成带边框的新画像
     */
    static void actionCreateNewImageWithFrame(AddPictureFrame frame) {
        // A non-zero canvas mode means an operation is unfinished, so only a toast appears and
        // nothing is saved.
        if (frame.canvasView.getMode() != 0) {
            Toast.makeText(frame, R.string.please_complete_the_final_task, Toast.LENGTH_SHORT).show();
        }
        else {
            new SavePictureTask(frame).execute(new Void[0]);
            Analytics.logEvent("AddPictureFrame.actionCreateNewImageWithFrame");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, and any request code other than 3, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 3:
                // 画笔设置返回
                penKind = data.getIntExtra("penKind", 0);
                penWidth = data.getFloatExtra("penWidth", 0);
                penColor = data.getIntExtra("penColor", 0);
                penMidColor = data.getIntExtra("penMidColor", 0);
                penOutColor = data.getIntExtra("penOutColor", 0);
                penAlpha = data.getIntExtra("penAlpha", 0);

                // If the frame is off, checking the toggle takes the place of calling applyPen
                // directly here; it restores the saved width, so the new width is saved first.
                if (frameToggle.isChecked()) {
                    applyPen();
                }
                else {
                    savedPenWidth = penWidth;
                    frameToggle.setChecked(true);
                }
                break;
            }
        }
    }

    /**
     * 画笔变更
     */
    final void applyPen() {
        // 画笔更改
        for (int i = 0; i < items.size(); i++) {
            // Each shape is replaced rather than changed: its path commands and matrix are copied
            // before the old part is removed, and the new part is built from them with the current
            // pen.
            PathShape oldItem = (PathShape) items.get(i);
            JsonPath p = new JsonPath(oldItem.getState().copyCommands());
            JsonMatrix m = new JsonMatrix(oldItem.getMatrix());
            // The old index is read before removal, because the part can't be found once it is
            // removed.
            int oldIndex = layerManager.indexOfPart(oldItem);
            layerManager.removePart(oldItem, false);
            PathShape newItem = new PathShape(layerManager, p, m, penKind, penWidth, penColor, penMidColor, penOutColor,
                    penAlpha, false, 2);
            newItem.dim();
            // The new part goes back to the old index so the layer order is kept, and items is
            // updated at the same slot so it still points at parts on the board.
            layerManager.movePart(newItem, oldIndex, false);
            items.set(i, newItem);
        }
        // The preview is drawn once after all shapes are rebuilt, with a PictureRefreshCallback.
        layerManager.drawPreview(null, null, new PictureRefreshCallback(this));
        Analytics.logEvent("AddPictureFrame.changeFrame");
    }

    @Override
    public final void onItemEdit(EditPart item) {
        // ※这个不用
    }

    @Override
    public final void onBusyStart() {
        // ※这个不用
    }

    @Override
    public final void onBusyEnd() {
        // ※这个不用
    }

    @Override
    protected void onStart() {
        // The analytics session opens here and the Flurry session ends in onStop.
        super.onStart();
        Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
