package jp.valvavex.piceditor.activity.picture;

import jp.valvavex.piceditor.effect.ChangeListener;

final class SubEditorEditCallback implements ChangeListener {

    private final boolean refreshOnChange;

    final SubEditor editor;

    /**
     * コンストラクタ
     */
    SubEditorEditCallback(final SubEditor editor) {
        this.editor = editor;
        this.refreshOnChange = false;
    }

    /**
     * 開始時の処理
     */
    public final void onBegin() {
        this.editor.onBusyStart();
    }

    /**
     * 終了時の処理
     */
    public final void onEnd() {
        // Nothing runs when drawBoard is null, onBusyEnd included, and otherwise the view is redrawn
        // before onBusyEnd.
        if (this.editor.drawBoard != null) {
            this.editor.drawBoard.invalidate();
            if (this.refreshOnChange) {
                this.editor.refreshPreview();
            }
            this.editor.onBusyEnd();
        }
    }
}
