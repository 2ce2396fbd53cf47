/*
 * Draws each map in FollowList.users as a follow_list_item row: a thumbnail, a nickname, and
 * either a follow button or a following label. What a row shows comes from each user's "owner" and
 * "following" flags. Follow clicks go to FollowClickListener and detail clicks to
 * FollowListDetailClickListener; both keep this adapter to reach the activity.
 */
package jp.valvavex.piceditor.activity.account;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.view.UriImageView;

public final class FollowListAdapter extends BaseAdapter {
	final FollowList owner;
	private Context context;
	public FollowListAdapter(FollowList owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}
	public final int getCount() {
		return owner.users.size();
	}

	public final Object getItem(int position) {
		return owner.users.get(position);
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		// A layout is inflated only when there is no recycled row. A reused row keeps its old
		// visibility settings, so every branch below sets both controls again.
		if (view == null) {
			view = View.inflate(owner, R.layout.follow_list_item, null);
		}
		
		final JsonMap item = new JsonMap((HashMap)owner.users.get(position));
		
		UriImageView uriImageViewThumb = (UriImageView)view.findViewById(R.id.uriImageViewThumb);
		TextView textViewNickname = (TextView)view.findViewById(R.id.textViewNickname);
		TextView textViewFollowStatus = (TextView)view.findViewById(R.id.textViewFollowStatus);
		Button buttonFollow = (Button)view.findViewById(R.id.buttonFollow);
		ImageButton imageButtonDetail = (ImageButton)view.findViewById(R.id.imageButtonDetail);
		
		
		uriImageViewThumb.setImageURI(Uri.parse(item.getString("profile_picture_url_small")));

		// A row flagged "owner" "yes" shows neither the follow button nor the label.
		if (item.getString("owner").equals("yes")) {
			// INVISIBLE keeps the button's space in the layout, while the label uses GONE and
			// gives its space up.
			buttonFollow.setVisibility(View.INVISIBLE);
			textViewFollowStatus.setVisibility(View.GONE);
		} else {
			// For example, a user with owner "no" and following "no" gets a visible button whose
			// listener holds this position. After FollowCallback sets following to "yes", the next
			// getView shows the label and hides the button.
			if (item.getString("following").equals("yes")) {
				textViewFollowStatus.setVisibility(View.VISIBLE);
				buttonFollow.setVisibility(View.INVISIBLE);
			} else {
				textViewFollowStatus.setVisibility(View.GONE);
				buttonFollow.setVisibility(View.VISIBLE);
				buttonFollow.setOnClickListener(new FollowClickListener(this, item, position));
			}
		}
		// Every row gets a detail listener, including the owner row, which has no follow control.
		imageButtonDetail.setOnClickListener(new FollowListDetailClickListener(this, item));
		
		textViewNickname.setText(item.getString("nickname"));
		
		return view;
	}
}
