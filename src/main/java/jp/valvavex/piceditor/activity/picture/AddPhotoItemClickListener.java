package jp.valvavex.piceditor.activity.picture;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Item handler of the add-photo dialog: 0 albums, 1 gallery, 2 your stamp (an image placed like
 * a clipart).
 */
final class AddPhotoItemClickListener implements DialogInterface.OnClickListener {
    final MainEditor editor;

    AddPhotoItemClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            MainEditor.showAlbums(this.editor);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            this.editor.startActivityForResult(intent, which == 1 ? 7 : 26);
        }
    }
}
