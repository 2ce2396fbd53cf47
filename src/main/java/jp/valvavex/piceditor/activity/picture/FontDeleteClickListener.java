/*
 * Deletes a downloaded font file when the user confirms, then marks the item as not downloaded and
 * redraws the manager's list. The file is named by the item's file_name. It is removed only if its
 * canonical path lies inside the font directory, while the item is marked either way.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.image.FileUtils;

 // フォント削除
final class FontDeleteClickListener implements DialogInterface.OnClickListener {
	final FontsManager	manager;
	private final JsonMap				item;

	FontDeleteClickListener(FontsManager manager, JsonMap item) {
		this.manager = manager;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String fontDir = FileUtils.getFontDirectory(manager).toString();
		File file = new File(fontDir + File.separator + item.getString("file_name"));
		if (isInsideDir(new File(fontDir), file)) {
			file.delete();
		}
		item.put("downloaded", android.R.drawable.checkbox_off_background);
		manager.showFontList();
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator keeps a sibling such as fonts2 from matching a base of fonts.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
