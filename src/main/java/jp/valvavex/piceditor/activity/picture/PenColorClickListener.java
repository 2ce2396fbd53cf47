package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Selects the pen whose color view was tapped.
 */
final class PenColorClickListener implements View.OnClickListener {
    final PenSelector selector;

    PenColorClickListener(PenSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        this.selector.selectHistory(view);
    }
}
