/*
 * Checks free storage at startup and then either stops, warns or continues. When it continues, it
 * either starts a SplashTimer or, if a login id is saved, sends an automatic login request whose
 * reply goes to SplashLoginHandler. Both free-space figures are logged as analytics events before
 * the decision.
 */
package jp.valvavex.piceditor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.net.HttpGetTask;

public class SplashScreen extends TrackedActivity {

  private TextView serverText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("piceditor", this.toString() + " onCreate");
    this.setContentView(R.layout.splash);

    this.serverText = (TextView) this.findViewById(R.id.textViewServer);
    serverText.setText("http://picshare.example/");

    // Available bytes on external storage, computed as free blocks times block size, or -1 when
    // external storage is not ready. For example, 25,000 free blocks of 4096 bytes give
    // 102,400,000 bytes.
    long bytesTotalExternal = -1;
    if (FileUtils.isExternalStorageReady()) {
      File path = null;
      if (FileUtils.isExternalStorageReady()) {
        path = Environment.getExternalStorageDirectory();
      }
      if (path != null) {
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        bytesTotalExternal = availableBlocks * blockSize;
      }
    }

    // The same figure for the data partition. It stays -1 only if getDataDirectory returns null.
    long bytesTotalInternal = -1;
    File path = Environment.getDataDirectory();
    if (path != null) {
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSize();
      long availableBlocks = stat.getAvailableBlocks();
      bytesTotalInternal = availableBlocks * blockSize;
    }

    Analytics.logEvent("SplashScreen.actionCheckStorage", "externalSize", String
        .valueOf(bytesTotalExternal));
    Analytics.logEvent("SplashScreen.actionCheckStorage", "internalSize", String
        .valueOf(bytesTotalInternal));

    // The chain stops at the first match. Unusable external storage, internal space under 10 MB
    // (10485760 bytes) or external space under 50 MB stop the app. Internal space under 20 MB or
    // external space under 100 MB only produce a warning. Because internal space is tested first,
    // an internal figure of 15 MB warns and runs without the external limits being checked.
    boolean isRun = true;
    if (bytesTotalExternal == -1) {
      isRun = false;
      Toast.makeText(this, R.string.external_storage_cannot_be_used, Toast.LENGTH_LONG).show();
    } else if (bytesTotalInternal < 1024 * 1024 * 10) {
      isRun = false;
      Toast.makeText(
          this,
          R.string.can_not_run_the_app_due_to_the_small_internal_storage_space,
          Toast.LENGTH_LONG).show();
    } else if (bytesTotalInternal < 1024 * 1024 * 20) {
      isRun = true;
      Toast.makeText(this, R.string.the_capacity_of_internal_storage_is_insufficient,
          Toast.LENGTH_LONG).show();
    } else if (bytesTotalExternal < 1024 * 1024 * 50) {
      isRun = false;
      Toast.makeText(
          this,
          R.string.can_not_run_the_app_due_to_the_small_external_storage_space,
          Toast.LENGTH_LONG).show();
    } else if (bytesTotalExternal < 1024 * 1024 * 100) {
      isRun = true;
      Toast.makeText(this, R.string.the_capacity_of_external_storage_is_insufficient,
          Toast.LENGTH_LONG).show();
    }

    if (isRun) {
      SharedPreferences pref = this.getSharedPreferences("001", MODE_PRIVATE);
      // An empty value under "005" selects the timer path, and any other value is sent as
      // login_id.
      String loginId = pref.getString("005", "");
      if (loginId.equals("")) {
        new SplashTimer(this).start();
      } else {
        // 自動ログインキーを保持している場合
        // ローカルに保持しているキーを使用して自動ログインを行う
        SplashLoginHandler handler = new SplashLoginHandler(this, pref);
        // The value under "003" is passed through FileUtils.hash before being sent as the password
        // parameter, along with a machine code from FileUtils.
        String password = FileUtils.hash(pref.getString("003", ""));
        String mc = FileUtils.getMachineCode(this);
        new HttpGetTask(handler).execute("https://picshare.example/"
            + "user/accounts/login?login_id=" + loginId + "&password=" + password + "&mc=" + mc);
      }
    } else {
      // The toasts shown above remain visible while the activity finishes.
      this.finish();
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
