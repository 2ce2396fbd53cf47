/*
 * Receives one board-pixel point chosen by a tap while DrawBoardView is in picking mode.
 */
package jp.valvavex.piceditor.view;

public interface PointPickListener {

    void onPointPicked(int x, int y);
}
