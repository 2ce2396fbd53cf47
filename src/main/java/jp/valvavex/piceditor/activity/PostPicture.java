/*
 * Screen for posting a new picture or editing an uploaded one, chosen by the "pictureId" extra: 0
 * means new, and any other value means edit. onCreate loads the image from the intent's data Uri,
 * wires the form and a confirmation dialog, fetches the album list through loadBeforeCreate and
 * sets up the SNS rows. The upload button leads to the confirm dialog, whose OK button ends in
 * actionSubmit. actionSubmit hands a new picture to the PostNewPicture service with the form as
 * intent extras, or posts an update for an existing one. putFormParams is the one place that reads
 * the form for both paths. Request codes 14 and 18 mark returns from the album and login screens.
 */
package jp.valvavex.piceditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.account.UpdateLoginInfo;
import jp.valvavex.piceditor.activity.picture.MainEditor;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageResult;
import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.net.HttpPostTask;
import jp.valvavex.piceditor.service.PostNewPicture;
import jp.valvavex.piceditor.view.UriImageView;

public class PostPicture extends TrackedActivity {

    /**
     * Shows the picture decoded in onCreate. It is filled only when the intent carries a data Uri.
     */
    UriImageView pictureView;
    EditText commentInput;
    Spinner albumSpinner;
    private ImageButton addAlbumButton;
    private Button buttonUpload;
    ArrayList albumList;
    RadioButton radioPublic;
    RadioButton radioPrivate;
    RadioButton radioFriends;
    private ImageButton twitterLoginButton;
    private ToggleButton twitterPostToggle;
    LinearLayout twitterLayout;
    private ImageButton facebookLoginButton;
    private ToggleButton facebookPostToggle;
    LinearLayout facebookLayout;
    private LinearLayout garallyLayout;
    /**
     * Gallery save flag, sent to the service as the "garally" extra for new pictures only.
     */
    ToggleButton garallyToggle;
    ProgressDialog progressDialog;
    /**
     * Built once in onCreate and reused; actionShowConfirmDialog rewrites its texts before each
     * showing.
     */
    Dialog confirmDialog;
    private Button buttonOk;
    private Button buttonCancel;
    TextView visibilityText;
    TextView confirmText;
    LinearLayout confirmTargetLayout;
    TextView warningText;
    /**
     * Source image of a new picture, also passed on as the service intent's data. It is null when
     * the activity was started without data.
     */
    Uri imageUri;
    /**
     * 0 for a new picture. It selects the service path in actionSubmit, the SNS row handling in
     * updateSnsButtons and the Back handling in dispatchKeyEvent.
     */
    int pictureId;
    private TextView storePlaceText;
    /**
     * When unchecked, actionSubmit still starts the service, with "upload" set to false.
     */
    CheckBox uploadCheckBox;
    LinearLayout albumLayout;
    LinearLayout targetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the window gains focus, so it does not cover the
        // form on entry.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.post_image);

        buttonUpload = (Button) this.findViewById(R.id.buttonUpload);
        commentInput = (EditText) this.findViewById(R.id.editComment);
        albumSpinner = (Spinner) this.findViewById(R.id.spinnerAlbum);
        addAlbumButton = (ImageButton) this.findViewById(R.id.imageButtonAddAlbum);

        pictureView = (UriImageView) this.findViewById(R.id.uriImageView);

        radioPublic = (RadioButton) this.findViewById(R.id.radioButtonPublic);
        radioPrivate = (RadioButton) this.findViewById(R.id.radioButtonPrivate);
        radioFriends = (RadioButton) this.findViewById(R.id.radioButtonFriends);

        twitterLoginButton = (ImageButton) this.findViewById(R.id.imageButtonTwitterLogin);
        twitterPostToggle = (ToggleButton) this.findViewById(R.id.toggleButtonTwitterPost);
        twitterLayout = (LinearLayout) this.findViewById(R.id.linearLayoutTwitter);

