package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class TextSelectorItemClickListener implements OnItemClickListener {

    final TextSelector selector;

    TextSelectorItemClickListener(final TextSelector selector) {
        this.selector = selector;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {
        // The tapped view itself is passed, not its position, so the selector works from the view.
        this.selector.selectView(view);
    }
}
