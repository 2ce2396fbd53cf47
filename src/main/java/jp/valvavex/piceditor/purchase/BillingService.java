/*
 * Each public request builds its Bundle through send. It returns false, or does nothing, when bind
 * has not run or unbind has cleared the market. unbind drops only the market and leaves context
 * set. Purchase and restore answers go to ResponseHandler at once; any signed data is then checked
 * and stored on a new thread.
 */
package jp.valvavex.piceditor.purchase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import net.arnx.jsonic.JSON;

/**
 * The app's side of the market's in-app billing: sends billing requests to the market's service
 * and hands the answers to ResponseHandler. A purchase state change counts only when the server
 * accepts its signature (CheckSignatureTask); its orders are then stored by VerifyPurchaseTask.
 */
public class BillingService {
    private Context context;
    private MarketBillingService market;

    public void bind(Context context) {
        this.context = context;
        this.market = new MarketBillingService();
    }

    public void unbind() {
        this.market = null;
    }

    /** False when the market's service cannot be reached; the answer goes to onBillingSupported. */
    public boolean checkBillingSupported() {
        Bundle response = send("CHECK_BILLING_SUPPORTED", null, null);
        if (response == null) {
            return false;
        }
        // A RESPONSE_CODE of 0 is reported as supported and any other code as unsupported. The
        // true return means only that the market answered.
        ResponseHandler.onBillingSupported(response.getInt("RESPONSE_CODE") == 0);
        return true;
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        Bundle response = send("REQUEST_PURCHASE", productId, developerPayload);
        if (response == null) {
            return false;
        }
        // The result code is reported before the signature check runs, so ResponseHandler hears it
        // even if the signed data later fails.
        ResponseHandler.onPurchaseStateChanged(new PurchaseRecord(productId),
                ResultCode.valueOf(response.getInt("RESPONSE_CODE")));
        purchaseStateChanged(response);
        return true;
    }

    public void restoreTransactions() {
        Bundle response = send("RESTORE_TRANSACTIONS", null, null);
        if (response != null) {
            ResponseHandler.onRestoreResponse(ResultCode.valueOf(response.getInt("RESPONSE_CODE")));
            purchaseStateChanged(response);
        }
    }

    /**
     * A null market gives a null Bundle, which every caller reads as the service being
     * unreachable.
     */
    private Bundle send(String method, String productId, String developerPayload) {
        if (market == null) {
            return null;
        }
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", context.getPackageName());
        // ITEM_ID and DEVELOPER_PAYLOAD are put even when null, as happens for
        // CHECK_BILLING_SUPPORTED and RESTORE_TRANSACTIONS.
        request.putString("ITEM_ID", productId);
        request.putString("DEVELOPER_PAYLOAD", developerPayload);
        return market.sendBillingRequest(request);
    }

    /** Checks the signed order list with the server, then stores each order, off the UI thread. */
    private void purchaseStateChanged(Bundle response) {
        final String signedData = response.getString("SIGNED_DATA");
        final String signature = response.getString("SIGNATURE");
        // Without SIGNED_DATA no thread starts and nothing is stored.
        if (signedData == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class keeps the reset, the check and the read of the shared
                // signatureValid flag together, so concurrent threads cannot see each other's
                // result.
                synchronized (PurchaseState2.class) {
                    PurchaseState2.signatureValid = false;
                    new CheckSignatureTask(signedData, signature).run();
                    if (!PurchaseState2.signatureValid) {
                        Log.w("BillingService", "signature does not match data");
                        return;
                    }
                }
                // purchaseState and purchaseTime are read as BigDecimal, the number type JSONIC
                // decodes to, then narrowed to int and long.
                ArrayList orders = (ArrayList) ((HashMap) JSON.decode(signedData, HashMap.class)).get("orders");
                for (Object o : orders) {
                    HashMap order = (HashMap) o;
                    ResponseHandler.verifyPurchase(context,
                            PurchaseState.valueOf(((BigDecimal) order.get("purchaseState")).intValue()),
                            (String) order.get("productId"), (String) order.get("orderId"),
                            ((BigDecimal) order.get("purchaseTime")).longValue(), (String) order.get("developerPayload"));
                }
            }
        }).start();
    }
}
