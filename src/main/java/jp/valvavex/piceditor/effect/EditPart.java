/*
 * Base type for parts placed in a PartsGroup. It holds the host, the kind, a sample size, paints,
 * and the matrix that positions the part, while subclasses supply drawing, transforms, bounds and
 * JSON output. The matrix is shared by reference through getMatrix and setMatrix, which is how an
 * undo command puts a saved matrix back. The stroke colour is available only after setStrokeColor,
 * unless dim has been called.
 */
package jp.valvavex.piceditor.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;

import org.json.JSONObject;

/**
 * 編集パーツの基底クラス。
 */
public abstract class EditPart {

	/**
	 * 取り込んだ画像のパーツの種類<br>
	 */
	public final static int KIND_BITMAP = 3;

	// json file attribute
	public static final String ATTR_DISPLAYINGSAMPLESIZE = "displaySampleSize";
	/**
	 * The ATTR_ keys are shared by BitmapPart.toJson and its JSON constructor, so renaming one
	 * breaks reading saved parts.
	 */
	public static final String ATTR_CACHEPATH = "cachePath";
	public static final String ATTR_PARTKIND = "partKind";



	/**
	 * このパーツが属するグループ。<br>
	 */
	protected PartsGroup host;

	/**
	 * パーツの種類。<br>
	 */
	public int partKind;

	/**
	 * 描画に使う縮小率。<br>
	 * 例えば sampleSize = 2 なら 縦横がそれぞれ半分のサイズで扱われる。<br>
	 */
	protected int sampleSize;

	/**
	 * 描画用のPaint。<br>
	 */
	protected Paint fillPaint;

	/**
	 * 線の色を持つPaint。setStrokeColor で設定される。
	 */
	protected Paint strokePaint;


	protected JsonPath state;
	protected RectF bounds;

	/**
	 * パーツの移動・回転・拡大縮小を表す行列。<br>
	 */
	protected JsonMatrix matrix;
	/**
	 * getState returns this path rather than state; it starts out empty.
	 */
	protected JsonPath baseState;
	protected boolean dimmed = false;

	/**
	 * matrix starts as the identity, so subclasses can simply post transforms onto it; strokePaint
	 * stays null until setStrokeColor.
	 */
	public EditPart(PartsGroup host, int kind, int sampleSize) {
		this.host = host;
		this.partKind = kind;
		this.sampleSize = sampleSize;

		this.fillPaint = new Paint();

		this.baseState = new JsonPath();
		this.matrix = new JsonMatrix();
		this.matrix.reset();

		this.bounds = new RectF();
	}

	public final void setStrokeColor(int color) {
		// A new Paint is made on every call, with a fixed 40-pixel stroke width.
		this.strokePaint = new Paint();
		this.strokePaint.setColor(color);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(40);
	}

	public final int getStrokeColor() {
		return this.dimmed ? 0xFF000000 : this.strokePaint.getColor();
	}
	/**
	 * 暗色表示にする。以後 getStrokeColor は黒を返す。
	 */
	public final void dim() {
		this.dimmed = true;
	}

	public final JsonMatrix getMatrix() {
		return this.matrix;
	}

	public final void setMatrix(JsonMatrix matrix) {
		// The given object itself is stored, so later changes to it move the part.
		this.matrix = matrix;
	}

	public final JsonPath getState() {
		return this.baseState;
	}

	public final PartsGroup getHost() {
		return this.host;
	}

	/**
	 * 原寸の画像で最終的な描画を行う。<br>
	 *
	 * @param c
	 */
	public abstract void drawFinal(Canvas c);

	/**
	 * 編集中の描画を行う。
	 *
	 * @param c
	 * @param cPreview
	 * @param listener
	 */
	public abstract void drawPreview(Canvas c, Canvas cPreview, ChangeListener listener);

	public abstract void rotate(float degrees);

	public abstract void scale(float sx,float sy);

	public abstract void translate(int x, int y);

	public void fitToCenter() {
		// Example: a 1000-pixel-wide host bitmap and a 400-pixel-wide part give positionX 300.
		// setTranslate then replaces the whole matrix, dropping any rotation or scale.
		int positionX = (this.host.getBitmap().getWidth() - (int) this.getBounds().width()) / 2;
		int positionY = (this.host.getBitmap().getHeight() - (int) this.getBounds().height()) / 2;
		this.matrix.setTranslate(positionX, positionY);
	}

	public final int getSampleSize() {
		return this.sampleSize;
	}


	public abstract RectF getBounds();

	public abstract JSONObject toJson();


	/**
	 * 描画が繰り返される間、ビットマップを保持する。
	 */
	public abstract void cacheBitmap();
	/**
	 * 保持したビットマップとフラッシュ描画用のビットマップを解放する。
	 */
	public abstract void releaseFlash();
	public abstract void releaseAll();
}
