package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * This class listens click if filter view was clicked.
 */
final class FilterItemClickListener implements View.OnClickListener {

    final FilterListCallback handler;

    /**
     * Constructor.
     * 
     * @param responseHandler `this` handler.
     */
    FilterItemClickListener(FilterListCallback responseHandler) {
        this.handler = responseHandler;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onClick(View v) {
        // The tag is the list index set by FilterListCallback. A view without an Integer tag
        // makes this throw.
        handler.filter.actionFilter((Integer) v.getTag());
    }

}
