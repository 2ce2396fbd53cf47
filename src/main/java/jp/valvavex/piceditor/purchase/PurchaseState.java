package jp.valvavex.piceditor.purchase;

/**
 * State of an order as the market reports it (0 purchased, 1 canceled, 2 refunded).
 */
public enum PurchaseState {
    PURCHASED, CANCELED, REFUNDED;

    static PurchaseState valueOf(int index) {
        return values()[index];
    }
}
