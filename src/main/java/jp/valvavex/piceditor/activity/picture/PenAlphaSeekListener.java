/*
 * Passes each alpha seek bar value straight to the pen selector. This happens for user drags and
 * programmatic changes alike, since fromUser is not checked; touch start and stop are ignored.
 */
package jp.valvavex.piceditor.activity.picture;

import android.widget.SeekBar;

final class PenAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PenSelector selector;

    PenAlphaSeekListener(PenSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.selector.changeAlpha(progress);
    }
}
