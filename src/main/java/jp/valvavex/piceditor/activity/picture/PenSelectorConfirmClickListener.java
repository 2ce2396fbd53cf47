package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that confirms the pen selection.
 */
final class PenSelectorConfirmClickListener implements View.OnClickListener {
    final PenSelector selector;

    PenSelectorConfirmClickListener(PenSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        this.selector.actionShowColorSelector();
    }
}
