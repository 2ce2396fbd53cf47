/*
 * Shows the owning ActivityList's items in a list view, one decoded JSON map per row, each drawn
 * by an ActivityItemView. The adapter reads owner.items on every call, so once the list is
 * replaced, the count, items and rows all follow it.
 */
package jp.valvavex.piceditor.activity.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.view.ActivityItemView;

public final class ActivityListAdapter extends BaseAdapter {
	final ActivityList owner;
	private Context context;
	public ActivityListAdapter(ActivityList owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}
	public final int getCount() {
		return owner.items.size();
	}

	public final Object getItem(int position) {
		return owner.items.get(position);
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ActivityItemView view;
		// A recycled row is cast back to ActivityItemView, so the list must only hand back views
		// that this adapter created.
		if (convertView == null)
			view = new ActivityItemView(owner);
		else
			view = (ActivityItemView)convertView;
		// Each call wraps the raw HashMap in a new JsonMap and binds it again, so a reused view
		// shows the entry at this position.
		view.bind(new JsonMap((HashMap)owner.items.get(position)));
		return view;
	}
}
