/*
 * Asks a remote endpoint whether a signature matches its signed data, and records the answer in
 * the shared static flag PurchaseState2.signatureValid. The network call blocks whichever thread
 * runs this Runnable.
 */
package jp.valvavex.piceditor.purchase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import jp.valvavex.piceditor.net.HttpGetClient;

final class CheckSignatureTask implements Runnable {
    private final String signedData;
    private final String signature;

    CheckSignatureTask(String signedData, String signature) {
        this.signedData = signedData;
        this.signature = signature;
    }

    @Override
    public final void run() {
        String data = null;
        String encodedSignature = null;
        // Both values are percent-encoded so that characters such as '&', '=' or '+' cannot split
        // or alter the query string. Every Java platform must support UTF-8, so the wrapped
        // exception is not expected.
        try {
            data = URLEncoder.encode(signedData, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            throw new RuntimeException(e1);
        }
        try {
            encodedSignature = URLEncoder.encode(signature, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            throw new RuntimeException(e1);
        }

        String url = "https://api.example/asset/purchases/check_sig?data=" + data + "&signature=" + encodedSignature;
        HashMap result = HttpGetClient.fetch(url);
        // Only a 200 sets the flag to true and only a 406 sets it to false. Any other status
        // leaves its previous value untouched.
        if (((Integer)result.get("status")).intValue() == 200)
        {
            PurchaseState2.signatureValid = true;
        }
        else if (((Integer)result.get("status")).intValue() == 406)
        {
            PurchaseState2.signatureValid = false;
        }
    }
}
