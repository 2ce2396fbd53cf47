/*
 * Places the chosen cutting shape where the user picked a point. It builds a new fill-and-stroke
 * paint and stores it as the screen's shared strokePaint, then creates a path from the
 * cuttingPaths entry at shapeIndex. Finally it centres the shape on the point, puts it into edit
 * mode and switches back to select mode.
 */
package jp.valvavex.piceditor.activity.picture;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import jp.valvavex.piceditor.drawing.JsonMatrix;
import jp.valvavex.piceditor.drawing.JsonPath;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.effect.PathShape;
import jp.valvavex.piceditor.view.PointPickListener;

final class ShapeTouchListener implements PointPickListener {
	final ShapeItemClickListener listener;
	private final int shapeIndex;
	
	ShapeTouchListener(ShapeItemClickListener listener, int shapeIndex){
		this.listener = listener;
		this.shapeIndex = shapeIndex;
	}
	
	@Override
	public final void onPointPicked(int x, int y) {		
		Paint[] paints = BrushStyles.createPaints(1, 5, Color.parseColor("#7fE12523"), 0,0,100);
		// Both cut tasks later change this same paint's colour, and the drawn cut also changes its
		// width, before rendering.
		listener.cut.strokePaint = paints[0];
		listener.cut.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		listener.cut.strokePaint.setStrokeWidth(0.1f);
		listener.cut.strokePaint.setAntiAlias(true);
		// cuttingPaths is the list decoded by CuttingPathListCallback; each entry must be a list,
		// which JsonPath takes as its commands.
		JsonPath mPath = new JsonPath((ArrayList) listener.cut.cuttingPaths.get(shapeIndex));
		JsonMatrix mMatrix = new JsonMatrix();
		
		// center the shape on the picked point
		PathShape shape = new PathShape(listener.cut.editor, mPath, mMatrix, listener.cut.strokePaint);
		// For example, a pick at x 300 on a shape 100 wide gives a shift of 300 - 50 = 250; the
		// int cast drops any fraction.
		RectF bounds = shape.getBounds();
		shape.translate((int)(x - bounds.width() / 2), (int)(y - bounds.height() / 2));
		listener.cut.drawView.startEditMode(shape);
		// The screen goes back to select mode once the shape has been placed.
		PictureCut.switchMode(listener.cut, PictureCut.SELECT_MODE);
	}
}
