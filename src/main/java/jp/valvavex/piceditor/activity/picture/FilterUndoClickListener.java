package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * This class listens click of the undo button.
 */
final class FilterUndoClickListener implements View.OnClickListener {

    final Filter filter;

    /**
     * Constructor.
     * 
     * @param filter `this` filter.
     */
    FilterUndoClickListener(Filter filter) {
        this.filter = filter;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onClick(View v) {
        // Every click is forwarded to the filter. The clicked view is ignored.
        filter.actionUndo();
    }

}
