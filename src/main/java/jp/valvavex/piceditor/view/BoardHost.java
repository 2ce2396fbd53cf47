/*
 * Callbacks the drawing board uses to show a busy state and to open the editor for a selected
 * part.
 */
package jp.valvavex.piceditor.view;

import jp.valvavex.piceditor.effect.EditPart;

public interface BoardHost {

    void onBusyStart();

    void onItemEdit(EditPart selectedItem);

    void onBusyEnd();
}
