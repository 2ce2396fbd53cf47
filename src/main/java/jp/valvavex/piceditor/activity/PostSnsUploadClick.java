/*
 * Calls PostSns.actionPostSns, not actionSns as the other two PostSns listeners do.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostSnsUploadClick implements View.OnClickListener {
	final PostSns sns;

	PostSnsUploadClick(PostSns sns) {
		this.sns = sns;
	}

	@Override
	public final void onClick(View v) {
		PostSns.actionPostSns(sns);
	}

}
