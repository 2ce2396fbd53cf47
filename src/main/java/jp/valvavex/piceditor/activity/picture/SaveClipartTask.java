package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;

/**
 * This class is an async task.<br>
 * Rendering clip art.
 */
final class SaveClipartTask
        extends AsyncTask<Object, Integer, Object> {

    final AddClipartFrame frame;

    private final File file;

    private final RectF area;

    private final float leftInset;

    private final float topInset;

    private final float rightInset;

    private final float bottomInset;

    private final int outputWidth;

    private final int outputHeight;

    private int height;

    private int width;

    /**
     * Constructor.
     * 
     * @param clipartFrame `this` frame.
     * @param file Picture.
     * @param area Contents area.
     * @param leftInset Left offset; a negative value narrows the width.
     * @param topInset Top offset; a negative value lowers the height.
     * @param rightInset Right offset; a positive value narrows the width.
     * @param bottomInset Bottom offset; a positive value lowers the height.
     * @param outputWidth Output width.
     * @param outputHeight Output height.
     */
    SaveClipartTask(AddClipartFrame clipartFrame, File file, RectF area, final float leftInset,
            final float topInset, final float rightInset, final float bottomInset,
            final int outputWidth, final int outputHeight) {
        this.frame = clipartFrame;
        this.file = file;
        this.area = area;
        this.leftInset = leftInset;
        this.topInset = topInset;
        this.rightInset = rightInset;
        this.bottomInset = bottomInset;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs off the UI thread. The returned File is the one onPostExecute casts back.
        return renderClipart();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is a File, or null when the save failed.
        File file = (File) result;

        frame.progressDialog.dismiss();
        // A failed save is reported and the frame screen closes, since its layers were released.
        if (file == null) {
            Toast.makeText(frame, R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
            frame.finish();
            return;
        }

        Intent intent = new Intent(frame, MainEditor.class);
        intent.setData(Uri.fromFile(file));
        intent.putExtra("executeMode", 4);
        // height and width were set by renderClipart, which finishes before onPostExecute is
        // called.
        intent.putExtra("height", height);
        intent.putExtra("width", width);
        frame.startActivity(intent);

        // This frame is finished after the editor starts, so going back skips it.
        frame.finish();
    }

    // ---------------------------------------------
    // other
    // ---------------------------------------------

    /**
     * Rendering clip art.
     * 
     * @return saved file.
     */
    private File renderClipart() {
        // Called before layer 1 is moved, scaled and drawn below. The layer manager is released
        // once both draws are done.
        frame.layerManager.getPart(1).cacheBitmap();

        System.gc();
        // decodeFile gives null for a file it cannot decode, and the next line then throws. The
        // copy into ARGB_8888 gives a mutable bitmap with alpha, which the DST_IN pass needs.
        Bitmap bmTmp = BitmapFactory.decodeFile(file.getPath());
        Bitmap bm = Bitmap.createBitmap(bmTmp.getWidth(), bmTmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bm);
        cv.drawBitmap(bmTmp, 0f, 0f, null);
        bmTmp.recycle();
        System.gc();

        float width = area.width();
        float height = area.height();
        int offsetX = 0;
        int offsetY = 0;
        // Only a negative left or top inset, or a positive right or bottom inset, shrinks the
        // visible size. Example: width 500, left -20, right 30 gives 450.
        if (leftInset < 0) {
            width += leftInset;
        }
        if (topInset < 0) {
            height += topInset;
        }
        if (rightInset > 0) {
            width -= rightInset;
        }
        if (bottomInset > 0) {
            height -= bottomInset;
        }
        // Moves the layer so the area's top-left lands at 0,0. The cast truncates, so left 40.7
        // gives offsetX -40. A left at or below 0 leaves 0.
        if (area.left > 0f) {
            offsetX = (int) (area.left * -1);
        }
        if (area.top > 0f) {
            offsetY = (int) (area.top * -1);
        }
        // Maps the visible area onto the picture size. Example: a 1000 px wide picture over width
        // 450 gives a scaleX of about 2.22. A width of 0 gives Infinity.
        float scaleX = bm.getWidth() / width;
        float scaleY = bm.getHeight() / height;

        Bitmap maskBitmap = Bitmap.createBitmap(outputWidth, outputHeight,
                Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        BitmapPart clipart = (BitmapPart) frame.layerManager.getPart(1);
        clipart.translate(offsetX, offsetY);
        clipart.scaleBy(scaleX, scaleY);
        clipart.drawPreview(maskCanvas, null, null);

        // turns the rendered clip art into a white mask that keeps its alpha
        float[] maskValues = {
                0, 0, 0, 0, 255, 0, 0, 0, 0, 255, 0, 0, 0, 0, 255, 0, 0, 0, 255, 0
        };
        ColorMatrix maskMatrix = new ColorMatrix(maskValues);
        ImageUtils.applyColorMatrix(maskBitmap, maskMatrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the picture only where the mask is opaque, weighted by its alpha. This cuts
        // the picture to the clip art's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cv.drawBitmap(maskBitmap, 0, 0, paint);
        maskBitmap.recycle();

        // The clip art is drawn a second time, without the color matrix, over the cut picture so
        // its own colors show.
        Bitmap clipartBitmap = Bitmap.createBitmap(outputWidth, outputHeight,
                Bitmap.Config.ARGB_8888);
        Canvas clipartCanvas = new Canvas(clipartBitmap);
        clipart.drawPreview(clipartCanvas, null, null);
        cv.drawBitmap(clipartBitmap, 0, 0, null);
        clipartBitmap.recycle();

        // Nothing below uses the layers or the view, so they are released before the crop.
        frame.layerManager.releaseAll();
        frame.canvasView.release();
        System.gc();

        // The map's "bitmap" entry becomes the result. Its size is what gets sent to the editor.
        HashMap<String, Object> hash = ImageUtils.findContentBounds(bm);
        bm.recycle();
        bm = (Bitmap) hash.get("bitmap");

        this.height = bm.getHeight();
        this.width = bm.getWidth();

        // A save failure gives a null result.
        File file = FileUtils.createTempFile(frame.getExternalCacheDir(), "");
        try {
            ImageUtils.saveAsPng(bm, file);
        }
        catch (Exception ex) {
            return null;
        }
        bm.recycle();

        return file;
    }

}
