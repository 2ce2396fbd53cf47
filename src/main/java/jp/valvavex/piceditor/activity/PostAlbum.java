/*
 * Lets the user enter a title and comment for an album and send them as a multipart POST. The POST
 * either creates an album or updates the one whose id arrived in the "albumId" extra. onCreate
 * fetches the before_create data for that id and installs the click listener. actionNewPost and
 * actionUpdateContent build the request, and both rely on fillFormFields to add the shared parts
 * and to validate the title. The request goes out only when validation passes, and the response is
 * handed to a create or an edit listener.
 */
package jp.valvavex.piceditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.net.HttpPostTask;

public class PostAlbum extends TrackedActivity {

    private Button buttonUpload;
    EditText titleInput;
    EditText commentInput;
    /**
     * Album being edited. It is 0 when the starting intent has no "albumId" extra, and this value
     * is also sent in the before_create query.
     */
    int albumId;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.post_album);

        buttonUpload = (Button) this.findViewById(R.id.buttonUpload);
        titleInput = (EditText) this.findViewById(R.id.editTextTitle);
        commentInput = (EditText) this.findViewById(R.id.editTextComment);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait));

        Intent intent = this.getIntent();
        albumId = intent.getIntExtra("albumId", 0);

        buttonUpload.setOnClickListener(new PostAlbumClickListener(this));

        // The reply is handled by PostAlbumLoadHandler, and no progress dialog is shown for this
        // load.
        new HttpGetTask(new PostAlbumLoadHandler(this))
                .execute("https://picshare.example/content/albums/before_create?session_id="
                        + SessionHelper.getSessionId(this) + "&id=" + albumId);
    }

    /**
     * Builds a create request. Any checked exception from building parts is rethrown unchecked.
     * When the title check fails, nothing is sent and no event is logged.
     */
    static void actionNewPost(PostAlbum album) {
        MultipartEntity req = new MultipartEntity();
        boolean isValid;
        try {
            isValid = album.fillFormFields(req);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (isValid) {
            new HttpPostTask("https://picshare.example/content/albums/create", req,
                    new PostAlbumCreateListener(album)).execute();
            Analytics.logEvent("PostAlbum.actionNewPost");
        }
    }

    static void actionUpdateContent(PostAlbum album) {
        MultipartEntity req = new MultipartEntity();
        boolean isValid;
        try {
            // "id" is added before the shared fields so the update request names the album. For
            // albumId 0, the string "0" is sent.
            req.addPart("id", new StringBody(String.valueOf(album.albumId)));
            isValid = album.fillFormFields(req);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (isValid) {
            new HttpPostTask("https://picshare.example/content/albums/update", req,
                    new PostAlbumEditListener(album)).execute();
            Analytics.logEvent("PostAlbum.actionUpdateContent");
        }
    }

    /**
     * Adds session_id, comment and title parts to req and returns whether the title is usable.
     * Text is URL-encoded as UTF-8 before being wrapped in a StringBody, so the server receives
     * encoded values; for example, a title "a b" becomes "a+b". On a failed check, the session and
     * comment parts are still in req, but the callers then discard it.
     */
    final boolean fillFormFields(MultipartEntity req) throws UnsupportedEncodingException {
        boolean success = true;

        String sessionId = SessionHelper.getSessionId(this);
        req.addPart("session_id", new StringBody(sessionId));
        String comment = URLEncoder.encode(commentInput
                .getText().toString(), "UTF-8");
        req.addPart("comment", new StringBody(comment));

        String title = URLEncoder.encode(titleInput.getText().toString(),
                "UTF-8");
        // an encoded title of "+" is a single blank
        if (title.length() == 0 || title.equals("+")) {
            // Only a single blank is rejected here; two blanks encode to "++" and pass the check.
            success = false;
            Toast.makeText(this, R.string.please_input_title,
                    Toast.LENGTH_SHORT).show();
        } else {
            req.addPart("title", new StringBody(title));
        }
        
        return success;
    }

    @Override
    protected void onStart() {
      super.onStart();
      Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
    }
}
