/*
 * Callbacks from FileDownloadTask for start, byte progress, and completion with status and file.
 */
package jp.valvavex.piceditor.net;

import java.io.File;

public interface FileDownloadListener {
	public void onStart();
	public void onComplete(int code, File result);
	public void onProgress(Integer value, Integer maxValue);
}
