/*
 * Forwards the tapped cell's position to ColorTab.actionSelectColor and ignores the id, which the
 * adapter always sets to 0.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.widget.AdapterView;

final class ColorTabItemClickListener implements AdapterView.OnItemClickListener {

    final ColorTab tab;

    ColorTabItemClickListener(ColorTab colorTab) {
        this.tab = colorTab;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColorTab.actionSelectColor(tab, position);
    }

}
