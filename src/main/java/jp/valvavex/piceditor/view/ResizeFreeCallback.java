/*
 * ChangeListener for resize previews: onBegin does nothing and onEnd only invalidates the view, so
 * no busy state is shown during resizing.
 */
package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.ChangeListener;

final class ResizeFreeCallback implements ChangeListener {

    final DrawBoardView board;

    ResizeFreeCallback(DrawBoardView board) {
        this.board = board;
    }

    @Override
    public final void onBegin() { /* None */ }

    @Override
    public final void onEnd() {
        board.invalidate();
    }
}
