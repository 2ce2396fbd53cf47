/*
 * Holds the source file and its size, plus the working copy and its size.
 */
package jp.valvavex.piceditor.image;

import java.io.File;

/**
 * 縮小処理の結果を格納するクラスです。
 */
public final class ResizeResult {
	public File originalFile;
	public File resultFile;
	public int originalWidth;
	public int originalHeight;
	public int resultWidth;
	public int resultHeight;
}
