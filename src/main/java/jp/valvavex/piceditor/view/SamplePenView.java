/*
 * Previews a pen brush as a diagonal stroke inside a fixed 75dp square. Until setStyle is called,
 * a green 15dp line is drawn. Afterwards, up to three Paints are drawn from index 2 down to 0, so
 * index 0 lies on top. The getters read colors from the same array. Index 0 must be non-null, and
 * indexes 1 and 2 fall back to transparent.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.FileUtils;

/**
 * ペンブラシのサンプル表示を表します.
 * 
 */
public class SamplePenView extends View {

	/** ペンブラシの形. */
	private Path path;
	/** ブラシの描画情報. */
	private Paint[] paints;
	/** ブラシの種別. */
	private int colorIndex;

	public SamplePenView(Context context) {
		super(context);

		// ペンブラシを描画します.
		path = new Path();
		// The stroke runs from 15dp to 60dp on both axes. At density 2 this is (30, 30) to (120,
		// 120) px in a 150 px square.
		path.moveTo(FileUtils.dpToPx(getContext(), 15), FileUtils.dpToPx(
				getContext(), 15));
		path.lineTo(FileUtils.dpToPx(getContext(), 60), FileUtils.dpToPx(
				getContext(), 60));

		// Only this constructor sets the button background; the XML constructor leaves it to the
		// layout.
		setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_button));
	}

	public SamplePenView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// ペンブラシを描画します.
		path = new Path();
		path.moveTo(FileUtils.dpToPx(getContext(), 15), FileUtils.dpToPx(
				getContext(), 15));
		path.lineTo(FileUtils.dpToPx(getContext(), 60), FileUtils.dpToPx(
				getContext(), 60));
	}

	/**
	 * スタイルを設定します.
	 * 
	 * @param colorIndex ブラシ種別
	 * @param paints ブラシの描画情報
	 */
	public final void setStyle(int colorIndex, Paint[] paints) {
		// Stored only so it can be read back through getColorIndex.
		this.colorIndex = colorIndex;
		this.paints = paints;

		// Redraws with the new paints.
		invalidate();
	}

	/** ブラシ種別を返します. */
	public final int getColorIndex() {
		return colorIndex;
	}

	/** 1 番目に指定された色を返します. */
	public final int getPrimaryColor() {
		// Before setStyle, paints is null and this getter throws.
		return paints[0].getColor();
	}

	/** 2 番目に指定された色を返します. */
	public final int getSecondaryColor() {
		return paints[1] != null ? paints[1].getColor() : Color.TRANSPARENT;
	}

	/** 3 番目に指定された色を返します. */
	public final int getTertiaryColor() {
		return paints[2] != null ? paints[2].getColor() : Color.TRANSPARENT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paints != null) {
			// Needs an array of at least three entries; index 0 is drawn last so it covers the
			// outlines.
			for (int i=2; i>=0; i--) {
				// Null slots and slots with zero stroke width are skipped.
				if (paints[i] != null && paints[i].getStrokeWidth() > 0) {
					canvas.drawPath(path, paints[i]);
				}
			}
		} else {
			// ブラシがまだ指定されていない場合
			// ペンブラシを描画します.
			Paint p = new Paint();
			p.setColor(Color.GREEN);
			// 15dp wide, matching the usual brush look before a style is chosen.
			p.setStrokeWidth(FileUtils.dpToPx(getContext(), 15));

			canvas.drawPath(path, p);
		}
	}

	/**
	 * Always measures 75dp square, ignoring the parent's constraints.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 75dp 四方の大きさにします
		setMeasuredDimension(FileUtils.dpToPx(getContext(),
				75), FileUtils.dpToPx(getContext(), 75));
	}

}
