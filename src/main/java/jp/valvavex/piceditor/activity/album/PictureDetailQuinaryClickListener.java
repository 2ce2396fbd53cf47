package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailQuinaryClickListener implements View.OnClickListener
{
    final PictureDetail detail;

    PictureDetailQuinaryClickListener(PictureDetail param)
    {
        detail = param;
    }

    @Override
    public final void onClick(View view)
    {
        PictureDetail.actionSendComment(detail);
    }
}
