package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostSnsThirdClick implements View.OnClickListener {
	final PostSns sns;

	PostSnsThirdClick(PostSns sns) {
		this.sns = sns;
	}

	@Override
	public final void onClick(View v) {
		PostSns.actionSns(sns);
	}

}
