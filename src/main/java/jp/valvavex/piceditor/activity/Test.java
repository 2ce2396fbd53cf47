/*
 * Runs a PurchaseCheckTask, given this activity, on a separate thread and joins that thread inside
 * onCreate, so onCreate returns only after the task ends. signatureCheckResult, "no exec" by
 * default, is logged before and after the run.
 */
package jp.valvavex.piceditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import jp.valvavex.piceditor.R;

public class Test extends Activity {

    String signatureCheckResult = "no exec";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.test);
        PurchaseCheckTask verifyTask = new PurchaseCheckTask(this);
        Thread verifyThread = new Thread(verifyTask);

        Log.d("piceditor", "sig chk:" + signatureCheckResult);

        verifyThread.start();
        try {
            verifyThread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Log.d("piceditor", "sig chk:" + signatureCheckResult);
    }

}
