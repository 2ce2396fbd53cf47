/*
 * Base class for the UI-side receiver of billing events. Subclasses implement the four abstract
 * callbacks, and the static ResponseHandler forwards to them while this observer is registered.
 * The class also launches billing PendingIntents from the bound Activity, and it moves purchase
 * results onto the Handler's thread.
 */
package jp.valvavex.piceditor.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class PurchaseObserver {
    /**
     * Matches the parameters of Activity.startIntentSender(IntentSender, Intent, flagsMask,
     * flagsValues, extraFlags), which the constructor looks up once by reflection.
     */
    private static final Class[] startIntentSenderParamTypes = {IntentSender.class, Intent.class, int.class, int.class, int.class};
    private final Activity activity;
    private final Handler handler;
    private Method startIntentSenderMethod;
    /**
     * One argument array is reused on every startIntent call, so those calls must not overlap
     * across threads.
     */
    private Object[] invokeArgs = new Object[5];

    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        try {
            // getMethod searches public methods, inherited ones included. If the method is absent
            // or access is refused, the field stays null and startIntent falls back to the
            // PendingIntent path.
            this.startIntentSenderMethod = this.activity.getClass().getMethod("startIntentSender", startIntentSenderParamTypes);
        } catch (SecurityException e) {
            this.startIntentSenderMethod = null;
        } catch (NoSuchMethodException e) {
            this.startIntentSenderMethod = null;
        }
    }

    // Uses Activity.startIntentSender when available, otherwise falls back to PendingIntent.send
    final void startIntent(PendingIntent pendingIntent, Intent intent) {
        if (this.startIntentSenderMethod != null) {
            try {
                this.invokeArgs[0] = pendingIntent.getIntentSender();
                this.invokeArgs[1] = intent;
                // A zero flag mask, zero flag values and zero extra flags leave the intent's own
                // flags unchanged.
                this.invokeArgs[2] = Integer.valueOf(0);
                this.invokeArgs[3] = Integer.valueOf(0);
                this.invokeArgs[4] = Integer.valueOf(0);

                this.startIntentSenderMethod.invoke(this.activity, this.invokeArgs);
            } catch (Exception e) {
                Log.e("purchase.PurchaseObserver", "error starting activity", e);
            }
        } else {
            try {
                pendingIntent.send(this.activity, 0, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e("purchase.PurchaseObserver", "error starting activity", e);
            }
        }
    }

    final void postPurchaseResult(PurchaseState request, String productId, int responseCode, long nonce, String extra) {
        // Posting through the Handler makes onPurchaseResult run on the Handler's thread, not on
        // the verification thread that calls this method.
        this.handler.post(new ResponseRunnable(this, request, productId, responseCode, nonce, extra));
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChanged(PurchaseRecord purchase, ResultCode responseCode);

    public abstract void onPurchaseResult(PurchaseState request, String productId, int responseCode, long nonce, String extra);

    public abstract void onRestoreResponse(ResultCode responseCode);
}
