/*
 * One page of ColorSelector's tabs: a grid of ColorPalette colours for a single colour slot.
 * onCreate finds the hosting selector and preselects the palette entry that matches the incoming
 * colour. actionSelectColor then records each pick, reports it to the parent with this tab's slot
 * number, and refreshes the grid.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.ColorPalette;
import jp.valvavex.piceditor.image.Analytics;

/**
 * 颜色选择标签
 *
 */
public class ColorTab extends TrackedActivity {

    /** 布局 */
    GridView colorGrid;

    /** 父Activity */
    ColorSelector parentSelector;

    /** 颜色区分 */
    int colorKind;

    /** 选择的颜色位置 */
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_tab);

        colorGrid = (GridView) findViewById(R.id.gridView);
        // The adapter is given this activity in both arguments.
        colorGrid.setAdapter(new ColorTabAdapter(this, this));

        // The cast works only while ColorSelector hosts this activity as tab content.
        parentSelector = (ColorSelector) getParent();

        // 获取参数
        Intent intent = getIntent();
        colorKind = intent.getIntExtra("kbn", 0);
        int color = intent.getIntExtra("color", 0);

        // Alpha is forced to 255 before the comparison, so a translucent colour still matches its
        // opaque palette entry. A transparent colour, or one with no match, leaves
        // selectedPosition at its default of 0.
        if (color != Color.TRANSPARENT) {
            int cl = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));

            for (int i = 0; i < ColorPalette.colors.length; i++) {
                if (cl == Color.parseColor(ColorPalette.colors[i])) {
                    colorGrid.setSelection(i);
                    selectedPosition = i;
                    break;
                }
            }
        }

        // 颜色选择
        colorGrid.setOnItemClickListener(new ColorTabItemClickListener(this));
    }

    /**
     * 颜色选择
     */
    static void actionSelectColor(ColorTab tab, int position) {
        tab.selectedPosition = position;
        // The palette string is parsed again, so the parent receives the opaque palette colour,
        // not the incoming one.
        tab.parentSelector.selectColor(tab.colorKind, Color.parseColor(ColorPalette.colors[position]));
        ((BaseAdapter) tab.colorGrid.getAdapter()).notifyDataSetChanged();
        Log.d("PicEditor", ColorPalette.colors[position]);
        Analytics.logEvent("ColorTab.actionSelectColor", "position", String.valueOf(position));
    }

    @Override
    protected void onStart() {
        // The analytics session opens here and the Flurry session ends in onStop.
        super.onStart();
        Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
