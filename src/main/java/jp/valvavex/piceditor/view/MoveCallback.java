package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;

/**
 * Used by translateBy after moving; redraws without showing the busy state.
 */
final class MoveCallback implements ChangeListener {

    final DrawBoardView board;

    MoveCallback(DrawBoardView board) {
        this.board = board;
    }

    @Override
    public final void onBegin() { /* None */ }

    @Override
    public final void onEnd() {
        board.invalidate();
    }
}
