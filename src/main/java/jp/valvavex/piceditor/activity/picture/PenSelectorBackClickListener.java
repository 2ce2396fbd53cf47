package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that makes the pen selector go back.
 */
final class PenSelectorBackClickListener implements View.OnClickListener {
    final PenSelector selector;

    PenSelectorBackClickListener(PenSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        this.selector.actionReturnToParent();
    }
}
