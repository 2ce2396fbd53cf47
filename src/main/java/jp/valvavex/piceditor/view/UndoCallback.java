/*
 * ChangeListener for the redraw after an undo in idle mode. The host shows busy state until the
 * preview ends, and then the view is invalidated.
 */
package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;

final class UndoCallback implements ChangeListener {

    final DrawBoardView board;

    UndoCallback(DrawBoardView board) {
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
