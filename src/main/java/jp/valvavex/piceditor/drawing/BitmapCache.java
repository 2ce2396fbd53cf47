/*
 * Keeps decoded bitmaps for files in a directory behind a soft-reference cache. getBitmap uses a
 * cached bitmap until the collector clears it, and otherwise decodes the file; saveBitmap caches
 * the bitmap and then writes the file. Both set the file's modified time to now.
 */
package jp.valvavex.piceditor.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;

public final class BitmapCache {
    /**
     * Keyed by the relative path alone, without the directory, so the same path under two
     * directories shares one SoftReference entry.
     */
    private static HashMap cache = new HashMap();

    private static Bitmap loadFromFile(File dir, String path) {
        File file = new File(dir.getPath() + "/" + path);

        Bitmap bitmap;
        if (file.exists()) {
            file.setLastModified(new Date().getTime());

            bitmap = BitmapFactory.decodeFile(file.getPath());
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap getBitmap(File dir, String path) {
        Bitmap bitmap;
        // A bitmap decoded from the file is returned but never added to the cache; only saveBitmap
        // adds entries.
        if (cache.containsKey(path)) {
            bitmap = (Bitmap) ((SoftReference) cache.get(path)).get();

            if (bitmap == null) {
                bitmap = loadFromFile(dir, path);
            }
        } else {
            bitmap = loadFromFile(dir, path);
        }
        return  bitmap;
    }

    public static void saveBitmap(File dir, String path, Bitmap bitmap) {
        SoftReference softBitmap = new SoftReference(bitmap);

        cache.put(path, softBitmap);

        File file = new File(dir.getPath() + "/" + path);
        try {
            OutputStream stream = new FileOutputStream(file); // 画像ファイル書き込み
            // PNG only for names ending in lowercase png or uppercase PNG after at least one
            // character; photo.Png is written as JPEG.
            if (path.matches(".+(png$|PNG$)")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
            stream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        file.setLastModified(new Date().getTime());
    }
}
