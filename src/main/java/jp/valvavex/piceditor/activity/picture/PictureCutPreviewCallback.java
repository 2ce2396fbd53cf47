package jp.valvavex.piceditor.activity.picture;

import jp.valvavex.piceditor.effect.ChangeListener;

/**
 * Brackets an editor operation with PictureCut's busy start and end.
 */
final class PictureCutPreviewCallback implements ChangeListener{
	private final boolean resetAfter;
	final PictureCut cut;
	
	PictureCutPreviewCallback(PictureCut cut, boolean resetAfter){
		this.cut = cut;
		this.resetAfter = resetAfter;
	}

	public final void onBegin() {
		cut.onBusyStart();
	}
	
	public final void onEnd() {
		// The view is redrawn first. With resetAfter set, the screen goes back to select mode before busy
		// ends.
		cut.drawView.invalidate();
		if(resetAfter){
			PictureCut.switchMode(cut, PictureCut.SELECT_MODE);
		}
		cut.onBusyEnd();
	}
}
