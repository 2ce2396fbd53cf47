/*
 * Handles a tap on one catalog row's buy button. It reads that row's catalog entry and asks the
 * billing service to purchase its service_id, passing the volume as a string. A refused request
 * opens the billing-not-supported dialog, and an analytics event is logged either way.
 */
package jp.valvavex.piceditor.activity.purchase;

import android.util.Log;
import android.view.View;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.image.Analytics;

final class BuyClickListener implements View.OnClickListener {
  final CatalogAdapter adapter;
  /**
   * Only the index is kept; the entry is read from the activity's catalog at click time, so it
   * reflects changes made after the row was bound.
   */
  private final int position;

  BuyClickListener(CatalogAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    // pull up data from our ListView to find out which 'buy' button was clicked
    JsonMap item = new JsonMap((HashMap)adapter.list.catalog.get(position));
    String itemName = item.getString("title");
    String sku = item.getString("service_id");
    int volume = item.getInteger("volume");

    Log.d("PurchaseItemList", "buying: " + itemName + " sku: " + sku + " volume: " + volume);
    if (!adapter.list.billingService.requestPurchase(sku, String.valueOf(volume))) {
      adapter.list.showDialog(PurchaseItemList.DIALOG_BILLING_NOT_SUPPORTED_ID);
    }

    // Flurry
    Analytics.logEvent("PurchaseItemList.actionSelectItem", "itemName", itemName);
  }
}
