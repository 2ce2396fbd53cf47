/*
 * Saves the sub editor's parts group to a JPEG work file off the UI thread, then opens the preview
 * on it. onPreExecute shows the load dialog and doInBackground renders and writes the file.
 * onPostExecute closes the dialog and either reports a failure, or starts PicturePreview with the
 * file, releases parts and board and finishes the editor. The size fields are written in the
 * background step and read afterwards in onPostExecute.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.FileUtils;

final class SubEditorSaveTask extends AsyncTask {

    final SubEditor editor;

    /**
     * The pixel width of the bitmap that was written, set by renderBitmapToFile.
     */
    private int bitmapWidth;

    private int bitmapHeight;

    /**
     * コンストラクタ
     */
    SubEditorSaveTask(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object doInBackground(Object... params) {
        return this.renderBitmapToFile();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(final Object object) {

        // This is the File from renderBitmapToFile, or null when the write failed.
        final File saveFile = (File) object;

        // プログレスバーを非表示に
        this.editor.loadDialog.dismiss();
        // A failed write is reported and the editor stays with its edits.
        if (saveFile == null) {
            Toast.makeText(this.editor, R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
            return;
        }

        final Intent intent = new Intent(this.editor, PicturePreview.class);

        intent.setData(Uri.fromFile(saveFile));
        // The size extras are those measured while rendering, so PicturePreview gets the full-size
        // dimensions and not the sampled ones.
        intent.putExtra("height", this.bitmapHeight);
        intent.putExtra("width", this.bitmapWidth);
        intent.putExtra("executeMode", 4);
        this.editor.startActivity(intent);

        // Parts and board are released only on success. On failure, the earlier return keeps them
        // so editing can go on.
        this.editor.partsGroup.releaseAll();
        this.editor.drawBoard.release();

        this.editor.finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPreExecute() {
        // プログレスバーを表示する
        this.editor.loadDialog.show();
    }

    /**
     * ビットマップを書き出す
     */
    private File renderBitmapToFile() {

        // ビットマップ保存先のファイル名を作成する
        final File saveFile = FileUtils.createTempFile(FileUtils.getWorkDir(this.editor), "");

        // ビットマップに書き出すための準備
        final Bitmap bitmapToSave = Bitmap.createBitmap(this.editor.partsGroup.getBitmap().getWidth()
                * this.editor.partsGroup.getSampleSize(), this.editor.partsGroup.getBitmap().getHeight()
                * this.editor.partsGroup.getSampleSize(), Bitmap.Config.RGB_565);
        // The bitmap is the group's bitmap scaled up by its sample size. For example, 500 by 375
        // at sample size 2 gives 1000 by 750, and drawFinal paints every part into it.
        final Canvas bitmapBuffer = new Canvas(bitmapToSave);
        this.editor.partsGroup.drawFinal(bitmapBuffer);

        // 保存した画像の幅と高さを保存する
        this.bitmapWidth = bitmapToSave.getWidth();
        this.bitmapHeight = bitmapToSave.getHeight();

        // ビットマップを書き出す
        OutputStream os = null;
        try {
            os = new FileOutputStream(saveFile);
            boolean written = bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            // compress answers false when the write fails, e.g. on a full storage.
            if (!written) {
                return null;
            }

        } catch (Exception e) {
            // Any exception, such as the file failing to open, is logged and becomes null, which
            // onPostExecute reports with a toast.
            Log.w("devuser", e);
            return null;
        }

        return saveFile;
    }
}
