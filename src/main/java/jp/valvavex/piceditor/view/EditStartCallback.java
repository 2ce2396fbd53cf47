/*
 * ChangeListener used when startEditMode switches to another part while an edit is pending. Once
 * the old part's deactivation ends, onEnd selects the stored target through prepareEditMode and
 * then ends the host busy state.
 */
package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;
import jp.valvavex.piceditor.effect.EditPart;

final class EditStartCallback implements ChangeListener {

    final DrawBoardView board;
    private final EditPart target;

    EditStartCallback(DrawBoardView board, EditPart selectedItem) {
        this.board = board;
        target = selectedItem;
    }

    @Override
    public final void onBegin() {
        board.host.onBusyStart();
    }

    @Override
    public final void onEnd() {
        board.prepareEditMode(target);
        board.host.onBusyEnd();
    }
}
