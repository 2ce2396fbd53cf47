/*
 * Receives HttpGetTask's status and response text, which are 0 and empty on failure.
 */
package jp.valvavex.piceditor.net;

public interface TextResultListener {
	public void onResult(int code, String result);
}
