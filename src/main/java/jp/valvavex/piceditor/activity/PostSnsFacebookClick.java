/*
 * Calls PostSns.actionSns on every click, the same call PostSnsTwitterClick makes.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostSnsFacebookClick implements View.OnClickListener {
	final PostSns sns;

	PostSnsFacebookClick(PostSns sns) {
		this.sns = sns;
	}

	@Override
	public final void onClick(View v) {
		PostSns.actionSns(sns);
	}

}
