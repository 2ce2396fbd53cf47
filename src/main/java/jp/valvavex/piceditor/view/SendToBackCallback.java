/*
 * Brackets a board change with the host's busy start and end, and redraws the board once the
 * change ends.
 */
package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;

final class SendToBackCallback implements ChangeListener {

    final DrawBoardView board;

    SendToBackCallback(DrawBoardView board) {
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
