package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * This class listens click of the ok button, which returns the colors.
 */
final class ColorSelectorOkClickListener implements View.OnClickListener {

    final ColorSelector selector;

    /**
     * Constructor.
     * 
     * @param colorSelector `this` selector.
     */
    ColorSelectorOkClickListener(ColorSelector colorSelector) {
        this.selector = colorSelector;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onClick(View view) {
        // Every click is forwarded to the selector. The clicked view is ignored.
        ColorSelector.actionReturnToParent(selector);
    }

}
