/*
 * Handles the font list response for FontsManager and always closes the progress dialog first. On
 * status 200 it decodes the JSON array into the manager's fontItems. Each item gets a checked or
 * unchecked checkbox drawable, depending on whether its file_name is among the bundled typeface
 * names, and the list is then shown. Status 0 reports no network, any other status reports a
 * server error, and both of these close the manager.
 */
package jp.valvavex.piceditor.activity.picture;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.net.TextResultListener;
import net.arnx.jsonic.JSON;

final class FontListCallback implements TextResultListener {
	final FontsManager manager;

	FontListCallback(FontsManager manager) {
		this.manager = manager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int status, String str) {
		manager.progressDialog.dismiss();
		if (status == 200) {
			// Jsonレスポンス受信
			manager.fontItems = (ArrayList) JSON.decode(str, ArrayList.class);
			// パックされたフォントの取得
			Set<String> packFonts = BrushStyles.getTypefaceNames();
			// 全アイテムに処理
			for (int i = 0; i < manager.fontItems.size(); i++) {
				JsonMap item = new JsonMap((HashMap<String, Object>) manager.fontItems.get(i));
				if (packFonts.contains(item.getString("file_name"))) {
					item.put("downloaded", android.R.drawable.checkbox_on_background);
				} else {
					item.put("downloaded", android.R.drawable.checkbox_off_background);
				}
			}
			manager.showFontList();
		} else if (status == 0) {
			Toast.makeText(manager, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			manager.finish();
		} else {
			Toast.makeText(manager, R.string.error_server, Toast.LENGTH_SHORT).show();
			manager.finish();
		}
	}
}
