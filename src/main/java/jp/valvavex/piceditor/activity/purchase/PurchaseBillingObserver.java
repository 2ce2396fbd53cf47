/*
 * Receives billing callbacks for the purchase screen and shows them in its UI. When billing is
 * supported, it starts a restore of past transactions, guarded by the db_initialized preference
 * that onRestoreResponse sets only after a successful restore. Purchase results and request
 * responses each add a line with the product name in bold to the top of the activity's log view.
 * Purchase results also write the new quantity into the catalog, redraw the list and refresh the
 * purchase database, so the activity's views, catalog and adapter must be set before such a result
 * arrives.
 */
package jp.valvavex.piceditor.activity.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.purchase.PurchaseObserver;
import jp.valvavex.piceditor.purchase.PurchaseRecord;
import jp.valvavex.piceditor.purchase.PurchaseState;
import jp.valvavex.piceditor.purchase.ResultCode;

final class PurchaseBillingObserver extends PurchaseObserver {
  final PurchaseItemList activity;

  public PurchaseBillingObserver(PurchaseItemList activity, Handler handler) {
    super(activity, handler);
    this.activity = activity;
  }

  @Override
  public final void onBillingSupported(boolean supported) {
    Log.i(PurchaseItemList.TAG, "supported: " + supported);
    if (supported) {
      SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
      boolean initialized = prefs.getBoolean("db_initialized", false);
      // The flag stays false until a restore succeeds, so each supported callback before then asks
      // for another restore.
      if (!initialized) {
        // Restore the transactions once, while the database is not initialized yet.
        activity.billingService.restoreTransactions();
        Toast.makeText(activity, R.string.restoring_transactions, Toast.LENGTH_LONG).show();
      }
    } else {
      // The dialog goes through the activity's managed-dialog id, so onCreateDialog builds it.
      activity.showDialog(PurchaseItemList.DIALOG_BILLING_NOT_SUPPORTED_ID);
    }
  }

  @Override
  public final void onPurchaseResult(PurchaseState purchaseState, String productId,
      int quantity, long purchaseTime, String developerPayload) {

    Log.i(PurchaseItemList.TAG, "onPurchaseStateChange() itemId: " + productId + " " + purchaseState + " quantity:" + quantity + " time: " + new Date(purchaseTime));

    // Without a developer payload the entry reads "product: state"; with one, the payload follows
    // on an indented second line.
    if (developerPayload == null) {
      SpannableStringBuilder text = new SpannableStringBuilder();
      text.append(Html.fromHtml("<b>" + productId + "</b>: "));
      text.append(purchaseState.toString());
      // Putting the old log text after the new line keeps the latest entry on top; for example, a
      // log holding "A" plus a new entry "B" becomes "B", newline, "A".
      SpannableStringBuilder textWithNewLine = new SpannableStringBuilder(text);
      textWithNewLine.append('\n');
      textWithNewLine.append(activity.logView.getText());
      activity.logView.setText(textWithNewLine);
    } else {
      SpannableStringBuilder text = new SpannableStringBuilder();
      text.append(Html.fromHtml("<b>" + productId + "</b>: "));
      text.append(purchaseState + "\n\t" + developerPayload);
      SpannableStringBuilder textWithNewLine = new SpannableStringBuilder(text);
      textWithNewLine.append('\n');
      textWithNewLine.append(activity.logView.getText());
      activity.logView.setText(textWithNewLine);
    }

    // update the catalog
    PurchaseItemList.updateQuantity(activity.catalog, productId, quantity);
    activity.catalogAdapter.notifyDataSetChanged();
    activity.catalogList.invalidateViews();

    // purchase database
    activity.purchaseDatabase.refresh();
  }

  @Override
  public final void onPurchaseStateChanged(PurchaseRecord record, ResultCode responseCode) {
    Log.d(PurchaseItemList.TAG, record.productId + ": " + responseCode);
    if (responseCode == ResultCode.RESULT_OK) {
      Log.i(PurchaseItemList.TAG, "purchase was successfully sent to server");
      {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(Html.fromHtml("<b>" + record.productId + "</b>: "));
        text.append("sending purchase request");
        SpannableStringBuilder textWithNewLine = new SpannableStringBuilder(text);
        textWithNewLine.append('\n');
        textWithNewLine.append(activity.logView.getText());
        activity.logView.setText(textWithNewLine);
      }
    } else if (responseCode == ResultCode.RESULT_USER_CANCELED) {
      Log.i(PurchaseItemList.TAG, "user canceled purchase");
      {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(Html.fromHtml("<b>" + record.productId + "</b>: "));
        text.append("dismissed purchase dialog");
        SpannableStringBuilder textWithNewLine = new SpannableStringBuilder(text);
        textWithNewLine.append('\n');
        textWithNewLine.append(activity.logView.getText());
        activity.logView.setText(textWithNewLine);
      }
    } else {
      // Any code other than OK or user-canceled is shown with the code itself in the log text.
      Log.i(PurchaseItemList.TAG, "purchase failed");
      {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(Html.fromHtml("<b>" + record.productId + "</b>: "));
        text.append("request purchase returned " + responseCode);
        SpannableStringBuilder textWithNewLine = new SpannableStringBuilder(text);
        textWithNewLine.append('\n');
        textWithNewLine.append(activity.logView.getText());
        activity.logView.setText(textWithNewLine);
      }
    }
  }

  @Override
  public final void onRestoreResponse(ResultCode responseCode) {
    // Only a successful restore sets db_initialized; after a failed one the flag stays false, so
    // the next supported callback tries again.
    if (responseCode == ResultCode.RESULT_OK) {
      Log.d(PurchaseItemList.TAG, "completed RestoreTransactions request");
      // Update the shared preferences so that we don't perform
      // a RestoreTransactions again.
      SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      edit.putBoolean("db_initialized", true);
      // commit writes synchronously, so the flag is stored before the database refresh runs.
      edit.commit();
      activity.purchaseDatabase.refresh();
    } else {
      // Any other result is only logged.
      Log.d(PurchaseItemList.TAG, "RestoreTransactions error: " + responseCode);
    }
  }
}
