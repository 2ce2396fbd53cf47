package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * This class listens click if filter view was clicked.
 */
final class FilterItemClickListener implements View.OnClickListener {

    final FilterResponseHandler handler;

    /**
     * Constructor.
     * 
     * @param responseHandler `this` handler.
     */
    FilterItemClickListener(FilterResponseHandler responseHandler) {
        this.handler = responseHandler;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onClick(View v) {
        // The tag is the list index set by FilterResponseHandler. A view without an Integer tag
        // makes this throw.
        handler.filter.actionFilter((Integer) v.getTag());
    }

}
