package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import jp.valvavex.piceditor.view.SampleTextView;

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
        // The kind is read from the tapped view itself, not its position; font and colours stay.
        this.selector.penKind = ((SampleTextView) view).getColorIndex();
        this.selector.refreshSample();
    }
}
