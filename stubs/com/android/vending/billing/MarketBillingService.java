/*
 * Stand-in for the market app's in-app billing service (outside code that no registry serves).
 * It answers the billing requests of the app's purchase.BillingService: billing is supported, a
 * restore finds no order, and every purchase comes back as an order that was not paid
 * (purchaseState 1, canceled) and carries no valid signature.
 */
package com.android.vending.billing;

import android.os.Bundle;

public class MarketBillingService {

    public Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 0);
        if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
            long now = System.currentTimeMillis();
            response.putString("SIGNED_DATA", "{\"nonce\":" + now + ",\"orders\":[{\"orderId\":\"standin." + now
                    + "\",\"productId\":\"" + request.getString("ITEM_ID") + "\",\"purchaseState\":1,\"purchaseTime\":"
                    + now + ",\"developerPayload\":\"" + request.getString("DEVELOPER_PAYLOAD") + "\"}]}");
            response.putString("SIGNATURE", "");
        }
        return response;
    }
}
