/*
 * Builds stroke Paint sets for numbered brush styles and keeps static caches of typefaces and
 * pattern bitmaps shared by every caller. loadResources fills both caches from three built-in
 * faces, the font directory and eight drawables. It must run before styles 10 to 17 can tile their
 * pattern, because createPaints only reads the bitmap cache. A separate table of fifteen
 * stroke-width steps can be reset to the defaults or respread over a range, and indexOfStep maps a
 * width back to a slot.
 */
package jp.valvavex.piceditor.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.FileUtils;

public final class BrushStyles {


	/**
	 * Typeface name to Typeface. Keys are the three fixed names plus font file names. A forced
	 * reload replaces the map rather than clearing it.
	 */
	private static HashMap typefaces = new HashMap();
	/**
	 * Drawable resource id to decoded pattern bitmap, read by styles 10 to 17.
	 */
	private static HashMap bitmaps = new HashMap();

	/**
	 * Default width steps. They are never written here, so resetSteps can always restore
	 * currentSteps from them.
	 */
	public static final float[] steps = new float[]{2, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70};
	/**
	 * Live width steps, read by indexOfStep and rewritten in place by setStepRange.
	 */
	public static float[] currentSteps = new float[]{2, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70};
	/**
	 * Allocates a fresh array instead of writing into the old one, so an array a caller took from
	 * currentSteps earlier keeps its values.
	 */
	public static void resetSteps() {
		currentSteps = new float[15];
		System.arraycopy(steps, 0, currentSteps, 0, currentSteps.length);
	}
	/**
	 * Returns the first slot whose step is at least value. With the default steps, 12 gives 3
	 * (step 15) and 2 gives 0. Any value above the last step, such as 100, also falls back to 0.
	 */
	public static int indexOfStep(float value) {
		for(int i = 0; i < currentSteps.length; i++){
			if(value <= currentSteps[i]){
				return i;
			}
		}
		return 0;
	}
	/**
	 * Fills fifteen evenly spaced steps starting at min with spacing (max - min) / 15, so the last
	 * step is min + 14 * spacing. For min 0 and max 30 the steps are 0, 2, 4 ... 28. The current
	 * array is overwritten in place.
	 */
	public static void setStepRange(float min, float max) {
		float step = (max - min) / 15f;
		for(int i = 0; i < currentSteps.length; i++){
			currentSteps[i] = min + (i * step);
		}
		
	}

