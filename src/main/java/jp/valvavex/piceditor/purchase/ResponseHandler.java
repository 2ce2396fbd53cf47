/*
 * Static relay between the billing code and the single registered PurchaseObserver. Each callback
 * is dropped when no observer is set, and purchase verification runs off the caller's thread.
 */
package jp.valvavex.piceditor.purchase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ResponseHandler {
    /**
     * setObserver, clearObserver and VerifyPurchaseTask guard this field with the ResponseHandler
     * class lock. The forwarding methods here read it without that lock.
     */
    static PurchaseObserver observer = null;

    public static synchronized void setObserver(PurchaseObserver instance)
    {
        observer = instance;
    }

    public static synchronized void clearObserver()
    {
        observer = null;
    }

    public static void onBillingSupported(boolean supported)
    {
        if (observer != null)
            observer.onBillingSupported(supported);
    }

    public static void startIntent(PendingIntent pendingIntent, Intent intent)
    {
        if (observer == null)
            Log.d("purchase.ResponseHandler", "UI is not running");
        else
            observer.startIntent(pendingIntent, intent);
    }

    public static void verifyPurchase(Context context, PurchaseState request, String productId, String signature, long nonce, String signedData)
    {
        // Starts a new thread for each call. The task's constructor takes signature before
        // productId and request, which is a different order from this method's parameters.
        new Thread(new VerifyPurchaseTask(context, signature, productId, request, nonce, signedData)).start();
    }

    public static void onPurchaseStateChanged(PurchaseRecord purchase, ResultCode responseCode)
    {
        if (observer != null)
            observer.onPurchaseStateChanged(purchase, responseCode);
    }

    public static void onRestoreResponse(ResultCode responseCode)
    {
        if (observer != null)
            observer.onRestoreResponse(responseCode);
    }
}
