/*
 * Lets the user mark a region on a scaled work copy of a picture and then crops the original
 * picture to that region. onCreate reads both image URIs and sizes from the intent, shows the work
 * image as a BitmapPart in a PartsGroup drawn by a DrawBoardView, and derives the sensitivity and
 * pen width ranges from the longer work side. The listener classes call the static helpers in
 * order: showOptionDialog, then startSelection, then finishDrawing, which stores the marked path
 * as a PathShape. Then prepareCut or prepareCutWithOption hands that shape's bounds to
 * CropLauncher, whose callback later runs the cut task. The code treats a part count of one as no
 * selection and expects the selection at part index 1.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.effect.PathShape;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.CropLauncher;
import jp.valvavex.piceditor.view.BoardHost;
import jp.valvavex.piceditor.view.DrawBoardView;
import jp.valvavex.piceditor.view.HandleView;

public class PictureCut extends TrackedActivity implements BoardHost {
	
	/**
	 * Last value given to applyMode, one of the three mode constants below.
	 */
	private int mode;
	static final int SELECT_MODE = 0;
	static final int DRAW_MODE = 1;
	static final int ZOOM_MODE = 3;
	
	/**
	 * Help page for the tool whose option dialog is open, set in showOptionDialog.
	 */
	String helpUrl;
	
	/**
	 * The original picture is the file CropLauncher crops; its size travels with the work size so
	 * the crop can map bounds between them.
	 */
	Uri originalUri;
	int originalWidth;
	int originalHeight;
	
	/**
	 * The scaled work image shown for selection; its size fixes the editor canvas and the
	 * sensitivity and width ranges.
	 */
	Uri workUri;
	int workWidth;
	int workHeight;
	
	// Engine part
	DrawBoardView drawView;
	/**
	 * Holds the work image part and at most one selection shape; startSelection removes any
	 * earlier selection before drawing a new one.
	 */
	PartsGroup editor;
	
	// Brush part
	Paint strokePaint;
	
	// Parameters
	int selectedTool;
	/**
	 * Tool ids passed to showOptionDialog and startSelection and stored in toolMode; toolMode uses
	 * 1 to mean no tool is pending.
	 */
	static final int TOOL_FREE_HAND = 2;
	static final int TOOL_LINE = 3;
	static final int TOOL_DRAW = 4;
	
	private Button freeHandButton;
	private Button drawButton;
	private Button lineButton;
	private Button shapeButton;
	
	private ImageButton zoomUpButton;
	private ImageButton zoomDownButton;
	
	private Button finishButton;
	private Button undoButton;
	private Button endButton;

	private Button helpButton;
	
	// Views
	private HorizontalScrollView toolScroll;
	private FrameLayout frameLayout;
	ProgressDialog progressDialog;
	private ProgressBar progressBar;
	
	/**
	 * Pen width limits in work image pixels, taken as ratios of the longer work side.
	 */
	float maxPenWidth;
	float minPenWidth;
	float penWidth;
	
	private static float minWidthRatio = 0.05f;
	private static float maxWidthRatio = 0.3f;
	
	/**
	 * Touch slop limits in work image pixels, derived like the pen widths from the longer work
	 * side.
	 */
	int maxSensitivity;
	int minSensitivity;
	int sensitivity;
	
	private static float minSensitivityRatio = 0.005f;
	private static float maxSensitivityRatio = 0.05f;
		
	/**
	 * Copied into the round angle check box when the line tool's dialog opens.
	 */
	boolean roundAngle;
	
	/**
	 * List of cutting shapes; it stays null until loaded, and actionSelectCuttingShape fetches it
	 * only while it is null.
	 */
	ArrayList cuttingPaths;
	
	// Option dialog views
	Button dialogOkButton;
	Button dialogCancelButton;
	Button dialogHelpButton;
	SeekBar sensitivitySeekBar;
	CheckBox roundAngleCheckBox;
	SeekBar penWidthSeekBar;
	TextView helpTextView;
	
	RelativeLayout sensitivityLayout;
	RelativeLayout roundAngleLayout;
	RelativeLayout penWidthLayout;
	
	/**
	 * Makes the first window focus fit and center the image once; later focus changes keep the
	 * user's zoom and offset.
	 */
	private boolean initialized = false;
	
	/**
	 * Tool whose option dialog is pending, or 1 when none is; finishDrawing and resetToolMode put
	 * it back to 1.
	 */
	int toolMode = 1;
	Dialog optionDialog;
	Dialog shapeDialog;
	
	private GridView shapeGrid;
	
	static void resetToolMode(PictureCut cut) {
		cut.toolMode = 1;
	}
	
	/**
	 * Expects the URI string extras put by PicturePreview.actionPerformCut, since Uri.parse is
	 * given them directly; missing size extras fall back to 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_cut);
		
		toolScroll = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
		freeHandButton = (Button)findViewById(R.id.buttonFreeHand);
		lineButton = (Button)findViewById(R.id.buttonLine);
		drawButton = (Button)findViewById(R.id.buttonDraw);
		shapeButton = (Button)findViewById(R.id.buttonShape);
		
		zoomUpButton = (ImageButton)findViewById(R.id.buttonZoomUp);
		zoomDownButton = (ImageButton)findViewById(R.id.buttonZoomDown);
		
		undoButton = (Button)findViewById(R.id.buttonUndo);
		frameLayout = (FrameLayout)findViewById(R.id.frameLayout);
		finishButton = (Button)findViewById(R.id.buttonFinish);
		endButton = (Button)findViewById(R.id.buttonEnd);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		helpButton = (Button)findViewById(R.id.buttonHelp);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));
		
		freeHandButton.setOnClickListener(new CutFreeHandClickListener(this));
		drawButton.setOnClickListener(new CutDrawClickListener(this));
		lineButton.setOnClickListener(new CutLineClickListener(this));
		shapeButton.setOnClickListener(new CutShapeClickListener(this));
		zoomUpButton.setOnClickListener(new PictureCutZoomInListener(this));
		zoomDownButton.setOnClickListener(
				new PictureCutZoomOutListener(this));
		undoButton.setOnClickListener(new PictureCutUndoListener(this));
		finishButton.setOnClickListener(new PictureCutFinishListener(this));
		endButton.setOnClickListener(
				new PictureCutEndListener(this));
		helpButton.setOnClickListener(new CutHelpClickListener(this));
		
		Intent intent = getIntent();
		originalUri = Uri.parse(intent.getStringExtra("originalImageUriString"));
		originalWidth = intent.getIntExtra("originalImageWidth", 0);
		originalHeight = intent.getIntExtra("originalImageHeight", 0);
		
		workUri = Uri.parse(intent.getStringExtra("workImageUriString"));
		workWidth = intent.getIntExtra("workImageWidth", 0);
		workHeight = intent.getIntExtra("workImageHeight", 0);
		
		drawView = new DrawBoardView(this);

		drawView.setTiledBackground(BitmapFactory.decodeResource(getResources(),
				R.drawable.background));
		
		// The editor canvas uses work image pixels; zoom 1 and offset 0 are placeholders until
		// onWindowFocusChanged fits the view.
		editor = new PartsGroup(drawView, workWidth, workHeight, 1);
		
		drawView.setZoom(1.0f);
		drawView.setOffset(0, 0);
		
		drawView.setTouchSlop(20);
		
		frameLayout.addView(drawView);
		
		drawView.setBackgroundColor(Color.GRAY);
				
		// Five handle overlays are built and added over the board; the front, back and update
		// slots are passed as null, so those layers are absent here.
		HandleView moveHandle
				= new HandleView(this, drawView, 2);
		HandleView scaleHandle
				= new HandleView(this, drawView, 0);
		HandleView rotateHandle
				= new HandleView(this, drawView, 1);
		HandleView freeScaleHandle
				= new HandleView(this, drawView, 3);
		HandleView deleteHandle
				= new HandleView(this, drawView, 4);
		HandleView frontHandle = null;
		HandleView backHandle = null;
		HandleView updateHandle = null;
		drawView.setLayers(moveHandle, scaleHandle, rotateHandle, freeScaleHandle,
				deleteHandle, frontHandle, backHandle, updateHandle);
		
		frameLayout.addView(moveHandle);
		frameLayout.addView(scaleHandle);
		frameLayout.addView(rotateHandle);
		frameLayout.addView(freeScaleHandle);
		frameLayout.addView(deleteHandle);
		
		// Not kept in a field; it is reached only through editor, which it is given, and it must
		// be the single part before any selection exists.
		BitmapPart part = new BitmapPart(editor, new File(workUri.getPath()),
				false, null, false, 1);
		
		setEditorActive(true);		
		
		// Example for an 800 by 600 work image: max is (int)(800 * 0.05) = 40 and min is (int)(800
		// * 0.005) = 4. The start value is (int)(36 * 0.1) + 4 = 7, near the low end.
		maxSensitivity
				= (int)(Math.max(workWidth, workHeight) * maxSensitivityRatio);
		minSensitivity
				= (int)(Math.max(workWidth, workHeight) * minSensitivityRatio);
		sensitivity = (int)((maxSensitivity - minSensitivity) * 0.1f)
				+ minSensitivity;
		
		// For the same 800 by 600 image the width range is 40 to 240, and the start width is the
		// midpoint, 140.
		maxPenWidth = Math.max(workWidth, workHeight) * maxWidthRatio;		
		minPenWidth = Math.max(workWidth, workHeight) * minWidthRatio;
		penWidth = (minPenWidth + maxPenWidth) / 2;
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Layout sizes are not known in onCreate, so fitting waits for the first window focus.
		if (!initialized) {
			drawView.fitToScreen();
			drawView.centerContent();
			initialized = true;
		}
	}
	
	/**
	 * Releases the editor parts before the board, then drops both references.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		editor.releaseAll();
		drawView.release();
		editor = null;
		drawView = null;
	}
	
	/**
	 * Reads the board's collected result; only mode 1 carries a path and matrix. That path becomes
	 * the selection PathShape, drawn with the current strokePaint. For other modes nothing is
	 * added, but the UI still returns to select mode and the pending tool is cleared.
	 */
	static void finishDrawing(PictureCut cut) {
		HashMap map = cut.drawView.collectResult();
		
		switch ((Integer)map.get("mode")) {
		
		case 1: {
			JsonPath path = (JsonPath)map.get("path");
			JsonMatrix matrix = (JsonMatrix)map.get("matrix");
			new PathShape(cut.editor, path, matrix, cut.strokePaint);
			cut.setEditorActive(true);
			break;
		}
			
		}
		
		cut.applyMode(SELECT_MODE);
		cut.toolMode = 1;
	}
	
	/**
	 * Invalidates after zooming so the board redraws at the new scale at once.
	 */
	static void zoomBy(PictureCut cut, float factor) {
		cut.drawView.zoomBy(factor);
		cut.drawView.invalidate();
	}
	
	static void undo(PictureCut cut) {
		cut.drawView.undo();
	}
	
	/**
	 * Refuses while the board mode is nonzero, that is while a drawing is still open, or while no
	 * selection exists. Otherwise it crops to the selection bounds through RectCutCallback.
	 */
	static void prepareCut(PictureCut cut) {
		if (cut.drawView.getMode() != 0) {
			Toast.makeText(cut, R.string.please_complete_the_final_task,
					Toast.LENGTH_SHORT).show();
		} else if (cut.editor.getPartCount() == 1) {
			Toast.makeText(cut, R.string.range_of_cut_has_not_been_selected,
					Toast.LENGTH_SHORT).show();
		} else {
			RectF bounds = ((PathShape)cut.editor.getPart(1)).getBounds();
			
			// widen the cut area so the stroke itself is included
			if (cut.strokePaint.getStrokeWidth() > 0.1f) {
				bounds.left -= cut.strokePaint.getStrokeWidth();
				bounds.top -= cut.strokePaint.getStrokeWidth();
				bounds.right += cut.strokePaint.getStrokeWidth();
				bounds.bottom += cut.strokePaint.getStrokeWidth();
			}
			
			File originalFile = new File(FileUtils.getPath(cut, cut.originalUri));
			new File(FileUtils.getPath(cut, cut.workUri));
			
			CropLauncher.startCrop(cut, originalFile, cut.originalWidth,
					cut.originalHeight, cut.workWidth, cut.workHeight, bounds,
					0, 1, new RectCutCallback(cut, bounds));
		}
	}
	
	/**
	 * Runs the plain rectangle cut as an async task with the crop result URI, the selection bounds
	 * and the four crop edges.
	 */
	static void executeCut(PictureCut cut, Uri uri, RectF bounds, float left,
			float top, float right, float bottom) {
		new RectCutTask(cut, uri, bounds, left, top, right, bottom).execute();
	}
	
	/**
	 * Same checks and bound widening as prepareCut, but it crops through DrawCutCallback, whose
	 * result leads to executeCutWithOption.
	 */
	static void prepareCutWithOption(PictureCut cut) {
		if (cut.drawView.getMode() != 0) {
			Toast.makeText(cut, R.string.please_complete_the_final_task,
					Toast.LENGTH_SHORT).show();
		} else if (cut.editor.getPartCount() == 1) {
			Toast.makeText(cut, R.string.range_of_cut_has_not_been_selected,
					Toast.LENGTH_SHORT).show();
		} else {
			RectF bounds = ((PathShape)cut.editor.getPart(1)).getBounds();
			
			// widen the cut area so the stroke itself is included
			if (cut.strokePaint.getStrokeWidth() > 0.1f) {
				bounds.left -= cut.strokePaint.getStrokeWidth();
				bounds.top -= cut.strokePaint.getStrokeWidth();
				bounds.right += cut.strokePaint.getStrokeWidth();
				bounds.bottom += cut.strokePaint.getStrokeWidth();
			}
			
			File originalFile = new File(FileUtils.getPath(cut, cut.originalUri));
			new File(FileUtils.getPath(cut, cut.workUri));
			
			CropLauncher.startCrop(cut, originalFile, cut.originalWidth,
					cut.originalHeight, cut.workWidth, cut.workHeight, bounds,
					0, 1, new DrawCutCallback(cut, bounds));
		}
	}
	
	/**
	 * Like executeCut, but it runs DrawCutTask with the extra option value.
	 */
	static void executeCutWithOption(PictureCut cut, Uri uri, int option,
			RectF bounds, float left, float top, float right, float bottom) {
		new DrawCutTask(cut, uri, bounds, left, top, right, bottom,
				option).execute();
	}
	
	static void switchMode(PictureCut cut, int mode) {
		cut.applyMode(mode);
	}

	/**
	 * Select mode shows the tool bar and zoom buttons; draw mode shows only the finish button;
	 * zoom mode shows only the zoom buttons. Other values change no views but are still stored in
	 * mode.
	 */
	private void applyMode(int mode) {
		
		switch (mode) {
		
		case SELECT_MODE:
			if (toolScroll.getVisibility() != View.VISIBLE) {
				toolScroll.setVisibility(View.VISIBLE);
			}
			
			finishButton.setVisibility(View.INVISIBLE);
			
			zoomUpButton.setVisibility(View.VISIBLE);			
			zoomDownButton.setVisibility(View.VISIBLE);
			
			break;
			
		case DRAW_MODE:
			toolScroll.setVisibility(View.INVISIBLE);
			finishButton.setVisibility(View.VISIBLE);
			
			zoomUpButton.setVisibility(View.INVISIBLE);			
			zoomDownButton.setVisibility(View.INVISIBLE);
			break;
			
		case ZOOM_MODE:
			toolScroll.setVisibility(View.INVISIBLE);
			finishButton.setVisibility(View.INVISIBLE);
			
			zoomUpButton.setVisibility(View.VISIBLE);			
			zoomDownButton.setVisibility(View.VISIBLE);
			break;
			
		}
		
		this.mode = mode;
		
	}
	
	/**
	 * The flag goes to PictureCutPreviewCallback. onCreate and finishDrawing pass true;
	 * startSelection passes false before drawing starts.
	 */
	private void setEditorActive(boolean active) {
		editor.drawPreview(null, null, new PictureCutPreviewCallback(this, active));
	}
	
	
	/**
	 * BoardHost hooks that show and hide the progress bar while the board is working.
	 */
	@Override
	public final void onBusyStart() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onBusyEnd() {
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Part edits need no handling on this screen.
	 */
	@Override
	public final void onItemEdit(EditPart item) {
		
	}
	
	/**
	 * Opens the URL with an ACTION_VIEW intent; buildUpon().build() yields an equal URI.
	 */
	static void openUrl(PictureCut cut, String url) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url).buildUpon().build());
		cut.startActivity(intent);
	}
	
	/**
	 * Builds the option dialog and looks up its views on the first call only, then reuses them.
	 * Each call sets the title, the visible rows, the help text and helpUrl for the tool.
	 */
	static void showOptionDialog(PictureCut cut, int tool) {
		if (cut.optionDialog == null) {
			cut.optionDialog = new Dialog(cut);
			cut.optionDialog.setContentView(R.layout.picture_cut_option_dialog);
			
			cut.dialogOkButton = (Button)cut.optionDialog.findViewById(R.id.buttonOk);
			cut.dialogCancelButton = (Button)cut.optionDialog.findViewById(R.id.buttonCancel);
			cut.sensitivitySeekBar = (SeekBar)cut.optionDialog.findViewById(R.id.seekBarSensitivity);
			cut.roundAngleCheckBox = (CheckBox)cut.optionDialog.findViewById(R.id.checkBoxRoundAngle);
			cut.penWidthSeekBar = (SeekBar)cut.optionDialog.findViewById(R.id.SeekBarPenWidth);
			cut.helpTextView = (TextView)cut.optionDialog.findViewById(R.id.textViewHelp);
			cut.dialogHelpButton = (Button)cut.optionDialog.findViewById(R.id.buttonHelp);
			
			cut.sensitivityLayout = (RelativeLayout)cut.optionDialog.findViewById(R.id.relativeLayoutSensitivity);
			cut.roundAngleLayout = (RelativeLayout)cut.optionDialog.findViewById(R.id.relativeLayoutRoundAngle);
			cut.penWidthLayout = (RelativeLayout)cut.optionDialog.findViewById(R.id.relativeLayoutPenWidth);
			
			cut.roundAngleCheckBox.setOnClickListener(new CutRoundAngleClickListener(cut));
			cut.dialogHelpButton.setOnClickListener(new CutOptionHelpClickListener(cut));
			cut.dialogOkButton.setOnClickListener(new CutOptionOkClickListener(cut));
			cut.dialogCancelButton.setOnClickListener(new CutOptionCancelClickListener(cut));
		}
		
		switch (tool) {
		
		case TOOL_FREE_HAND: {
			cut.optionDialog.setTitle(R.string.select_by_free_hand);
			cut.sensitivityLayout.setVisibility(View.VISIBLE);
			cut.roundAngleLayout.setVisibility(View.GONE);
			cut.penWidthLayout.setVisibility(View.GONE);
			cut.helpTextView.setText(R.string.choose_by_free_hand);
			cut.helpUrl = "http://www.app-help.example/select_by_free_hand";
			
			// seek bar position in percent between min and max sensitivity
			float progress = (float)(cut.sensitivity - cut.minSensitivity)
					/ (cut.maxSensitivity - cut.minSensitivity) * 100.0f;
			cut.sensitivitySeekBar.setProgress((int)progress);
			break;
		}
			
		case TOOL_LINE:
			cut.optionDialog.setTitle(R.string.select_by_line);
			cut.sensitivityLayout.setVisibility(View.GONE);
			cut.roundAngleLayout.setVisibility(View.GONE);
			cut.penWidthLayout.setVisibility(View.GONE);
			cut.helpTextView.setText(R.string.choose_by_line);
			cut.helpUrl = "http://www.app-help.example/select_by_line";
			cut.roundAngleCheckBox.setChecked(cut.roundAngle);
			break;
			
		case TOOL_DRAW: {
			cut.optionDialog.setTitle(R.string.select_by_draw);
			cut.sensitivityLayout.setVisibility(View.VISIBLE);
			cut.roundAngleLayout.setVisibility(View.GONE);
			cut.penWidthLayout.setVisibility(View.VISIBLE);
			cut.helpTextView.setText(R.string.choose_by_draw);
			cut.helpUrl = "http://www.app-help.example/select_by_draw";
			
			float progress = (float)(cut.sensitivity - cut.minSensitivity)
					/ (cut.maxSensitivity - cut.minSensitivity) * 100.0f;
			cut.sensitivitySeekBar.setProgress((int)progress);
			
			// With pen width 140 in the range 40 to 240 this gives 100 / 200 * 100 = 50.
			float widthProgress = (cut.penWidth - cut.minPenWidth)
					/ (cut.maxPenWidth - cut.minPenWidth) * 100.0f;
			cut.penWidthSeekBar.setProgress((int)widthProgress);
			break;
		}
			
		}
		
		// Stored before showing so the dialog's OK listener knows which tool to start.
		cut.toolMode = tool;
		cut.optionDialog.show();
	}
	
	/**
	 * Replaces any earlier selection, and every tool draws with the same translucent red paint.
	 * Free hand and line fill the shape with width 0.1, so the cut bounds are not widened. The
	 * draw tool strokes at the given width. The line tool leaves the touch slop as it was.
	 */
	static void startSelection(PictureCut cut, int tool, int sensitivity,
			float width) {
		// drop the previously selected cut range
		if (cut.editor.getPartCount() > 1) {
			cut.editor.removePart(cut.editor.getPart(1), true);
		}
		
		switch (tool) {
		
		case TOOL_FREE_HAND:
			cut.strokePaint = BrushStyles.createPaints(1, 5.0f,
					Color.parseColor("#7fE12523"), 0, 0, 100)[0];
			cut.strokePaint.setStyle(Paint.Style.FILL);
			cut.strokePaint.setStrokeWidth(0.1f);
			cut.strokePaint.setAntiAlias(true);
			cut.drawView.setTouchSlop(sensitivity);
			cut.drawView.startDrawing(false, true, cut.strokePaint, null, null);
			break;
			
		case TOOL_LINE:
			cut.strokePaint = BrushStyles.createPaints(1, 5.0f,
					Color.parseColor("#7fE12523"), 0, 0, 100)[0];
			cut.strokePaint.setStyle(Paint.Style.FILL);
			cut.strokePaint.setStrokeWidth(0.1f);
			cut.strokePaint.setAntiAlias(true);
			cut.drawView.startDrawing(true, true, cut.strokePaint, null, null);
			break;
			
		case TOOL_DRAW: {
			cut.strokePaint = BrushStyles.createPaints(1, 5.0f,
					Color.parseColor("#7fE12523"), 0, 0, 100)[0];
			cut.strokePaint.setStyle(Paint.Style.STROKE);
			cut.strokePaint.setStrokeWidth(width);
			cut.strokePaint.setAntiAlias(true);
			Log.d("PicEditor", "width:" + width);
			Log.d("PicEditor", "max width:" + cut.maxPenWidth);
			Log.d("PicEditor", "min width:" + cut.minPenWidth);
			cut.drawView.setTouchSlop(sensitivity);
			cut.drawView.startDrawing(false, false, cut.strokePaint, null, null);
			break;
		}
			
		}
		
		// The preview is switched off before entering draw mode, and the chosen tool is recorded
		// last.
		cut.setEditorActive(false);
		cut.applyMode(DRAW_MODE);
		cut.selectedTool = tool;
	}
	
	/**
	 * The first call shows the wait dialog and fetches the shape list over HTTP, and
	 * CuttingPathListCallback receives the result. Later calls open the dialog directly. The event
	 * is logged either way.
	 */
	static void actionSelectCuttingShape(PictureCut cut) {
		if (cut.cuttingPaths == null) {
			cut.progressDialog.show();
			new HttpGetTask(new CuttingPathListCallback(cut))
					.execute(new String[] {"http://app-help.example/asset/cliparts/cutting_path_list"});
		} else {
			cut.showShapeDialog();
		}
		
		Analytics.logEvent("PictureCut.actionSelectCuttingShape");
	}
	
	/**
	 * The dialog and grid are created once, but each call sets a new thumbnail adapter so the grid
	 * reflects the current list.
	 */
	final void showShapeDialog() {		
		if (shapeDialog == null) {
			shapeDialog = new Dialog(this);
			
			shapeDialog.setContentView(R.layout
					.picture_cut_cutting_path_dialog);
			
			shapeDialog.setTitle(R.string.select_by_shape);
			
			shapeGrid = (GridView)shapeDialog.findViewById(R.id.gridViewPath);
			
			shapeGrid.setOnItemClickListener(new ShapeItemClickListener(this));
		}
		
		shapeGrid.setAdapter(new PictureCutThumbnailAdapter(this, this));
		
		shapeDialog.show();
		
	}
	
	/**
	 * Starts the analytics session through Analytics, while onStop ends it through FlurryAgent
	 * directly.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.startSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
