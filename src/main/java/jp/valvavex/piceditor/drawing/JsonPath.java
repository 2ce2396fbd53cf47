/*
 * Extends Path so each supported drawing call is also recorded as a JSON object holding a numeric
 * cmd code and its arguments, letting a path be saved and rebuilt. The overrides append to
 * commands and then delegate to Path; the list and array constructors store commands and replay
 * them through the superclass methods. Other Path calls change the geometry without touching
 * commands. rewind and reset clear both, and removeLastSegment builds a new path from a truncated
 * list.
 */
package jp.valvavex.piceditor.drawing;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPath extends Path {

    /**
     * Ordered recorded commands; replayCommands understands codes 0 to 11 and stops at the first
     * JSONObject.NULL entry.
     */
    private JSONArray commands;
    /**
     * Returns the live array, so changes made through it change this path's command list.
     */
    public JSONArray getCommands() {
        return commands;
    }
    /**
     * Makes an independent copy by serializing to text and parsing again; a parse failure is
     * rethrown unchecked.
     */
    public JSONArray copyCommands() {
        String json = commands.toString();
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // true のとき moveTo / rMoveTo の前に close コマンドを記録する
    private boolean closeOnMove = false;

    /**
     * Calls the no-argument constructor first so commands is an empty array before the flag is
     * set.
     */
    public JsonPath(boolean closeOnMove) {
        this();
        this.closeOnMove = closeOnMove;
    }
    /**
     * Wraps each map as one command object, so each map needs a cmd key plus the argument keys
     * replay reads for that code; elements that are not HashMap fail the cast with
     * ClassCastException.
     */
    public JsonPath(ArrayList cmds) {
        super();
        commands = new JSONArray();

        ArrayList<HashMap> alist = cmds;
        for (HashMap map : alist) {
            JSONObject cmd = new JSONObject(map);
            commands.put(cmd);
        }
        replayCommands();
    }

    public JsonPath() {
        super();
        commands = new JSONArray();
    }

    /**
     * Keeps the given array itself, so commands recorded later are appended to the caller's array
     * as well.
     */
    public JsonPath(JSONArray cmds) {
        super();
        commands = cmds;
        replayCommands();
    }

    /**
     * Calls the superclass methods rather than this class's overrides, since the overrides would
     * append every replayed command again and double the list.
     */
    private void replayCommands(){
        // super.rewind clears only the geometry; this class's rewind would also discard the
        // commands about to be replayed.
        super.rewind();
        for (int idx = 0; idx < commands.length(); idx++) {
            try {
                // Replay ends at the first null entry; everything after it is ignored.
                if (commands.get(idx) == JSONObject.NULL || commands.get(idx) == null) {
                    break;
                }
                JSONObject cmd = commands.getJSONObject(idx);
                // A code with no case is skipped silently; a missing argument key throws
                // JSONException, rethrown below unchecked.
                switch(cmd.getInt("cmd")) {
                    case 0: // moveTo
                        super.moveTo((float)cmd.getDouble("x"), (float)cmd.getDouble("y"));
                        break;
                    case 1: // lineTo
                        super.lineTo((float)cmd.getDouble("x"), (float)cmd.getDouble("y"));
                        break;
                    case 2: // addRect
                        // The direction is read back by name through Direction.valueOf, so dir
                        // must give an enum name such as CW or CCW.
                        super.addRect(
                                new RectF((float)cmd.getDouble("left"), (float)cmd.getDouble("top"), (float)cmd.getDouble("right"), (float)cmd.getDouble("bottom")),
                                Path.Direction.valueOf(cmd.getString("dir"))
                        );
                        break;
                    case 3: // addRoundRect
                        super.addRoundRect(
                                new RectF((float)cmd.getDouble("left"), (float)cmd.getDouble("top"), (float)cmd.getDouble("right"), (float)cmd.getDouble("bottom")),
                                (float)cmd.getDouble("rx"), (float)cmd.getDouble("ry"),
                                Path.Direction.valueOf(cmd.getString("dir"))
                        );
                        break;
                    case 4: // addOval
                        super.addOval(
                                new RectF((float)cmd.getDouble("left"), (float)cmd.getDouble("top"), (float)cmd.getDouble("right"), (float)cmd.getDouble("bottom")),
                                Path.Direction.valueOf(cmd.getString("dir"))
                        );
                        break;
                    case 5: // quadTo
                        super.quadTo(
                                (float)cmd.getDouble("x1"), (float)cmd.getDouble("y1"),
                                (float)cmd.getDouble("x2"), (float)cmd.getDouble("y2")
                        );
                        break;
                    case 6: // close
                        super.close();
                        break;
                    case 7: // rCubicTo
                        super.rCubicTo(
                                (float)cmd.getDouble("x1"), (float)cmd.getDouble("y1"),
                                (float)cmd.getDouble("x2"), (float)cmd.getDouble("y2"),
                                (float)cmd.getDouble("x3"), (float)cmd.getDouble("y3")
                        );
                        break;
                    case 8: // rLineTo
                        super.rLineTo(
                                (float)cmd.getDouble("x"), (float)cmd.getDouble("y")
                        );
                        break;
                    case 9: // rMoveTo
                        super.rMoveTo(
                                (float)cmd.getDouble("x"), (float)cmd.getDouble("y")
                        );
                        break;
                    case 10: // rQuadTo
                        super.rQuadTo(
                                (float)cmd.getDouble("x1"), (float)cmd.getDouble("y1"),
                                (float)cmd.getDouble("x2"), (float)cmd.getDouble("y2")
                        );
                        break;
                    case 11: // addCircle
                        // No override here records code 11, and its replay always uses the
                        // clockwise direction.
                        super.addCircle((float)cmd.getDouble("x"), (float)cmd.getDouble("y"), (float)cmd.getDouble("radius"), Path.Direction.CW);
                        break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void addPath(Path src) {
        // Any Path that is not a JsonPath throws ClassCastException; the source's command entries
        // are appended as they are, then its geometry is added through Path.addPath.
        JsonPath jsonPath=(JsonPath) src;
        JSONArray srcCommands = jsonPath.getCommands();
        for (int i = 0; i < srcCommands.length(); i++) {
            try {
                commands.put(srcCommands.get(i));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        super.addPath(src);
    }

    @Override
    public void moveTo(float x, float y){
        try {
            // With closeOnMove set, a close (code 6) is recorded before every move, even the
            // first. It goes to commands only; the live geometry gets just the move, so the close
            // takes effect when the commands are replayed in a new JsonPath.
            if (closeOnMove) {
                JSONObject cmd = new JSONObject();
                cmd.put("cmd", 6);
                commands.put(cmd);
            }
            JSONObject cmd = new JSONObject();
            cmd.put("cmd", 0);
            // JSONObject rejects NaN or infinite values, so such a coordinate throws before Path
            // is changed; with closeOnMove the close is already recorded by then.
            cmd.put("x", x);
            cmd.put("y", y);
            commands.put(cmd);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.moveTo(x, y);
    }

    /**
     * Like moveTo but recorded as code 9, whose x and y are offsets from the current point, so
     * replay depends on every earlier command being intact.
     */
    @Override
    public void rMoveTo(float x, float y){
        try {
            if (closeOnMove) {
                JSONObject cmd = new JSONObject();
                cmd.put("cmd", 6);
                commands.put(cmd);
            }
            JSONObject cmd = new JSONObject();
            cmd.put("cmd", 9);
            cmd.put("x", x);
            cmd.put("y", y);
            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.rMoveTo(x, y);
    }


    @Override
    public void lineTo(float x, float y){
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", 1);
            cmd.put("x", x);
            cmd.put("y", y);
            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.lineTo(x, y);
    }

    @Override
    public void rLineTo(float x, float y){
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", 8);
            cmd.put("x", x);
            cmd.put("y", y);
            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.rLineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", 5);
            cmd.put("x1", x1);
            cmd.put("y1", y1);
            cmd.put("x2", x2);
            cmd.put("y2", y2);
            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.quadTo(x1 , y1 , x2 , y2);
    }
    @Override
    public void rCubicTo(float x1, float y1, float x2, float y2,
                         float x3, float y3) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", 7);
            cmd.put("x1", x1);
            cmd.put("y1", y1);
            cmd.put("x2", x2);
            cmd.put("y2", y2);
            cmd.put("x3", x3);
            cmd.put("y3", y3);
            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.rCubicTo(x1 , y1 , x2 , y2 , x3 , y3);
    }

    @Override
    public void addRoundRect(RectF rect, float rx, float ry, Direction dir) {

        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", 3);
            // The four edges are copied out of rect, so changing rect afterwards does not alter
            // the recorded command.
            cmd.put("left", rect.left);
            cmd.put("top", rect.top);
            cmd.put("right", rect.right);
            cmd.put("bottom", rect.bottom);
            cmd.put("rx", rx);
            cmd.put("ry", ry);
            cmd.put("dir", dir);
            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        super.addRoundRect(rect, rx, ry, dir);
    }

    @Override
    public void addRect(RectF rect, Direction dir) {

        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", 2);
            cmd.put("left", rect.left);
            cmd.put("top", rect.top);
            cmd.put("right", rect.right);
            cmd.put("bottom", rect.bottom);
            cmd.put("dir", dir);
            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.addRect(rect, dir);
    }

    @Override
    public void addOval(RectF rect, Direction dir) {

        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", 4);
            cmd.put("left", rect.left);
            cmd.put("top", rect.top);
            cmd.put("right", rect.right);
            cmd.put("bottom", rect.bottom);
            cmd.put("dir", dir);

            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.addOval(rect, dir);
    }

    @Override
    public void close() {
        JSONObject cmd = new JSONObject();
        try {
                    cmd.put("cmd", 6);
            commands.put(cmd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        super.close();
    }

	@Override
    public void rewind() {
        commands = new JSONArray();
        super.rewind();
    }

    @Override
    public void reset() {
        commands = new JSONArray();
        super.reset();
    }

    /**
     * 最後の moveTo / lineTo 以降のコマンドを削除する。
     * @return 削除された結果のパス
     */
    public JsonPath removeLastSegment() {

        // An empty list yields a fresh path with closeOnMove false; the other outcome copies the
        // flag.
        if (commands.length() == 0) return new JsonPath();

        try {
            int idx;
            // Walks back from the end, overwriting each command with JSONObject.NULL up to and
            // including the nearest moveTo (0) or lineTo (1); relative moves and lines do not stop
            // it. For move, line, quad, close the last three are nulled, leaving just the move.
            // This path's list changes this way but its geometry does not.
            for (idx = commands.length() - 1; idx >= 0; idx--) {
                JSONObject cmd = commands.getJSONObject(idx);
                if (cmd.getInt("cmd") == 0 || cmd.getInt("cmd") == 1) {
                    commands.put(idx, JSONObject.NULL);
                    break;
                } else {
                    commands.put(idx, JSONObject.NULL);
                }
            }

            JSONArray arr = new JSONArray();
            // Copies entries up to the first NULL, where the walk ended; if no move or line was
            // found, all were nulled and the result is empty.
            for (int i = 0; i < commands.length(); i++) {
                if (commands.get(i) == JSONObject.NULL || commands.get(i) == null) {
                    break;
                }
                arr.put(commands.getJSONObject(i));
            }
            JsonPath result = new JsonPath(arr);
            // The replay constructor leaves closeOnMove false, so the flag is copied across
            // explicitly.
            result.closeOnMove = closeOnMove;
            return result;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
