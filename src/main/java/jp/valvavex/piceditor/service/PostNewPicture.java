/*
 * Background service that sends an edited picture and its metadata as a multipart POST, optionally
 * copies the file into the gallery, and reports the outcome through notifications. IntentService
 * handles queued intents one at a time on a worker thread. Each onHandleIntent call runs the whole
 * flow: mark the post as in progress, show an ongoing notification, build and send the request,
 * clear the mark, then log an analytics event.
 */
package jp.valvavex.piceditor.service;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.activity.SplashScreen;
import jp.valvavex.piceditor.activity.picture.MainEditor;
import jp.valvavex.piceditor.net.HttpPostClient;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;

public class PostNewPicture extends IntentService {
    public PostNewPicture(String name) {
        super(name);
    }

    /**
     * Android creates the service through the no-argument constructor, and the name given here
     * labels the worker thread.
     */
    public PostNewPicture() {
        super("PostPicture");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both flags default to true when the sender omits them, so a bare intent both uploads and
        // saves to the gallery.
        boolean isUpload = intent.getBooleanExtra("upload", true);
        boolean isSaveGallary = intent.getBooleanExtra("garally", true);

        // Timestamp of the post in progress; removed once processing ends
        SharedPreferences.Editor editor = getSharedPreferences("001", MODE_PRIVATE).edit();
        editor.putLong("006", System.currentTimeMillis());
        editor.commit();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, getString(R.string.being_processed), System.currentTimeMillis());
        // Tapping the in-progress notification opens SplashScreen. FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent that has the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // The user cannot swipe away an ongoing notification, so cancel(1) below is what removes
        // it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.being_processed), pendingIntent);
        notificationManager.notify(1, notification);

        try {
            int statusCode = 0;

            String serverURL = intent.getStringExtra("server_url");

            // The entity is built even when isUpload is false, and the image comes from the path
            // of the intent's data URI. Any exception thrown here or during the post lands in the
            // outer catch, which shows the failure notification.
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("session_id", new StringBody(intent.getStringExtra("session_id")));
            entity.addPart("comment", new StringBody(intent.getStringExtra("comment")));
            entity.addPart("album_id", new StringBody(intent.getStringExtra("album_id")));
            entity.addPart("open_kbn", new StringBody(intent.getStringExtra("open_kbn")));
            entity.addPart("twitter", new StringBody(intent.getStringExtra("twitter")));
            entity.addPart("facebook", new StringBody(intent.getStringExtra("facebook")));
            entity.addPart("image", new FileBody(new File(intent.getData().getPath())));
            if (isUpload) {
                HashMap result = HttpPostClient.post(serverURL, entity);
                statusCode = ((Integer)result.get("status")).intValue();
            }
            notificationManager.cancel(1);
            // Success means either a 200 response while uploading, or no upload at all. For
            // example, isUpload=true with status 500 takes the failure branch, while
            // isUpload=false with statusCode still 0 succeeds.
            if ((isUpload && statusCode == 200) || !isUpload) {
                if (isSaveGallary) {
                    // A failed gallery copy is ignored, so it cannot turn a successful post into a
                    // failure.
                    try {
                        FileUtils.saveToGallery(this, new File(intent.getData().getPath()));
                    } catch (Exception e) {
                    }
                }
                FileUtils.onPictureProcessed(this);
            } else {
                Log.d("pictester", "post error:" + statusCode);
                notifyPostFailed(notificationManager);
            }
        } catch (Exception e) {
            Log.d("pictester", "post error:" + e.getMessage());
            notifyPostFailed(notificationManager);
        }
        // Reached on both the success and the failure path, and it clears the timestamp written at
        // the start.
        SharedPreferences.Editor finishEditor = getSharedPreferences("001", MODE_PRIVATE).edit();
        finishEditor.remove("006");
        finishEditor.commit();

        Analytics.logEvent("service.PostNewPicture.postPicture", "isUpload", String.valueOf(isUpload),
                "isSaveGallary", String.valueOf(isSaveGallary), "open_kbn", intent.getStringExtra("open_kbn"),
                "twitter", intent.getStringExtra("twitter"), "facebook", intent.getStringExtra("facebook"));
    }

    private void notifyPostFailed(NotificationManager notificationManager) {
        Notification notification = new Notification(R.drawable.icon, getString(R.string.failed_to_post_the_photo_please_post_again_from_the_menu_decoration), System.currentTimeMillis());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainEditor.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // Uses notification id 3, apart from the in-progress id 1. The notification disappears
        // when tapped, and the tap opens MainEditor.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.failed_to_post_the_photo_please_post_again_from_the_menu_decoration), pendingIntent);
        notificationManager.notify(3, notification);
    }
}
