/*
 * Places text on the sub editor at a picked point, using the font, kind, text, colours and alpha
 * carried in the intent given at construction.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;

import jp.valvavex.piceditor.effect.TextShape;
import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.view.PointPickListener;

final class SubEditorTextPlaceListener implements PointPickListener {

    private final Intent intent;

    final SubEditor editor;

    SubEditorTextPlaceListener(final SubEditor editor, final Intent intent) {
        this.editor = editor;
        this.intent = intent;
    }

    /**
     * 位置が指定された時の処理
     */
    public final void onPointPicked(final int x, final int y) {

        // テキストを配置する
        final JsonMatrix jmat = new JsonMatrix();
        // The picked point goes in as a translation only, so the matrix starts with no scale or
        // rotation.
        jmat.setTranslate(x, y);
        // Missing extras fall back as follows: kind and colours to 0, alpha to 255 (fully opaque),
        // and font name and text to null.
        final TextShape shape = new TextShape(this.editor.partsGroup,
                this.intent.getStringExtra("fontName"),
                this.intent.getIntExtra("penKind", 0),
                jmat,
                this.intent.getStringExtra("text"),
                this.intent.getIntExtra("penColor", 0),
                this.intent.getIntExtra("penMidColor", 0),
                this.intent.getIntExtra("penOutColor", 0),
                this.intent.getIntExtra("penAlpha", 255),
                true, 2);
        // The placement ends and the board is redrawn with the new shape.
        this.editor.commitBoard();

        this.editor.refreshPreview();
    }
}
