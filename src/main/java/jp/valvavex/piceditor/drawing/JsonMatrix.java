/*
 * Extends Matrix with a JSON round trip: toJsonArray writes the nine getValues entries in order,
 * and the JSONArray constructor reads them back through setValues.
 */
package jp.valvavex.piceditor.drawing;

import android.graphics.Matrix;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonMatrix extends Matrix {

    public JsonMatrix() {
        reset();
    }

    public JsonMatrix(Matrix matrix) {
        super(matrix);
    }

    /**
     * A shorter array leaves the remaining values at 0; more than nine entries overrun vals and
     * throw.
     */
    public JsonMatrix(JSONArray arr) throws JSONException {
        super();
        float[] vals = new float[9];
        for (int idx = 0; idx < arr.length(); idx++) {
            vals[idx] = (float)arr.getDouble(idx);
        }
        setValues(vals);
    }

    public JSONArray toJsonArray() throws JSONException {
        JSONArray arr = new JSONArray();

        float[] vals = new float[9];
        getValues(vals);

        for (int idx = 0; idx < vals.length; idx++) {
            arr.put(vals[idx]);
        }
        return arr;
    }
}
