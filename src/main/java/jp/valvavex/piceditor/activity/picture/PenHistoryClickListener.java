package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Takes the style of the history pen that was tapped.
 */
final class PenHistoryClickListener implements View.OnClickListener {
    final PenSelector selector;

    PenHistoryClickListener(PenSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        this.selector.selectHistory(view);
    }
}
