/*
 * Fills a fixed 17-cell grid with SampleTextView cells. Each cell is drawn with the paints for
 * kind position plus one and with the selector's current fontName. getItem returns null and
 * getItemId returns 0, so cells are known only by position.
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
import jp.valvavex.piceditor.view.SampleTextView;

/**
 * Grid of text style samples for TextSelector, one per brush kind 1 to 17, in the selector's font.
 */
public final class TextStyleAdapter extends BaseAdapter {

    final TextSelector selector;

    private Context context;

    public TextStyleAdapter(final TextSelector selector, final Context context) {
        super();
        this.selector = selector;
        this.context = context;
    }

    public final int getCount() {
        // Positions 0 to 16, which getView maps to kinds 1 to 17.
        return 17;
    }

    public final Object getItem(final int position) {
        return null;
    }

    public final long getItemId(final int position) {
        return 0;
    }

    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        SampleTextView view;
        if (convertView == null) {
            view = new SampleTextView(this.context);
            // Cells are 85 by 85 pixels. A recycled convertView is cast to SampleTextView, so the
            // grid must hold only views made here.
            view.setLayoutParams(new AbsListView.LayoutParams(85, 85));
        } else {
            view = (SampleTextView) convertView;
        }
        // fontName is read on each getView call, so a font change shows once the grid rebinds its
        // cells. Here createPaints gets 1, where the pen grid passes 20.
        final Paint[] params = BrushStyles.createPaints(position + 1, 1, Color.CYAN, Color.DKGRAY, Color.GRAY, 255);
        view.setStyle(position + 1, params, this.selector.fontName);
        return view;
    }
}
