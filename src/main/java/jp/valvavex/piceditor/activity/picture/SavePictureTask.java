/*
 * Flattens the add-picture frame's layers into one bitmap, crops it to its content, saves it as a
 * PNG in the external cache and opens MainEditor on that file. The progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute. renderPicture runs in doInBackground and stores the
 * cropped size in the width and height fields, which onPostExecute reads.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;

/**
 * Generating and saving image.
 */
final class SavePictureTask
        extends AsyncTask<Object, Integer, Object> {

    final AddPictureFrame frame;

    /**
     * Written by renderPicture on the background thread and read by onPostExecute, which AsyncTask
     * runs after doInBackground returns.
     */
    private int height;

    private int width;

    /**
     * Constructor.
     * 
     * @param addPictureFrame `this` frame.
     */
    SavePictureTask(AddPictureFrame addPictureFrame) {
        this.frame = addPictureFrame;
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
        return renderPicture();
    }

    @Override
    protected final void onPostExecute(Object result) {
        File file = (File) result;

        frame.progressDialog.dismiss();
        // A null file means the save failed: it is reported and the frame screen stays.
        if (file == null) {
            Toast.makeText(frame, R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(frame, MainEditor.class);
        intent.setData(Uri.fromFile(file));
        // Mode 4 and the cropped size go with the file URI, the same extras that the clip art save
        // sends.
        intent.putExtra("executeMode", 4);
        intent.putExtra("height", height);
        intent.putExtra("width", width);
        frame.startActivity(intent);

        // The frame closes only on success, after the editor has been started.
        frame.finish();
    }

    // ---------------------------------------------
    // other
    // ---------------------------------------------

    /**
     * Rendering picture.
     * 
     * @return saved file.
     */
    private File renderPicture() {
        System.gc();
        // The output takes the size of the layer manager's bitmap, not that of any single part.
        Bitmap bm = Bitmap.createBitmap(frame.layerManager.getBitmap().getWidth(), frame.layerManager
                .getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bm);
        // Parts are drawn in index order, so a higher index is drawn on top.
        for (int i = 0; i < frame.layerManager.getPartCount(); i++) {
            frame.layerManager.getPart(i).drawPreview(cv, null, null);
        }

        System.gc();

        HashMap<String, Object> hash = ImageUtils.findContentBounds(bm);
        // The "bitmap" entry of the returned map is the cropped image, and its size becomes the
        // reported width and height.
        bm = (Bitmap) hash.get("bitmap");

        this.height = bm.getHeight();
        this.width = bm.getWidth();

        File file = FileUtils.createTempFile(frame.getExternalCacheDir(), "");
        try {
            ImageUtils.saveAsPng(bm, file);
        }
        catch (Exception ex) {
            // Returning here skips releasing the layers, so the frame screen can still be used
            // after the error toast.
            return null;
        }
        bm.recycle();

        // Reached only after a successful save, because a save failure returns above.
        frame.layerManager.releaseAll();
        frame.canvasView.release();

        return file;
    }

}
