/*
 * An activity that lists purchasable items and drives purchases. onCreate binds the billing
 * service, opens the purchase database, finds the log and list views and registers the billing
 * observer. onStart registers the observer again and starts a background CatalogLoader, which
 * hands off to CatalogUpdater on the UI thread; onStop clears the observer. The helper classes in
 * this package use its package-private fields directly, so those fields are state shared between
 * the UI thread and the loader thread. The log text survives recreation by being saved and
 * restored as HTML.
 */
package jp.valvavex.piceditor.activity.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.purchase.BillingService;
import jp.valvavex.piceditor.purchase.PurchaseDatabase;
import jp.valvavex.piceditor.purchase.ResponseHandler;

public class PurchaseItemList extends TrackedActivity {
  static final String TAG = "PurchaseItemList";

  static final int DIALOG_CANNOT_CONNECT_ID = 1;
  static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

  /**
   * Catalog entries as HashMaps keyed by JSON field names. CatalogLoader assigns the list on its
   * worker thread, and updateQuantity changes its entries in place.
   */
  ArrayList catalog;
  BillingService billingService;
  private PurchaseBillingObserver billingObserver;
  PurchaseDatabase purchaseDatabase;

  TextView logView;
  ListView catalogList;
  CatalogAdapter catalogAdapter;
  /**
   * Created on the UI thread in onCreate. CatalogLoader posts to it, and it is passed to the
   * billing observer.
   */
  Handler handler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Create the handler that will be passed to the PurchaseObserver.
    handler = new Handler();

    billingObserver = new PurchaseBillingObserver(this, handler);
    billingService  = new BillingService();
    billingService.bind(this);
    purchaseDatabase = new PurchaseDatabase(this);

    // start layout
    setContentView(R.layout.purchase_item_list);

    logView = (TextView) findViewById(R.id.textViewLog);
    catalogList = (ListView) findViewById(R.id.listViewCatalog);
    // The observer is set here and again in onStart, so it is registered before the billing check
    // below and after every restart.
    ResponseHandler.setObserver(billingObserver);

    // Check if billing is supported.
    if (!billingService.checkBillingSupported()) {
      showDialog(DIALOG_CANNOT_CONNECT_ID);
    }
  }

  @Override
  protected void onStart(){
    super.onStart();
    ResponseHandler.setObserver(billingObserver);
    // The catalog is fetched again on every start, and the result replaces the previous list.
    new Thread(new CatalogLoader(this)).start();

    // Flurry
    Analytics.startSession(this);
  }

  @Override
  protected void onStop(){
    super.onStop();

    ResponseHandler.clearObserver();

    // Flurry
    FlurryAgent.onEndSession(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The database and the service binding are released on destroy, which matches onCreate, where
    // they were opened.
    purchaseDatabase.close();
    billingService.unbind();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Serialize and persist the log text.
    outState.putString("PURCHASE_LOG_TEXT", Html.toHtml((Spanned) logView.getText()));
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // The UI variables are initialized in onCreate, so the log text is
    // restored here.
    if (savedInstanceState != null) {
      // Restore the log text.
      String html = savedInstanceState.getString("PURCHASE_LOG_TEXT");
      Spanned text = Html.fromHtml(html);
      logView.setText(text);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    // Any id other than the two constants returns null.
    switch (id) {
    case DIALOG_CANNOT_CONNECT_ID:
      dialog = createAlertDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
      break;
    case DIALOG_BILLING_NOT_SUPPORTED_ID:
      dialog = createAlertDialog(
          R.string.billing_not_supported_title, R.string.billing_not_supported_message);
      break;
    }
    return dialog;
  }
  
  private Dialog createAlertDialog(int title, int message) {
    String helpUrl = getString(R.string.help_url);
    // The placeholders are filled from the default locale in lower case; for example,
    // "%lang%-%region%" with language ja and country JP becomes "ja-jp".
    if (helpUrl.contains("%lang%") || helpUrl.contains("%region%")) {
      Locale locale = Locale.getDefault();
      helpUrl = helpUrl.
      replace("%lang%", locale.getLanguage().toLowerCase()).
      replace("%region%", locale.getCountry().toLowerCase());
    }
    Log.i(TAG, helpUrl);
    final Uri helpUri = Uri.parse(helpUrl);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title)
        .setIcon(android.R.drawable.stat_sys_warning)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, null)
        .setNegativeButton(R.string.learn_more, new ShowHelpListener(this, helpUri));
    return builder.create();
  }
  
  /**
   * Sets the quantity on every entry whose service_id equals itemId, so duplicate ids all change
   * and an unknown id changes nothing. Each entry needs a non-null service_id because equals is
   * called on it. For example, with entries "a" and "b", calling updateQuantity(catalog, "b", 3)
   * puts quantity 3 into the second map.
   */
  static void updateQuantity(ArrayList catalog, String itemId, int quantity){
    for(int i = 0; i < catalog.size(); i++){
      HashMap h = (HashMap)catalog.get(i);
      if(h.get("service_id").equals(itemId)){
        h.put("quantity", quantity);
      }
    }
  }
}
