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
    public PostNewPicture(String paramString) {
        super(paramString);
    }

    public PostNewPicture() {
        super("PostPicture");
    }

    @Override
    protected void onHandleIntent(Intent paramIntent) {
        boolean isUpload = paramIntent.getBooleanExtra("upload", true);
        boolean isSaveGallary = paramIntent.getBooleanExtra("garally", true);

        // Timestamp of the post in progress; removed once processing ends
        SharedPreferences.Editor localEditor = getSharedPreferences("001", 0).edit();
        localEditor.putLong("006", System.currentTimeMillis());
        localEditor.commit();

        NotificationManager notificationManager = (NotificationManager)getSystemService("notification");
        Notification localNotification1 = new Notification(R.drawable.icon, getString(R.string.being_processed), System.currentTimeMillis());
        PendingIntent localPendingIntent1 = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 268435456);
        localNotification1.flags = 2;
        localNotification1.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.being_processed), localPendingIntent1);
        notificationManager.notify(1, localNotification1);

        try {
            int statusCode = 0;

            String serverURL = paramIntent.getStringExtra("server_url");

            MultipartEntity localMultipartEntity = new MultipartEntity();
            localMultipartEntity.addPart("session_id", new StringBody(paramIntent.getStringExtra("session_id")));
            localMultipartEntity.addPart("comment", new StringBody(paramIntent.getStringExtra("comment")));
            localMultipartEntity.addPart("album_id", new StringBody(paramIntent.getStringExtra("album_id")));
            localMultipartEntity.addPart("open_kbn", new StringBody(paramIntent.getStringExtra("open_kbn")));
            localMultipartEntity.addPart("twitter", new StringBody(paramIntent.getStringExtra("twitter")));
            localMultipartEntity.addPart("facebook", new StringBody(paramIntent.getStringExtra("facebook")));
            localMultipartEntity.addPart("image", new FileBody(new File(paramIntent.getData().getPath())));
            if (isUpload) {
                HashMap result = HttpPostClient.post(serverURL, localMultipartEntity);
                statusCode = ((Integer)result.get("status")).intValue();
                result.get("res");
            }
            notificationManager.cancel(1);
            if ((isUpload && statusCode == 200) || !isUpload) {
                if (isSaveGallary) {
                    try {
                        FileUtils.saveToGallery(this, new File(paramIntent.getData().getPath()));
                    } catch (Exception e) {
                    }
                }
                FileUtils.onPictureProcessed(this);
            } else {
                Log.d("pictester", "post error:" + statusCode);
                a(notificationManager);
            }
        } catch (Exception e) {
            Log.d("pictester", "post error:" + e.getMessage());
            a(notificationManager);
        }
        SharedPreferences.Editor localEditor2 = getSharedPreferences("001", 0).edit();
        localEditor2.remove("006");
        localEditor2.commit();

        Analytics.logEvent("service.PostNewPicture.postPicture", "isUpload", String.valueOf(isUpload),
                "isSaveGallary", String.valueOf(isSaveGallary), "open_kbn", paramIntent.getStringExtra("open_kbn"),
                "twitter", paramIntent.getStringExtra("twitter"), "facebook", paramIntent.getStringExtra("facebook"));
    }

    private void a(NotificationManager paramNotificationManager) {
        Notification localNotification = new Notification(R.drawable.icon, getString(R.string.failed_to_post_the_photo_please_post_again_from_the_menu_decoration), System.currentTimeMillis());
        PendingIntent localPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainEditor.class), 268435456);
        localNotification.flags = 16;
        localNotification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.failed_to_post_the_photo_please_post_again_from_the_menu_decoration), localPendingIntent);
        paramNotificationManager.notify(3, localNotification);
    }
}
