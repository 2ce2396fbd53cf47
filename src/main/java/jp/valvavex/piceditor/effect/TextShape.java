/*
 * Turns a piece of text into glyph outlines at size 60 and then treats those outlines like a path
 * shape moved by a matrix. The constructor splits the text into lines, places line i's baseline at
 * i times the line height, merges the lines into baseState and registers the shape with its layer.
 * It also copies baseState into state, which is only used to draw the mask. Drawing, rotation,
 * scaling and bounds work as in PathShape, except that drawFinal has no zero-width check. toJson
 * stores the raw text, so loading it again rebuilds the outlines.
 */
package jp.valvavex.piceditor.effect;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextShape extends EditPart {
	
	private int kind;
	private Paint midPaint;
	private Paint outPaint;
	private String fontName;
	private CharSequence text;
	private Path path;
	private RectF mappedBounds;
	private Path shadowPath;

	public TextShape(PartsGroup layer, String fontName, int kind, JsonMatrix matrix, CharSequence text, int color,
			int midColor, int outColor, int alpha, boolean isNew, int sampleSize) {
		super(layer, 2, sampleSize);
		this.kind = kind;
		// The width is fixed at 1 here, and toJson stores no width.
		Paint[] paints = BrushStyles.createPaints(kind, 1,color,midColor,outColor,alpha);
		this.fillPaint = paints[0];
		this.midPaint = paints[1];
		this.outPaint = paints[2];
		this.fontName = fontName;
		fillPaint.setTypeface(BrushStyles.getTypeface(this.fontName));
		fillPaint.setTextSize(60);
		// The middle and outer paints get the font only when their stroke width is above zero.
		if (midPaint.getStrokeWidth() > 0) {
			midPaint.setTypeface(BrushStyles.getTypeface(this.fontName));
			midPaint.setTextSize(60);
		}
		if (outPaint.getStrokeWidth() > 0) {
			outPaint.setTypeface(BrushStyles.getTypeface(this.fontName));
			outPaint.setTextSize(60);
		}
		this.text = text;
		
		// Only the first character of the platform line separator is matched, and each match ends
		// a line.
		char lineSeparator = System.getProperty("line.separator").charAt(0);
		ArrayList<CharSequence> linelist = new ArrayList<CharSequence>();
		StringBuffer strbuf = new StringBuffer();
		// Example: "AB" newline "C" gives the lines "AB" and "C". Two separators in a row add an
		// empty line and keep the gap.
		for(int i=0; i<text.length(); i++){
			char c = text.charAt(i);
			if(c == lineSeparator){
				linelist.add(strbuf.toString());
				strbuf = new StringBuffer();
			}else{
				strbuf.append(c);
			}
		}
		// A trailing separator adds no empty last line, and empty text yields an empty path.
		if(strbuf.length() > 0){
			linelist.add(strbuf);
		}
		
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.baseState = new JsonPath();
		Paint.FontMetrics fm = fillPaint.getFontMetrics();
		// fh is the full line height; getTextPath takes a baseline y, so the first line's glyphs
		// rise above y = 0.
		float fh = fm.bottom - fm.top;
		for(int i = 0; i < linelist.size(); i++){
			JsonPath lineshape = new JsonPath();
			fillPaint.getTextPath(linelist.get(i).toString(), 0, linelist.get(i).toString().length(), 0, i * fh, lineshape);
			this.baseState.addPath(lineshape);
		}
		this.baseState.computeBounds(bounds, true);
		
		this.matrix = matrix;
		this.path = new Path();
		this.mappedBounds = new RectF();
		this.shadowPath = new Path();
		
		// state is kept apart from baseState so the mask outline has its own path.
		state = new JsonPath();
		state.addPath(baseState);
		
		layer.addPart(this, isNew);
	}
	
	public TextShape(PartsGroup layer, JSONObject jo) throws JSONException{
		this(layer, jo.getString("font"), //
				jo.getInt("kind"), //
				new JsonMatrix(jo.getJSONArray("matrix")), jo.getString("text"), //
				jo.getInt("color"), //
				jo.optInt("midColor", 0), //
				jo.optInt("outColor", 0), //
				jo.optInt("alpha", 255), false, //
				jo.getInt("displaySampleSize"));
	}
	
	public final String getFontName(){
		return fontName;
	}
	
	public final int getKind(){
		return kind;
	}

	public final int getColor(){
		return fillPaint.getColor();
	}
	
	public final int getMidColor() {
		return midPaint != null ? midPaint.getColor() : 0;
	}

	public final int getOutColor() {
		return outPaint != null ? outPaint.getColor() : 0;
	}

	public final CharSequence getText(){
		return text;
	}
	
	@Override
	public final void drawPreview( Canvas displayCanvas,  Canvas maskCanvas,  ChangeListener listener) {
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
			// FILL_AND_STROKE on strokePaint makes the mask cover both the glyph interiors and
			// their edges.
			strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			shadowPath.set(state);
			shadowPath.transform(matrix);
			maskCanvas.drawPath(shadowPath, strokePaint);
		}
	}
	
	@Override
	public final void drawFinal(Canvas canvas) {
		// Unlike PathShape, nothing is skipped here when the fill width is zero.
		Matrix mx = new Matrix(matrix);
		Paint[] paints = BrushStyles.createPaints(kind, 1,fillPaint.getColor(),midPaint.getColor(),outPaint.getColor(),fillPaint.getAlpha(),sampleSize);
		Paint fillPaint = paints[0];
		// The rebuilt fill paint gets the same FILL_AND_STROKE style the constructor set on the
		// preview paint. It needs no font, because the path already holds the outlines.
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		Paint midPaint = paints[1];
		Paint outPaint = paints[2];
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
	public final void rotate(float deg) {
        mappedBounds.set(bounds);
        matrix.mapRect(mappedBounds);
        matrix.postRotate(deg, mappedBounds.centerX(), mappedBounds.centerY());
	}

	@Override
	public final void scale(float sx, float sy) {
		JsonMatrix ma = new JsonMatrix(matrix);
		mappedBounds.set(bounds);
        matrix.mapRect(mappedBounds);
		matrix.postScale(sx, sy, mappedBounds.centerX(), mappedBounds.centerY());

		mappedBounds.set(bounds);
		matrix.mapRect(mappedBounds);

		// Scales below 2 px in either direction, or scales that give NaN, are undone, as in
		// PathShape.
		if (Math.abs(mappedBounds.width()) < 2 || Math.abs(mappedBounds.height()) < 2) {
			matrix = ma;
		} else if (matrix.toShortString().contains("NaN")) {
			matrix = ma;
		}
	}

	@Override
	public final void translate(int dx, int dy) {
		matrix.postTranslate(dx, dy);
	}

	@Override
	public final RectF getBounds() {
        // Returns the shared mappedBounds object, which the next call overwrites.
        mappedBounds.set(bounds);
        matrix.mapRect(mappedBounds);
        return mappedBounds;
	}
	
	@Override
	public final JSONObject toJson() {
		JSONObject ja = new JSONObject();
		try {
			ja.put("partKind", 2);
			ja.put("font", fontName);
			ja.put("kind", kind);
			// The text is saved unsplit, and the JSON constructor passes it back so the lines are
			// split again on load.
			ja.put("text", text.toString());
			ja.put("matrix", matrix.toJsonArray());
			ja.put("color", fillPaint.getColor());
			ja.put("displaySampleSize", sampleSize);
			if(midPaint != null){
				ja.put("midColor", midPaint.getColor());
			}
			if(outPaint != null){
				ja.put("outColor", outPaint.getColor());
			}
			ja.put("alpha", fillPaint.getAlpha());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return ja;
	}
	
	/**
	 * Like PathShape, this keeps no bitmap, so the cache and release methods have nothing to do.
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

}
