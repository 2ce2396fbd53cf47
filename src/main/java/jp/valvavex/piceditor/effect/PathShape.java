/*
 * Holds a vector path with a transform matrix and draws it with up to three paints from
 * BrushStyles: outer, middle, then fill on top. Each constructor copies the given path into
 * baseState, computes its untransformed bounds and then registers the shape with its host through
 * addPart. rotate, scale, translate and fitToCenter change only the matrix and never the stored
 * path. Each draw call copies baseState into a reusable path and transforms it, so transforms
 * never build up in the geometry. toJson writes the keys that the JSONObject constructor reads
 * back.
 */
package jp.valvavex.piceditor.effect;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;

import org.json.JSONException;
import org.json.JSONObject;

public final class PathShape extends EditPart{

	private int kind;
	private Paint midPaint;
	private Paint outPaint;
	private Path path;
	private RectF mappedBounds;
	
	public PathShape(PartsGroup host, JsonPath basePath, //
			JsonMatrix matrix, //
			int kind, float width, int color, //
			int midColor, int outColor, //
			int alpha, boolean isNew, int sampleSize){
		super(host, 1, sampleSize);
		this.kind = kind;
		Paint[] paints = BrushStyles.createPaints(kind, width,
				color, midColor, outColor, alpha);
		
		baseState.addPath(basePath);
		// These bounds are in path space; getBounds, rotate and scale map them through the matrix
		// each time they need screen bounds.
		baseState.computeBounds(bounds, true);
		
		fillPaint = paints[0];
		midPaint = paints[1];
		outPaint = paints[2];
		
		this.matrix = matrix;
		path = new Path();
		mappedBounds = new RectF();
		// Registration is the last step, after paints, matrix and working objects are set.
		host.addPart(this, isNew);
	}
	
	public PathShape(PartsGroup host, JsonPath basePath, //
			JsonMatrix matrix, //
			Paint paint){
		super(host, 1, 1);
		baseState.addPath(basePath);
		baseState.computeBounds(bounds, true);
		
		fillPaint = paint;
		midPaint = new Paint();
		midPaint.setStrokeWidth(0);	// 定義無し
		outPaint = new Paint();
		outPaint.setStrokeWidth(0);	// 定義無し
		
		this.matrix = matrix;
		path = new Path();
		mappedBounds = new RectF();
		host.addPart(this, true);
		// strokePaint comes from EditPart and is only used for the mask drawing in drawPreview.
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setStrokeWidth(1);
	}
	
	public PathShape(PartsGroup layer, JSONObject jo) throws JSONException{
		this(layer, //
				new JsonPath(jo.getJSONArray("path")), //
				new JsonMatrix(jo.getJSONArray("matrix")), //
				jo.getInt("kind"), //
				(float) jo.getDouble("width"), //
				jo.getInt("color"), //
				jo.optInt("midColor", 0), //
				jo.optInt("outColor", 0), //
				jo.optInt("alpha", 255), false, //
				jo.getInt("displaySampleSize"));
	}
	
	public final int getKind(){
		return kind;
	}
	
	public final float getLineWidth() {
		return fillPaint.getStrokeWidth();
	}
	
	public final int getColor() {
		return fillPaint.getColor();
	}

	public final int getMidColor() {
		return midPaint != null ? midPaint.getColor() : 0;
	}

	public final int getOutColor() {
		return outPaint != null ? outPaint.getColor() : 0;
	}

	@Override
	public final void drawPreview(Canvas displayCanvas, Canvas maskCanvas, ChangeListener listener) {
		// A zero fill width skips all drawing, including the mask.
		if (fillPaint.getStrokeWidth() == 0) {
			return;
		}
		// Resetting from baseState before transforming keeps each frame from applying the matrix
		// on top of the last one.
		path.set(baseState);
		path.transform(matrix);
		if (outPaint.getStrokeWidth() > 0) {
			displayCanvas.drawPath(path, outPaint);
		}
		if (midPaint.getStrokeWidth() > 0) {
			displayCanvas.drawPath(path, midPaint);
		}
		displayCanvas.drawPath(path, fillPaint);
		
		if(maskCanvas!=null){
			maskCanvas.drawPath(path, strokePaint);
		}
	}
	
