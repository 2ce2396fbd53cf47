/*
 * Opens a help URI from an alert dialog's learn-more button with an ACTION_VIEW intent, then logs
 * an analytics event. The activity and URI are fixed when the dialog is built.
 */
package jp.valvavex.piceditor.activity.purchase;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.valvavex.piceditor.image.Analytics;

final class ShowHelpListener implements DialogInterface.OnClickListener {
  final PurchaseItemList activity;
  private final Uri uri;

  ShowHelpListener(PurchaseItemList activity, Uri uri) {
    this.activity = activity;
    this.uri = uri;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    activity.startActivity(intent);

    //flurry
    Analytics.logEvent("PurchaseItemList.createDialogShowHelp");
  }
}
