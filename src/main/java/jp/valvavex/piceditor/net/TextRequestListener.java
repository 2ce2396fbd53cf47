/*
 * Callbacks from HttpPostTask: onStart before the request, then status and response text.
 */
package jp.valvavex.piceditor.net;

public interface TextRequestListener {
	public void onStart();
	public void onResult(int code, String result);
}
