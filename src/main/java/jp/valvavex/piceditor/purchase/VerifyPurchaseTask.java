/*
 * Records a purchase in PurchaseDatabase on the thread that ResponseHandler.verifyPurchase starts.
 * It then hands the database's response code to the registered observer, if there is one.
 */
package jp.valvavex.piceditor.purchase;

import android.content.Context;

final class VerifyPurchaseTask implements Runnable {
    private final Context context;
    private final String signature;
    private final String productId;
    private final PurchaseState request;
    private final long nonce;
    private final String signedData;

    VerifyPurchaseTask(Context context, String signature, String productId, PurchaseState request, long nonce, String signedData) {
        this.context = context;
        this.signature = signature;
        this.productId = productId;
        this.request = request;
        this.nonce = nonce;
        this.signedData = signedData;
    }

    @Override
    public final void run() {
        PurchaseDatabase db = new PurchaseDatabase(this.context);
        int responseCode = db.updatePurchase(this.signature, this.productId, this.request, this.nonce, this.signedData);
        db.close();

        // Taking the same lock as setObserver and clearObserver stops the observer from being
        // cleared between the null check and the post.
        synchronized(ResponseHandler.class) {
            if (ResponseHandler.observer != null)
                ResponseHandler.observer.postPurchaseResult(this.request, this.productId, responseCode, this.nonce, this.signedData);
        }
    }
}
