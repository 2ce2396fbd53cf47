/*
 * Draws four fixed sample curves, in green, red, blue and cyan, each built from Path segments with
 * hard-coded coordinates. onDraw does not read the filter field, so the drawing stays the same
 * whatever the filter's state.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * This class draws sample curves.
 */
final class EditFilterCurveView
        extends View {

    final EditFilter filter;

    /**
     * Constructor.
     * 
     * @param editFilter `this` filter.
     * @param context Context.
     */
    EditFilterCurveView(EditFilter editFilter, Context context) {
        super(context);
        this.filter = editFilter;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    protected final void onDraw(Canvas canvas) {
        // One stroke-only Paint is shared and only its color changes before each path, so the
        // curves are drawn as outlines with no fill.
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);

        Path path = new Path();
        path.moveTo(0, 255);
        // rCubicTo offsets are relative to the start (0, 255): the controls are at (110, 188) and
        // (140, 50) and the end is at (255, 0), crossing a 255 by 255 box from bottom left to top
        // right.
        path.rCubicTo(110, -67, 140, -205, 255, -255);
        p.setColor(Color.GREEN);
        canvas.drawPath(path, p);

        Path path2 = new Path();
        path2.moveTo(0, 100);
        // Absolute points: from (0, 100), with controls (25, -100) and (75, 200), to (100, 0); the
        // first control lies above the top of the view.
        path2.cubicTo(0 + 25, 100 - 200, 0 + 75, 100 + 100, 0 + 100, 100 - 100);
        p.setColor(Color.RED);
        canvas.drawPath(path2, p);

        Path path3 = new Path();
        path3.moveTo(0, 100);
        float x1 = 25;
        float y1 = -100;
        float x2 = 50;
        float y2 = -50;
        float x3 = 25;
        float y3 = 50;
        float x4 = 50;
        float y4 = -50;
        // Each rQuadTo is relative to the previous end: the first has control (25, 0) and ends at
        // (50, 50), the second has control (75, 100) and ends at (100, 0).
        path3.rQuadTo(x1, y1, x2, y2);
        path3.rQuadTo(x3, y3, x4, y4);
        p.setColor(Color.BLUE);
        canvas.drawPath(path3, p);

        Path path4 = new Path();
        float x0 = 0;
        float Y0 = 255;
        float X1 = 160;
        float Y1 = 200;
        float X2 = 125;
        float Y2 = 125;
        float X3 = 150;
        float Y3 = 40;
        float X4 = 255;
        float Y4 = 0;
        // Two absolute quadTo segments joined at (125, 125) run from (0, 255) to (255, 0).
        path4.moveTo(x0, Y0);
        path4.quadTo(X1, Y1, X2, Y2);
        path4.quadTo(X3, Y3, X4, Y4);
        p.setColor(Color.CYAN);
        canvas.drawPath(path4, p);
    }

}
