/*
 * ChangeListener for the redraw after applyAction moves the selected part to the last index. It
 * shows the host busy state at the start, and at the end clears it and invalidates the view.
 */
package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;

final class BringToFrontCallback implements ChangeListener {

    final DrawBoardView board;

    BringToFrontCallback(DrawBoardView board) {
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
