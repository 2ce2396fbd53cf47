package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailQuaternaryClickListener implements View.OnClickListener
{
    final PictureDetail detail;

    PictureDetailQuaternaryClickListener(PictureDetail param)
    {
        detail = param;
    }

    @Override
    public final void onClick(View view)
    {
        PictureDetail.actionDelete(detail);
    }
}
