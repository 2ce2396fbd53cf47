/*
 * A square touch handle for an on-screen editing box: its mode picks its icon and where it sits
 * around the target rectangle, and its drags are turned into scale, rotate, move or free-scale
 * calls on the HandleListener. setTargetBounds places and shows the handle; after that, a press
 * fires applyAction(mode) and the gesture detector's scroll callbacks send step-by-step changes.
 * Lifting the finger calls refreshSelection.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import jp.valvavex.piceditor.R;

public final class HandleView extends ImageView implements
		GestureDetector.OnGestureListener {

	/**
	 * Target rectangle in parent coordinates, as last given to setTargetBounds; the scale and
	 * rotate math measures against its corner and centre.
	 */
	private int targetLeft, targetTop, targetWidth, targetHeight;

	private GestureDetector gestureDetector;
	private HandleListener listener;
	private int mode;
	/**
	 * Current top-left of the handle in parent coordinates; onDraw, moveBy and setTargetBounds all
	 * lay the view out from these.
	 */
	private int left, top;
	private int handleSize;
	private float lastRawX, lastRawY;

	/**
	 * Anchor for the scroll math: set on press, then reset after every scroll step, so each
	 * listener call gets only the change since the previous step.
	 */
	private float downLeft, downTop;

	private boolean moved;

	// mode: 0 scale, 1 rotate, 2 move, 3 free scale, 4 delete, 5 front, 6 back, 7 update
	public HandleView(Context context, HandleListener listener, int mode) {
		super(context);
		setImageResource(R.drawable.icon_move);
		setScaleType(ScaleType.FIT_CENTER);
		gestureDetector = new GestureDetector(this);
		this.mode = mode;
		this.listener = listener;
		switch (this.mode) {
		case 0:
			setImageResource(R.drawable.icon_scale);
			break;
		case 2:
			setImageResource(R.drawable.icon_move);
			break;
		case 1:
			setImageResource(R.drawable.icon_rotate);
			break;
		case 4:
			setImageResource(R.drawable.icon_delete);
			break;
		case 5:
			setImageResource(R.drawable.icon_up);
			break;
		case 6:
			setImageResource(R.drawable.icon_down);
			break;
		case 7:
			setImageResource(R.drawable.icon_update);
			break;
		case 3:
			setImageResource(R.drawable.icon_scale_free);
			break;
		}
		setActive(false);

		// 40dpにする
		float dpi = context.getResources().getDisplayMetrics().density;
		// Example: density 2.0 gives an 80-pixel handle.
		handleSize = (int) (40 * dpi);
	}

	public void setTargetBounds(int targetLeft, int targetTop, int targetWidth,
			int targetHeight) {
		this.targetLeft = targetLeft;
		this.targetTop = targetTop;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		// Modes 0-3 sit in a row under the target starting at 80% of its width (move one slot
		// left, then scale, free scale, rotate); modes 4-7 sit in a row above it starting one slot
		// left of its left edge. Example: left 100, width 200 and handleSize 80 give 180 for move,
		// 260 scale, 340 free scale and 420 rotate.
		switch (mode) {
		case 0:
			left = this.targetLeft + ((int) (this.targetWidth * 0.8f))
					+ handleSize * 0;
			top = this.targetTop + this.targetHeight;
			break;
		case 1:
			left = this.targetLeft + ((int) (this.targetWidth * 0.8f))
					+ handleSize * 2;
			top = this.targetTop + this.targetHeight;
			break;
		case 2:
			left = this.targetLeft + ((int) (this.targetWidth * 0.8f))
					+ handleSize * -1;
			top = this.targetTop + this.targetHeight;
			break;
		case 3:
			left = this.targetLeft + ((int) (this.targetWidth * 0.8f))
					+ handleSize * 1;
			top = this.targetTop + this.targetHeight;
			break;
		case 4:
			left = this.targetLeft + handleSize * -1;
			top = this.targetTop - handleSize;
			break;
		case 5:
			left = this.targetLeft + handleSize * 0;
			top = this.targetTop - handleSize;
			break;
		case 6:
			left = this.targetLeft + handleSize * 1;
			top = this.targetTop - handleSize;
			break;
		case 7:
			left = this.targetLeft + handleSize * 2;
			top = this.targetTop - handleSize;
			break;
		}

		this.layout(left, top, left + handleSize, top + handleSize);
		this.setActive(true);
		this.invalidate();
		Log.d("kazino", "shown:" + isShown() + ":visiblity:" + getVisibility()
				+ ":left" + left + ":top" + top);
	}

	public void setActive(boolean act) {
		if (act) {
			setEnabled(true);
			setVisibility(VISIBLE);
		} else {
			setEnabled(false);
			setVisibility(INVISIBLE);
		}

	}

	/**
	 * Checks visibility only, which setActive always changes together with the enabled state.
	 */
	public boolean isActive() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * Shifts the handle without changing the stored target bounds, so the scale and rotate math
	 * still measures from the old rectangle.
	 */
	public void moveBy(int dx, int dy) {
		left += dx;
		top += dy;
		this.layout(left, top, left + handleSize, top + handleSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Lays the view out again from the stored position on every draw, so a layout pass by the
		// parent cannot move it.
		this.layout(left, top, left + handleSize, top + handleSize);
		Log.d("kazino", "mode " + mode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_UP is handled here and never reaches the gesture detector.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			listener.refreshSelection();
			moved = false;
			return true;
		} else {
			return gestureDetector.onTouchEvent(event);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		downLeft = left;
		downTop = top;
		lastRawX = e.getRawX();
		lastRawY = e.getRawY();
		moved = false;
		// Runs on every press for every mode; for modes 4-7 this is the only thing a touch does,
		// since onScroll ignores them.
		listener.applyAction(mode);
		// Returning true lets the detector go on to deliver scroll events.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e, float dx, float dy) {
		// Uses raw screen coordinates because view-relative coordinates shift when the handle
		// itself moves.
		left += (int) (e.getRawX() - lastRawX);
		top += (int) (e.getRawY() - lastRawY);
		moved = true;
		Log.d("kazino", "Scroll(" + dx + "," + dy + ")");
		switch (mode) {
		// Factor is the ratio of distances from the target's top-left corner. Example: offset
		// (60,80) is 100 away, (90,120) is 150 away, giving 1.5.
		case 0: {
			float startDx = downLeft - targetLeft;
			float startDy = downTop - targetTop;
			double startDist = Math.sqrt(startDx * startDx + startDy * startDy);
			float distX = left - targetLeft;
			float distY = top - targetTop;
			double dist = Math.sqrt(distX * distX + distY * distY);
			listener.resizeUniform((float) (dist / startDist));
			break;
		}
		// Sends the change in the angle, in degrees, of the handle around the target centre since
		// the last step.
		case 1: {
			float startDx = downLeft - (targetLeft + targetWidth / 2);
			float startDy = (downTop - (targetTop + targetHeight / 2));
			double startDegree = Math.toDegrees(Math.atan2(startDy, startDx));
			float distX = left - (targetLeft + targetWidth / 2);
			float distY = top - (targetTop + targetHeight / 2);
			double degree = Math.toDegrees(Math.atan2(distY, distX));

			Log.d("kazino", "leftTop:" + left + ":" + top);
			Log.d("kazino", "target:" + targetLeft + ":" + targetTop);
			Log.d("kazino", "widthHeight:" + targetWidth + ":" + targetHeight);
			Log.d("kazino", "center:" + (targetLeft + targetWidth / 2) + ":"
					+ (targetTop + targetHeight / 2));
			Log.d("kazino", "degree:" + degree + ":" + distX + ":" + distY);

			listener.rotateBy((float) (degree - startDegree));

			double a = Math.atan2(100, 50);
			double b = Math.atan2(-100, 50);
			double c = Math.atan2(-100, -50);
			double d = Math.atan2(100, -50);
			Math.toDegrees(a);
			Math.toDegrees(b);
			Math.toDegrees(c);
			Math.toDegrees(d);
			break;
		}
		case 2: {
			listener.translateBy((int) (e.getRawX() - lastRawX),
					(int) (e.getRawY() - lastRawY));
			break;
		}
		// Per-axis ratios of the offsets from the target's top-left corner. Example: start offset
		// (100,50), now (120,50), gives 1.2 and 1.0.
		case 3: {
			float startDx = downLeft - targetLeft;
			float startDy = downTop - targetTop;
			float distX = left - targetLeft;
			float distY = top - targetTop;
			listener.resizeFree(distX / startDx, distY / startDy);
			break;
		}
		default:
			break;
		}
		// Moves the anchor to the current position, so the next step measures from here.
		downLeft = left;
		downTop = top;
		lastRawX = e.getRawX();
		lastRawY = e.getRawY();
		invalidate();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
