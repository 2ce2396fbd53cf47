/*
 * Lists the cut screen's cutting paths as thumbnails, one per entry in its cuttingPaths list, each
 * drawn in red by a SamplePathView. The count reads that list on every call, and getItem and
 * getItemId carry no data.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.view.SamplePathView;

public final class PictureCutThumbnailAdapter extends BaseAdapter {

    final PictureCut cut;

    private Context context;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public PictureCutThumbnailAdapter(final PictureCut cut, final Context context) {
        super();
        this.cut = cut;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    public final int getCount() {
        return this.cut.cuttingPaths.size();
    }

    /**
     * {@inheritDoc}
     */
    public final Object getItem(final int position) {
        // No item object is exposed, so callers use the position to reach cut.cuttingPaths.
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

        SamplePathView view;
        if (convertView == null) { // if it's not recycled, initialize some attributes

            view = new SamplePathView(this.context);

        } else {
            // A recycled view is reused as it is, and the cast expects every view handed back to
            // be one this adapter made.
            view = (SamplePathView) convertView;
        }

        final Paint paint = new Paint();
        paint.setColor(Color.RED);

        // Each entry is wrapped in a new JsonPath on every bind, with a fresh Paint, so position 0
        // always shows the first path in the list.
        view.setPath(new JsonPath((ArrayList) this.cut.cuttingPaths.get(position)),
                paint);

        return view;

    }
}