        facebookLoginButton = (ImageButton) this.findViewById(R.id.imageButtonFacebookLogin);
        facebookPostToggle = (ToggleButton) this.findViewById(R.id.toggleButtonFacebookPost);
        facebookLayout = (LinearLayout) this.findViewById(R.id.linearLayoutFacebook);

        garallyLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutSaveGarally);
        garallyToggle = (ToggleButton) this.findViewById(R.id.toggleButtonGarally);

        storePlaceText = (TextView) this.findViewById(R.id.textViewStorePlace);

        uploadCheckBox = (CheckBox) findViewById(R.id.checkBoxUpload);

        albumLayout = (LinearLayout) findViewById(R.id.linearLayoutAlbum);

        targetLayout = (LinearLayout) findViewById(R.id.linearLayoutTarget);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait));

        confirmDialog = new Dialog(this);
        confirmDialog.setContentView(R.layout.post_image_confirm);
        confirmDialog.setTitle(R.string.confirm);

        // The OK and Cancel buttons and the texts live in the dialog's own layout, so they are
        // looked up on confirmDialog rather than on the activity.
        this.buttonOk = (Button) confirmDialog
                .findViewById(R.id.buttonOk);
        this.buttonCancel = (Button) confirmDialog
                .findViewById(R.id.buttonCancel);
        visibilityText = (TextView) confirmDialog
                .findViewById(R.id.textViewVisiblity);
        confirmText = (TextView) confirmDialog
                .findViewById(R.id.textViewConfirm);
        confirmTargetLayout = (LinearLayout) confirmDialog.findViewById(R.id.linearLayoutTarget);
        warningText = (TextView) confirmDialog.findViewById(R.id.textViewWarning);

        buttonOk.setOnClickListener(new PostPictureSubmitClick(this));
        buttonCancel.setOnClickListener(new PostPictureDismissClick(this));

        Intent intent = this.getIntent();
        imageUri = intent.getData();
        // Without a data Uri, the preview stays empty. Any failure while loading aborts onCreate
        // with a RuntimeException.
        if (imageUri != null) {
            try {
                // The image is loaded with the external cache directory and the canvas size from
                // FileUtils, and only the bitmap of the result is used.
                ImageResult imageResult = ImageUtils.loadImage(this, imageUri,
                        getExternalCacheDir(),
                        FileUtils.getCanvasSize(this));
                pictureView.setImageBitmap(imageResult.bitmap);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        pictureId = intent.getIntExtra("pictureId", 0);

        buttonUpload.setOnClickListener(new PostPictureUploadClick(this));
        addAlbumButton.setOnClickListener(new PostPictureAddAlbumClick(this));
        twitterLoginButton.setOnClickListener(new PostPictureTwitterClick(this));
        facebookLoginButton.setOnClickListener(new PostPictureFacebookClick(this));
        uploadCheckBox.setOnClickListener(new PostPictureCheckBoxClick(this));

        // The path shown is the app-named folder under external storage. It is only displayed
        // here, not created.
        File piceditorDir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/" + getString(R.string.app_name));
        storePlaceText.setText(piceditorDir.getAbsolutePath());

        // The same before_create request is issued again whenever the album screen returns
        // successfully.
        loadBeforeCreate();

        updateSnsButtons();
    }

    /**
     * For a new picture, Back on key-down reopens MainEditor and finishes this screen, and the
     * event is then still passed to the default handling. For an edit, where pictureId is not 0,
     * Back behaves normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && pictureId == 0) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                startActivity(new Intent(this, MainEditor.class));
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Only a successful result for request 14 is acted on. It reloads before_create so that an
     * album just created can be offered. The login screen's request 18 is picked up by onResume
     * instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == Activity.RESULT_OK)
      {
        switch (requestCode) {
          // returned from PostAlbum
          case 14:
            loadBeforeCreate();
            break;
        }
      }
    }

    /**
     * Runs again after returning from UpdateLoginInfo, so the toggles reflect any logins saved
     * there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSnsButtons();
    }

    /**
     * Shows the progress dialog and requests before_create with the session id and pictureId. The
     * reply goes to PostPictureLoadHandler, and this class does not dismiss the dialog for this
     * load.
     */
    private void loadBeforeCreate() {
        progressDialog.show();
        new HttpGetTask(new PostPictureLoadHandler(this))
                .execute("https://picshare.example/content/pictures/before_create?session_id="
                        + SessionHelper.getSessionId(this) + "&id="
                        + pictureId);
    }

    /**
     * Request code 14 routes the album screen's result back to onActivityResult. No extra is
     * passed, so PostAlbum reads albumId 0.
     */
    static void actionAddAlbum(PostPicture picture) {
        picture.startActivityForResult(new Intent(picture, PostAlbum.class), 14);
        Analytics.logEvent("PostPicture.actionAddAlbum");
    }

    /**
     * Fills the dialog from the current form. With upload on, it shows the target and warning rows
     * and a visibility label. The label is checked in the order private, then friends, with public
     * as the fallback, which matches the open_kbn order in putFormParams. With upload off, both
     * rows are hidden. An event is logged on every opening.
     */
    static void actionShowConfirmDialog(PostPicture picture) {
        if (picture.uploadCheckBox.isChecked()) {
            picture.confirmTargetLayout.setVisibility(View.VISIBLE);
            picture.warningText.setVisibility(View.VISIBLE);
            picture.confirmText.setText(R.string.this_photo_will_be_saved_to_the_server);
            if (picture.radioPrivate.isChecked()) {
                picture.visibilityText.setText(R.string.private_s);
            } else if (picture.radioFriends.isChecked()) {
                picture.visibilityText.setText(R.string.friends);
            } else {
                picture.visibilityText.setText(R.string.public_s);
            }
        } else {
            picture.confirmText.setText(R.string.no_picture_is_uploaded);
            picture.confirmTargetLayout.setVisibility(View.GONE);
            picture.warningText.setVisibility(View.GONE);
        }
        picture.confirmDialog.show();
        Analytics.logEvent("PostPicture.actionShowConfirmDialog");
    }

    static void actionSubmit(PostPicture picture) {
        // Closes the dialog first so it does not remain over the next screen or during the
        // request.
        picture.confirmDialog.dismiss();
        if (picture.pictureId == 0) {
            // a new picture is processed by the background service
            Intent intent = new Intent(picture, PostNewPicture.class);
            try {
                // Passing null for req makes putFormParams write the fields as string extras; for
                // example, open_kbn is "1" for public.
                picture.putFormParams(null, intent);
                intent.setData(picture.imageUri);
                intent.putExtra("server_url", "https://picshare.example/content/pictures/create");
                intent.putExtra("upload", picture.uploadCheckBox.isChecked());
                intent.putExtra("garally", picture.garallyToggle.isChecked());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // After starting the service, the screen does not wait for it. It opens Dashboard with
            // executeMode 11 and finishes, so the upload result never comes back here.
            picture.startService(intent);
            Toast.makeText(picture, R.string.being_processed, Toast.LENGTH_SHORT).show();
            Intent dashboardIntent = new Intent(picture, Dashboard.class);
            dashboardIntent.putExtra("executeMode", 11);
            picture.startActivity(dashboardIntent);
            picture.finish();
            Analytics.logEvent("PostPicture.actionNewPost");
        } else {
            // Edit path: the same form fields plus the picture id are sent as multipart parts to
            // the update URL. The response goes to PostPictureSaveListener, and this screen stays
            // open.
            MultipartEntity req = new MultipartEntity();
            try {
                req.addPart("id", new StringBody(String.valueOf(picture.pictureId)));
                picture.putFormParams(req, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            new HttpPostTask("https://picshare.example/content/pictures/update", req,
                    new PostPictureSaveListener(picture)).execute();
            Analytics.logEvent("PostPicture.actionUpdateContent");
        }
    }

    /**
     * provider is used only for the analytics event. Either network opens the same UpdateLoginInfo
     * screen with request code 18.
     */
    static void actionSns(PostPicture picture, String provider) {
        picture.startActivityForResult(new Intent(picture, UpdateLoginInfo.class), 18);
        Toast.makeText(picture.getApplicationContext(), R.string.please_set_up_social_media_first,
                Toast.LENGTH_SHORT).show();
        Analytics.logEvent("PostPicture.actionSns", "provider", provider);
    }

    /**
     * Reads the form once and writes it to exactly one target: req when it is non-null, otherwise
     * intent, so one of the two must be non-null. The comment is URL-encoded as UTF-8 before
     * either is filled.
     */
    final void putFormParams(MultipartEntity req, Intent intent) throws UnsupportedEncodingException {
        String sessionId = SessionHelper.getSessionId(this);
        String comment = URLEncoder.encode(commentInput
                .getText().toString(), "UTF-8");
        // Expects the spinner to hold HashMap items with an "id" key. With no selected item,
        // getSelectedItem returns null and this line throws.
        String albumId = String.valueOf(
                ((HashMap) albumSpinner.getSelectedItem())
                        .get("id").toString());
        String openKbn;
        // Private maps to "3" and friends to "2"; anything else is public, "1".
        if (radioPrivate.isChecked()) {
            openKbn = "3";
        } else if (radioFriends.isChecked()) {
            openKbn = "2";
        } else {
            openKbn = "1";
        }
        String twitter;
        if (twitterPostToggle.isChecked()) {
            twitter = "1";
            // The tracker event fires on every call with the toggle checked, on both submit paths.
            com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("post", "twitter", "");
        } else {
            twitter = "0";
        }
        String facebook;
        if (facebookPostToggle.isChecked()) {
            facebook = "1";
            com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("post", "facebook", "");
        } else {
            facebook = "0";
        }
        if (req != null) {
            req.addPart("session_id", new StringBody(sessionId));
            req.addPart("comment", new StringBody(comment));
            req.addPart("album_id", new StringBody(albumId));
            req.addPart("open_kbn", new StringBody(openKbn));
            req.addPart("twitter", new StringBody(twitter));
            req.addPart("facebook", new StringBody(facebook));
        } else {
            intent.putExtra("session_id", sessionId);
            intent.putExtra("comment", comment);
            intent.putExtra("album_id", albumId);
            intent.putExtra("open_kbn", openKbn);
            intent.putExtra("twitter", twitter);
            intent.putExtra("facebook", facebook);
        }
    }

    /**
     * For a new picture, each network shows either its post toggle or its login button. The choice
     * comes from the booleans stored under "twitter" and "facebook" in preferences "001".
     * INVISIBLE keeps the slot's space. For an edit, the twitter, facebook and gallery rows are
     * removed with GONE, though putFormParams still reads the hidden toggles.
     */
    private void updateSnsButtons() {
        if (pictureId == 0) {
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
        } else {
            twitterLayout.setVisibility(View.GONE);
            facebookLayout.setVisibility(View.GONE);
            garallyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the comment, album, target and SNS rows, or removes them with GONE. Turning upload
     * back on does not uncheck the gallery toggle set on the off branch. For an edit, it also
     * makes the SNS rows visible again after updateSnsButtons removed them.
     */
    static void actionToggleUpload(PostPicture picture, boolean isUpload) {
        if (isUpload) {
            picture.commentInput.setVisibility(View.VISIBLE);
            picture.albumLayout.setVisibility(View.VISIBLE);
            picture.targetLayout.setVisibility(View.VISIBLE);
            picture.facebookLayout.setVisibility(View.VISIBLE);
            picture.twitterLayout.setVisibility(View.VISIBLE);
        } else {
            picture.commentInput.setVisibility(View.GONE);
            picture.albumLayout.setVisibility(View.GONE);
            picture.targetLayout.setVisibility(View.GONE);
            picture.facebookLayout.setVisibility(View.GONE);
            picture.twitterLayout.setVisibility(View.GONE);
            // without upload the picture is always saved to the gallery
            picture.garallyToggle.setChecked(true);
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
