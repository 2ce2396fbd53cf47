/*
 * Carries one purchase result to PurchaseObserver.onPurchaseResult. postPurchaseResult creates it
 * and posts it to a Handler, so the callback runs on that Handler's thread.
 */
package jp.valvavex.piceditor.purchase;

final class ResponseRunnable  implements Runnable {
    final PurchaseObserver observer;
    private final PurchaseState request;
    private final String productId;
    private final int responseCode;
    private final long nonce;
    /**
     * Holds whatever postPurchaseResult received as its last argument, which VerifyPurchaseTask
     * fills with the signed data.
     */
    private final String signedData;

    ResponseRunnable(PurchaseObserver observer, PurchaseState request, String productId, int responseCode, long nonce, String signedData) {
        this.observer = observer;
        this.request = request;
        this.productId = productId;
        this.responseCode = responseCode;
        this.nonce = nonce;
        this.signedData = signedData;
    }

    @Override
    public final void run() {
        this.observer.onPurchaseResult(this.request, this.productId, this.responseCode, this.nonce, this.signedData);
    }
}
