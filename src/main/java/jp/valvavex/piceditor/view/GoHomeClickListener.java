/*
 * Starts the Dashboard activity from the context passed to the button.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.valvavex.piceditor.activity.Dashboard;

/**
 * ホーム画面に戻るボタンのイベントリスナです.
 */
final class GoHomeClickListener implements View.OnClickListener {

	private final Context context;

	final ButtonGoHome homeButton;

	GoHomeClickListener(ButtonGoHome homeButton, Context context) {
		this.homeButton = homeButton;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// No intent flags are added, so the default launch behavior applies.
		Intent intent = new Intent(context, Dashboard.class);
		context.startActivity(intent);
	}

}
