/*
 * A LinearLayout whose children must all be FilterItemView. Selection is shown by toggling each
 * child's selection marker.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * サンプル選択画面を表します.
 * 
 */
public class SelectableImageLayout extends LinearLayout {

	public SelectableImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectableImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableImageLayout(Context context) {
		super(context);
	}

	/**
	 * 指定されたアイテムを選択状態に変更します.
	 */
	public final void select(int index) {
		// An index outside the child range leaves every child unselected; a child of any other
		// type throws ClassCastException.
		for (int i=0; i<getChildCount(); i++) {
			if (i == index) {
				((FilterItemView) getChildAt(i)).setSelectionVisible(true);
			} else {
				((FilterItemView) getChildAt(i)).setSelectionVisible(false);
			}
		}
	}

	/**
	 * 選択されたアイテムをすべて未選択の状態に変更します.
	 */
	public final void clearSelection() {
		for (int i=0; i<getChildCount(); i++) {
			((FilterItemView) getChildAt(i)).setSelectionVisible(false);
		}
	}

}
