/*
 * ChangeListener passed to board deactivation when collectResult ends selection mode. It marks the
 * host busy, then redraws the view before ending the busy state.
 */
package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;

final class DeactivateCallback implements ChangeListener {

    final DrawBoardView board;

    DeactivateCallback(DrawBoardView board) {
        this.board = board;
    }

    @Override
    public final void onBegin() {
        board.host.onBusyStart();
    }

    @Override
    public final void onEnd() {
        board.invalidate();
        board.host.onBusyEnd();
    }
}
