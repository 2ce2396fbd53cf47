/*
 * ChangeListener for the redraw after applyAction removes the selected part. It shows the host
 * busy state, and at the end clears it and invalidates the view.
 */
package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;

final class RemoveCallback implements ChangeListener {

    final DrawBoardView board;

    RemoveCallback(DrawBoardView board) {
        this.board = board;
    }

    @Override
    public final void onBegin() {
        board.host.onBusyStart();
    }

    @Override
    public final void onEnd() {
        board.host.onBusyEnd();
        board.invalidate();
    }
}
