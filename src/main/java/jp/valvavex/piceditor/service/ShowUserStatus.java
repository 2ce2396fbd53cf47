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
    public ShowUserStatus(String paramString) {
        super(paramString);
    }

    public ShowUserStatus() {
        super("ShowUserStatus");
    }

    @Override
    protected void onHandleIntent(Intent paramIntent) {
        SharedPreferences sp = getSharedPreferences("001", Context.MODE_PRIVATE);
        String uim = sp.getString("010", "");
        String uis = sp.getString("011", "");
        if (uim.length() == 0) {
            uim = FileUtils.hash(
                    FileUtils.getMachineCode(this) +
                    Locale.getDefault().getLanguage() +
                    Build.VERSION.RELEASE +
                    String.valueOf(new Date().getTime()) +
                    String.valueOf(
                            ((int)(Math.random() * 1000))
                    )
            );
            uis = FileUtils.hash(
                    new BigInteger(130, new SecureRandom()).toString(32)
            );

            SharedPreferences.Editor localEditor1 = sp.edit();
            localEditor1.putString("010", uim);
            localEditor1.putString("011", uis);
            localEditor1.commit();
        }

        String url = "https://api.example/user/accounts/get_status?session_id=" + SessionHelper.getSessionId(this) +
                "&mc=" + FileUtils.getMachineCode(this) +
                "&al=" + Locale.getDefault().getLanguage() +
                "&av=" + Build.VERSION.RELEASE +
                "&app_ver=" + FileUtils.getAppVersion(this) +
                "&uim=" + uim +
                "&uis=" + uis;
        HashMap result = HttpGetClient.fetch(url);
        if (((Integer)result.get("status")).intValue() == 200) {
            JsonMap localJsonMap = new JsonMap((HashMap)JSON.decode((String)result.get("res"), HashMap.class));
            NotificationManager notificationManager = (NotificationManager)getSystemService("notification");
            Object localObject;
            if (!localJsonMap.getBoolean("profile")) {
                localObject = new Notification(R.drawable.icon, getString(R.string.your_profile_is_empty), System.currentTimeMillis());
                ((Notification)localObject).flags = 16;
                PendingIntent localPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, UpdateProfile.class), 268435456);
                ((Notification)localObject).setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.please_enter_your_profile_so_that_your_friends_can_find_out_you), localPendingIntent);
                notificationManager.notify(2, (Notification)localObject);
            } else {
                notificationManager.cancel(2);
            }

            String maintainAt = localJsonMap.getString("maintain_at");
            if (maintainAt != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                try {
                    Date d = sdf.parse(maintainAt);
                    SharedPreferences.Editor localEditor2 = sp.edit();
                    localEditor2.putLong("009", d.getTime());
                    localEditor2.commit();
                } catch (ParseException e) {
                    Log.d("pictester", e.toString());
                }
            }

            String message = localJsonMap.getString("message");
            String messageLink = localJsonMap.getString("message_link");
            SharedPreferences.Editor localEditor3 = sp.edit();
            localEditor3.putString("012", message);
            localEditor3.putString("013", messageLink);
            localEditor3.commit();
        }
        FileUtils.onUserStatusChecked(this);
    }
}
