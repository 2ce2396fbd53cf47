/*
 * Feeds a grid of picture thumbnails from PictureList.pictures, a list of decoded JSON maps. Each
 * cell is inflated from picture_thumb or reused, then filled with the small image, a visibility
 * label and the like and comment counts. The adapter reads the list directly, and
 * PictureListResponseHandler sets a new adapter whenever it replaces that list.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.view.UriImageView;

public final class PictureAdapter extends BaseAdapter {
	final PictureList list;
	
	/*
	 * フィールド
	 */
	// コンテキスト
	private Context context;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public PictureAdapter(PictureList list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * データセット数を返す
	 */
	public final int getCount() {
		// Count and items come straight from list.pictures, which must be set before this adapter
		// is attached to the grid.
		return list.pictures.size();
	}

	/**
	 * アイテムの実体を返す
	 */
	public final Object getItem(int position) {
		return list.pictures.get(position);
	}

	/**
	 * アイテムのIDを返す
	 */
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * アイテムのViewを返す
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		// ポジション位置から現在のレコードを取得
		if (null == convertView) {
			view = View.inflate(list, R.layout.picture_thumb, null);
		} else {
			view = convertView;
		}
		
		// Each entry is wrapped in JsonMap so fields can be read by key with getString and getInt.
		JsonMap picture = new JsonMap((HashMap)list.pictures.get(position));

		UriImageView imageView = (UriImageView)view.findViewById(R.id.uriImageView);
		TextView publicLabel = (TextView) view.findViewById(R.id.TextViewPublic);
		TextView friendLabel = (TextView) view.findViewById(R.id.TextViewFriend);
		TextView privateLabel = (TextView) view.findViewById(R.id.textViewPrivate);
		
		LinearLayout linearLayoutLikeCount = (LinearLayout)view.findViewById(R.id.linearLayoutLikeCount);
		TextView textViewLikeCount = (TextView)view.findViewById(R.id.textViewLikeCount);
		LinearLayout linearLayoutCommentCount = (LinearLayout)view.findViewById(R.id.linearLayoutCommentCount);
		TextView textViewCommentCount = (TextView)view.findViewById(R.id.textViewCommentCount);

		imageView.setImageURI(Uri.parse(picture.getString("small_url")));
		// Display mode 1 hides all three visibility labels; other modes show the one matching
		// open_kbn, 1 public, 2 friend and 3 private.
		if (list.displayMode != 1) {
			// 公開設定
			switch (picture.getInt("open_kbn")) {
			case 1:
				publicLabel.setVisibility(View.VISIBLE);
				friendLabel.setVisibility(View.GONE);
				privateLabel.setVisibility(View.GONE);
				break;
			case 2:
				publicLabel.setVisibility(View.GONE);
				friendLabel.setVisibility(View.VISIBLE);
				privateLabel.setVisibility(View.GONE);
				break;
			case 3:
				publicLabel.setVisibility(View.GONE);
				friendLabel.setVisibility(View.GONE);
				privateLabel.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			publicLabel.setVisibility(View.GONE);
			friendLabel.setVisibility(View.GONE);
			privateLabel.setVisibility(View.GONE);
		}

		int likesCount = picture.getInt("likes_count");
		// A count of 0 hides the whole counter layout rather than showing zero; for example 3
		// likes shows "3", none hides it.
		if (likesCount > 0) {
			textViewLikeCount.setText(String.valueOf(likesCount));
			linearLayoutLikeCount.setVisibility(View.VISIBLE);
		} else {
			linearLayoutLikeCount.setVisibility(View.GONE);
		}
		int commentsCount = picture.getInt("comments_count");
		// Comments follow the same rule as likes: the layout is shown with the number only when
		// the count is above 0.
		if (commentsCount > 0) {
			textViewCommentCount.setText(String.valueOf(commentsCount));
			linearLayoutCommentCount.setVisibility(View.VISIBLE);
		} else {
			linearLayoutCommentCount.setVisibility(View.GONE);
		}

		return view;
	}
}
