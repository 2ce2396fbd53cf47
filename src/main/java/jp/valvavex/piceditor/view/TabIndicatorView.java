/*
 * Builds a tab header: a vertical LinearLayout, centred by gravity, holding an icon from iconRes
 * above a title text from titleRes.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * タブの見出しとして、アイコンとタイトルを縦に並べて表示します.
 */
public class TabIndicatorView extends LinearLayout {

	public TabIndicatorView(Context context, int titleRes, int iconRes) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		addView(icon);
		TextView title = new TextView(context);
		title.setText(titleRes);
		addView(title);
	}
}
