/*
 * Holds a decoded bitmap, its cached file copy and that bitmap's size.
 */
package jp.valvavex.piceditor.image;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 画像読み込み処理の結果を格納するためのクラスです。
 */
public final class ImageResult {
	public Bitmap bitmap;
	public File cacheFile;
	public int width;
	public int height;
}
