/*
 * Creates a text shape at the picked point from the text and pen settings carried in the intent's
 * extras, then tells the editor a part was added.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;

import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.effect.TextShape;
import jp.valvavex.piceditor.view.PointPickListener;

final class IntentPlacementCallback implements PointPickListener {
    private final Intent intent;

    final MainEditor editor;

    IntentPlacementCallback(MainEditor editor, Intent intent) {
        this.editor = editor;
        this.intent = intent;
    }

    @Override
    public final void onPointPicked(int x, int y) {
        JsonMatrix matrix = new JsonMatrix();
        // Unlike bitmap placement, the picked point becomes the text's origin rather than its
        // centre.
        matrix.setTranslate(x, y);
        // Missing extras default to 0, except penAlpha, which defaults to 255.
        TextShape textShape = new TextShape(
                this.editor.pictureDocument, this.intent.getStringExtra("fontName"),
                this.intent.getIntExtra("penKind", 0),
                matrix, this.intent.getStringExtra("text"),
                this.intent.getIntExtra("penColor", 0),
                this.intent.getIntExtra("penMidColor", 0),
                this.intent.getIntExtra("penOutColor", 0),
                this.intent.getIntExtra("penAlpha", 255),
                true, 2);
        this.editor.onPartAdded();
    }
}
