/*
 * Places an image file on the sub editor, centred on a picked point, then commits the board and
 * refreshes the preview.
 */
package jp.valvavex.piceditor.activity.picture;

import android.graphics.Bitmap;

import java.io.File;

import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.view.PointPickListener;

final class SubEditorImagePlaceListener implements PointPickListener {

    private final File file;

    final SubEditor editor;

    SubEditorImagePlaceListener(final SubEditor editor, final File file) {
        this.editor = editor;
        this.file = file;
    }

    /**
     * 位置が指定された時の処理
     */
    public final void onPointPicked(final int x, final int y) {

        // 画像を配置する
        final BitmapPart newBPart = new BitmapPart(this.editor.partsGroup, file, true,
                this.editor, true, 2);
        final Bitmap bitmap = newBPart.getBitmap();
        // Half the bitmap size is taken off so the point lands at the centre. For example, a 100
        // by 60 bitmap picked at (200, 150) starts at (150, 120).
        newBPart.translate(x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);
        this.editor.commitBoard();

        this.editor.refreshPreview();
    }
}
