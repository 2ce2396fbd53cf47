/*
 * Calls showClipartSelector on the AddClipartFrame given at construction for every click; the
 * clicked view is not read.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that returns to the clipart selector.
 */
final class AddClipartShowSelectorClickListener implements View.OnClickListener {
    final AddClipartFrame frame;

    AddClipartShowSelectorClickListener(AddClipartFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void onClick(View view) {
        this.frame.showClipartSelector();
    }
}
