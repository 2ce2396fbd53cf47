/*
 * Runs on the UI thread once the catalog has loaded. It builds a fresh adapter over the activity's
 * catalog, attaches it to the list view and refreshes the purchase database.
 */
package jp.valvavex.piceditor.activity.purchase;

import android.util.Log;

final class CatalogUpdater implements Runnable {
  final PurchaseItemList activity;

  CatalogUpdater(PurchaseItemList activity) {
    this.activity = activity;
  }

  // This is the main thread
  @Override
  public final void run() {
    Log.d("kazino", "4*********************************");
    activity.catalogAdapter = new CatalogAdapter(activity, activity);
    activity.catalogList.setAdapter(activity.catalogAdapter);
    activity.catalogAdapter.notifyDataSetChanged();
    activity.purchaseDatabase.refresh();
    Log.d("kazino", "5*********************************");
  }
}
