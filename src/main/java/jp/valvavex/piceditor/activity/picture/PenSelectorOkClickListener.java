package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that returns the chosen pen to the caller.
 */
final class PenSelectorOkClickListener implements View.OnClickListener {
    final PenSelector selector;

    PenSelectorOkClickListener(PenSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        this.selector.actionReturnToParent();
    }
}
