/*
 * Lets the user share an already uploaded picture, given by the "pictureId" extra, to Twitter and
 * Facebook. For each network, updateSnsButtons shows either a post toggle or a login button based
 * on saved login flags. It runs again in onResume, so a login made in UpdateLoginInfo appears on
 * return. actionPostSns sends the session id, the picture id and a "1" or "0" flag for each
 * network as a multipart POST to post_sns, and the reply goes to PostSnsSaveListener.
 */
package jp.valvavex.piceditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.account.UpdateLoginInfo;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.net.HttpPostTask;

public class PostSns extends TrackedActivity {

    private Button buttonUpload;
    private ImageButton twitterLoginButton;
    ToggleButton twitterPostToggle;
    private ImageButton facebookLoginButton;
    ToggleButton facebookPostToggle;
    ProgressDialog progressDialog;
    /**
     * 0 when the intent has no "pictureId" extra, and it is sent unchanged in the "id" part.
     */
    int pictureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.post_sns);

        buttonUpload = (Button) this.findViewById(R.id.buttonUpload);
        twitterLoginButton = (ImageButton) this.findViewById(R.id.imageButtonTwitterLogin);
        twitterPostToggle = (ToggleButton) this.findViewById(R.id.toggleButtonTwitterPost);
        facebookLoginButton = (ImageButton) this.findViewById(R.id.imageButtonFacebookLogin);
        facebookPostToggle = (ToggleButton) this.findViewById(R.id.toggleButtonFacebookPost);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait));

        Intent intent = this.getIntent();
        pictureId = intent.getIntExtra("pictureId", 0);

        buttonUpload.setOnClickListener(new PostSnsUploadClick(this));
        twitterLoginButton.setOnClickListener(new PostSnsTwitterClick(this));
        facebookLoginButton.setOnClickListener(new PostSnsFacebookClick(this));

        updateSnsButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSnsButtons();
    }

    /**
     * Every part is always added, so the server receives both flags even for a network that is not
     * logged in. Each flag follows its toggle's checked state even while the toggle is hidden.
     * Exceptions from building the parts are rethrown unchecked, and no progress dialog is shown
     * here.
     */
    static void actionPostSns(PostSns sns) {
        MultipartEntity req = new MultipartEntity();
        try {
            req.addPart("session_id", new StringBody(SessionHelper.getSessionId(sns)));
            req.addPart("id", new StringBody(String.valueOf(sns.pictureId)));
            if (sns.twitterPostToggle.isChecked()) {
                req.addPart("twitter", new StringBody("1"));
            } else {
                req.addPart("twitter", new StringBody("0"));
            }
            if (sns.facebookPostToggle.isChecked()) {
                req.addPart("facebook", new StringBody("1"));
            } else {
                req.addPart("facebook", new StringBody("0"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        new HttpPostTask("https://picshare.example/content/pictures/post_sns", req,
                new PostSnsSaveListener(sns)).execute();
    }

    /**
     * Opens the login screen with request code 18. This class has no result handling for it and
     * relies on onResume to refresh the buttons afterward.
     */
    static void actionSns(PostSns sns) {
        sns.startActivityForResult(new Intent(sns, UpdateLoginInfo.class), 18);
        Toast.makeText(sns.getApplicationContext(), R.string.please_set_up_social_media_first,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Preferences "001" hold booleans under "twitter" and "facebook", which default to false when
     * absent, so a fresh install shows both login buttons. Using INVISIBLE rather than GONE keeps
     * the toggle and the button in the same slot, so the layout does not shift when a login is
     * detected.
     */
    private void updateSnsButtons() {
        SharedPreferences pref = this.getSharedPreferences("001",
                Activity.MODE_PRIVATE);
        boolean isTwitterLogin = pref.getBoolean("twitter", false);
        boolean isFacebookLogin = pref.getBoolean("facebook", false);

        if (isTwitterLogin) {
            this.twitterPostToggle.setVisibility(View.VISIBLE);
            this.twitterLoginButton.setVisibility(View.INVISIBLE);
        } else {
            this.twitterPostToggle.setVisibility(View.INVISIBLE);
            this.twitterLoginButton.setVisibility(View.VISIBLE);
        }

        if (isFacebookLogin) {
            this.facebookPostToggle.setVisibility(View.VISIBLE);
            this.facebookLoginButton.setVisibility(View.INVISIBLE);
        } else {
            this.facebookPostToggle.setVisibility(View.INVISIBLE);
            this.facebookLoginButton.setVisibility(View.VISIBLE);
        }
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
