/*
 * Canvas view that paints the picture document's mask, reached through the editor.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

final class EditorCanvasView extends View {
    final MainEditor editor;

    EditorCanvasView(MainEditor editor, Context context) {
        super(context);
        this.editor = editor;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        editor.pictureDocument.drawMask(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch only triggers a redraw; returning true keeps the rest of each gesture coming
        // to this view.
        this.invalidate();
        return true;
    }
}