	/**
	 * Same as the full form with scale 1, so widths and effect radii are used as given.
	 */
	public static Paint[] createPaints(int brushStyle, float lineWidth, int color0, int color1, int color2, int alpha){
		return createPaints(brushStyle, lineWidth, color0, color1, color2, alpha, 1f);
	}
	/**
	 * Returns three paints: index 0 is the line itself, and 1 and 2 are wider layers used by the
	 * outlined styles. Every width, offset and blur radius is multiplied by scale; width 10 at
	 * scale 2 gives 20, and style 3's outer layer gives (10 + 20) * 2 = 60. Layers a style does
	 * not use get a transparent color and width -1. A brushStyle outside 1 to 17 matches no case,
	 * so all three paints keep Paint's default color and width.
	 */
	public static Paint[] createPaints(int brushStyle, float lineWidth, int color0, int color1, int color2, int alpha, float scale){
		Paint paint0 = new Paint();
		Paint paint1 = new Paint();
		Paint paint2 = new Paint();
		paint0.setAntiAlias(true);
		paint1.setAntiAlias(true);
		paint2.setAntiAlias(true);
		paint0.setStyle(Paint.Style.STROKE);
		paint1.setStyle(Paint.Style.STROKE);
		paint2.setStyle(Paint.Style.STROKE);
		paint0.setStrokeCap(Paint.Cap.ROUND);
		paint1.setStrokeCap(Paint.Cap.ROUND);
		paint2.setStrokeCap(Paint.Cap.ROUND);
		paint0.setStrokeJoin(Paint.Join.ROUND);
		paint1.setStrokeJoin(Paint.Join.ROUND);
		paint2.setStrokeJoin(Paint.Join.ROUND);
		// The alpha argument replaces each color's own alpha, so all three layers share one
		// opacity.
		color0 = Color.argb(alpha, Color.red(color0), Color.green(color0), Color.blue(color0));
		color1 = Color.argb(alpha, Color.red(color1), Color.green(color1), Color.blue(color1));
		color2 = Color.argb(alpha, Color.red(color2), Color.green(color2), Color.blue(color2));
		
		switch (brushStyle) {
		case 1: {
			// シンプル
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 2: {
			// オーサム
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			paint1.setColor(color1);
			// This layer is 10 wider than the line, which leaves 5 extra on each side in color1.
			paint1.setStrokeWidth((lineWidth + 10) * scale);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 3: {
			// 掛け軸
			// 幅が１０大きい線に色１での袖と、２０大きい色２での縁を
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			paint1.setColor(color1);
			paint1.setStrokeWidth((lineWidth + 10) * scale);
			paint2.setColor(color2);
			paint2.setStrokeWidth((lineWidth + 20) * scale);
			break;
		}
		case 4: {
			// 影文字
			// 色０に影をつける
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			// Adds a color1 shadow with blur 10, offset 5 right and 5 down. paint1 is given color1
			// but keeps width -1.
			paint0.setShadowLayer(10f * scale, 5f * scale, 5f * scale, color1);
			paint1.setColor(color1);
			paint1.setStrokeWidth(-1);
			paint2.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			break;
		}
		case 5: {
			// 立体文字
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			// Same as style 4, but the negative dy moves the shadow 5 up instead of down.
			paint0.setShadowLayer(10f * scale, 5f * scale, -5f * scale, color1);
			paint1.setColor(color1);
			paint1.setStrokeWidth(-1);
			paint2.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			break;
		}
		case 6: {
			// ネオン
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			// SOLID blur keeps the stroke opaque inside and adds a soft 10-wide glow outside it.
			paint0.setMaskFilter(new BlurMaskFilter(10f * scale, BlurMaskFilter.Blur.SOLID));
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 7: {
			// アウラ
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			paint1.setColor(color1);
			paint1.setStrokeWidth((lineWidth + 10) * scale);
			// Here the glow sits on the wider color1 layer rather than on the line, with blur 15.
			paint1.setMaskFilter(new BlurMaskFilter(15f * scale, BlurMaskFilter.Blur.SOLID));
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 8: {
			// エンボス
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			// Light direction is (3, 3, 3) times scale; ambient 0.5, specular 9, blur radius 3
			// times scale.
			float[] direction = new float[]{3 * scale, 3 * scale, 3 * scale};
			paint0.setMaskFilter(new EmbossMaskFilter(direction, 0.5f, 9, 3 * scale));
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 9: {
			// 点線
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			// Gradient from color0 to color1 across a 10 by 10 diagonal, repeated, so the stroke
			// alternates between both colors along that diagonal. The shader replaces paint0's
			// plain color.
			Shader shader = new LinearGradient(0, 0, 10 * scale, 10 * scale, color0, color1, Shader.TileMode.REPEAT);
			paint0.setShader(shader);
			paint1.setColor(color1);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 10: {
			// 壁紙＠縞
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			// Reads the cache only. If loadResources has not run or the entry is null, the stroke
			// stays plain color0. Styles 11 to 17 behave the same way.
			Bitmap bitmap = (Bitmap) bitmaps.get(R.drawable.shader_bitmap001);
			if (bitmap != null) {
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint0.setShader(shader);
			}
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 11: {
			// 壁紙＠チェック
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			Bitmap bitmap = (Bitmap) bitmaps.get(R.drawable.shader_bitmap002);
			if (bitmap != null) {
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint0.setShader(shader);
			}
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 12: {
			// 壁紙＠人
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			Bitmap bitmap = (Bitmap) bitmaps.get(R.drawable.shader_bitmap003);
			if (bitmap != null) {
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint0.setShader(shader);
			}
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 13: {
			// 壁紙＠花柄
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			Bitmap bitmap = (Bitmap) bitmaps.get(R.drawable.shader_bitmap004);
			if (bitmap != null) {
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint0.setShader(shader);
			}
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 14: {
			// 石壁
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			Bitmap bitmap = (Bitmap) bitmaps.get(R.drawable.shader_bitmap011);
			if (bitmap != null) {
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint0.setShader(shader);
			}
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 15: {
			// 木壁
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			Bitmap bitmap = (Bitmap) bitmaps.get(R.drawable.shader_bitmap012);
			if (bitmap != null) {
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint0.setShader(shader);
			}
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 16: {
			// オーラ模様
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			Bitmap bitmap = (Bitmap) bitmaps.get(R.drawable.shader_bitmap013);
			if (bitmap != null) {
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint0.setShader(shader);
			}
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		case 17: {
			// まだら模様
			paint0.setColor(color0);
			paint0.setStrokeWidth(lineWidth * scale);
			Bitmap bitmap = (Bitmap) bitmaps.get(R.drawable.shader_bitmap014);
			if (bitmap != null) {
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint0.setShader(shader);
			}
			paint1.setColor(Color.TRANSPARENT);
			paint1.setStrokeWidth(-1);
			paint2.setColor(Color.TRANSPARENT);
			paint2.setStrokeWidth(-1);
			break;
		}
		}
		return new Paint[]{paint0, paint1, paint2};
	}
	/**
	 * force drops both caches so they are rebuilt. Otherwise each cache is filled only while it is
	 * empty, so repeat calls do no work.
	 */
	public static void loadResources(Context context, boolean force) {
		if (force) {
			typefaces = new HashMap();
			bitmaps = new HashMap();
		}
		// フォント読み込み
		if (typefaces.size() == 0) {
			putTypeface("TYPEFACE_SANS_SERIF", Typeface.SANS_SERIF);
			putTypeface("TYPEFACE_SERIF", Typeface.SERIF);
			putTypeface("MONOSPACE", Typeface.MONOSPACE);
			// listFiles returns null if the font directory cannot be read; then only the
			// built-in faces are available.
			File[] files = FileUtils.getFontDirectory(context).listFiles();
			if(files!=null){
				for(int i = 0;i<files.length;i++){
					// Each file in the font directory is registered under its file name, next to
					// the three built-in faces.
					Typeface typeface = Typeface.createFromFile(files[i]);
					BrushStyles.putTypeface(files[i].getName(), typeface);
				}
			}
			
		}
		// ビットマップ読み込み
		if (bitmaps.size() == 0) {
			// Keys are resource ids, the same ids createPaints looks up.
			bitmaps.put(R.drawable.shader_bitmap001, BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_bitmap001));
			bitmaps.put(R.drawable.shader_bitmap002, BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_bitmap002));
			bitmaps.put(R.drawable.shader_bitmap003, BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_bitmap003));
			bitmaps.put(R.drawable.shader_bitmap004, BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_bitmap004));
			bitmaps.put(R.drawable.shader_bitmap011, BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_bitmap011));
			bitmaps.put(R.drawable.shader_bitmap012, BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_bitmap012));
			bitmaps.put(R.drawable.shader_bitmap013, BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_bitmap013));
			bitmaps.put(R.drawable.shader_bitmap014, BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_bitmap014));
		}
	}
	/**
	 * Returns the map's key-set view. After a forced reload that view belongs to the replaced map
	 * and no longer changes.
	 */
	public static Set getTypefaceNames(){
		return typefaces.keySet();
	}
	private static void putTypeface(String name, Typeface typeface){
		typefaces.put(name, typeface);
	}
	/**
	 * Returns null for a name that has not been loaded.
	 */
	public static Typeface getTypeface(String name){
		return (Typeface)typefaces.get(name);
	}
	
	
}
