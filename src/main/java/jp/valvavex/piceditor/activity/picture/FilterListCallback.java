/*
 * Handles the HTTP response that lists filters, effects and frames. The loading dialog is
 * dismissed first in every case. On code 200 the JSON body is decoded into three lists stored on
 * the Filter activity, and each entry gets a FilterItemView in its category's layout, tagged with
 * its list index and given that category's click listener; the three selection indexes are then
 * reset. A code of 0 gives a long network toast and any other code a short server error toast, and
 * in both cases the activity closes.
 */
package jp.valvavex.piceditor.activity.picture;

import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;
import jp.valvavex.piceditor.view.FilterItemView;
import net.arnx.jsonic.JSON;

/**
 * This class listens HTTP response for get filter.
 */
final class FilterListCallback implements TextResultListener {

    final Filter filter;

    /**
     * Constructor.
     * 
     * @param filter `this` filter.
     */
    FilterListCallback(Filter filter) {
        this.filter = filter;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onResult(int responseCode, String result) {
        filter.loadDialog.dismiss();

        if (responseCode == 200) {
            // The body must be a JSON object with all three keys, since a missing key leaves its
            // list null and its loop below then fails on size().
            HashMap<String, Object> json = (HashMap<String, Object>) JSON.decode(result, HashMap.class);
            filter.filterList = (ArrayList<HashMap<String, String>>) json.get("filter");
            filter.effectList = (ArrayList<HashMap<String, String>>) json.get("effect");
            filter.frameList = (ArrayList<HashMap<String, String>>) json.get("frame");

            // リストの初期化
            for (int i = 0; i < filter.filterList.size(); i++) {
                HashMap<String, String> item = (HashMap<String, String>) filter.filterList.get(i);
                FilterItemView fiv = new FilterItemView(filter);
                // Filter entries show their "sample" image, while effects and frames use "thumb".
                fiv.setImage(Uri.parse(item.get("sample")));
                // The tag is the index within this category's list, so each of the three lists
                // counts from 0 again, and the listener set for each category tells them apart.
                fiv.setTag(i);
                fiv.setSelectionVisible(false);
                filter.filterLayout.addView(fiv);
                fiv.setOnClickListener(new FilterItemClickListener(this));
            }
            for (int i = 0; i < filter.effectList.size(); i++) {
                HashMap<String, String> item = (HashMap<String, String>) filter.effectList.get(i);
                FilterItemView fiv = new FilterItemView(filter);
                fiv.setImage(Uri.parse(item.get("thumb")));
                fiv.setTag(i);
                fiv.setSelectionVisible(false);
                filter.effectLayout.addView(fiv);
                fiv.setOnClickListener(new FilterEffectClickListener(this));
            }
            for (int i = 0; i < filter.frameList.size(); i++) {
                HashMap<String, String> item = (HashMap<String, String>) filter.frameList.get(i);
                FilterItemView fiv = new FilterItemView(filter);
                fiv.setImage(Uri.parse(item.get("thumb")));
                fiv.setTag(i);
                fiv.setSelectionVisible(false);
                filter.frameLayout.addView(fiv);
                fiv.setOnClickListener(new FilterFrameClickListener(this));
            }

            // 表示を初期化する
            filter.resetEffectIndex();
            filter.resetFilterIndex();
            filter.resetFrameIndex();
            return;
        }

        // Code 0 is treated as a failed connection, as the network message shows.
        if (responseCode == 0) {
            Toast.makeText(filter, R.string.it_was_not_able_to_connect_with_the_network,
                    Toast.LENGTH_LONG).show();
            filter.finish();
        }
        else {
            Toast.makeText(filter, R.string.error_server, Toast.LENGTH_SHORT).show();
            filter.finish();
        }
    }

}
