/*
 * Runs off the UI thread and fetches the item catalog over HTTP, with the device language in the
 * query. On status 200 it decodes the JSON body into the activity's catalog list and copies
 * purchased quantities into it from the local purchase database. It then posts a CatalogUpdater to
 * the activity's handler, which attaches the adapter on the UI thread. Status 0 is treated as a
 * network failure and any other status as a server error; both show a toast through runOnUiThread.
 */
package jp.valvavex.piceditor.activity.purchase;

import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.HttpGetClient;
import net.arnx.jsonic.JSON;

final class CatalogLoader implements Runnable {
  final PurchaseItemList activity;

  CatalogLoader(PurchaseItemList activity) {
    this.activity = activity;
  }

  @Override
  public final void run(){
    StringBuilder url = new StringBuilder("https://catalog.example/asset/purchases/catalog?");
    url.append("lang=" + Locale.getDefault().getLanguage());
    url.append("&open=1");
    // The result map carries "status" and "res"; status is unboxed, so it must be present.
    HashMap req = HttpGetClient.fetch(url.toString());
    int status = (Integer)req.get("status");
    
    if(status == 200){
      Log.d("kazino", "**********************************");
      Log.d("kazino", (String)req.get("res"));
      Log.d("kazino", "**********************************");
      
      Log.d("kazino", "11**********************************");
      // The decoded list replaces activity.catalog as a whole. Each element is a map keyed by the
      // JSON field names that the adapter and listeners read.
      activity.catalog = (ArrayList) JSON.decode((String)req.get("res"), ArrayList.class);
      Log.d("kazino", activity.catalog.toString());
      Log.d("kazino", "22**********************************");
      
      // purchase database
      Log.d("kazino", "1*********************************");
      Cursor cursor = activity.purchaseDatabase.queryPurchases();
      // Add the purchased quantity to each catalog item.
      if (cursor != null) {
        Log.d("kazino", "2*********************************");
        try {
          int productIdCol = cursor.getColumnIndexOrThrow("_id");
          int quantityCol = cursor.getColumnIndexOrThrow("quantity");
          // Each stored row's quantity goes into the catalog entry whose service_id equals the
          // row's _id; stored products absent from the catalog change nothing.
          while (cursor.moveToNext()) {
            String productId = cursor.getString(productIdCol);
            int quantity = cursor.getInt(quantityCol);
            PurchaseItemList.updateQuantity(activity.catalog, productId, quantity);
          }
        } finally {
          // Closing in finally releases the cursor even when a missing column makes
          // getColumnIndexOrThrow throw.
          cursor.close();
        }
        Log.d("kazino", "3*********************************");
        // The UI hand-off happens only when a cursor was returned; if queryPurchases gives null,
        // the catalog is replaced but no adapter is attached.
        activity.handler.post(new CatalogUpdater(activity));
      }

    } else if(status == 0) {
      // error connecting with network; toasts must be shown on the UI thread
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(activity, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
        }
      });
    } else {
      // server error
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(activity, R.string.error_server, Toast.LENGTH_LONG).show();
        }
      });
    }
  }
}
