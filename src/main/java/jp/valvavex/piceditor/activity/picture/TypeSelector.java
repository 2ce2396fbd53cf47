/*
 * Shows a grid of pen types and relays the result of a later activity back to its own caller. When
 * any launched activity returns RESULT_OK, penKind is sent along with the returned width and
 * colors, and this activity finishes. The colors are renamed from penColor, penMidColor and
 * penOutColor to color, midColor and outColor. Any other result code leaves the screen open.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;

public class TypeSelector extends TrackedActivity {
	/**
	 * Package-private, so other code in the package can set it; it stays 0 until then.
	 */
	int penKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_pen);

		GridView gridView = (GridView) findViewById(R.id.gridViewPenList);
		gridView.setAdapter(new TypeSelectorPenAdapter(this, this));

		// イベントリスナーの登録
		gridView.setOnItemClickListener(new TypeSelectorItemClickListener(TypeSelector.this));
	}

	// アクティビティー完了
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Intent i = new Intent();
			i.putExtra("penKind", penKind);
			i.putExtra("width", data.getFloatExtra("width", 0f));
			i.putExtra("color", data.getIntExtra("penColor", 0));
			i.putExtra("midColor", data.getIntExtra("penMidColor", 0));
			i.putExtra("outColor", data.getIntExtra("penOutColor", 0));
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	// flurry
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.startSession(this);
	}


	// flurry
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
