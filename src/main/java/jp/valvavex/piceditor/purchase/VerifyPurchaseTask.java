package jp.valvavex.piceditor.purchase;

import android.content.Context;

final class VerifyPurchaseTask implements Runnable {
    private final Context context;
    private final String orderId;
    private final String productId;
    private final PurchaseState purchaseState;
    private final long purchaseTime;
    private final String developerPayload;

    VerifyPurchaseTask(Context context, String orderId, String productId, PurchaseState purchaseState, long purchaseTime, String developerPayload) {
        this.context = context;
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    @Override
    public final void run() {
        PurchaseDatabase db = new PurchaseDatabase(this.context);
        int quantity = db.updatePurchase(this.orderId, this.productId, this.purchaseState, this.purchaseTime, this.developerPayload);
        db.close();

        synchronized(ResponseHandler.class) {
            if (ResponseHandler.observer != null)
                ResponseHandler.observer.postPurchaseResult(this.purchaseState, this.productId, quantity, this.purchaseTime, this.developerPayload);
        }
    }
}
