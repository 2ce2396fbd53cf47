/*
 * Click handler for the cut screen's help button: it passes a fixed help page address to
 * PictureCut.openUrl, together with the PictureCut screen it holds.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class CutHelpClickListener implements View.OnClickListener {
	
	final PictureCut cut;
	CutHelpClickListener(PictureCut cut){
		this.cut = cut;
	}
	
	public final void onClick(View v) {
		PictureCut.openUrl(cut, "http://www.help-pages.example/2012/07/28/%E5%86%99%E7%9C%9F%E3%82%92%E5%88%87%E3%82%8A%E6%8A%9C%E3%81%84%E3%81%A6%E8%B2%BC%E3%82%8A%E4%BB%98%E3%81%91%E3%82%8B/");
	}
}
