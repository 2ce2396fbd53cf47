/*
 * Forwards any click to PictureDetail.actionDelete for the detail screen given at construction;
 * the clicked view is not read.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailDeleteClickListener implements View.OnClickListener
{
    final PictureDetail detail;

    PictureDetailDeleteClickListener(PictureDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view)
    {
        PictureDetail.actionDelete(detail);
    }
}
