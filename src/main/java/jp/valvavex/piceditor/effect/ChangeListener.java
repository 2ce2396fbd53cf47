/*
 * Callback pair marking the start and end of a change; drawPreview accepts one.
 */
package jp.valvavex.piceditor.effect;

public interface ChangeListener {
	public void onBegin();
	public void onEnd();
}
