/*
 * Holds the ordered parts of one picture, with an RGB_565 display bitmap and a mask bitmap of the
 * same size used for hit testing. Each inserted part gets a new mask color as its stroke color.
 * findPartAtPixel reads the mask pixel under a touch and matches it against the parts' stroke
 * colors. activate snapshots both bitmaps so previews can redraw from them; deactivate then either
 * restores the snapshots or rerenders everything, and frees them. The background is kept as a file
 * path plus a soft-referenced decoded bitmap, and toJson writes the keys the JSON constructors
 * read back.
 */
package jp.valvavex.piceditor.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.view.DrawBoardView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PartsGroup extends EditPart {

	/**
	 * Working render at the display sample size. drawScaledDisplay shows it, and toJson takes the
	 * picture's width and height from it.
	 */
	private Bitmap displayBitmap;
	Canvas displayCanvas;
	/**
	 * List order is stacking order: drawFinal draws index 0 first, and findPartAtPixel searches
	 * from the end.
	 */
	ArrayList parts;
	BitmapShader backgroundShader;
	boolean backgroundRepeat;
	/**
	 * findPartAtPixel compares pixel colors here with each part's stroke color.
	 */
	private Bitmap maskBitmap;
	Canvas maskCanvas;

	private Canvas offscreenCanvas;
	/**
	 * Copy of displayBitmap taken in activate; every preview repaints from it.
	 */
	private Bitmap savedBitmap;
	private Canvas savedCanvas;
	private Bitmap savedMaskBitmap;
	private DrawBoardView owner;
	private EditPart activePart;
	private String backgroundPath;
	/**
	 * Lets the decoded background be collected under memory pressure; restoreBackground then
	 * decodes it again from backgroundPath.
	 */
	private SoftReference backgroundRef;
	/**
	 * Counters for the next mask color, advanced in insertPart.
	 */
	private int maskRed = 0;
	private int maskGreen = 0;
	private int maskBlue = 0;
	/**
	 * Last in-range position passed to findPartAtPixel.
	 */
	int touchX = 0;
	int touchY = 0;



	/**
	 * Both bitmaps take the picture size, and the group registers itself as the owner view's
	 * model.
	 */
	public PartsGroup(DrawBoardView owner, int width, int height, int displaySampleSize) {
		super(null, 4, displaySampleSize);
		System.gc();
		this.owner = owner;
		displayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		displayCanvas = new Canvas(displayBitmap);
		maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		maskCanvas = new Canvas(maskBitmap);
		parts = new ArrayList();
		owner.setModel(this);
	}

	/**
	 * Builds a group with no owner or bitmaps and sample size 1. Passing saveHistory false below
	 * keeps setBackground away from the null owner. insertPart assigns no mask color here, because
	 * maskBitmap is null.
	 */
	public PartsGroup(JSONObject picture) throws JSONException {
		super(null, 4, 1);

		maskRed = 0;
		maskGreen = 0;
		maskBlue = 0;
		parts = new ArrayList();

		// 背景
		String backgroundPath = picture.optString("background", null);
		if (backgroundPath != null) {
			
			File file = new File(backgroundPath);
			Bitmap bmp;
			try {
				// Decode failures are rethrown unchecked.
				bmp = ImageUtils.decodeFile(file, sampleSize, Bitmap.Config.RGB_565);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			setBackground(bmp, picture.optBoolean("backgroundRepeat"), file, false);
		}
		// パーツ
		JSONArray partsArray = picture.getJSONArray("parts");
		for (int i = 0; i < partsArray.length(); i++) {
			JSONObject partJson = partsArray.getJSONObject(i);
			parsePart(partJson);
		}
	}
	public PartsGroup(DrawBoardView owner, JSONObject json) throws JSONException {
		// Restores the size and sample size that toJson wrote, then rebuilds background and parts
		// the same way the other JSON constructor does.
		this(owner, json.getInt("width"), json.getInt("height"), json.getInt("displaySampleSize"));

		// 背景
		String backgroundPath = json.optString("background", null);
		if (backgroundPath != null) {
			File file = new File(backgroundPath);
			Bitmap bmp;
			try {
				bmp = ImageUtils.decodeFile(file, sampleSize, Bitmap.Config.RGB_565);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			setBackground(bmp, json.optBoolean("backgroundRepeat"), file, false);
		}
		// パーツ
		JSONArray partsArray = json.getJSONArray("parts");
		for (int i = 0; i < partsArray.length(); i++) {
			JSONObject partJson = partsArray.getJSONObject(i);
			parsePart(partJson);
		}

	}
	/**
	 * With saveHistory, the previous path goes to the history before it is overwritten. file must
	 * not be null, since its path is read.
	 */
	public final void setBackground(Bitmap bitmap, boolean repeat, File file, boolean saveHistory) {
		if (saveHistory && backgroundPath != null) {
			owner.getHistory().addFileEdit(new File(backgroundPath), this);
		}
		backgroundRef = new SoftReference(bitmap);
		backgroundPath = file.getPath();
		backgroundRepeat = repeat;
	}
	public final void setBackgroundShader(Bitmap bitmap) {
		backgroundShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}
	public final int getPartCount() {
		return parts != null ? parts.size() : 0;
	}

	/**
	 * centerX and centerY are the top-left of the source area, which spans the canvas size divided
	 * by scale. For a 400 by 300 canvas, scale 2, centerX 100 and centerY 50, the source (100, 50,
	 * 300, 200) is stretched over (0, 0, 400, 300).
	 */
	public final void drawScaledDisplay(Canvas canvas, int centerX, int centerY, float scale) {
		if (displayBitmap != null) {
			float fromWidth = canvas.getWidth() / scale + centerX;
			float fromHeight = canvas.getHeight() / scale + centerY;
			canvas.drawBitmap(displayBitmap, new Rect(centerX
					, centerY
					, (int) fromWidth, (int) fromHeight), new Rect(0, 0
							, canvas.getWidth(), canvas.getHeight()), new Paint());
		}
	}

	/**
	 * The source area is five times the canvas size (width / 0.2), so a 100-wide canvas shows 500
	 * mask pixels shrunk to fit.
	 */
	public final void drawMask(Canvas canvas) {
		if (maskBitmap != null) {
			float toWidth = 0 + canvas.getWidth()/0.2f;
			float toHeight = 0+ canvas.getHeight()/0.2f;
			canvas.drawBitmap(maskBitmap, new Rect(0
					, 0
					, (int) toWidth, (int) toHeight), new Rect(0, 0
							, canvas.getWidth(), canvas.getHeight()), new Paint());
			Log.d("kazino", "drawMaskToView:0:0:" + toWidth + ":" + toHeight);
			Log.d("kazino", "mMaskBitmap:" + maskBitmap.getWidth() + ":" + maskBitmap.getHeight() );
		}
	}

	public final void insertPart(int location, EditPart part, boolean saveHistory) {
		// 履歴を保存
		if (saveHistory) {
			// History code 1 marks an insertion.
			owner.getHistory().addPartEdit(1, part);
		}

		// パーツを追加
		parts.add(location, part);

		// マスクカラーに１色を割り振る
		if (maskBlue == 31) {
			maskGreen++;
			maskBlue = 1;
		} else {
			maskBlue++;
		}
		if (maskGreen == 63) {
			maskRed++;
			maskGreen = 1;
		} else {
			maskGreen++;
		}
		int mask = Color.argb(0xff, maskRed * 8, maskGreen * 4, maskBlue * 8);
		// パーツに割り振る
		if (maskBitmap != null) {
			// Writes a pixel and reads it back, so the part gets exactly the color RGB_565 stores.
			// That is the same value findPartAtPixel will read from the mask.
			maskBitmap.setPixel(0, 0, mask);
			int realMask = maskBitmap.getPixel(0, 0);
			Log.d("kazino","mask:"+mask);
			Log.d("kazino","realMask:"+realMask);
			part.setStrokeColor(realMask);
		}
	}

	public final void addPart(EditPart part, boolean saveHistory) {
		insertPart(parts.size(), part, saveHistory);
	}

	/**
	 * Kinds other than 1, 2 and KIND_BITMAP are ignored, so a nested group is not rebuilt. This
	 * method does not store the new part itself.
	 */
	private void parsePart(JSONObject partJson) throws JSONException {
		int partKind = partJson.getInt("partKind");
		// パーツグループ以外を追加
		switch (partKind) {
		case 1: // 図形
			new PathShape(this, partJson);
			break;
		case 2: // テキスト
			new TextShape(this, partJson);
			break;
		case KIND_BITMAP: // 画像
			new BitmapPart(this, partJson);
			break;
		}
	}
	/**
	 * Coordinates are mask pixels. A negative or out-of-bounds point returns null and leaves
	 * touchX and touchY unchanged. A mask color that no part owns, such as the white fill drawn
	 * during a preview, also gives null.
	 */
	public final EditPart findPartAtPixel(int touchX, int touchY) {
		if(touchX < 0 || touchY < 0){
			return null;
		}
		if(touchX < displayBitmap.getWidth() && touchY < displayBitmap.getHeight()){
			this.touchX = touchX;
			this.touchY = touchY;
		}else{
			return null;
		}
		int color = maskBitmap.getPixel(this.touchX, this.touchY);
		Log.d("kazino", "color:"+color);
		Log.d("kazino", "A:"+Color.alpha(color)+
		" R:"+Color.red(color)+
		" G:"+Color.green(color)+
		" B:"+Color.blue(color));
		// Searching from the end returns the topmost part when two parts share a color.
		for (int i = parts.size() - 1; i >= 0; i--) {
			int pcolor = ((EditPart) parts.get(i)).getStrokeColor();
			Log.d("kazino", "getMaskColor:"+pcolor);
			if (pcolor == color) {
				return (EditPart) parts.get(i);
			}
		}
		return null;
	}

	public final EditPart getPart(int index) {
		return (EditPart) parts.get(index);
	}

	public final int indexOfPart(EditPart part) {
		return parts.indexOf(part);
	}

	public final void removePart(EditPart part, boolean saveHistory) {
		if (saveHistory) {
			// History code 4 marks a removal; movePart uses 3.
			owner.getHistory().addPartEdit(4, part);
		}
		parts.remove(part);
	}

	public final void movePart(EditPart part, int newIndex, boolean saveHistory) {
		if (saveHistory) {
			owner.getHistory().addPartEdit(3, part);
		}
		// newIndex counts positions after the part has been taken out.
		parts.remove(part);
		parts.add(newIndex, part);
	}

	public final Bitmap getBitmap() {
		return displayBitmap;
	}

	// グループでは何もしない
	@Override
	public final void translate(int x, int y) {

	}

	// グループでは何もしない
	@Override
	public final void rotate(float angle) {

	}

	// グループでは何もしない
	@Override
	public final void scale(float xScale, float yScale) {

	}

	/**
	 * With an active part, the group restores the snapshot, darkens it with half-alpha black,
	 * clears the mask to white and draws only the active part into both; the listener brackets
	 * this work. Without an active part, a RenderTask given the listener redraws the whole
	 * picture.
	 */
	@Override
	public final void drawPreview(Canvas flashCanvas, Canvas maskCanvas, ChangeListener listener) {
		Log.d("kazino", "PartsGroup:flashToBitmap");
		if (activePart != null) {
			Log.d("kazino", "PartsGroup:offScreen");
			if (listener != null) {
				listener.onBegin();
			}
			displayCanvas.drawBitmap(savedBitmap, 0, 0, fillPaint);
			displayCanvas.drawARGB(0x7f, 0, 0, 0);
			this.maskCanvas.drawColor(Color.WHITE);
			activePart.drawPreview(displayCanvas, this.maskCanvas, null);
			if (listener != null) {
				listener.onEnd();
			}
		} else {
			Log.d("kazino", "PartsGroup:flashAll");
			new RenderTask(this, listener).execute();
		}
	}

	@Override
	public final RectF getBounds() {
		return null;
	}

	@Override
	public final JSONObject toJson() {
		// Keys match what the (owner, json) constructor reads, and parts are written in stacking
		// order. A JSONException becomes unchecked.
		JSONObject json = new JSONObject();
		try {
			json.put("partKind", 4);
			// 背景
			if (this.backgroundPath != null) {
				json.put("background", this.backgroundPath);
				json.put("backgroundRepeat", this.backgroundRepeat);
			}
			json.put("width", displayBitmap.getWidth());
			json.put("height", displayBitmap.getHeight());
			json.put("displaySampleSize", sampleSize);
			// パーツ
			JSONArray array = new JSONArray();
			for (int i = 0; i < parts.size(); i++) {
				array.put(((EditPart) parts.get(i)).toJson());
			}
			json.put("parts", array);
			return json;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Takes snapshots of display and mask before the first preview, because drawPreview redraws
	 * from savedBitmap. activePart must not be null, and activating the same part again does
	 * nothing. A part still active is deactivated first, so the snapshots are not of its preview.
	 */
	public final void activate(EditPart activePart) {
		if (activePart != this.activePart) {
			deactivate(false, null);
			savedBitmap = displayBitmap.copy(Bitmap.Config.RGB_565, true);
			savedMaskBitmap = maskBitmap.copy(Bitmap.Config.RGB_565, true);
			this.activePart = activePart;
			// The part builds its cache before drawPreview draws it for the first time.
			this.activePart.cacheBitmap();
			drawPreview(null, null, null);
		}
	}

	// プレビュー用データを解放する
	public final void deactivate(boolean keepState, ChangeListener listener) {
		// Does nothing when no part is active.
		if (activePart != null) {
			// パーツを終了させる
			activePart.releaseFlash();
			// Cleared before drawPreview, so the keepState path takes the full RenderTask redraw
			// instead of drawing another preview.
			activePart = null;
			if (keepState) {
				drawPreview(null, null, listener);
			} else {
				// Without keepState, both bitmaps return to their state from before activate.
				displayCanvas.drawBitmap(savedBitmap, 0, 0, fillPaint);
				maskCanvas.drawBitmap(savedMaskBitmap, 0, 0, fillPaint);
			}
			// 一時使用の領域を解放する
			if (savedBitmap != null) {
				// Snapshots are recycled here; the next activate makes new ones.
				savedBitmap.recycle();
			}
			savedBitmap = null;
			offscreenCanvas = null;
			if (savedMaskBitmap != null) {
				savedMaskBitmap.recycle();
			}
			savedMaskBitmap = null;
			savedCanvas = null;
		}
	}

	/**
	 * After this, drawScaledDisplay and drawMask skip drawing because of their null checks.
	 */
	public final void recycleBitmaps() {
		// ビットマップを解放
		if (displayBitmap != null && !displayBitmap.isRecycled()) {
			displayBitmap.recycle();
		}
		displayBitmap = null;
		displayCanvas = null;
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
		}
		maskBitmap = null;
		maskCanvas = null;
	}

	@Override
	public final void cacheBitmap() {

	}

	@Override
	public final void releaseFlash() {

	}

	/**
	 * Frees this group's bitmaps and every child's resources, then nulls parts so isReleased
	 * becomes true, and drops the owner.
	 */
	@Override
	public final void releaseAll() {
		// グループ内のビットマップを解放
		recycleBitmaps();
		if (parts != null) {
			for (int i = 0; i < getPartCount(); i++) {
				((EditPart) parts.get(i)).releaseAll();
			}
			parts.clear();
			parts = null;
		}
		owner = null;
	}
	public final boolean isReleased(){
		return parts == null;
	}

	@Override
	public final void drawFinal(Canvas canvas) {
		Bitmap bmp;
		Log.d("kazino", "a:" + System.currentTimeMillis());
		if(backgroundPath != null){
			try {
				bmp = ImageUtils.decodeFile(new File(backgroundPath), 1, Bitmap.Config.RGB_565);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if(backgroundRepeat){
				BitmapShader backgroundShader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				fillPaint.setShader(backgroundShader);
				canvas.drawPaint(fillPaint);
			}else{
				canvas.drawBitmap(bmp, 0, 0, null);
			}
			bmp.recycle();
		}else{
			canvas.drawColor(Color.WHITE);
		}

		Log.d("kazino", "b:" + System.currentTimeMillis());
		for(int i = 0; i < parts.size(); i++){
			System.gc();
			EditPart part = ((EditPart)parts.get(i));
			part.drawFinal(canvas);
		}
		Log.d("kazino", "c:" + System.currentTimeMillis());
	}

	/**
	 * Returns null when no background is set. Otherwise returns the soft-referenced bitmap, or
	 * decodes the file again at the display sample size if that bitmap was collected.
	 */
	final Bitmap restoreBackground(){
		Bitmap result = null;
		if(backgroundPath == null){
			result = null;
		}else{
			result = (Bitmap)backgroundRef.get();
			if(result == null){
				try {
					result = ImageUtils.decodeFile(new File(backgroundPath), sampleSize, Bitmap.Config.RGB_565);
					Log.d("kazino", result.getWidth()+":"+result.getHeight());

				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				Log.d("kazino", "**end restore:"+System.currentTimeMillis());
			}
		}
		return result;
	}
	public final String getBackgroundPath(){
		return backgroundPath;
	}
}
