package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ActivityListClickListener2 implements View.OnClickListener {
	final ActivityList owner;
	ActivityListClickListener2(ActivityList outer) {
		this.owner = outer;
	}
	public final void onClick(View view) {
		owner.nextPage();
	}
}
