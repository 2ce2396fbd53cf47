/*
 * Binds the activity's catalog, a list of maps decoded from JSON, to the list view. Each row shows
 * a title, a purchase status and a description. The info button gets an ExternalUrlListener for
 * the entry, and the buy button gets a BuyClickListener holding the row's position. getCount and
 * getItem read list.catalog on every call, so the list must already be assigned before the adapter
 * is attached; CatalogUpdater attaches it only after CatalogLoader has filled it.
 */
package jp.valvavex.piceditor.activity.purchase;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;

public final class CatalogAdapter extends BaseAdapter {
  final PurchaseItemList list;
  private Context context;

  public CatalogAdapter(PurchaseItemList list, Context context){
    this.list = list;
    this.context = context;
  }
  
  @Override
  public final int getCount(){
    Log.d("kazino", "6*********************************");
    int count = list.catalog.size();
    Log.d("kazino", "7*********************************");
    return count;
  }
  
  @Override
  public final Object getItem(int position){
    return list.catalog.get(position);
  }
  
  @Override
  public final long getItemId(int position){
    return 0;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent){
    View rowview = convertView;
    Log.d("kazino", "20*********************************");
    // A recycled row view is reused as it is and only a missing one is inflated; every text and
    // listener below is then set again, so content left over from an earlier position is
    // overwritten.
    if(rowview == null){
      rowview = View.inflate(list, R.layout.purchase_item_row, null);
    }
    Log.d("kazino", "21*********************************");
    
    TextView  textViewItemName     = (TextView) rowview.findViewById(R.id.textViewItemName);
    TextView  textViewItemQuantity = (TextView) rowview.findViewById(R.id.textViewItemQuantity);
    TextView  textViewDescription  = (TextView) rowview.findViewById(R.id.textViewDescription);
    Button    imageButtonInfo      = (Button)   rowview.findViewById(R.id.imageButtonInfo);
    Button    imageButtonBuy       = (Button)   rowview.findViewById(R.id.imageButtonBuy);
    
    Log.d("kazino", "23*********************************");
    Log.d("kazino", list.catalog.toString());
    JsonMap item = new JsonMap((HashMap)list.catalog.get(position));
    textViewItemName.setText(item.getString("title"));
    
    // using getString if managed == 0. otherwise, if quantity != 0 then
    // show purchased else show unpurchased
    if(item.getInteger("managed") == 0){
      textViewItemQuantity.setText(item.getString("quantity"));
    } else {
      // The null test comes first, so an entry without a quantity counts as unpurchased instead of
      // being compared as a missing value.
      if(item.getInteger("quantity") == null || item.getInteger("quantity") == 0){
        textViewItemQuantity.setText(R.string.unpurchased);
      } else {
        textViewItemQuantity.setText(R.string.purchased);
      }
    }
    
    textViewDescription.setText(item.getString("description"));
    
    Log.d("kazino", "23*********************************");
    // New listeners are made on each bind, so a recycled view's buttons always act on the current
    // position and entry.
    imageButtonInfo.setOnClickListener(new ExternalUrlListener(this, item));
    imageButtonBuy.setOnClickListener(new BuyClickListener(this, position));
    Log.d("kazino", "22*********************************");
    return rowview;
  }
}
