package jp.valvavex.piceditor.activity.picture;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

final class TextSelectorAlphaListener implements OnSeekBarChangeListener {

    final TextSelector selector;

    TextSelectorAlphaListener(final TextSelector selector) {
        this.selector = selector;
    }

    /**
     * シークバーのタッチ終了時の処理
     */
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * シークバーを変更する前の処理
     */
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * シークバーを変更した時の処理
     */
    public final void onProgressChanged(final SeekBar seekBar, final int progress,
            final boolean fromUser) {
        // Alpha is applied on every progress change, from user drags and from setProgress alike, so
        // no touch-end step is needed.
        TextSelector.changeAlpha(this.selector, progress);
    }
}