	@Override
	public final void drawFinal(Canvas canvas) {
		if (fillPaint.getStrokeWidth() == 0) {
			return;
		}
		Matrix mx = new Matrix(matrix);
		
		// The paints are rebuilt from the current width, colors and alpha, with sampleSize as an
		// extra argument, and these locals hide the fields for the rest of the method.
		Paint[] paints = BrushStyles.createPaints(kind, fillPaint.getStrokeWidth(),fillPaint.getColor(),midPaint.getColor(),outPaint.getColor(),fillPaint.getAlpha(),sampleSize);
		Paint fillPaint = paints[0];
		Paint midPaint = paints[1];
		Paint outPaint = paints[2];

		// Scaling by sampleSize maps preview coordinates onto the output canvas; with sampleSize 2
		// a point at (10, 20) lands at (20, 40).
		mx.postScale(this.sampleSize, this.sampleSize);

		path.set(baseState);
		path.transform(mx);
		if (outPaint.getStrokeWidth() > 0) {
			canvas.drawPath(path, outPaint);
		}
		if (midPaint.getStrokeWidth() > 0) {
			canvas.drawPath(path, midPaint);
		}
		canvas.drawPath(path, fillPaint);
	}

	@Override
	public final void rotate( float deg) {
        // Rotating about the center of the transformed bounds turns the shape in place instead of
        // around the canvas origin.
        mappedBounds.set(bounds);
        matrix.mapRect(mappedBounds);
        matrix.postRotate(deg, mappedBounds.centerX(), mappedBounds.centerY());
	}

	@Override
	public final void scale(float sx, float sy) {
		// The copy taken before scaling is what the checks below fall back to.
		JsonMatrix ma = new JsonMatrix(matrix);
		mappedBounds.set(bounds);
        matrix.mapRect(mappedBounds);
		matrix.postScale(sx, sy, mappedBounds.centerX(), mappedBounds.centerY());

		mappedBounds.set(bounds);
		matrix.mapRect(mappedBounds);

		// The scale is rejected if it leaves the shape under 2 px in either direction or yields
		// NaN; for example, sx 0.01 on a 100 px wide shape gives width 1 and keeps the old matrix.
		if (Math.abs(mappedBounds.width()) < 2 || Math.abs(mappedBounds.height()) < 2) {
			matrix = ma;
		} else if (matrix.toShortString().contains("NaN")) {
			matrix = ma;
		}
	}

	@Override
	public final void translate( int dx, int dy) {
		matrix.postTranslate(dx, dy);
	}

	@Override
	public final RectF getBounds() {
        // Returns the shared mappedBounds object, which the next getBounds, rotate or scale overwrites.
        // Copy it to keep it.
        mappedBounds.set(bounds);
        matrix.mapRect(mappedBounds);
        return mappedBounds;
	}
	
	@Override
	public final JSONObject toJson(){
		JSONObject ja = new JSONObject();
		try {
			ja.put("partKind", 1);
			ja.put("kind", kind);
			ja.put("path", baseState.getCommands());
			ja.put("matrix", matrix.toJsonArray());
			ja.put("width", fillPaint.getStrokeWidth());
			ja.put("color", fillPaint.getColor());
			ja.put("alpha", fillPaint.getAlpha());
			ja.put("displaySampleSize", sampleSize);
			if(midPaint != null){
				ja.put("midColor", midPaint.getColor());
			}
			if(outPaint != null){
				ja.put("outColor", outPaint.getColor());
			}
		} catch (JSONException e) {
			// JSONException is checked, so it is rethrown unchecked to keep the override's
			// signature.
			throw new RuntimeException(e);
		}
		return ja;
	}

	/**
	 * These methods do nothing, because the shape is redrawn from its path on every call.
	 */
	@Override
	public final void cacheBitmap() {
	}

	@Override
	public final void releaseFlash() {
	}

	@Override
	public final void releaseAll() {
	}
	
	@Override
	public final void fitToCenter() {
		// getBounds returns the shared mappedBounds, which translate below does not touch, so r1
		// stays valid here.
		RectF r1 = getBounds();
		int lw = host.getBitmap().getWidth();
		int lh = host.getBitmap().getHeight();
		int x = (lw - (int) r1.width()) / 2;
		int y = (lh - (int) r1.height()) / 2;
		// Example: on a 1000 px wide layer, a 200 px wide shape at left 50 gives x = 400 and dx =
		// 350, which moves its left edge to 400.
		translate(((int) (r1.left - x)) * -1, ((int) (r1.top - y)) * -1);
	}


}
