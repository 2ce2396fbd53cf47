/*
 * Background service that sends device and app details to the account status endpoint and stores
 * what comes back. On first run it creates two persistent identifiers, uim and uis, in the "001"
 * preferences and reuses them afterwards; both go with every check. A 200 response is decoded as
 * JSON and drives a profile reminder notification, a stored maintenance time, and a stored message
 * with its link. FileUtils.onUserStatusChecked is called whatever the outcome.
 */
package jp.valvavex.piceditor.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.account.UpdateProfile;
import jp.valvavex.piceditor.net.HttpGetClient;
import jp.valvavex.piceditor.image.FileUtils;

import net.arnx.jsonic.JSON;

public class ShowUserStatus extends IntentService {
    public ShowUserStatus(String name) {
        super(name);
    }

    public ShowUserStatus() {
        super("ShowUserStatus");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sp = getSharedPreferences("001", Context.MODE_PRIVATE);
        String uim = sp.getString("010", "");
        String uis = sp.getString("011", "");
        // Identifiers are created only when uim is empty, and uis is regenerated only together
        // with it.
        if (uim.length() == 0) {
            // Hashes the machine code, language, OS release, current time in milliseconds and a
            // random integer from 0 to 999. As a result, two first runs on the same device produce
            // different values.
            uim = FileUtils.hash(
                    FileUtils.getMachineCode(this) +
                    Locale.getDefault().getLanguage() +
                    Build.VERSION.RELEASE +
                    String.valueOf(new Date().getTime()) +
                    String.valueOf(
                            ((int)(Math.random() * 1000))
                    )
            );
            // 130 random bits from SecureRandom, written in base 32 (at most 26 digits) and then
            // hashed.
            uis = FileUtils.hash(
                    new BigInteger(130, new SecureRandom()).toString(32)
            );

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("010", uim);
            editor.putString("011", uis);
            editor.commit();
        }

        String url = "https://api.example/user/accounts/get_status?session_id=" + SessionHelper.getSessionId(this) +
                "&mc=" + FileUtils.getMachineCode(this) +
                "&al=" + Locale.getDefault().getLanguage() +
                "&av=" + Build.VERSION.RELEASE +
                "&app_ver=" + FileUtils.getAppVersion(this) +
                "&uim=" + uim +
                "&uis=" + uis;
        HashMap result = HttpGetClient.fetch(url);
        // Any other status skips every update, so the stored maintenance time and message keep
        // their previous values.
        if (((Integer)result.get("status")).intValue() == 200) {
            JsonMap userStatus = new JsonMap(JSON.decode((String)result.get("res"), HashMap.class));
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification;
            // Notification id 2 asks the user to fill in the profile and opens UpdateProfile. When
            // the server reports a profile, any earlier reminder is cancelled.
            if (!userStatus.getBoolean("profile")) {
                notification = new Notification(R.drawable.icon, getString(R.string.your_profile_is_empty), System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, UpdateProfile.class), PendingIntent.FLAG_CANCEL_CURRENT);
                notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.please_enter_your_profile_so_that_your_friends_can_find_out_you), pendingIntent);
                notificationManager.notify(2, notification);
            } else {
                notificationManager.cancel(2);
            }

            String maintainAt = userStatus.getString("maintain_at");
            if (maintainAt != null) {
                // The pattern expects a date, a 24-hour time and a time zone, separated by spaces.
                // A string that does not parse is only logged, and the previous "009" value stays.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                try {
                    Date d = sdf.parse(maintainAt);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("009", d.getTime());
                    editor.commit();
                } catch (ParseException e) {
                    Log.d("pictester", e.toString());
                }
            }

            String message = userStatus.getString("message");
            String messageLink = userStatus.getString("message_link");
            // Written on every 200 response, whatever getString returns for these keys.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("012", message);
            editor.putString("013", messageLink);
            editor.commit();
        }
        FileUtils.onUserStatusChecked(this);
    }
}
