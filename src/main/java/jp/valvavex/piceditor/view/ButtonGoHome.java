/*
 * A Button that, from every constructor, installs a click listener which starts the Dashboard
 * activity, so a layout only has to declare it.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * ホーム画面に戻るボタンです.
 */
public class ButtonGoHome extends Button {

	public ButtonGoHome(Context context) {
		super(context);
		init(context);
	}

	public ButtonGoHome(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ButtonGoHome(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Replaces any click listener set before construction ends.
	 */
	private void init(Context context) {
		// ボタン処理を変更
		setOnClickListener(new GoHomeClickListener(this, context));
	}

}
