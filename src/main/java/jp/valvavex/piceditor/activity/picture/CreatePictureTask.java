/*
 * Renders the saved editing document to a JPEG in the background and hands it to the posting
 * screen. The task reads tmp.json from the work directory and rebuilds a PartsGroup tree from it.
 * It draws that tree onto an RGB_565 bitmap enlarged by the stored display sample size, then
 * writes the bitmap to a temp file in the external cache. Back on the UI thread, a file result
 * opens PostPicture with the file's URI, and a null result shows an error and reopens MainEditor.
 * Both paths finish the CreatePicture activity.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.activity.PostPicture;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;

import org.json.JSONObject;

/**
 * Generating and saving image.
 */
final class CreatePictureTask
        extends AsyncTask<Void, Integer, Object> {

    /**
     * The launching activity; it supplies the context for paths, toasts and intents, and it is
     * finished in onPostExecute.
     */
    final CreatePicture picture;

    /**
     * Constructor.
     * 
     * @param picture `this` activity.
     */
    public CreatePictureTask(CreatePicture picture) {
        this.picture = picture;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    protected final void onPreExecute() {
        Analytics.logTimedEvent("CreatePicture.onPreExecute");
    }

    @Override
    protected final Object doInBackground(Void... params) {
        return renderDocument();
    }

    @Override
    protected final void onPostExecute(Object result) {
        File file = (File) result;
        // A failed write is reported and the editor opens again on the work in progress.
        if (file == null) {
            Toast.makeText(picture, R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
            picture.startActivity(new Intent(picture, MainEditor.class));
            picture.finish();
            return;
        }
        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent(picture, PostPicture.class);
        intent.setData(uri);
        picture.startActivity(intent);

        picture.finish();

        // The timed event started in onPreExecute is ended only on this success path, not when
        // saving fails.
        Analytics.endTimedEvent("CreatePicture.onPreExecute");
    }

    // ---------------------------------------------
    // other
    // ---------------------------------------------

    /**
     * Rendering picture.
     * 
     * @return file. (JPEG)
     */
    private File renderDocument() {
        Log.d("debuglog", "CreatePicture doInBackground");

        // Garbage collection is requested three times just before the large bitmap allocation
        // below.
        System.gc();
        System.gc();
        System.gc();

        // JSONから原稿データを復元する
        int documentWidth = 0;
        int documentHeight = 0;
        int displaySampleSize = 1;
        PartsGroup root = null;
        try {
            // Any read or parse failure, including a missing tmp.json or a missing width, height
            // or displaySampleSize key, is rethrown unchecked. The task then ends with an
            // exception instead of a null result.
            File tmp = new File(FileUtils.getWorkDir(picture), "tmp.json");
            FileReader reader = new FileReader(tmp);
            BufferedReader breader = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String line;
            while (true) {
                line = breader.readLine();
                if (line == null) {
                    break;
                }
                // readLine drops line terminators, so the lines are joined with no separator
                // before parsing.
                buffer.append(line);
            }
            breader.close();
            reader.close();
            JSONObject json = new JSONObject(buffer.toString());
            root = new PartsGroup(json);

            documentWidth = json.getInt("width");
            documentHeight = json.getInt("height");
            displaySampleSize = json.getInt("displaySampleSize");
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        // 原稿をサンプルサイズ倍の大きさで描画する
        File file = FileUtils.createTempFile(picture.getExternalCacheDir(), "");
        // The bitmap is the document size times the sample size. For example, a 400x300 document
        // with displaySampleSize 2 gives an 800x600 bitmap at two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(documentWidth * displaySampleSize, displaySampleSize
                * documentHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        root.drawFinal(canvas);
        try {
            OutputStream out = new FileOutputStream(file);
            // Quality is 80 out of 100. The bitmap is recycled before the stream closes, and a
            // write failure gives a null result.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
            out.close();
            // compress answers false when the write fails, e.g. on a full storage.
            if (!written) {
                return null;
            }
        }
        catch (Exception ex) {
            // An exception while opening, writing or closing the stream also yields null, which
            // onPostExecute reports as a save error.
            return null;
        }

        return file;
    }

}
