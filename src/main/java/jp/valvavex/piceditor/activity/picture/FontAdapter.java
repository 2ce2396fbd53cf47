/*
 * Lists every BrushStyles typeface name, showing each row as the selector's sample text in that
 * typeface, at size 40, in opaque black. Positions follow the name set's iteration order, turned
 * into a fresh array on each call. Recycled views are reused as TextViews, and every item reports
 * id 0.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.valvavex.piceditor.effect.BrushStyles;

public final class FontAdapter extends BaseAdapter {
	final FontSelector	selector;
	private Context		context;

	public FontAdapter(FontSelector selector, Context context) {
		this.selector = selector;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return BrushStyles.getTypefaceNames().size();
	}

	@Override
	public final Object getItem(int position) {
		return BrushStyles.getTypefaceNames().toArray()[position];
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		TextView textView;
		if (view == null) {
			textView = new TextView(this.context);
		} else {
			textView = (TextView) view;
		}
		textView.setText(selector.sampleText);
		textView.setTypeface(BrushStyles.getTypeface((String) BrushStyles.getTypefaceNames().toArray()[position]));
		textView.setTextSize(40);
		textView.setTextColor(0xff000000);
		return textView;
	}
}
