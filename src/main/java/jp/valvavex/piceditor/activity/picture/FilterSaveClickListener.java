package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * This class listens click of the save button.
 */
final class FilterSaveClickListener implements View.OnClickListener {

    final Filter filter;

    /**
     * Constructor.
     * 
     * @param filter `this` filter.
     */
    FilterSaveClickListener(Filter filter) {
        this.filter = filter;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onClick(View v) {
        // Every click is forwarded to the filter. The clicked view is ignored.
        filter.actionSave();
    }

}
