package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.widget.AdapterView;

import jp.valvavex.piceditor.view.SamplePenView;

/**
 * Takes the kind of the pen whose list item view was tapped; colours, width and alpha stay.
 * Position and id are not used.
 */
final class PenItemClickListener implements AdapterView.OnItemClickListener {
    final PenSelector selector;

    PenItemClickListener(PenSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.selector.penKind = ((SamplePenView) view).getColorIndex();
        this.selector.updatePreview();
    }
}
