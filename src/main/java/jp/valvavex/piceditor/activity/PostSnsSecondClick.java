package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostSnsSecondClick implements View.OnClickListener {
	final PostSns sns;

	PostSnsSecondClick(PostSns sns) {
		this.sns = sns;
	}

	@Override
	public final void onClick(View v) {
		PostSns.actionSns(sns);
	}

}
