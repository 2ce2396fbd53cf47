/*
 * Sends the comment through PictureDetail.actionSendComment, unlike
 * PictureDetailCommentFormClickListener, which calls actionShowCommentForm.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailSendCommentClickListener implements View.OnClickListener
{
    final PictureDetail detail;

    PictureDetailSendCommentClickListener(PictureDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view)
    {
        PictureDetail.actionSendComment(detail);
    }
}
