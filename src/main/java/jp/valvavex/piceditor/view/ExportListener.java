/*
 * Callbacks for an export run: one at the start, progress as items are processed, one for each
 * saved file, and one at the finish.
 */
package jp.valvavex.piceditor.view;

import java.io.File;

public interface ExportListener {

    void onStart();

    void onProgress(int current, int total);

    void onSaved(int categoryId, int assetId, File file);

    void onFinish();
}
