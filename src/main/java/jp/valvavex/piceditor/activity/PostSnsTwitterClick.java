/*
 * Calls PostSns.actionSns on every click, the same call PostSnsFacebookClick makes.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostSnsTwitterClick implements View.OnClickListener {
	final PostSns sns;

	PostSnsTwitterClick(PostSns sns) {
		this.sns = sns;
	}

	@Override
	public final void onClick(View v) {
		PostSns.actionSns(sns);
	}

}
