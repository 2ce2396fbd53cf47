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
        this.editor.beginEdit();
    }

    /**
     * 終了時の処理
     */
    public final void onEnd() {
        // Nothing runs when editView is null, endEdit included, and otherwise the view is redrawn
        // before endEdit.
        if (this.editor.editView != null) {
            this.editor.editView.invalidate();
            if (this.refreshOnChange) {
                this.editor.refresh();
            }
            this.editor.endEdit();
        }
    }
}
