package jp.valvavex.piceditor.purchase;

final class ResponseRunnable  implements Runnable {
    final PurchaseObserver observer;
    private final PurchaseState purchaseState;
    private final String productId;
    private final int quantity;
    private final long purchaseTime;
    private final String developerPayload;

    ResponseRunnable(PurchaseObserver observer, PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload) {
        this.observer = observer;
        this.purchaseState = purchaseState;
        this.productId = productId;
        this.quantity = quantity;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    @Override
    public final void run() {
        this.observer.onPurchaseResult(this.purchaseState, this.productId, this.quantity, this.purchaseTime, this.developerPayload);
    }
}
