/*
 * Follows a font archive download. Progress goes to the manager's progress dialog, the start opens
 * a timed analytics event, and on HTTP 200 the zip is unpacked into the font directory. The
 * settings map is the font's entry: it is marked as downloaded and the font list is refreshed
 * before extraction starts. Other codes show a toast, and any exception during handling is
 * rethrown as a RuntimeException.
 */
package jp.valvavex.piceditor.activity.picture;

import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.FileDownloadListener;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;

final class FontDownloadCallback implements FileDownloadListener {
    private final JsonMap settings;
    final FontsManager manager;

    FontDownloadCallback(FontsManager manager, JsonMap settings) {
        this.manager = manager;
        this.settings = settings;
    }

    @Override
    public final void onProgress(Integer progress, Integer max) {
        manager.progressDialog.setMax(max);
        manager.progressDialog.setProgress(progress);
    }

    @Override
    public final void onStart() {
        Analytics.logTimedEvent("FontsManager.performDownload", "file_name", settings.getString("file_name"));
    }

    @Override
    public final void onComplete(int code, File outFile) {
       this.manager.progressDialog.dismiss();

        try {
            if(code == HttpURLConnection.HTTP_OK) {
               // Stores the platform's checked-box drawable id under the downloaded key of this
               // font's entry.
               settings.put("downloaded", Integer.valueOf(android.R.drawable.checkbox_on_background));
               this.manager.showFontList();
                FileInputStream fileInputStream  = new FileInputStream(outFile);
                ZipInputStream zipInputStream  = new ZipInputStream(fileInputStream);
                byte[] buffer = new byte[1024];
                ZipEntry entry;
                File outDir = FileUtils.getFontDirectory(this.manager);
                // The trailing separator makes the prefix check below match only paths inside the
                // directory, not a sibling directory whose name merely starts the same way.
                String outDirPath = outDir.getCanonicalPath() + File.separator;

                int len;
                while((entry = zipInputStream.getNextEntry()) != null) {
                    String fileName = entry.getName();
                    // Fonts are read from the font directory itself, so a file in a folder of the
                    // archive is written there by its own name and folder entries are skipped.
                    File outExtractedFile = new File(outDir, new File(fileName).getName());
                    // Skip entries that would be written outside the target directory
                    if (entry.isDirectory() || !outExtractedFile.getCanonicalPath().startsWith(outDirPath)) {
                        zipInputStream.closeEntry();
                        continue;
                    }
                    FileOutputStream fileOutStream = new FileOutputStream(outExtractedFile);

                    while(true) {
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive; the entry's output file is then closed and the outer loop moves
                        // to the next entry.
                        if((len = zipInputStream.read(buffer, 0, buffer.length)) < 0) {
                            fileOutStream.close();
                            zipInputStream.closeEntry();
                            break;
                        }

                        // Only len bytes are written, since the last read of an entry usually
                        // fills just part of the 1024-byte buffer.
                        fileOutStream.write(buffer, 0, len);
                    }
                }

                zipInputStream.close();
                // The timed event is ended only here, after every entry has been extracted.
                Analytics.endTimedEvent("FontsManager.performDownload");
            } else if(code == 0) {
                Toast.makeText(this.manager, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.manager, R.string.error_server, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
