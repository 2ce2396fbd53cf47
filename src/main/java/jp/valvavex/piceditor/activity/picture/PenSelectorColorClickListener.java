/*
 * Holds only the PenSelector given at construction and forwards every click to its
 * actionShowColorSelector, whatever view was clicked.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that opens the color selector.
 */
final class PenSelectorColorClickListener implements View.OnClickListener {
    final PenSelector selector;

    PenSelectorColorClickListener(PenSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        this.selector.actionShowColorSelector();
    }
}
