/*
 * Supplies one cell per entry of ColorPalette.colors, painting each cell's background with that
 * color string and showing the check mark only on the cell whose position equals the tab's
 * selectedPosition. selectedPosition is read on every getView call, so the mark moves only when
 * the cells are bound again.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.ColorPalette;

public final class ColorTabAdapter
        extends BaseAdapter {

    final ColorTab tab;

    private Context context;

    public ColorTabAdapter(ColorTab colorTab, Context context) {
        this.tab = colorTab;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // The palette length sets the count, so positions run from 0 to colors.length - 1.
        return ColorPalette.colors.length;
    }

    @Override
    public final Object getItem(int position) {
        // Items carry no object and no id; the item click listener works from the position alone.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is; only a null one is inflated, with the tab as its
            // context.
            convertView = View.inflate(tab, R.layout.color_tab_item, null);
        }
        RelativeLayout relativeLayoutColor = (RelativeLayout) convertView
                .findViewById(R.id.relativeLayoutColor);
        ImageView imageViewCheck = (ImageView) convertView.findViewById(R.id.imageViewCheck);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        relativeLayoutColor.setBackgroundColor(Color.parseColor(ColorPalette.colors[position]));

        if (position == tab.selectedPosition) {
            imageViewCheck.setVisibility(View.VISIBLE);
        }
        else {
            imageViewCheck.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
