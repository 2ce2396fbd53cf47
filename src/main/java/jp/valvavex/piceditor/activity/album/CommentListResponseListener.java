/*
 * Receives the comment list for one picture. On 200 the decoded map is cached under the picture
 * id, and comments and likes are drawn only if the target layout still belongs to that picture.
 * Any other status shows a toast and closes the detail screen.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class CommentListResponseListener implements TextResultListener {
	final PictureDetail detail;
	private final int pictureId;
	private final View view;
	CommentListResponseListener(PictureDetail detail, int pictureId, View view) {
		this.detail = detail;
		this.pictureId = pictureId;
		this.view = view;
	}
	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int status, String responseText) {
		if (status == 200) {
			HashMap<?, ?> result = net.arnx.jsonic.JSON.decode(responseText, HashMap.class);
			// Cached before the tag check, so the result is kept even when the view now shows
			// another picture.
			detail.commentCache.put(pictureId, result);
			LinearLayout commentListLayout = (LinearLayout)view.findViewById(R.id.linearLayoutCommentList);
			LinearLayout likeListLayout = (LinearLayout)view.findViewById(R.id.linearLayoutLikeList);
			// The layout's tag holds the picture id as text. For example, pictureId 42 is drawn
			// only if the tag is "42", otherwise a reused view would get another picture's
			// comments.
			if (commentListLayout.getTag().equals(String.valueOf(this.pictureId))) {
				PictureDetail.showCommentList(detail, commentListLayout, new JsonMap(result));
				detail.addLikes(likeListLayout, new JsonMap(result));
			}
		}
		else if (status == 0) {
			Toast.makeText(detail, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			detail.finish();
		}
		else {
			Toast.makeText(detail, R.string.error_server, Toast.LENGTH_SHORT).show();
			detail.finish();
		}
	}
}
