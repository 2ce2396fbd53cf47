/*
 * Passes each width seek bar value straight to the pen selector. This happens for user drags and
 * programmatic changes alike, since fromUser is not checked; touch start and stop are ignored.
 */
package jp.valvavex.piceditor.activity.picture;

import android.widget.SeekBar;

final class PenSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PenSelector selector;

    PenSizeSeekListener(PenSelector selector) {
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
        this.selector.changeWidth(progress);
    }
}
