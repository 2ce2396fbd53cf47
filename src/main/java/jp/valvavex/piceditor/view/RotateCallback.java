package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;

/**
 * Used by rotateBy after rotating; redraws without showing the busy state.
 */
final class RotateCallback implements ChangeListener {

    final DrawBoardView board;

    RotateCallback(DrawBoardView board) {
        this.board = board;
    }

    @Override
    public final void onBegin() { /* None */ }

    @Override
    public final void onEnd() {
        board.invalidate();
    }
}
