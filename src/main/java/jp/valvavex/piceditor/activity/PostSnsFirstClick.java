package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostSnsFirstClick implements View.OnClickListener {
	final PostSns sns;

	PostSnsFirstClick(PostSns sns) {
		this.sns = sns;
	}

	@Override
	public final void onClick(View v) {
		PostSns.actionPostSns(sns);
	}

}
