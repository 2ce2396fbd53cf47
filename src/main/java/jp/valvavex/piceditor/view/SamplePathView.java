package jp.valvavex.piceditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.valvavex.piceditor.image.FileUtils;

/**
 * ブラシのサンプル表示を表します.
 */
public class SamplePathView extends View {

	private Path path; // ペンブラシの形
	private Path basePath; // 100 x 100 の枠で描かれた元の形
	private Paint paint; // ブラシの描画情報

	public SamplePathView(Context context) {
		super(context);
	}

	public SamplePathView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// 画面レイアウト時に設定されたサイズによってペンのサンプルの
		// パスを調整します.
		updateScale();
	}

	/**
	 * ブラシを表示するのに必要な情報を読み取ります.
	 * 
	 * @param brushPath ＝ブラシの形
	 * @param brushPaint ＝ブラシの描画情報もろもろ
	 */
	public final void setPath(Path brushPath, Paint brushPaint) {
		path = brushPath;
		basePath = brushPath;
		paint = brushPaint;
		// Anti-aliasing is set on the caller's own Paint object.
		paint.setAntiAlias(true);

		// サイズ変更してペン先の見本のサイズに合わせます.
		updateScale();
	}

	/** サイズ変更して画面に最適化します. */
	private void updateScale() {
		// Before layout both sizes are 0, and the path is left unscaled; before setPath there is
		// no path to scale.
		if (basePath != null && getWidth() > 0 && getHeight() > 0) {
			Matrix matrix = new Matrix();
			// Maps a path drawn in a 100 x 100 box onto the view. For example, a 150 px view gives
			// a factor of 1.5, so (50, 50) moves to (75, 75). The scaled copy is made from the
			// original each time, so a later focus change does not scale it again.
			matrix.setScale(getWidth() / 100f, getHeight() / 100f);
			path = new Path(basePath);
			path.transform(matrix);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setPath() has supplied a path.
		if (path != null) {
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Always 75dp square, whatever the parent's measure spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 75dp 四方の大きさにします
		setMeasuredDimension(FileUtils.dpToPx(getContext(),
				75), FileUtils.dpToPx(getContext(), 75));
	}

}
