/*
 * Shows one entry of an activity feed. The layout is inflated once, in the constructor. Each call
 * to bind then looks up the child views and reads the "kind" value of the given JsonMap. Kind 1 is
 * a new picture, 2 a like and 3 a comment. The kind decides which nested map supplies the picture
 * and the user, and whether the large picture frame or the small comment frame is visible. The
 * detail button is then wired to open that one picture.
 */
package jp.valvavex.piceditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;

/**
 * アクティビティ1件を表します.
 * 
 */
public class ActivityItemView extends LinearLayout {

	/**
	 * Used when the view is inflated from XML; both constructors build the same child layout.
	 */
	public ActivityItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ActivityItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The layout is inflated without a root and then added as a child, so bind's findViewById
		// calls search inside this wrapper.
		View view = inflate(context, R.layout.activity_item, null);
		addView(view);
	}

	/**
	 * データをバインドします.
	 * 
	 * @param userData 表示するアクティビティ
	 */
	public final void bind(JsonMap userData) {
		UriImageView uriImageViewUser = (UriImageView) findViewById(R.id.uriImageViewUser);
		TextView textViewNickname = (TextView) findViewById(R.id.textViewNickname);
		TextView textViewTime = (TextView) findViewById(R.id.textViewTime);
		ImageButton imageButtonDetail = (ImageButton) findViewById(R.id.imageButtonDetail);
		UriImageView uriImageViewPicture = (UriImageView) findViewById(R.id.uriImageViewPicture);
		TextView textViewPictureComment = (TextView) findViewById(R.id.textViewPictureComment);
		ImageView imageViewCommentIcon = (ImageView) findViewById(R.id.imageViewCommentIcon);
		TextView textViewComment = (TextView) findViewById(R.id.textViewComment);
		UriImageView uriImageViewPictureMini = (UriImageView) findViewById(R.id.uriImageViewPictureMini);
		LinearLayout pictureFrame = (LinearLayout) findViewById(R.id.linearLayoutPicture);
		RelativeLayout commentFrame = (RelativeLayout) findViewById(R.id.relativeLayoutComment);

		// The time is set for every kind, including kinds the switch does not handle.
		textViewTime.setText(userData.getString("time"));

		// Stays null for any kind other than 1, 2 or 3; the detail listener is then built with
		// null.
		HashMap pictureData = null;
		// Kind 1 keeps "picture" at the top level with its "user" inside it. Kinds 2 and 3 nest
		// both "picture" and "user" under "like" or "comment".
		switch (userData.getInt("kind")) {
		case 1:
			// new pictures. (kind=1)
			JsonMap picture = userData.getMap("picture");
			JsonMap user = picture.getMap("user");

			uriImageViewPicture.setImageURI(picture.getUri("medium_url"));
			textViewPictureComment.setText(picture.getString("comment"));
			uriImageViewUser.setImageURI(user.getUri("profile_picture_url_small"));
			textViewNickname.setText(user.getString("nickname"));

			// Used for displaying pictures.
			pictureData = picture.toHashMap();

			// A new picture shows the medium-size image and hides the comment row.
			pictureFrame.setVisibility(View.VISIBLE);
			commentFrame.setVisibility(View.GONE);
			break;

		case 2:
			// Like. (kind=2)
			JsonMap picture2 = userData.getMap("like").getMap("picture");
			JsonMap user2 = userData.getMap("like").getMap("user");

			// Heart as like.
			imageViewCommentIcon.setImageResource(R.drawable.heart_001_a_trans);
			textViewComment.setText(R.string.like);

			uriImageViewPictureMini.setImageURI(picture2.getUri("small_url"));
			uriImageViewUser.setImageURI(user2.getUri("profile_picture_url_small"));
			textViewNickname.setText(user2.getString("nickname"));

			// Used for displaying pictures.
			pictureData = picture2.toHashMap();

			// Likes and comments show the small thumbnail next to an icon and text instead of the
			// large picture.
			pictureFrame.setVisibility(View.GONE);
			commentFrame.setVisibility(View.VISIBLE);
			break;

		case 3:
			// Comment. (kind=3)
			JsonMap comment = userData.getMap("comment");
			JsonMap picture3 = userData.getMap("comment").getMap("picture");
			JsonMap user3 = userData.getMap("comment").getMap("user");

			// Balloon as comment.
			imageViewCommentIcon.setImageResource(R.drawable.balloon_001_b_trans);
			textViewComment.setText(comment.getString("comment"));

			uriImageViewPictureMini.setImageURI(picture3.getUri("small_url"));
			uriImageViewUser.setImageURI(user3.getUri("profile_picture_url_small"));
			textViewNickname.setText(user3.getString("nickname"));

			// Used for displaying pictures.
			pictureData = picture3.toHashMap();

			pictureFrame.setVisibility(View.GONE);
			commentFrame.setVisibility(View.VISIBLE);
			break;
		}

		// A new listener replaces the previous one on each bind, so a reused view opens the
		// picture it was last bound to.
		imageButtonDetail.setOnClickListener(new PictureDetailClickListener(this, pictureData));
	}

}
