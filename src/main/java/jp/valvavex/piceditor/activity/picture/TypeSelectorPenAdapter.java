/*
 * Feeds eight pen samples to the type selector, one per size from 1 to 8 in penSizes. Each view is
 * built or reused, then styled with paints from BrushStyles for its size, using fixed colours and
 * full alpha.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.view.SamplePenView;

public final class TypeSelectorPenAdapter extends BaseAdapter {

    /**
     * The list position is the index here, so position 0 is size 1 and position 7 is size 8, and
     * getCount follows this length.
     */
    private Integer[] penSizes = new Integer[] {
            1, 2, 3, 4, 5, 6, 7, 8
    };

    final TypeSelector typeSelector;

    private Context context;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public TypeSelectorPenAdapter(final TypeSelector typeSelector, final Context context) {
        super();
        this.typeSelector = typeSelector;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    public final int getCount() {
        return this.penSizes.length;
    }

    /**
     * {@inheritDoc}
     */
    public final Object getItem(final int position) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public final long getItemId(final int position) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public final View getView(final int position, final View convertView, final ViewGroup parent) {

        SamplePenView view;
        if (convertView == null) { // if it's not recycled, initialize some attributes

            view = new SamplePenView(this.context);
            // Only new views get the fixed 85 by 85 pixel cell, and recycled ones keep the size
            // they had.
            view.setLayoutParams(new AbsListView.LayoutParams(85, 85));

        } else {
            view = (SamplePenView) convertView;
        }

        // Paints are rebuilt on each bind, for recycled views as well, so a reused view always
        // matches its new position.
        final Paint[] params = BrushStyles.createPaints(this.penSizes[position],
                20, Color.CYAN, Color.DKGRAY, Color.GRAY, 255);

        view.setStyle(this.penSizes[position], params);

        return view;

    }
}
