/*
 * Handles the reply to posting a comment: onStart shows the progress dialog and onResult hides it.
 * On 200 the returned comment is merged into this picture's cached comment list and appended to
 * the visible layout. A parentCommentId of 0 on the detail screen means a top-level comment, while
 * any other value makes it a reply under that comment. The 406, 0 and other statuses only show a
 * toast, and the comment dialog stays open.
 */
package jp.valvavex.piceditor.activity.album;

import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextRequestListener;

final class CommentPostResponseListener implements TextRequestListener {
	final PictureDetail detail;
	private final int pictureId;
	CommentPostResponseListener(PictureDetail detail, int pictureId) {
		this.detail = detail;
		this.pictureId = pictureId;
	}
	// コメント送信中表示
	@Override
	public final void onStart() {
		detail.progressDialog.show();
	}
	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int status, String responseText) {
		detail.progressDialog.dismiss();
		if (status == 200) {
			detail.commentDialog.dismiss();
			HashMap<?, ?> result = net.arnx.jsonic.JSON.decode(responseText, HashMap.class);
			// Requires commentCache to already hold this picture's entry, as stored when its
			// comment list was loaded.
			HashMap<?, ?> cache = (HashMap<?, ?>)detail.commentCache.get(pictureId);
			ArrayList<HashMap<?, ?>> comments = (ArrayList<HashMap<?, ?>>)cache.get( "comments" );
			if (detail.parentCommentId == 0) {
				comments.add(result);
			}
			else {
				for (int i = 0; i < comments.size(); i++) {
					JsonMap comment = new JsonMap((HashMap<?, ?>)comments.get(i));
					// Each comment whose id matches gets the reply, and its "replay_comments" list
					// is created on the first reply.
					if (comment.getInteger("id").intValue() == detail.parentCommentId) {
						ArrayList<HashMap<?, ?>> replies = comment.getList("replay_comments");
						if (replies == null) {
							replies = new ArrayList<HashMap<?,?>>();
							comment.put("replay_comments", replies);
						}
						replies.add(result);
					}
				}
			}
			// Drawn into the view the switcher currently shows, not one looked up by pictureId.
			LinearLayout commentsLayout = (LinearLayout)detail.viewSwitcher.getCurrentView().findViewById(R.id.linearLayoutCommentList);
			if (detail.parentCommentId == 0) {
				detail.addComment(commentsLayout, new JsonMap(result));
			}
			else {
				detail.addReply(commentsLayout, detail.parentCommentId, new JsonMap(result));
			}
		}
		else if (status == 406) {
			Toast.makeText(detail, R.string.you_can_not_send_your_comment, Toast.LENGTH_LONG).show();
		}
		else if (status == 0) {
			Toast.makeText(detail, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(detail, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
