/*
 * Places the picture behind a URI at the picked point. The file is first copied into a temporary
 * file in the editor's work directory, then loaded as a bitmap part centred on the point, and
 * finally the editor is told a part was added.
 */
package jp.valvavex.piceditor.activity.picture;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.view.PointPickListener;

final class UriPlacementCallback implements PointPickListener {
    private final Uri uri;
    final MainEditor editor;

    UriPlacementCallback(MainEditor mainEditor, Uri uri) {
        this.editor = mainEditor;
        this.uri = uri;
    }

    @Override
    public final void onPointPicked(int x, int y) {
        File dstFile = FileUtils.createTempFile(FileUtils.getWorkDir(editor), "");

        try {
            // An IOException while copying is rethrown unchecked, so no part is created.
            FileUtils.copyFile(new File(FileUtils.getPath(editor, this.uri)), dstFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        BitmapPart part = new BitmapPart(editor.pictureDocument, dstFile, false, null, true, 2);
        Bitmap bitmap = part.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Centres the bitmap on the pick: a width of 200 at x 300 gives a left edge of 300 - 100 =
        // 200.
        part.translate(x - width / 2, y - height / 2);
        editor.onPartAdded();
    }
}
