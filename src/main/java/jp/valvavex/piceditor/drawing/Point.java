/*
 * Mutable pair of integer coordinates held in public fields.
 */
package jp.valvavex.piceditor.drawing;

public final class Point {
    public int x;
    public int y;
}
