/*
 * Brackets an editor task with the editor's busy state and redraws the editor view when the task
 * ends.
 */
package jp.valvavex.piceditor.activity.picture;

import jp.valvavex.piceditor.effect.ChangeListener;

final class EditorTaskCallback implements ChangeListener {
    private final boolean redrawOnFinish;

    final MainEditor editor;

    EditorTaskCallback(MainEditor editor) {
        this.editor = editor;
        // Fixed to false by the only constructor, so onEnd never calls onPartAdded.
        redrawOnFinish = false;
    }

    @Override
    public final void onBegin() {
        this.editor.onBusyStart();
    }

    @Override
    public final void onEnd() {
        // With no editor view, onEnd does nothing at all, so onBusyEnd is not called either.
        if (this.editor.editorView != null) {
            this.editor.editorView.invalidate();
            if (redrawOnFinish) {
                this.editor.onPartAdded();
            }

            this.editor.onBusyEnd();
        }
    }
}
