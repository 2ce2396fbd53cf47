/*
 * Switches the picture list's lang value when the toggle changes and reloads from the first page.
 */
package jp.valvavex.piceditor.activity.album;

import android.widget.CompoundButton;

import java.util.Locale;

import jp.valvavex.piceditor.image.Analytics;

final class LangToggleListener implements CompoundButton.OnCheckedChangeListener {
	final PictureList list;

	LangToggleListener(PictureList list) {
		this.list = list;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			// Checked sends an empty lang value; unchecked uses the device's default language
			// code, as PictureList sets at start in mode 1.
			list.lang = "";
		} else {
			list.lang = Locale.getDefault().getLanguage();
		}
		// Resetting pageOffset first makes loadPage request page 0 of the new language.
		list.pageOffset = 0;
		list.loadPage(list.pageOffset);
		Analytics.logEvent("PictureList.actionLang", "lang", list.lang);
	}
}
