/*
 * Sets up the add-picture frame screen. onPreExecute shows the progress dialog. Off the main
 * thread, the frame PathShape is built from the frame's path, matrix and pen settings, and the
 * picture file is loaded as a BitmapPart. Both are shifted by half the frame margin, and the layer
 * manager is asked to render a preview. PictureLoadCallback then redraws the canvas view and
 * dismisses the dialog, so the dialog closes when rendering ends; onPostExecute does nothing.
 */
package jp.valvavex.piceditor.activity.picture;

import android.os.AsyncTask;

import java.io.File;

import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.PathShape;

/**
 * This class is an async task.<br>
 * Sets up the frame shape and the picture layer.
 */
final class PictureLoadTask
        extends AsyncTask<Object, Integer, Object> {

    final AddPictureFrame frame;

    /**
     * Constructor.
     * 
     * @param addPictureFrame `this` frame.
     */
    PictureLoadTask(AddPictureFrame addPictureFrame) {
        frame = addPictureFrame;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    protected final void onPreExecute() {
        frame.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        PathShape ps = new PathShape(frame.layerManager, frame.pathData, frame.matrixData,
                frame.penKind, frame.penWidth, frame.penColor, frame.penMidColor, frame.penOutColor,
                255, false, 1);
        ps.dim();
        // Half the margin is cut to an int, so a margin of 25 gives a shift of 12 pixels on each
        // axis.
        ps.translate((int) (frame.frameMargin / 2f), (int) (frame.frameMargin / 2f));
        frame.items.add(ps);

        // The picture is read from the path of pictureUri.
        BitmapPart lp = new BitmapPart(frame.layerManager, new File(frame.pictureUri.getPath()),
                false, null, false, 1);
        lp.dim();
        lp.translate((int) (frame.frameMargin / 2f), (int) (frame.frameMargin / 2f));

        frame.layerManager.drawPreview(null, null, new PictureLoadCallback(this));

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

}
