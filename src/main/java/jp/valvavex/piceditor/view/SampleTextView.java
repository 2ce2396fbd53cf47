package jp.valvavex.piceditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.image.FileUtils;

/**
 * テキストのサンプル表示を表します.
 * 
 */
public class SampleTextView extends View {

	/** テキスト. */
	private String text = "a";
	/** パス. */
	private Path textPath;
	/** テキスト フォント塗りつぶしの色やそのほかのスタイル. */
	private Paint[] paints;
	/** テキスト 大きさ. */
	private float textSize;
	/** ブラシの種別. */
	private int colorIndex;
	/** フォント. */
	private String fontName;

	/**
	 * text starts as "a", so a glyph shows before setText(). Only this constructor sets the
	 * bar_button background. The size is 30dp.
	 */
	public SampleTextView(Context context) {
		super(context);
		textPath = new Path();

		setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_button));

		// 大きさを決定します.
		textSize = FileUtils.dpToPx(getContext(), 30);
	}

	public SampleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPath = new Path();

		// 大きさを決定します.
		textSize = FileUtils.dpToPx(getContext(), 30);
	}

	/** サンプル用テキストを設定します. */
	public final void setText(String text) {
		this.text = text;

		// 大きさを調整します.
		textSize = FileUtils.dpToPx(getContext(), 30);

		// textSize is reset to the same 30dp on every call, so the sample size does not depend on
		// the text length.
		invalidate();
	}

	/**
	 * スタイルを設定します.
	 * 
	 * @param colorIndex ブラシ種別
	 * @param paints ブラシの描画情報
	 * @param fontName フォント名
	 */
	public final void setStyle(int colorIndex, Paint[] paints, String fontName) {
		this.colorIndex = colorIndex;
		this.paints = paints;
		this.fontName = fontName;
		// Changes the caller's primary Paint so glyphs are both filled and outlined. paints must
		// be non-null with at least three slots.
		this.paints[0].setStyle(Paint.Style.FILL_AND_STROKE);

		invalidate();
	}

	/** ブラシ種別を取得します. */
	public final int getColorIndex() {
		return colorIndex;
	}

	/**
	 * selected font name<br/>
	 * --フォント名を返します.
	 * 
	 * @return fontName
	 */
	public final String getFontName() {
		return fontName;
	}

	/** 1 番目に指定された色を返します. */
	public final int getPrimaryColor() {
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
			// The size and typeface are applied to the primary paint on every draw, before the
			// path is rebuilt from them.
			paints[0].setTextSize(textSize);
			paints[0].setTypeface(BrushStyles.getTypeface(fontName));
			// The text starts 7dp from the left with its baseline at textSize + 7dp, for example
			// 37dp below the top at the default 30dp.
			paints[0].getTextPath(text, 0, text.length(),
					FileUtils.dpToPx(getContext(), 7),
					textSize + FileUtils.dpToPx(getContext(), 7),
					textPath);
			// Drawn from slot 2 down to slot 0, so the primary fill lies on top. Null slots and
			// unused outline slots (width not above 0, as TextShape checks) are skipped.
			for (int i=2; i>=0; i--) {
				if (paints[i] != null && (i == 0 || paints[i].getStrokeWidth() > 0)) {
					canvas.drawPath(textPath, paints[i]);
				}
			}
		} else {
			// ペンブラシを描画します.
			Paint p = new Paint();
			p.setColor(Color.GREEN);
			p.setStrokeWidth(20);

			canvas.drawPath(textPath, p);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the default measurement, unlike the fixed 75dp square of the other sample views.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
