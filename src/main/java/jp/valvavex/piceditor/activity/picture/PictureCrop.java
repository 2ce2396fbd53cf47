/*
 * Shows an image with a movable, scalable crop shape over it and then passes that shape's bounds,
 * the rotation and the output size to CropLauncher. onCreate builds the board view, its three
 * handles and the button listeners, and reads the input Uri and the prev/next activity extras. The
 * first window focus starts a resize of the input file through ResizeLauncher with an
 * ImageResizeCallback. The static helpers are called from the listener classes and work on shared
 * fields: initCropArea needs cropBoard to hold a part, and changeAreaShape needs cropShape and
 * targetArea to be set.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.drawing.Point;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.effect.PathShape;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.CropLauncher;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ResizeLauncher;
import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.view.BoardHost;
import jp.valvavex.piceditor.view.DrawBoardView;
import jp.valvavex.piceditor.view.HandleView;

import org.json.JSONArray;
import org.json.JSONException;

public class PictureCrop extends TrackedActivity  implements BoardHost {

	Uri inputUri;
	int imageWidth;
	int imageHeight;
	/**
	 * Rotation value passed unchanged to CropLauncher.startCrop when the crop is finished.
	 */
	int rotation = 0;

	/**
	 * Output target and size, which actionFinishCrop passes to CropLauncher next to the input
	 * dimensions.
	 */
	Uri outputUri;
	int outputWidth;
	int outputHeight;
	ProgressDialog progressDialog;
	DrawBoardView cropView;
	private ProgressBar progressBar;
	
	private HandleView moveHandle;
	private HandleView scaleHandle;
	private HandleView freeScaleHandle;
	
	PartsGroup cropBoard;
	Dialog areaDialog;
	ListView areaListView;
	PathShape cropShape;
	BitmapPart targetArea;
	String nextActivity;
	private String previousActivity;

	private Button endButton;
	private Button selectAreaButton;
	private Button rotateButton;
	private ImageButton zoomUpButton;
	private ImageButton zoomDownButton;
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_crop);

		endButton = (Button)findViewById(R.id.buttonEnd);
		zoomUpButton = (ImageButton)findViewById(R.id.buttonZoomUp);
		zoomDownButton = (ImageButton)findViewById(R.id.buttonZoomDown);
		frameLayout = (FrameLayout)findViewById(R.id.frameLayout);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		selectAreaButton = (Button)findViewById(R.id.buttonSelectArea);
		rotateButton = (Button)findViewById(R.id.buttonRotate);

		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));

		selectAreaButton.setOnClickListener(new CropSelectAreaClickListener(this));
		zoomUpButton.setOnClickListener(new CropZoomInClickListener(this));
		zoomDownButton.setOnClickListener(new CropZoomOutClickListener(this));
		endButton.setOnClickListener(new CropFinishClickListener(this));
		rotateButton.setOnClickListener(new CropRotateClickListener(this));
		selectAreaButton.setOnClickListener(new CropSelectAreaClickListener(this));

		Intent intent = getIntent();
		inputUri = intent.getData();
		previousActivity = intent.getStringExtra("prev_activity");
		nextActivity = intent.getStringExtra("next_activity");

		cropView = new DrawBoardView(this);
		cropView.setTiledBackground(BitmapFactory.decodeResource(getResources(), R.drawable.background));
		cropView.setZoom(1.0f);
		cropView.setOffset(0, 0);
		frameLayout.addView(cropView);
		cropView.setBackgroundColor(Color.GRAY);
		
		// Each handle is registered with cropView through setLayers and also added to frameLayout
		// after cropView, so a FrameLayout draws it above the board.
		moveHandle = new HandleView(this, cropView, 2);
		scaleHandle = new HandleView(this, cropView, 0);
		freeScaleHandle = new HandleView(this, cropView, 3);
		cropView.setLayers(moveHandle, scaleHandle, null, freeScaleHandle, null, null, null, null);

		frameLayout.addView(moveHandle);
		frameLayout.addView(scaleHandle);
		frameLayout.addView(freeScaleHandle);
	}

	/**
	 * onWindowFocusChanged runs on every gain and loss of focus, so this flag lets the resize
	 * start only once for the activity's lifetime.
	 */
	private boolean started = false;
	@Override
	public void onWindowFocusChanged(boolean value) {
		super.onWindowFocusChanged(value);
		if (!started) {
			ImageResizeCallback resizeCallback = new ImageResizeCallback(this);
			ResizeLauncher.startResize(this, new File(FileUtils.getPath(this, inputUri)), resizeCallback);

			started  = true;
			Log.d("PicEditorDebug", "PictureCrop.onWindowFocusChanged");
		}
	}

	// Builds the crop shape from the crop_area resource and fits it to 80% of the first part.
	static void initCropArea(PictureCrop crop) {
		// The board is fitted and centred before the shape is built, so the later fitToCenter
		// places the shape against the fitted view.
		crop.cropView.fitToScreen();
		crop.cropView.centerContent();
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAlpha(100);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1.0F);
		paint.setAntiAlias(true);
		try {
			// The crop_area string resource is parsed as a JSON array of path data; a malformed
			// resource goes to the catch below.
			JSONArray array = new JSONArray(crop.getString(R.string.crop_area));
			JsonPath pathData = new JsonPath(array);
			JsonMatrix pathStyle = new JsonMatrix();
			crop.cropShape = new PathShape(crop.cropBoard, pathData, pathStyle, paint);
			crop.cropShape.getMatrix().reset();
			RectF shapeBounds = crop.cropShape.getBounds();
			RectF partBounds = crop.cropBoard.getPart(0).getBounds();
			float width = partBounds.width();
			float height = partBounds.height();
			// Scales the shape to 80% of part 0 on each axis. For example, a 1000x500 part and a
			// 100x100 shape give scaleX 8 and scaleY 4, so the shape becomes 800x400.
			float scaleX = width * 0.8F / shapeBounds.width();
			float scaleY = height * 0.8F / shapeBounds.height();
			crop.cropShape.scale(scaleX, scaleY);
			crop.cropShape.fitToCenter();
		} catch (JSONException e) {
			// JSON errors are rethrown unchecked, so a bad resource ends the activity instead of
			// leaving cropShape null.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Picks a preset by kind and rescales the reset shape from its untransformed bounds. Each case
	 * then recentres and redraws through updateCropArea. Area sizes are cast to int, which drops
	 * fractional bounds.
	 */
	static void changeAreaShape(PictureCrop crop, int kind) {
		RectF areaBounds = crop.targetArea.getBounds();
		// The untransformed shape's bounds, since each case resets the transform before scaling.
		RectF shapeBounds = new RectF();
		crop.cropShape.getState().computeBounds(shapeBounds, true);
		switch (kind) {
			// Stretches the shape to fill the whole target area. For example, a 600x400 area and a
			// 100x100 shape give scales of 6 and 4.
			case 0:
				{
					float scaleX = areaBounds.width() / shapeBounds.width();
					float scaleY = areaBounds.height() / shapeBounds.height();
					crop.cropShape.getMatrix().reset();
					crop.cropShape.scale(scaleX, scaleY);
					crop.updateCropArea();
					break;
				}
			// Size comes from fitInBounds with the screen's width and height against the area's
			// dimensions.
			case 1:
				{
					Point displaySize = FileUtils.getScreenSize(crop);
					Point size = ImageUtils.fitInBounds(displaySize.x, displaySize.y, (int) areaBounds.width(),
							(int) areaBounds.height());
					float scaleX = size.x / shapeBounds.width();
					float scaleY = size.y / shapeBounds.height();
					crop.cropShape.getMatrix().reset();
					crop.cropShape.scale(scaleX, scaleY);
					crop.updateCropArea();
					break;
				}
			// Same as the screen case, but it uses the custom width and height read through
			// FileUtils.
			case 2:
				{
					Point size = ImageUtils.fitInBounds(FileUtils.getCustomWidth(crop)
							.intValue(), FileUtils.getCustomHeight(crop).intValue(), (int) areaBounds.width(),
							(int) areaBounds.height());
					float scaleX = size.x / shapeBounds.width();
					float scaleY = size.y / shapeBounds.height();
					crop.cropShape.getMatrix().reset();
					crop.cropShape.scale(scaleX, scaleY);
					crop.updateCropArea();
					break;
				}
			// Cases 3 to 5 pass fixed width and height pairs to fitInBounds. Cases 4 and 5 use the
			// same pair with the sides swapped.
			case 3:
				{
					Point size = ImageUtils.fitInBounds(10, 10, (int) areaBounds.width(),
							(int) areaBounds.height());
					float scaleX = size.x / shapeBounds.width();
					float scaleY = size.y / shapeBounds.height();
					crop.cropShape.getMatrix().reset();
					crop.cropShape.scale(scaleX, scaleY);
					crop.updateCropArea();
					break;
				}
			case 4:
				{
					Point size = ImageUtils.fitInBounds(89, 127, (int) areaBounds.width(),
							(int) areaBounds.height());
					float scaleX = size.x / shapeBounds.width();
					float scaleY = size.y / shapeBounds.height();
					crop.cropShape.getMatrix().reset();
					crop.cropShape.scale(scaleX, scaleY);
					crop.updateCropArea();
					break;
				}
			case 5:
				{
					Point size = ImageUtils.fitInBounds(127, 89, (int) areaBounds.width(),
							(int) areaBounds.height());
					float scaleX = size.x / shapeBounds.width();
					float scaleY = size.y / shapeBounds.height();
					crop.cropShape.getMatrix().reset();
					crop.cropShape.scale(scaleX, scaleY);
					crop.updateCropArea();
					break;
				}
			// An unknown kind leaves the shape untouched, but the event below is still logged with
			// that kind.
			default:
				break;
		}
		Analytics.logEvent("PictureCrop.changeAreaShape", "kind", String.valueOf(kind));
	}

	static void actionRotate(PictureCrop crop) {
		// Rotation runs in RotateImageTask, which takes no arguments.
		new RotateImageTask(crop).execute(new Void[0]);
	}

	static void actionFinishCrop(PictureCrop crop) {
		// Any board mode other than 0 blocks finishing and only shows a toast. The crop runs only
		// from mode 0.
		if (crop.cropView.getMode() != 0) {
			Toast.makeText(crop, R.string.please_complete_the_final_task, Toast.LENGTH_SHORT).show();
		} else {
			File file = new File(FileUtils.getPath(crop, crop.inputUri));
			new File(FileUtils.getPath(crop, crop.outputUri));
			// The crop rectangle is the shape's current bounds, sent with the source dimensions,
			// the output dimensions, the rotation and PictureCropCallback.
			CropLauncher.startCrop(crop, file, crop.imageWidth, crop.imageHeight, crop.outputWidth, crop.outputHeight,
					crop.cropShape.getBounds(), crop.rotation, 2, new PictureCropCallback(crop));
		}
	}

	static void actionShowAreaListDialog(PictureCrop crop) {
		if (crop.cropView.getMode() != 0) {
			Toast.makeText(crop, R.string.please_complete_the_final_task, Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is built on first use and kept in areaDialog, so later calls reuse the
			// same list and its listener.
			if (crop.areaDialog == null) {
				crop.areaDialog = new Dialog(crop);
				crop.areaDialog.setContentView(R.layout.picture_crop_select_area);
				crop.areaDialog.setTitle(R.string.area);
				crop.areaListView = (ListView) crop.areaDialog.findViewById(R.id.listViewArea);
				// Rows come from the picture_crop_areas string array, so item positions follow
				// that array's order.
				ArrayAdapter<String> adapter = new ArrayAdapter<>(crop, R.layout.picture_crop_select_area_row,
						R.id.textViewTitle, crop.getResources().getStringArray(R.array.picture_crop_areas));
				crop.areaListView.setAdapter(adapter);
				crop.areaListView.setOnItemClickListener(new CropListItemClickListener(crop));
			}
			crop.areaDialog.show();
			Analytics.logEvent("PictureCrop.actionShowAreaListDialog");
		}
	}

	static void changeZoom(PictureCrop crop, float zoom) {
		// zoomBy changes the current zoom by the given amount instead of setting it. invalidate
		// then makes the board redraw at the new zoom.
		crop.cropView.zoomBy(zoom);
		crop.cropView.invalidate();
	}

	/**
	 * Recentres the shape and then asks cropBoard for a preview, whose result goes to a
	 * CropEditCallback bound to this activity.
	 */
	final void updateCropArea() {
		cropShape.fitToCenter();
		cropBoard.drawPreview(null, null, new CropEditCallback(this));
	}

	@Override
	public final void onBusyStart() {
		// BoardHost busy callbacks show and hide the progress bar. INVISIBLE keeps its layout
		// space, so the views do not shift.
		progressBar.setVisibility(View.VISIBLE);
	}
	@Override
	public final void onBusyEnd() {
		progressBar.setVisibility(View.INVISIBLE);
	}
	@Override
	public final void onItemEdit(EditPart editItem) {}

	@Override
	protected void onStart() {
		super.onStart();
		// The session is opened through Analytics here and closed directly with FlurryAgent in
		// onStop, so the two calls bracket the visible lifetime.
		Analytics.startSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
