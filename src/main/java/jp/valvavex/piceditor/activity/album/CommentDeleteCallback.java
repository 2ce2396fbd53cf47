/*
 * Handles the server's reply to a comment deletion. On success it removes the comment from the
 * cached detail of the picture now shown and rebuilds that picture's comment list from the edited
 * cache; otherwise it shows a toast chosen by status.
 */
package jp.valvavex.piceditor.activity.album;

import android.widget.LinearLayout;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class CommentDeleteCallback implements TextResultListener {
	final PictureDetail detail;

	private final int commentId;

	CommentDeleteCallback(PictureDetail detail, int commentId) {
		this.detail = detail;
		this.commentId = commentId;
	}

	@Override
	public final void onResult(int status, String body) {
		detail.progressDialog.dismiss();
		if (status == 200) {
			int position = detail.currentIndex;
			// The cached detail is found by the id of the picture at detail.currentIndex in
			// detail.pictures, so the picture on screen when the reply arrives decides which cache
			// entry is edited.
			int id = ((BigDecimal)((HashMap)detail.pictures.get(position)).get("id")).intValue();
			// 写真詳細
			HashMap map = (HashMap)detail.commentCache.get(id);
			ArrayList list = (ArrayList)map.get("comments");

			// A match among top-level comments is removed and ends the search; otherwise that
			// comment's replay_comments list, when present, is searched and a matching reply
			// removed.
			for (int index = 0; index < list.size(); index++) {
				JsonMap comment = new JsonMap((HashMap)list.get(index));
				if (comment.getInt("id") == commentId) {
					list.remove(index);
					break;
				} else {
					ArrayList replies = comment.getList("replay_comments");
					if (replies != null) {
						for (int replyIndex = 0; replyIndex < replies.size(); replyIndex++) {
							JsonMap reply = new JsonMap((HashMap)replies.get(replyIndex));
							if (reply.getInt("id") == commentId) {
								replies.remove(replyIndex);
								break;
							}
						}
					}
				}
			}
			
			LinearLayout linearLayoutCommentList = (LinearLayout) detail.viewSwitcher.getCurrentView().findViewById(R.id.linearLayoutCommentList);
			// The layout is emptied before showCommentList refills it from the edited map, so the
			// rows shown match the cache after the removal.
			linearLayoutCommentList.removeAllViews();
			JsonMap json = new JsonMap(map);
			PictureDetail.showCommentList(detail, linearLayoutCommentList, json);
		} else {
			// A 406 reply gets its own message about comments that have replies; status 0 is shown
			// as a network failure and any other status as a server error.
			if (status == 406) {
				Toast.makeText(detail, R.string.you_cannot_delete_comments_that_have_been_replies, Toast.LENGTH_SHORT).show();
			} else if (status == 0) {
				Toast.makeText(detail, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(detail, R.string.error_server, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
