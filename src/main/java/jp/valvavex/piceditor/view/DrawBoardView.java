/*
 * A zoomable, scrollable Android view that draws a PartsGroup board over a tiled or gray
 * background. It runs one input mode at a time, held in the mode field: 0 idle, 1 stroke drawing,
 * 2 part selection with handle views, 3 stamping a bitmap, 4 picking a board point. Touches go
 * through a GestureDetector to onDown, onScroll and onSingleTapUp, which either pan the view or
 * feed the current mode. The start methods set the mode and its working data. collectResult packs
 * that data into a map, closes the mode and always returns to mode 0. Handle edits arrive through
 * HandleListener, become pending edits in EditHistory, and are redrawn through ChangeListener
 * callbacks that report busy state to the BoardHost.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.history2.EditHistory;
import jp.valvavex.piceditor.image.ImageUtils;

@SuppressWarnings("rawtypes")
public final class DrawBoardView extends View implements GestureDetector.OnGestureListener, HandleListener {

	/**
	 * A fresh EditHistory is created by each setModel call and released and nulled by release.
	 */
	private EditHistory history;

	/** ズーム率 */
	public static float minZoom = 0.1f;
	/**
	 * Both limits are static and public, so changing them affects every instance. setZoom clamps
	 * to them, while zoomBy drops any step that would leave the range.
	 */
	public static float maxZoom = 2.0f;

	/* 背景パターン */
	private Paint backgroundPaint;

	/* 描画キャンバスに貼り付けるイメージ */
	private PartsGroup board;

	/* 描画キャンバスのズームレベル */
	private float zoom;

	/* 描画キャンバスのオフセット位置 */
	private int offsetX;
	/**
	 * offsetX and offsetY are the board pixel shown at the view's top-left corner. A view point
	 * maps to offset + view/zoom; for example, offset 100, zoom 2 and view x 50 give board x 125.
	 */
	private int offsetY;

	/* 現在の状態を示すモード (0:なし 1:描画 2:選択 3:スタンプ 4:座標取得) */
	private int mode;

	/** ストローク描画で点を追加する最小移動量 */
	private int touchSlop = 5;

	/* 各種サブビューアクセス */
	BoardHost host;
	/**
	 * These handle views stay null until setLayers is called, and every use below checks for null
	 * first.
	 */
	private HandleView moveHandle;
	private HandleView scaleHandle;
	private HandleView rotateHandle;
	private HandleView freeScaleHandle;
	private HandleView deleteHandle;
	private HandleView frontHandle;
	private HandleView backHandle;
	private HandleView editHandle;

	/* モード別データ退避領域 */
	private PointPickListener pickListener;
	private boolean smoothPath;
	/**
	 * The path holds view coordinates taken straight from touch events. collectResult supplies the
	 * matrix that maps them to board pixels.
	 */
	private JsonPath currentPath;
	/**
	 * This list exists only in smooth mode. It holds the 10-px guide circles, one per tap point.
	 */
	private ArrayList strokePoints;
	private Paint strokePaint;
	private Paint outlinePaint;
	private Paint shadowPaint;
	private Paint pointPaint;
	/**
	 * Each entry is a HashMap whose Float "x" and "y" give the view position of a stamp's top-left
	 * corner.
	 */
	private ArrayList stampPositions;
	/**
	 * The bitmap handed to startStamping; collectResult recycles it, so the caller must not draw
	 * it afterwards.
	 */
	private Bitmap sourceBitmap;
	private EditPart selectedItem;

	/* ジェスチャー検出器 */
	private GestureDetector gestureDetector;
	/**
	 * The last accepted stroke point, in view pixels. The value (0, 0) means "no previous point";
	 * startDrawing sets it, and so does a press outside the board.
	 */
	private float lastX;
	private float lastY;

	/**
	 * The context must implement BoardHost, or this cast throws ClassCastException.
	 */
	public DrawBoardView(Context context) {
		super(context);
		host = (BoardHost) context;
		zoom = 1.0f;
		mode = 0;
		gestureDetector = new GestureDetector(this);
	}

	/**
	 * Replaces the board, starts a new history and switches off every handle. Mode, zoom and
	 * offset are left unchanged.
	 */
	public void setModel(PartsGroup board) {
		this.board = board;
		history = new EditHistory();
		hideLayers();
	}

	public EditHistory getHistory() {
		return history;
	}

	/**
	 * Clamps the value into [minZoom, maxZoom]; for example, 3.0 becomes 2.0. In selection mode
	 * the handle bounds are recomputed for the new scale. No redraw is requested here.
	 */
	public void setZoom(float zoom) {
		if (zoom < minZoom) {
			this.zoom = minZoom;
		} else if (zoom > maxZoom) {
			this.zoom = maxZoom;
		} else {
			this.zoom = zoom;
		}
		if (mode == 2) {
			updateLayerRects();
		}
	}

	/**
	 * Keeps the view centre fixed by shifting the offset by half the change in visible board
	 * width. For example, at width 1000 going from zoom 1 to 2, the visible width drops from 1000
	 * to 500 and offsetX grows by 250. The centre stays at offsetX + 500.
	 */
	public void zoomBy(float delta) {
		float nextZoom = zoom + delta;
		if (nextZoom < minZoom || nextZoom > maxZoom) {
			return;
		}
		offsetX = offsetX + ((int) (getWidth() / zoom) - (int) (getWidth() / nextZoom)) / 2;
		offsetY = offsetY + ((int) (getHeight() / zoom) - (int) (getHeight() / nextZoom)) / 2;
		setZoom(nextZoom);
	}

	/**
	 * 描画キャンバスの座標系における座標に変換
	 */
	private int[] toBoardPoint(float viewX, float viewY) {
		// The int cast truncates toward zero, so values just below 0, such as -0.5, become 0 and
		// pass the bounds checks.
		return new int[] {
				(int) (offsetX + viewX * 1 / zoom),
				(int) (offsetY + viewY * 1 / zoom) };
	}

	/**
	 * Only stores the values; the caller must invalidate to see the change.
	 */
	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * 編集レイヤー設定
	 */
	public void setLayers(HandleView moveHandle, HandleView scaleHandle, HandleView rotateHandle,
			HandleView freeScaleHandle, HandleView deleteHandle, HandleView frontHandle,
			HandleView backHandle, HandleView editHandle) {
		// Only stores the references. Positions are set by updateLayerRects when selection mode
		// begins.
		this.moveHandle = moveHandle;
		this.scaleHandle = scaleHandle;
		this.rotateHandle = rotateHandle;
		this.freeScaleHandle = freeScaleHandle;
		this.deleteHandle = deleteHandle;
		this.frontHandle = frontHandle;
		this.backHandle = backHandle;
		this.editHandle = editHandle;
	}

	/**
	 * 編集を開始します。
	 */
	public void startDrawing(boolean isSmoothPath, boolean isFilled, Paint strokePaint,
			Paint outlinePaint, Paint shadowPaint) {
		// Enters drawing mode directly, without going through collectResult.
		mode = 1;
		smoothPath = isSmoothPath;
		currentPath = new JsonPath(isFilled);

		// The paints are copied, so scaling the width leaves the caller's paint unchanged. The
		// width is scaled because the path is in view pixels: width 4 at zoom 0.5 draws 2 view px,
		// which returns to 4 board px under collectResult's 1/zoom matrix.
		this.strokePaint = new Paint(strokePaint);
		this.strokePaint.setStrokeWidth(this.strokePaint.getStrokeWidth() * zoom);

		if (outlinePaint != null) {
			this.outlinePaint = new Paint(outlinePaint);
			this.outlinePaint.setStrokeWidth(this.outlinePaint.getStrokeWidth() * zoom);
		} else {
			this.outlinePaint = null;
		}

		if (shadowPaint != null) {
			this.shadowPaint = new Paint(shadowPaint);
			this.shadowPaint.setStrokeWidth(this.shadowPaint.getStrokeWidth() * zoom);
		} else {
			this.shadowPaint = null;
		}

		if (smoothPath) {
			strokePoints = new ArrayList();
		}
		// Resets the "no previous point" marker so the first drag point starts a new subpath.
		lastX = lastY = 0;
	}

	public int getMode() {
		return this.mode;
	}

	/**
	 * The returned map's "mode" key tells what ended. 1 carries the path and its matrix. 3 carries
	 * the cropped stamp bitmap with board x and y, or a null bitmap. 2 means the pending edit was
	 * committed. -1 covers idle mode, picking mode and an empty path. In every case mode becomes
	 * 0.
	 */
	public HashMap collectResult() {
		HashMap data = new HashMap();
		if (mode == 1 && !currentPath.isEmpty()) {
			JsonMatrix matrix = new JsonMatrix();
			RectF pathBounds = new RectF();

			// パスデータのバウンディングボックス取得
			currentPath.computeBounds(pathBounds, true);

			// パーツ配置のための座標変換マトリクス生成
			matrix.postScale(1 / zoom, 1 / zoom);
			// The scale is applied first and the translate second. A view point therefore maps to
			// view/zoom + offset, the same mapping as toBoardPoint but without truncation.
			matrix.postTranslate(offsetX, offsetY);

			data.put("mode", 1);
			data.put("path", currentPath);
			data.put("matrix", matrix);
			// The guide circles are dropped once the path has been handed over.
			strokePoints = null;
		} else if (mode == 3) {
			if (stampPositions.size() > 0) {
				// The stamps are re-rendered at sampleSize times the displayed resolution. The
				// canvas covers the visible board area; for example, an 800-px view at zoom 2 with
				// sample size 2 gives 800 px. Stamps that extend past the canvas are clipped.
				Bitmap bitmap = Bitmap.createBitmap(
						(int) (getWidth() / zoom) * board.getSampleSize(),
						(int) (getHeight() / zoom) * board.getSampleSize(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				for (int i = 0; i < stampPositions.size(); i++) {
					float left = (Float) ((HashMap) stampPositions.get(i)).get("x") / zoom
							* board.getSampleSize();
					float top = (Float) ((HashMap) stampPositions.get(i)).get("y") / zoom
							* board.getSampleSize();
					canvas.drawBitmap(sourceBitmap, left, top, null);
				}

				// 余白を除去して矩形を生成
				HashMap cropData = ImageUtils.findContentBounds(bitmap);

				data.put("mode", 3);
				data.put("bitmap", cropData.get("bitmap"));
				// The crop offsets are in full-resolution pixels. Integer division by the sample
				// size converts them back to board pixels, and the offset is added; for example,
				// left 300, sample size 2 and offsetX 50 give 200.0.
				data.put("x", (float) offsetX + ((Integer) cropData.get("left")).intValue()
						/ board.getSampleSize());
				data.put("y", (float) offsetY + ((Integer) cropData.get("top")).intValue()
						/ board.getSampleSize());
			} else {
				// With no stamps placed, the map carries a null bitmap and no x or y.
				data.put("bitmap", null);
			}
			data.put("mode", 3);

			// The source bitmap is released here whether or not any stamp was placed.
			sourceBitmap.recycle();
			sourceBitmap = null;
			stampPositions.clear();
			stampPositions = null;
		} else if (mode == 2) {
			selectedItem = null;
			// Read before commitPending so it reflects the edit that is about to be committed. It
			// tells deactivate whether the part changed.
			boolean dirty = (history.getPendingEdit() != null);
			history.commitPending();
			this.board.deactivate(dirty, new DeactivateCallback(this));
			hideLayers();
			data.put("mode", 2);
		} else {
			data.put("mode", -1);
		}
		mode = 0;
		return data;
	}

	/**
	 * When a different part is chosen while an edit is pending, that edit is committed and the
	 * board deactivated first. EditStartCallback then selects the new part after deactivation
	 * ends. In every other case the part is selected at once.
	 */
	public void startEditMode(EditPart selectedItem) {
		Log.d("taro", "startEditMode");
		System.gc();
		if (mode == 2
				&& this.selectedItem != selectedItem
				&& history.getPendingEdit() != null) {
			// 異なる編集対象が選択された場合
			history.commitPending();
			this.board.deactivate(true, new EditStartCallback(this, selectedItem));
		} else {
			prepareEditMode(selectedItem);
		}
	}

	/**
	 * Public because EditStartCallback calls it once deactivation has finished. It sets mode 2,
	 * activates the part on the board, redraws and positions the handles.
	 */
	public void prepareEditMode(EditPart selectedItem) {
		Log.d("taro", "prepareEditMode");
		mode = 2;
		this.selectedItem = selectedItem;
		this.board.activate(this.selectedItem);
		invalidate();
		updateLayerRects();
	}

	/**
	 * 選択アイテムの矩形を更新
	 */
	private void updateLayerRects() {
		// Maps the part's board-pixel bounds into view pixels, the inverse of toBoardPoint. For
		// example, left 150 with offsetX 100 and zoom 2 gives 100. This needs a non-null
		// selectedItem, which holds whenever mode is 2.
		RectF rect = selectedItem.getBounds();
		Matrix matrix = new Matrix();
		matrix.postTranslate(this.offsetX * -1, this.offsetY * -1);
		matrix.postScale(zoom, zoom);
		matrix.mapRect(rect);

		if (moveHandle != null) {
			moveHandle.setTargetBounds(
					(int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		}
		if (scaleHandle != null) {
			scaleHandle.setTargetBounds(
					(int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		}
		if (freeScaleHandle != null) {
			freeScaleHandle.setTargetBounds(
					(int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		}
		if (rotateHandle != null) {
			rotateHandle.setTargetBounds(
					(int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		}
		if (deleteHandle != null) {
			deleteHandle.setTargetBounds(
					(int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		}
		if (frontHandle != null) {
			frontHandle.setTargetBounds(
					(int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		}
		if (backHandle != null) {
			backHandle.setTargetBounds(
					(int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		}
		// The edit handle is placed only for partKind 1 or 2, the same kinds applyAction 7 passes
		// to host.onItemEdit.
		if (selectedItem.partKind == 1 || selectedItem.partKind == 2) {
			if (editHandle != null) {
				editHandle.setTargetBounds(
						(int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
			}
		}
	}

	/**
	 * レイヤーを非表示にする
	 */
	private void hideLayers() {
		if (moveHandle != null) {
			moveHandle.setActive(false);
		}
		if (scaleHandle != null) {
			scaleHandle.setActive(false);
		}
		if (rotateHandle != null) {
			rotateHandle.setActive(false);
		}
		if (freeScaleHandle != null) {
			freeScaleHandle.setActive(false);
		}
		if (deleteHandle != null) {
			deleteHandle.setActive(false);
		}
		if (frontHandle != null) {
			frontHandle.setActive(false);
		}
		if (backHandle != null) {
			backHandle.setActive(false);
		}
		if (editHandle != null) {
			editHandle.setActive(false);
		}
	}

	/**
	 * Needs a board, because onDraw and taps in this mode read its sample size. The bitmap is
	 * recycled when collectResult ends the mode.
	 */
	public void startStamping(Bitmap bitmap) {
		mode = 3;
		sourceBitmap = bitmap;
		stampPositions = new ArrayList();
		Toast.makeText(getContext(), R.string.please_touch_the_screen, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The next tap reports one board point to the listener, which is then dropped. Drags in this
	 * mode still pan the view.
	 */
	public void startPicking(PointPickListener listener) {
		mode = 4;
		pickListener = listener;
		Toast.makeText(getContext(), R.string.please_touch_the_screen, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 背景パターンを変更
	 */
	public void setTiledBackground(Bitmap bitmap) {
		// The shader tiles from the view origin and ignores offset and zoom, so the pattern stays
		// fixed while the board scrolls.
		Shader patternShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		backgroundPaint = new Paint();
		backgroundPaint.setShader(patternShader);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order is background, then the board at the current offset and zoom, then the
		// overlay for the mode. Selection mode adds no overlay because its handles are separate
		// views.
		Log.d("taro", "DrawBoardView:onDraw");

		// 全面に柄を敷き詰め
		if (backgroundPaint != null) {
			canvas.drawPaint(backgroundPaint);
		} else {
			canvas.drawColor(Color.GRAY);
		}

		if (board != null) {
			board.drawScaledDisplay(canvas, offsetX, offsetY, zoom);
		}
		if (mode != 2) {
			if (mode == 1) {
				// Shadow, then outline, then stroke, so the stroke ends up on top. Width 0 is
				// skipped for shadow and outline, because Android would draw it as a hairline.
				if (shadowPaint != null && shadowPaint.getStrokeWidth() > 0) {
					canvas.drawPath(currentPath, shadowPaint);
				}
				if (outlinePaint != null && outlinePaint.getStrokeWidth() > 0) {
					canvas.drawPath(currentPath, outlinePaint);
				}
				canvas.drawPath(currentPath, strokePaint);
				if (strokePoints != null) {
					// The red guide paint is created on first use and then reused.
					if (pointPaint == null) {
						pointPaint = new Paint();
						pointPaint.setColor(Color.RED);
						pointPaint.setStrokeWidth(10.0f);
					}
					for (int i = 0; i < strokePoints.size(); i++) {
						canvas.drawPath((Path) strokePoints.get(i), pointPaint);
					}
				}
			} else if (mode == 3) {
				Matrix matrix = new Matrix();
				for (int i = 0; i < stampPositions.size(); i++) {
					matrix.reset();
					// The preview scale is zoom divided by sample size. At zoom 1 with sample size
					// 2, a 400-px bitmap shows as 200 px, which matches the full-resolution canvas
					// built in collectResult.
					matrix.postScale(zoom / board.getSampleSize(), zoom / board.getSampleSize());
					matrix.postTranslate((Float) ((HashMap) stampPositions.get(i)).get("x"), (Float) ((HashMap) stampPositions.get(i)).get("y"));
					canvas.drawBitmap(sourceBitmap, matrix, null);
				}
			}
		}
	}

	@Override
	public void resizeUniform(float value) {
		// Uniform resizing is free resizing with the same factor on both axes.
		resizeFree(value, value);
	}

	@Override
	public void resizeFree(float xValue, float yValue) {
		Log.d("taro", "DrawBoardView:onResizeFree::" + xValue + ":" + yValue);
		// Every handle step opens a pending edit on the selected part before changing it. The
		// preview redraw uses a callback that only invalidates.
		if (selectedItem != null) {
			history.beginPendingEdit(selectedItem);
			selectedItem.scale(xValue, yValue);
			this.board.drawPreview(null, null, new ResizeFreeCallback(this));
		}
	}

	@Override
	public void rotateBy(float degree) {
		if (selectedItem != null) {
			history.beginPendingEdit(selectedItem);
			selectedItem.rotate(degree);
			this.board.drawPreview(null, null, new RotateCallback(this));
		}
	}

	@Override
	public void translateBy(int xValue, int yValue) {
		// Handle deltas are in view pixels and the cast truncates. A 10-px drag at zoom 2 moves
		// the part 5 board px, but a 1-px drag at zoom 2 moves it 0.
		if (selectedItem != null) {
			history.beginPendingEdit(selectedItem);
			selectedItem.translate(
					(int) (xValue * (1 / zoom)),
					(int) (yValue * (1 / zoom)));
			this.board.drawPreview(null, null, new MoveCallback(this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("taro", "onTouchEvent");
		// GestureDetector has no callback for the end of a drag. ACTION_UP is therefore caught
		// here to force the final stroke segment, but only if the path already has commands. The
		// event is always passed on to the detector afterwards.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.d("taro", "onTapUp");
			switch (mode) {
			case 1:
				if (currentPath.getCommands().length() > 0) {
					drawStroke(event, true);
				}
				break;
			default:
				break;
			}
		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		Log.d("taro", "onDown");
		if (mode == 1) {
			int[] point = toBoardPoint(event.getX(), event.getY());
			int boardX = point[0];
			int boardY = point[1];
			if (boardX >= 0 && boardX <= board.getBitmap().getWidth()
					&& boardY >= 0 && boardY <= board.getBitmap().getHeight()) {
				// A press inside the board starts a new subpath, unless smooth mode already has
				// points and the taps are being joined. A press outside the board resets the
				// marker.
				if (currentPath.getCommands().length() == 0 || !smoothPath) {
					currentPath.moveTo(event.getX(), event.getY());
				}
				lastX = event.getX();
				lastY = event.getY();
			} else {
				lastX = lastY = 0.0f;
			}
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.d("taro", "onFling");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.d("taro", "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.d("taro", "onScroll");
		// Panning happens in idle, selection and picking modes. The scroll distance is added to
		// the offset unscaled, while active handles move by -distance × zoom view pixels. Inactive
		// handles get new bounds the next time updateLayerRects runs.
		if (mode == 0
				|| mode == 2
				|| mode == 4) {
			offsetX = (int) (offsetX + distanceX);
			offsetY = (int) (offsetY + distanceY);
			invalidate();

			// 編集レイヤーも移動
			int layerDistanceX = (int) (distanceX * zoom) * -1;
			int layerDistanceY = (int) (distanceY * zoom) * -1;

			if (moveHandle != null && moveHandle.isActive()) {
				moveHandle.moveBy(layerDistanceX, layerDistanceY);
			}
			if (scaleHandle != null && scaleHandle.isActive()) {
				scaleHandle.moveBy(layerDistanceX, layerDistanceY);
			}
			if (rotateHandle != null && rotateHandle.isActive()) {
				rotateHandle.moveBy(layerDistanceX, layerDistanceY);
			}
			if (freeScaleHandle != null && freeScaleHandle.isActive()) {
				freeScaleHandle.moveBy(layerDistanceX, layerDistanceY);
			}
			if (deleteHandle != null && deleteHandle.isActive()) {
				deleteHandle.moveBy(layerDistanceX, layerDistanceY);
			}
			if (frontHandle != null && frontHandle.isActive()) {
				frontHandle.moveBy(layerDistanceX, layerDistanceY);
			}
			if (backHandle != null && backHandle.isActive()) {
				backHandle.moveBy(layerDistanceX, layerDistanceY);
			}
			if (editHandle != null && editHandle.isActive()) {
				editHandle.moveBy(layerDistanceX, layerDistanceY);
			}
			return true;
		} else if (mode == 1) {
			drawStroke(e2, false);
			return true;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d("taro", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d("taro", "onSingleTapUp");
		// タップ座標の格納
		float viewX = e.getX();
		float viewY = e.getY();
		// Every mode below reads the board, so taps are ignored until a model is set.
		if (board == null) {
			return false;
		}
		int[] point = toBoardPoint(viewX, viewY);
		int boardX = point[0];
		int boardY = point[1];
		// A tap on a part selects it. A tap on empty space ends the current mode through
		// collectResult, and the returned map is discarded.
		if (mode == 0 || mode == 2) {
			EditPart found = this.board.findPartAtPixel(boardX, boardY);
			if (found != null) {
				startEditMode(found);
			} else {
				collectResult();
				invalidate();
			}
			return true;
		} else if (mode == 1) {
			if (boardX >= 0 && boardX <= board.getBitmap().getWidth()
					&& boardY >= 0 && boardY <= board.getBitmap().getHeight()) {
				// Only smooth mode builds the path from taps: the first tap moves to the point and
				// later taps draw lines to it. Plain mode builds the path from drags only.
				if (smoothPath) {
					if (currentPath.getCommands().length() > 0) {
						currentPath.lineTo(viewX, viewY);
						invalidate();
					} else {
						currentPath.moveTo(viewX, viewY);
					}
					// 作図のガイド表示
					Path guidePoint = new Path();
					guidePoint.addCircle(viewX, viewY, 10.0f, Path.Direction.CW);
					strokePoints.add(guidePoint);
				}
				return true;
			} else {
				// 描画範囲外ならば操作を無効とする
				return true;
			}
		} else if (mode == 3) {
			// The stamp is centred on the tap. A 400-px bitmap with sample size 2 at zoom 1 shows
			// as 200 px, so a tap at x 300 stores x 200.
			HashMap map = new HashMap();
			map.put(
					"x",
					new Float(viewX - (float) sourceBitmap.getWidth() / board.getSampleSize()
							* zoom / 2));
			map.put(
					"y",
					new Float(viewY - (float) sourceBitmap.getHeight() / board.getSampleSize()
							* zoom / 2));
			stampPositions.add(map);
			invalidate();
			return true;
		} else if (mode == 4) {
			// The point is reported once and the listener is then cleared.
			pickListener.onPointPicked(boardX, boardY);
			pickListener = null;
			return true;
		}
		return false;
	}

	/**
	 * Smooths a drag into quadratic curves: the previous point is the control point and the curve
	 * ends halfway to the new point. Points outside the board are ignored. A move shorter than
	 * touchSlop on both axes is also skipped unless forceRefresh is set. With slop 5 and last
	 * point (100,100), an event at (104,100) is skipped and one at (106,100) adds
	 * quadTo(100,100,103,100).
	 */
	private void drawStroke(MotionEvent e2, boolean forceRefresh) {
		int[] point = toBoardPoint(e2.getX(), e2.getY());
		int boardX = point[0];
		int boardY = point[1];
		if (boardX >= 0 && boardX <= board.getBitmap().getWidth()
				&& boardY >= 0 && boardY <= board.getBitmap().getHeight()) {
			// A real touch at exactly (0,0) is also read as "no previous point".
			if (lastX == 0.0f && lastY == 0.0f) {
				lastX = e2.getX();
				lastY = e2.getY();
				currentPath.moveTo(lastX, lastY);
			} else {
				float dx = Math.abs(e2.getX() - lastX);
				float dy = Math.abs(e2.getY() - lastY);
				if (dx >= touchSlop || dy >= touchSlop || forceRefresh) {
					// When either coordinate of the last point is 0, no curve is added and the new
					// point only becomes the last point.
					if (!(lastX == 0.0f || lastY == 0.0f)) {
						currentPath.quadTo(lastX, lastY, (e2.getX() + lastX)
								/ 2, (e2.getY() + lastY) / 2);
					}
					lastX = e2.getX();
					lastY = e2.getY();
				}
				invalidate();
			}
		}
	}

	@Override
	public void applyAction(int action) {
		// Actions 0–3 each leave one handle on: 0 scale, 1 rotate, 2 move, 3 free scale.
		switch (action) {
		// 0〜3: 1つのレイヤー以外を非表示にする
		case 0:
			if (moveHandle != null)
				moveHandle.setActive(false);
			if (freeScaleHandle != null)
				freeScaleHandle.setActive(false);
			if (rotateHandle != null)
				rotateHandle.setActive(false);
			if (deleteHandle != null)
				deleteHandle.setActive(false);
			if (frontHandle != null)
				frontHandle.setActive(false);
			if (backHandle != null)
				backHandle.setActive(false);
			if (editHandle != null)
				editHandle.setActive(false);
			break;
		case 1:
			if (moveHandle != null)
				moveHandle.setActive(false);
			if (scaleHandle != null)
				scaleHandle.setActive(false);
			if (freeScaleHandle != null)
				freeScaleHandle.setActive(false);
			if (deleteHandle != null)
				deleteHandle.setActive(false);
			if (frontHandle != null)
				frontHandle.setActive(false);
			if (backHandle != null)
				backHandle.setActive(false);
			if (editHandle != null)
				editHandle.setActive(false);
			break;
		case 2:
			if (scaleHandle != null)
				scaleHandle.setActive(false);
			if (freeScaleHandle != null)
				freeScaleHandle.setActive(false);
			if (rotateHandle != null)
				rotateHandle.setActive(false);
			if (deleteHandle != null)
				deleteHandle.setActive(false);
			if (frontHandle != null)
				frontHandle.setActive(false);
			if (backHandle != null)
				backHandle.setActive(false);
			if (editHandle != null)
				editHandle.setActive(false);
			break;
		case 3:
			if (moveHandle != null)
				moveHandle.setActive(false);
			if (scaleHandle != null)
				scaleHandle.setActive(false);
			if (rotateHandle != null)
				rotateHandle.setActive(false);
			if (deleteHandle != null)
				deleteHandle.setActive(false);
			if (frontHandle != null)
				frontHandle.setActive(false);
			if (backHandle != null)
				backHandle.setActive(false);
			if (editHandle != null)
				editHandle.setActive(false);
			break;
		case 4:
			// 選択パーツを削除
			if (selectedItem != null) {
				// The removal uses selectedItem before collectResult clears it, so this order
				// matters. For cases 4 to 6, collectResult also commits the pending edit and hides
				// the handles.
				this.board.removePart(selectedItem, true);
				collectResult();
				this.board.drawPreview(null, null, new RemoveCallback(this));
			}
			break;
		case 5:
			// 選択パーツを最後尾へ移動
			if (selectedItem != null) {
				// The part count is read before the move, so the final index is count − 1; for
				// five parts that is 4.
				int last = this.board.getPartCount();
				this.board.movePart(selectedItem, last - 1, true);
				collectResult();
				this.board.drawPreview(null, null, new BringToFrontCallback(this));
			}
			break;
		case 6:
			// 選択パーツを先頭へ移動
			if (selectedItem != null) {
				this.board.movePart(selectedItem, 0, true);
				collectResult();
				this.board.drawPreview(null, null, new SendToBackCallback(this));
			}
			break;
		case 7:
			if (selectedItem != null) {
				// Only parts of kind 1 or 2 are handed to the host for editing; other kinds do
				// nothing here.
				if (selectedItem.partKind == 1 || selectedItem.partKind == 2) {
					host.onItemEdit(selectedItem);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshSelection() {
		// The part is unchanged, so startEditMode goes straight to prepareEditMode, which
		// reactivates the part and repositions the handles.
		if (selectedItem != null) {
			startEditMode(selectedItem);
		}
	}

	/**
	 * ビューサイズに基盤にズームレベルを調節します。
	 */
	public void fitToScreen() {
		// ビューのサイズを取得
		int w = getWidth();
		int h = getHeight();
		// 編集中の盤面のサイズを取得
		int boardW = board.getBitmap().getWidth();
		int boardH = board.getBitmap().getHeight();
		// ズーム率を決定
		float scaleX = w / (float) boardW;
		float scaleY = h / (float) boardH;
		// Uses the smaller ratio so the whole board fits. For a 1080×1920 view and a 2160×2160
		// board the ratios are 0.5 and 0.889, so zoom becomes 0.5. setZoom does the clamping, and
		// unlike fitHeight and fitWidth this method does not recentre.
		if (scaleX < scaleY) {
			this.setZoom(scaleX);
		} else {
			this.setZoom(scaleY);
		}
	}

	/**
	 * ビューサイズに基盤にズームレベルを調節します。
	 */
	public void fitHeight() {
		// ビューのサイズを取得
		int h = getHeight();
		// 編集中の盤面のサイズを取得
		int boardH = board.getBitmap().getHeight();
		// ズーム率を決定
		float scaleY = h / (float) boardH;
		// The value is clamped before setZoom so that centerContent runs with the zoom that is
		// actually used.
		if (scaleY > DrawBoardView.maxZoom) {
			this.setZoom(DrawBoardView.maxZoom);
		} else if (scaleY < DrawBoardView.minZoom) {
			this.setZoom(DrawBoardView.minZoom);
		} else {
			this.setZoom(scaleY);
		}
		centerContent();
	}

	/**
	 * ビューサイズに基盤にズームレベルを調節します。
	 */
	public void fitWidth() {
		// ビューのサイズを取得
		int w = getWidth();
		// 編集中の盤面のサイズを取得
		int boardW = board.getBitmap().getWidth();
		// ズーム率を決定
		float scaleX = w / (float) boardW;
		if (scaleX > DrawBoardView.maxZoom) {
			this.setZoom(DrawBoardView.maxZoom);
		} else if (scaleX < DrawBoardView.minZoom) {
			this.setZoom(DrawBoardView.minZoom);
		} else {
			this.setZoom(scaleX);
		}
		centerContent();
	}

	/**
	 * 盤面をビューの中央に配置します。
	 */
	public void centerContent() {
		// ビューのサイズを取得
		float viewW = getWidth();
		float viewH = getHeight();
		// 編集中の盤面の表示サイズを取得
		float boardW = board.getBitmap().getWidth() * zoom;
		// A negative offset pushes the board right or down. A 1000-px view showing a 600-px board
		// at zoom 1 gives offsetX -200, so the board's left edge sits at view x 200. No redraw is
		// requested.
		float boardH = board.getBitmap().getHeight() * zoom;
		// オフセットを決定
		setOffset(
				(int) ((viewW - boardW) / 2 / zoom * -1),
				(int) ((viewH - boardH) / 2 / zoom * -1));
	}

	/**
	 * The value is in view pixels on either axis.
	 */
	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	/**
	 * インスタンスを廃棄します。
	 */
	public void release() {
		// From here on, onDraw skips the board because it is null.
		board = null;
		if (history != null) {
			history.release();
			history = null;
		}
	}

	public void undo() {
		// Idle mode undoes committed history and redraws the board. Drawing mode drops the last
		// path segment and its guide circle. Stamping mode drops the last stamp. Selection and
		// picking modes ignore undo.
		switch (mode) {
		case 0:
			history.undo();
			this.board.drawPreview(null, null, new UndoCallback(this));
			break;
		case 1:
			// removeLastSegment returns a path that replaces the current one.
			currentPath = currentPath.removeLastSegment();
			if (smoothPath && strokePoints != null && strokePoints.size() > 0) {
				strokePoints.remove(strokePoints.size() - 1);
			}
			invalidate();
			break;
		case 3:
			if (stampPositions.size() > 0) {
				stampPositions.remove(stampPositions.size() - 1);
			}
			invalidate();
			break;
		default:
			break;
		}
	}
}
