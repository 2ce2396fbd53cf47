package jp.valvavex.piceditor.purchase;

/**
 * A purchase request sent to the market.
 */
public class PurchaseRecord {
    public final String productId;

    PurchaseRecord(String productId) {
        this.productId = productId;
    }
}
