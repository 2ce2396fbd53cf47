/*
 * Stores the pen kind of the tapped sample and opens the colour selector for it, with request code
 * 1.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import jp.valvavex.piceditor.view.SamplePenView;

final class TypeSelectorItemClickListener implements OnItemClickListener {

    final TypeSelector typeSelector;

    TypeSelectorItemClickListener(final TypeSelector typeSelector) {
        this.typeSelector = typeSelector;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {
        // 選択したペンの種類を保存する
        this.typeSelector.penKind = ((SamplePenView) view).getColorIndex();
        final Intent request = new Intent(this.typeSelector, ColorSelector.class);
        request.putExtra("penKind", this.typeSelector.penKind);
        // The kind goes to ColorSelector as the penKind extra, and its reply comes back to
        // TypeSelector under request code 1.
        this.typeSelector.startActivityForResult(request, 1);
    }
}
