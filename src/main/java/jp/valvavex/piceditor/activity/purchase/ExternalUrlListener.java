/*
 * Opens a catalog entry's external_url with an ACTION_VIEW intent, started from the activity that
 * owns the adapter. The entry is fixed when the row is bound.
 */
package jp.valvavex.piceditor.activity.purchase;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.valvavex.piceditor.JsonMap;

final class ExternalUrlListener implements View.OnClickListener {
  final CatalogAdapter adapter;
  private final JsonMap item;

  ExternalUrlListener(CatalogAdapter adapter, JsonMap item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri data = Uri.parse(item.getString("external_url"));
    intent.setData(data.buildUpon().build());
    adapter.list.startActivity(intent);
  }
}
