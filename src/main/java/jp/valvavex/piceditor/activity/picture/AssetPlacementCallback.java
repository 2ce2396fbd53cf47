/*
 * Places a stored asset file on the picture at the point the user picked. It then tells the editor
 * a part was added and records an analytics event with the asset type and id.
 */
package jp.valvavex.piceditor.activity.picture;

import android.graphics.Bitmap;

import java.io.File;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.view.PointPickListener;

final class AssetPlacementCallback implements PointPickListener {
    private final int assetType;
    private final int assetId;
    private final File file;

    final MainEditor editor;

    AssetPlacementCallback(MainEditor editor, File file, int assetType, int assetId) {
        this.editor = editor;
        this.file = file;
        this.assetType = assetType;
        this.assetId = assetId;
    }

    @Override
    public final void onPointPicked(int x, int y) {
        BitmapPart part = new BitmapPart(this.editor.pictureDocument, this.file, true, this.editor, true, 2);
        Bitmap bitmap = part.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Centres the bitmap on the pick: a 101-pixel-wide bitmap picked at x 50 gets left edge 50
        // - 50 = 0, since integer division drops the half.
        part.translate(x - width / 2, y - height / 2);
        editor.onPartAdded();
        EasyTracker.getTracker().trackEvent("asset", Integer.toString(this.assetType), Integer.toString(this.assetId));
    }
}
