/*
 * A list item inflated from the filter_item layout, showing an image loaded from a Uri and an
 * overlay that marks selection. setSelectionVisible switches the overlay between VISIBLE and
 * INVISIBLE, so the item keeps the same layout size either way.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import jp.valvavex.piceditor.R;

public final class FilterItemView extends LinearLayout {

    private View selectionState;
    private UriImageView imageView;

    public FilterItemView(Context context) {
        super(context);
        final View view = inflate(getContext(), R.layout.filter_item, null);
        addView(view);
        selectionState = findViewById(R.id.viewSelectionState);
        imageView = (UriImageView) findViewById(R.id.uriImageView);
    }

    public final void setImage(Uri uri) {
        imageView.setImageURI(uri);
    }

    public final void setSelectionVisible(boolean focus) {
        if (focus) {
            selectionState.setVisibility(VISIBLE);
        } else {
            selectionState.setVisibility(INVISIBLE);
        }
    }
}
