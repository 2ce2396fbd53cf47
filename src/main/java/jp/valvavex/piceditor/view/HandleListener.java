package jp.valvavex.piceditor.view;

/**
 * For translateBy, x and y are view pixels; DrawBoardView converts them to board pixels with
 * 1/zoom.
 */
public interface HandleListener {

    void resizeFree(float xValue, float yValue);

    void applyAction(int action);

    void translateBy(int x, int y);

    void resizeUniform(float value);

    void refreshSelection();

    void rotateBy(float degree);
}
