package jp.valvavex.piceditor.purchase;

/**
 * The server's verdict on the signature of the last purchase state change (CheckSignatureTask).
 */
final class PurchaseState2 {
    static boolean signatureValid;
}
