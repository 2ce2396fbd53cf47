/*
 * Shows a list of pictures one at a time in a two-pane view switcher that slides between them, and
 * lets the viewer download, share, edit, delete, comment on and like the picture on screen. The
 * list comes either from the launching intent's extras or, for a view action, from a
 * single-picture request whose response goes to a listener. Each pane is filled by showPicture,
 * which reads picture details and comment lists from two caches keyed by picture id and otherwise
 * starts background requests with listeners that receive the pane. The static action methods work
 * on the picture at currentIndex and are reached through separate click listener objects that each
 * hold this activity.
 */
package jp.valvavex.piceditor.activity.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import android.widget.ViewSwitcher.ViewFactory;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.arnx.jsonic.JSON;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.activity.PostPicture;
import jp.valvavex.piceditor.activity.PostSns;
import jp.valvavex.piceditor.activity.account.UserProfile;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.FileDownloadTask;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.net.HttpPostTask;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.view.UriImageView;

/**
 * Acts as its own ViewSwitcher factory, so the switcher holds two panes inflated from
 * picture_detail_panel; navigation fills the hidden pane and then flips to it.
 */
public class PictureDetail extends TrackedActivity implements ViewFactory {
		
	ViewSwitcher viewSwitcher;
	/**
	 * Position in pictures of the picture on screen; the navigation methods clamp it to 0..size-1,
	 * and every action reads the picture at this index.
	 */
	int currentIndex = 0;
	/**
	 * The comment the next posted comment replies to; set when the comment form opens and sent as
	 * the parent field by actionSendComment.
	 */
	int parentCommentId;
	
	private Button buttonPrev;
	private Button buttonNext;
	private Button buttonDownload;
	private Button buttonShare;
	private Button buttonUpdate;
	private Button buttonDelete;
	private Button buttonSendComment;

	ProgressDialog progressDialog;
	/**
	 * Horizontal, non-cancelable progress bar for original-size downloads;
	 * actionDownloadAndNextAction resets it before each use.
	 */
	ProgressDialog downloadDialog;
	
	/**
	 * One dialog holds the buttons of both menus; actionShowMenu decides which of them are visible
	 * before showing it.
	 */
	Dialog menuDialog;
	Dialog commentDialog;
	
	Button buttonWallpaper;
	Button buttonSave;
	Button buttonMailLarge;
	Button buttonMailMedium;
	Button buttonMailSmall;
	
	Button buttonSns;
	
	/**
	 * Entries are HashMaps whose id is read as a BigDecimal and which carry a user map used for
	 * ownership checks.
	 */
	ArrayList pictures;
	/**
	 * Maps picture id to its detail map; a missing or null value means the details must be
	 * fetched, and onActivityResult stores null on purpose to force a refetch.
	 */
	HashMap pictureCache;
	/**
	 * Maps picture id to a map holding comments and likes lists; loadComments only fetches when no
	 * entry exists.
	 */
	HashMap commentCache;
	
	EditText commentEdit;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_detail);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        // The factory is set before any pane is asked for, because getCurrentView and getNextView
        // return the views this factory inflates.
        viewSwitcher.setFactory(this);
        
        buttonPrev = (Button) findViewById(R.id.buttonPrev);
        buttonNext = (Button) findViewById(R.id.buttonNext);
        buttonDownload = (Button) findViewById(R.id.buttonDownload);
        buttonShare = (Button) findViewById(R.id.buttonShare);
        buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
        buttonDelete = (Button) findViewById(R.id.buttonDelete);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait));
        
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setMessage(getText(R.string.please_wait));
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);
        
        menuDialog = new Dialog(this);
        menuDialog.setContentView(R.layout.picture_detail_menu);
        menuDialog.setTitle(R.string.please_choose_action);
        buttonWallpaper = (Button) menuDialog.findViewById(R.id.buttonWallpaper);
        buttonSave = (Button) menuDialog.findViewById(R.id.buttonSave);
        buttonMailLarge = (Button) menuDialog.findViewById(R.id.buttonMailLarge);
        buttonMailMedium = (Button) menuDialog.findViewById(R.id.buttonMailMedium);
        buttonMailSmall = (Button) menuDialog.findViewById(R.id.buttonMailSmall);
        
        buttonSns = (Button) menuDialog.findViewById(R.id.buttonSns);
        
        commentDialog = new Dialog(this);
        commentDialog.setContentView(R.layout.picture_detail_post_comment);
        commentDialog.setTitle(R.string.post_a_comment);
        commentEdit = (EditText) commentDialog.findViewById(R.id.editTextComment);
        buttonSendComment = (Button) commentDialog.findViewById(R.id.buttonSendComment);
        
        // Each button gets its own listener object holding this activity rather than an inner
        // class.
        buttonPrev.setOnClickListener(new PictureDetailShowPreviousClickListener(this));
        buttonNext.setOnClickListener(new PictureDetailShowNextClickListener(this));
        buttonDownload.setOnClickListener(new PictureDetailDownloadMenuClickListener(this));
        buttonShare.setOnClickListener(new PictureDetailShareMenuClickListener(this));
        buttonWallpaper.setOnClickListener(new PictureDetailWallpaperClickListener(this));
        buttonSave.setOnClickListener(new PictureDetailSaveClickListener(this));
        buttonMailLarge.setOnClickListener(new PictureDetailMailLargeClickListener(this));
        buttonMailMedium.setOnClickListener(new PictureDetailMailMediumClickListener(this));
        buttonMailSmall.setOnClickListener(new PictureDetailMailSmallClickListener(this));
        
        buttonSns.setOnClickListener(new PictureDetailSnsClickListener(this));
        buttonUpdate.setOnClickListener(new PictureDetailUpdateClickListener(this));
        buttonDelete.setOnClickListener(new PictureDetailDeleteClickListener(this));
        buttonSendComment.setOnClickListener(new PictureDetailSendCommentClickListener(this));
        
        // Both caches are created before either branch below, since showPicture reads them on the
        // first bind.
        pictureCache = new HashMap();
        commentCache = new HashMap();
        Intent i = getIntent();
        // A VIEW intent carries a link whose id query parameter names one picture; no list comes
        // with it, so the picture is requested and currentIndex starts at 0.
        if (i.getAction() != null && i.getAction().equals(Intent.ACTION_VIEW)) {
        	currentIndex = 0;
        	Uri uri = i.getData();
        	String id = uri.getQueryParameter("id");
    		String url;    		
    		url = "https://api.example/content/pictures/get_picture?session_id=" + SessionHelper.getSessionId(this) + "&id=" + Uri.encode(id);
    		new HttpGetTask(new PictureLinkResponseListener(this)).execute(url);
        } else {
        	// Otherwise the launcher passes the whole list and the tapped position, which defaults
        	// to 0 when absent.
        	currentIndex = i.getIntExtra("position", 0);
            pictures = (ArrayList)i.getSerializableExtra("pictures");
            showPictures();
        }
        
        SessionHelper.checkSession(this);
    }

    // Shows the current picture; with only one, the previous and next buttons are hidden.
    final void showPictures() {
        // The current pane is used directly because the first picture appears without a slide.
        showPicture(currentIndex, viewSwitcher.getCurrentView());
        
        // The arrows are hidden only for exactly one picture; with two or more they stay and the
        // actions clamp at the ends instead.
        if (pictures.size() == 1) {
        	buttonNext.setVisibility(View.GONE);
        	buttonPrev.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent) {
        // Only successful results are handled; cancelled returns leave the pane and caches as they
        // are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Request code 12 comes from actionUpdate; storing null for the id makes showPicture
            // treat the details as missing and refetch them into the visible pane.
            case 12:
	            HashMap picture = (HashMap)pictures.get(currentIndex);
	            int id = ((BigDecimal)picture.get("id")).intValue();
            	pictureCache.put(id, null);
            	showPicture(currentIndex, viewSwitcher.getCurrentView());
		    	break;
            // Here the result intent's action string holds a file URI; the file is decoded through
            // ImageUtils in RGB_565 and set as the wallpaper.
            case 13:
                System.gc();
                System.gc();
                System.gc();
                final WallpaperManager wpm = WallpaperManager.getInstance(this);
                final Uri uri = Uri.parse(intent.getAction());
                try {
                    wpm.setBitmap(ImageUtils.decodeFile(new File(uri.getPath()), 1, Bitmap.Config.RGB_565));
                    Toast.makeText(getApplicationContext(), R.string.set_image_wallpaper,
                            Toast.LENGTH_SHORT).show();
                } catch (final Exception e) {
                    // Any failure while decoding or setting the wallpaper is rethrown unchecked
                    // rather than reported with a toast.
                    throw new RuntimeException(e);
                }
            	break;
            }
        } 
    }

	/**
	 * Advances one picture with a right-to-left slide; past the end it shows a toast and clamps
	 * back, so with 3 pictures at index 2 the index becomes 3, is reset to 2 and nothing moves.
	 */
	static void actionShowNext(PictureDetail detail) {
		detail.currentIndex++;
		if (detail.currentIndex >= detail.pictures.size()) {
			Toast.makeText(detail, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			detail.currentIndex = detail.pictures.size() - 1;
		} else {
			// slide in from the right, slide out to the left
			Animation inAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			// Both slides last 350 ms and accelerate, matching actionShowPrevious.
			inAnimation.setDuration(350);
			inAnimation.setInterpolator(new AccelerateInterpolator());
			detail.viewSwitcher.setInAnimation(inAnimation);
			Animation outAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			outAnimation.setDuration(350);
			outAnimation.setInterpolator(new AccelerateInterpolator());
			detail.viewSwitcher.setOutAnimation(outAnimation);
			// The hidden pane is bound before showNext, so it slides in already showing the new
			// picture rather than the old one.
			detail.showPicture(detail.currentIndex, detail.viewSwitcher.getNextView());
			detail.viewSwitcher.showNext();
			Analytics.logEvent("PictureDetail.actionShowNext");
		}
	}

	/**
	 * Mirror of actionShowNext: at index 0 the decrement gives -1, which is reset to 0 with the
	 * same toast.
	 */
	static void actionShowPrevious(PictureDetail detail) {
		detail.currentIndex--;
		if (detail.currentIndex < 0) {
			Toast.makeText(detail, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			detail.currentIndex = 0;
		} else {
			// slide in from the left, slide out to the right
			Animation inAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			inAnimation.setDuration(350);
			inAnimation.setInterpolator(new AccelerateInterpolator());
			detail.viewSwitcher.setInAnimation(inAnimation);
			Animation outAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			outAnimation.setDuration(350);
			outAnimation.setInterpolator(new AccelerateInterpolator());
			detail.viewSwitcher.setOutAnimation(outAnimation);
			// showNext is used here too; with only two panes the next and previous views are the
			// same, so the direction comes solely from the animations set above.
			detail.showPicture(detail.currentIndex, detail.viewSwitcher.getNextView());
			detail.viewSwitcher.showNext();
			Analytics.logEvent("PictureDetail.actionShowPrevious");
		}
	}

	// mode 0 offers wallpaper/save, mode 1 offers the mail sizes (and SNS for own pictures)
	static void actionShowMenu(PictureDetail detail, int mode) {
		switch (mode) {
		case 0:
			detail.buttonWallpaper.setVisibility(View.VISIBLE);
			detail.buttonSave.setVisibility(View.VISIBLE);
			detail.buttonMailLarge.setVisibility(View.GONE);
			detail.buttonMailMedium.setVisibility(View.GONE);
			detail.buttonMailSmall.setVisibility(View.GONE);
			detail.buttonSns.setVisibility(View.GONE);
			break;
		case 1:
			detail.buttonWallpaper.setVisibility(View.GONE);
			detail.buttonSave.setVisibility(View.GONE);
			detail.buttonMailLarge.setVisibility(View.VISIBLE);
			detail.buttonMailMedium.setVisibility(View.VISIBLE);
			detail.buttonMailSmall.setVisibility(View.VISIBLE);
			// Ownership compares the list entry's user id with the session user id, so it needs no
			// cached details.
			JsonMap picture = new JsonMap((HashMap)detail.pictures.get(detail.currentIndex));
			if (picture.getMap("user").getInt("id") == SessionHelper.getUserId(detail)) {
				detail.buttonSns.setVisibility(View.VISIBLE);
			} else {
				detail.buttonSns.setVisibility(View.GONE);
			}
			break;
		}
		// The dialog is shown after the visibility changes; any other mode shows it with whatever
		// buttons the previous call left visible.
		detail.menuDialog.show();
	}

	/**
	 * Stores the parent for actionSendComment and clears the text box, so the form never reopens
	 * with an earlier draft.
	 */
	static void actionShowCommentForm(PictureDetail detail, int parentCommentId) {
		detail.parentCommentId = parentCommentId;
		detail.commentEdit.setText("");
		detail.commentDialog.show();
		Analytics.logEvent("PictureDetail.actionShowCommentForm");
	}

	// userId 0 means the owner of the current picture
	static void actionShowUser(PictureDetail detail, int userId) {
		if (userId == 0) {
			int id = new JsonMap((HashMap)detail.pictures.get(detail.currentIndex)).getInt("id");
			HashMap picture = (HashMap)detail.pictureCache.get(id);
			// A reused pane's button can be tapped while this picture's details are still on their way.
			if (picture == null) {
				return;
			}
			// The owner id is taken from the cached details, not the list entry.
			userId = new JsonMap(picture).getMap("user").getInt("id");
		}
		Intent intent = new Intent(detail, UserProfile.class);
		intent.putExtra("user_id", userId);
		detail.startActivity(intent);
		Analytics.logEvent("PictureDetail.actionShowUser");
	}

	/**
	 * Downloads the current picture's original_url into the app's external cache directory, then
	 * hands the mode and detail map to the download listener.
	 */
	static void actionDownloadAndNextAction(PictureDetail detail, int mode) {
		int id = ((BigDecimal)((HashMap)detail.pictures.get(detail.currentIndex)).get("id")).intValue();
		HashMap picture = (HashMap)detail.pictureCache.get(id);
		// The details are still on their way when the user has cancelled the wait dialog.
		if (picture == null) {
			return;
		}
		String url = (String)picture.get("original_url");
		// Setting max and progress to 0 clears the bar left over from an earlier download before
		// the dialog reappears.
		detail.downloadDialog.setMax(0);
		detail.downloadDialog.setProgress(0);
		detail.downloadDialog.show();
		// The file name is the last segment of the URL path, so a URL whose path ends in
		// /img/abc.jpg is saved as abc.jpg inside the cache directory.
		String path = detail.getExternalCacheDir() + "/" + new File(Uri.parse(url).getPath()).getName();
		new FileDownloadTask(new PictureDownloadResponseListener(detail, mode, picture)).execute(url, path);
		// The mode is logged under the size parameter, so menu choices can be told apart.
		Analytics.logEvent("PictureDetail.actionDownloadAndNextAction", "size", String.valueOf(mode));
	}

	/**
	 * Opens PostPicture for the current picture with request code 12, which onActivityResult
	 * answers by refetching the details.
	 */
	static void actionUpdate(PictureDetail detail) {
		Intent intent = new Intent(detail, PostPicture.class);
		intent.putExtra("pictureId", ((BigDecimal)((HashMap)detail.pictures.get(detail.currentIndex)).get("id")).intValue());
		detail.startActivityForResult(intent, 12);
		Analytics.logEvent("PictureDetail.actionUpdate");
	}
    
    /**
     * Binds one pane to the picture at index; called for the visible pane on start and for the
     * hidden pane during navigation, so everything set on a reused pane is reset here.
     */
    private void showPicture(int index, View pane) {
    	JsonMap picture = new JsonMap((HashMap)pictures.get(index));
		int id = picture.getInt("id");
    	Button buttonCommentForm = (Button)pane.findViewById(R.id.buttonShowCommentForm);
    	Button buttonLike = (Button)pane.findViewById(R.id.buttonLike);
		// For other users' pictures Delete becomes INVISIBLE, keeping its space, while Update
		// becomes GONE.
		if (picture.getMap("user").getInt("id") == SessionHelper.getUserId(this)) {
			buttonDelete.setVisibility(View.VISIBLE);
			buttonUpdate.setVisibility(View.VISIBLE);
		} else {
			buttonDelete.setVisibility(View.INVISIBLE);
			buttonUpdate.setVisibility(View.GONE);
		}
    	// Listeners are rebound on every call because panes are reused across pictures.
    	buttonCommentForm.setOnClickListener(new PictureDetailCommentFormClickListener(this));
    	// Users cannot like their own pictures; the button is disabled rather than hidden.
    	if (picture.getMap("user").getInt("id") != SessionHelper.getUserId(this)) {
	    	buttonLike.setEnabled(true);
	    	buttonLike.setOnClickListener(new PictureDetailLikeClickListener(this));
    	} else {
    		buttonLike.setEnabled(false);
    	}
    	UriImageView uriImageViewPicture = (UriImageView)pane.findViewById(R.id.uriImageViewPicture);
    	// The camera placeholder replaces whatever a reused pane last showed until the new image
    	// loads.
    	uriImageViewPicture.setImageResource(R.drawable.camera);
		HashMap info = (HashMap)pictureCache.get(id);
		// A cache hit binds at once and then loads comments, which may still need their own
		// request.
		if (info != null) {
			bindPicture(pane, info);
			loadComments(this, id, pane);
		} else {
        	String url;
        	// The pane is tagged with the id as a string, for example "42", before the request
        	// starts, so it records which picture it was last asked to show.
        	pane.setTag(String.valueOf(id));
        	progressDialog.show();
    		// The id is appended unencoded here because it is an int.
    		url = "https://api.example/content/pictures/picture_detail?session_id=" + SessionHelper.getSessionId(this) + "&id=" + id;    		
        	new HttpGetTask(new PictureInfoResponseListener(this, id, pane)).execute(url);
		}
    }

	/**
	 * Fills the pane's comment and like lists from commentCache, or requests them with a listener
	 * that receives the pane when the cache has no entry.
	 */
	static void loadComments(PictureDetail detail, int id, View pane) {
		HashMap comments = (HashMap)detail.commentCache.get(id);
		LinearLayout layoutCommentList = (LinearLayout)pane.findViewById(R.id.linearLayoutCommentList);
		LinearLayout layoutLikeList = (LinearLayout)pane.findViewById(R.id.linearLayoutLikeList);
		// Old comments are cleared first; the like list is cleared inside addLikes instead.
		layoutCommentList.removeAllViews();
		if (comments != null) {
			JsonMap picture = new JsonMap(comments);
			detail.addComments(layoutCommentList, picture);
			detail.addLikes(layoutLikeList, picture);
		} else {
			// The comment list is tagged with the picture id while its request is outstanding.
			layoutCommentList.setTag(String.valueOf(id));
			String url = "https://api.example/content/comments/picture_comments?session_id=" + SessionHelper.getSessionId(detail) + "&id=" + String.valueOf(id);
			new HttpGetTask(new CommentListResponseListener(detail, id, pane)).execute(url);
		}
	}

	/**
	 * Opens PostSns with request code 24 only for the owner's picture; onActivityResult handles
	 * only codes 12 and 13, so nothing happens on return.
	 */
	static void actionPostSns(PictureDetail detail) {
		JsonMap picture = new JsonMap((HashMap)detail.pictures.get(detail.currentIndex));
		if (picture.getMap("user").getInt("id") == SessionHelper.getUserId(detail)) {
			Intent intent = new Intent(detail, PostSns.class);
			intent.putExtra("pictureId", picture.getInt("id"));
			detail.startActivityForResult(intent, 24);
			detail.menuDialog.dismiss();
		}
		Analytics.logEvent("PictureDetail.actionPostSns");
	}

	/**
	 * Asks for confirmation; Yes goes to PictureDetailDeleteConfirmListener, which receives this
	 * activity.
	 */
	static void actionDelete(PictureDetail detail) {
		new AlertDialog.Builder(detail).setMessage(R.string.do_you_want_delete_this_picture).setCancelable(true)
				.setPositiveButton("Yes", new PictureDetailDeleteConfirmListener(detail))
				.setNegativeButton("No", new DialogDismissListener(detail)).show();
		Analytics.logEvent("PictureDetail.actionDelete");
	}

	static void performDelete(PictureDetail detail) {
		detail.progressDialog.show();
		int id = ((BigDecimal)((HashMap)detail.pictures.get(detail.currentIndex)).get("id")).intValue();
		HashMap picture = (HashMap)detail.pictureCache.get(id);
		// The details are still on their way when the user has cancelled the wait dialog; the dialog
		// shown above stays until they arrive.
		if (picture == null) {
			return;
		}
		// The picture's album map is passed to the delete listener along with the activity.
		JsonMap album = new JsonMap(picture).getMap("album");
		String url = "https://api.example/content/pictures/delete?session_id=" + SessionHelper.getSessionId(detail) + "&id=" + String.valueOf(id);
		new HttpGetTask(new PictureDeleteResponseListener(detail, album)).execute(url);
		Analytics.logEvent("PictureDetail.performDelete");
	}

	/**
	 * Posts the form text as a comment on the current picture; an empty box only shows a toast,
	 * while a box holding just spaces is sent.
	 */
	static void actionSendComment(PictureDetail detail) {
		String comment = detail.commentEdit.getText().toString();
		if (comment.length() == 0) {
			Toast.makeText(detail, R.string.please_enter_a_message, Toast.LENGTH_SHORT).show();
		} else {
			int id = ((BigDecimal)((HashMap)detail.pictures.get(detail.currentIndex)).get("id")).intValue();
			// The fields go as a multipart body: session, picture id, parent comment id and the
			// comment text.
			MultipartEntity entity = new MultipartEntity();
			try {
				entity.addPart("session_id", new StringBody(SessionHelper.getSessionId(detail)));
				entity.addPart("picture_id", new StringBody(String.valueOf(id)));
				entity.addPart("parent", new StringBody(String.valueOf(detail.parentCommentId)));
				// The text is URL-encoded as UTF-8 before wrapping, so a comment "a b" is sent as
				// "a+b".
				String encodedComment = URLEncoder.encode(comment, "UTF-8");
				entity.addPart("comment", new StringBody(encodedComment));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			new HttpPostTask("https://api.example/content/comments/create_comment", entity,
					new CommentPostResponseListener(detail, id)).execute();
			com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("post", "comment", "");
			Analytics.logEvent("PictureDetail.actionSendComment");
		}
	}

	/**
	 * Asks before deleting the comment; Yes hands the comment id to CommentDeleteConfirmListener.
	 */
	static void actionDeleteComment(PictureDetail detail, int commentId) {
		new AlertDialog.Builder(detail).setMessage(R.string.do_you_want_delete_the_comment).setCancelable(true)
				.setPositiveButton("Yes", new CommentDeleteConfirmListener(detail, commentId))
				.setNegativeButton("No", new DialogDismissListener(detail)).show();
		Analytics.logEvent("PictureDetail.actionDeleteComment");
	}

	/**
	 * Shows the wait dialog and requests deletion of one comment by id; the callback receives the
	 * same id.
	 */
	static void performDeleteComment(PictureDetail detail, int commentId) {
		detail.progressDialog.show();
		String url = "https://api.example/content/comments/delete_comment?session_id=" + SessionHelper.getSessionId(detail) + "&id=" + String.valueOf(commentId);
		new HttpGetTask(new CommentDeleteCallback(detail, commentId)).execute(url);
		Analytics.logEvent("PictureDetail.performDeleteComment");
	}

	/**
	 * Likes the current picture with a GET request; the callback receives the picture id.
	 */
	static void actionSendLike(PictureDetail detail) {
		detail.progressDialog.show();
		int id = ((BigDecimal)((HashMap)detail.pictures.get(detail.currentIndex)).get("id")).intValue();
		String url = "https://api.example/content/comments/create_like?session_id=" + SessionHelper.getSessionId(detail) + "&id=" + id;
		new HttpGetTask(new LikeCallback(detail, id)).execute(url);
		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("post", "like", "");
		Analytics.logEvent("PictureDetail.actionSendLike");
	}

	/**
	 * Static entry point to the private bindPicture, taking the pane and detail map to bind.
	 */
	static void showPictureInfo(PictureDetail detail, View pane, HashMap info) {
		detail.bindPicture(pane, info);
	}
	
	/**
	 * Fills a pane's texts, owner thumbnail and picture image from a detail map; image and owner
	 * button are rebound every time because panes are reused.
	 */
	private void bindPicture(View pane, HashMap info) {
      	UriImageView uriImageViewThumb = (UriImageView)pane.findViewById(R.id.uriImageViewThumb);
       	UriImageView uriImageViewPicture = (UriImageView)pane.findViewById(R.id.uriImageViewPicture);
    	TextView textViewName = (TextView)pane.findViewById(R.id.textViewName);
    	TextView textViewTime = (TextView)pane.findViewById(R.id.textViewTime);
    	TextView textViewComment = (TextView)pane.findViewById(R.id.textViewComment);
    	TextView textViewOpenKbn = (TextView)pane.findViewById(R.id.textViewOpenKbn);

        ImageButton buttonShowUser = (ImageButton)pane.findViewById(R.id.imageButtonShowUser);
    	
    	JsonMap picture = new JsonMap(info);
    	JsonMap user = picture.getMap("user");
    	uriImageViewThumb.setImageURI(user.getUri("profile_picture_url_small"));
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // Width is in pixels for the current orientation: up to 240 gets small_url, 241 to 320
        // gets medium_url, and for example 480 gets large_url.
        int width = metric.widthPixels;
        if (width <= 240) {
        	uriImageViewPicture.setImageURI(picture.getUri("small_url"));
        } else if (width <= 320) {
        	uriImageViewPicture.setImageURI(picture.getUri("medium_url"));
        } else {
        	uriImageViewPicture.setImageURI(picture.getUri("large_url"));
        }
    	textViewName.setText(user.getString("nickname"));
    	textViewTime.setText(picture.getString("time"));
    	textViewComment.setText(picture.getString("comment"));
    	int openKbn = picture.getInt("open_kbn");
    	// open_kbn 1, 2 and 3 map to public, following and private; any other value leaves the
    	// text the reused pane already had.
    	switch (openKbn) {
    	case 1:
    		textViewOpenKbn.setText(R.string.public_s);
    		break;
    	case 2:
    		textViewOpenKbn.setText(R.string.following);
    		break;
    	case 3:
    		textViewOpenKbn.setText(R.string.private_s);
    		break;    		
    	}
    	
    	buttonShowUser.setOnClickListener(new PictureDetailOwnerClickListener(this));	
	}
	
	/**
	 * Called by the ViewSwitcher for each of its two panes; inflating with no parent lets the
	 * switcher supply the layout parameters.
	 */
	public View makeView() {
		return LayoutInflater.from(PictureDetail.this).inflate(R.layout.picture_detail_panel, null);
	}

	static void showCommentList(PictureDetail detail, LinearLayout layoutComment, JsonMap picture) {
		detail.addComments(layoutComment, picture);
	}
	
	/**
	 * Adds one item per entry in the comments list, in list order.
	 */
	private void addComments(LinearLayout layoutComment, JsonMap picture) {
		ArrayList comments = picture.getList("comments");
		for (int i = 0; i < comments.size(); i++) {
			JsonMap comment = new JsonMap((HashMap)comments.get(i));
			addComment(layoutComment, comment);
		}
	}

	/**
	 * Each top-level comment gets its own item tagged "comment" plus its id, and its replies, read
	 * from the replay_comments key, are placed inside that item.
	 */
	final void addComment(LinearLayout layoutCommentList, JsonMap comment) {
        int commentId = comment.getInt("id");
        View itemView = LayoutInflater.from(this).inflate(R.layout.picture_comment, null);
        // The item is added to the list before replies are processed, because addReply finds it
        // through findViewWithTag on the list.
        layoutCommentList.addView(itemView);
        FrameLayout frameLayoutParent = (FrameLayout)itemView.findViewById(R.id.frameLayoutParent);
        itemView.setTag("comment" + commentId);
        addCommentItem(frameLayoutParent, comment);
        // A comment without that key simply gets no replies.
        ArrayList replyComments = comment.getList("replay_comments");
        if (replyComments != null) {
            for (int i = 0; i < replyComments.size(); i++) {
            	JsonMap replyComment = new JsonMap((HashMap)replyComments.get(i));
            	addReply(layoutCommentList, commentId, replyComment);
            }
        }
    	// The reply button carries the comment id, so a reply opened from here posts with that id
    	// as its parent.
    	ImageButton buttonReply = (ImageButton)itemView.findViewById(R.id.imageButtonReply);
    	buttonReply.setOnClickListener(new PictureDetailReplyClickListener(this, commentId));
	}

	/**
	 * Finds the parent item by its tag inside this list and appends the reply to that item's
	 * replies layout; the item's root must be a RelativeLayout for the cast.
	 */
	final void addReply(LinearLayout layoutCommentList, int commentId, JsonMap reply) {
		RelativeLayout layoutChild = (RelativeLayout)layoutCommentList.findViewWithTag("comment" + commentId);
		LinearLayout layoutReplies = (LinearLayout)layoutChild.findViewById(R.id.linearLayoutReplies);		
		addCommentItem(layoutReplies, reply);
	}
		
	/**
	 * Inflates one comment row into the given group; used for both top-level comments and replies.
	 */
	private void addCommentItem(ViewGroup layoutComment, JsonMap comment) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.picture_comment_item, null);
        layoutComment.addView(itemView);
        JsonMap user = comment.getMap("user");
        int commentId = comment.getInt("id");
        int userId = user.getInt("id");
        
        TextView textViewComment = (TextView)itemView.findViewById(R.id.textViewComment);
        UriImageView uriImageViewPicture = (UriImageView)itemView.findViewById(R.id.uriImageViewPicture);
        TextView textViewNickname = (TextView)itemView.findViewById(R.id.textViewNickname);
        TextView textViewTime = (TextView)itemView.findViewById(R.id.textViewTime);
    	ImageButton imageButtonDelete = (ImageButton)itemView.findViewById(R.id.imageButtonDelete);   	
    	textViewComment.setText(comment.getString("comment"));
    	uriImageViewPicture.setImageURI(user.getUri("profile_picture_url_small"));
    	textViewNickname.setText(user.getString("nickname"));
    	textViewTime.setText(comment.getString("time"));
    	// The delete button appears only on the session user's own comments.
    	if (userId == SessionHelper.getUserId(this)) {
	    	imageButtonDelete.setVisibility(View.VISIBLE);
	    	imageButtonDelete.setOnClickListener(new CommentDeleteClickListener(this, commentId));
    	} else {
    		imageButtonDelete.setVisibility(View.GONE);
    	}
    	// Tapping the commenter's picture opens that user's profile through the listener.
    	uriImageViewPicture.setOnClickListener(new PictureDetailCommenterClickListener(this, userId));
	}
	
	/**
	 * Lays likers' thumbnails out in rows of five: a new row starts when counter exceeds 4, so 7
	 * likes give rows of 5 and 2, and no likes leave one empty row.
	 */
	final void addLikes(LinearLayout layoutLike, JsonMap picture) {
		ArrayList likes = picture.getList("likes");
		int i = 0;
		// Clearing first keeps a reused pane from showing the previous picture's likes.
		layoutLike.removeAllViews();
		LinearLayout layoutRow = new LinearLayout(this);
		layoutLike.addView(layoutRow);
		int counter = 0;
		for (i = 0; i < likes.size(); i++) {
			if (counter > 4) {
				layoutRow = new LinearLayout(this);
				layoutLike.addView(layoutRow);
				counter = 0;
			}
			counter++;
			JsonMap like = new JsonMap((HashMap)likes.get(i));
	        View itemView = LayoutInflater.from(this).inflate(R.layout.picture_like_item, null);
	        layoutRow.addView(itemView);
	        JsonMap user = like.getMap("user");
	        @SuppressWarnings("unused")
			int likeId = like.getInt("id");
	        int userId = user.getInt("id");
	        UriImageView uriImageViewThumb = (UriImageView)itemView.findViewById(R.id.uriImageViewThumb);
	    	uriImageViewThumb.setImageURI(user.getUri("profile_picture_url_small"));
	    	uriImageViewThumb.setOnClickListener(new PictureDetailLikerClickListener(this, userId));
		}
	}
	
    @Override
    protected void onStart() {
      super.onStart();
      // The analytics session is started through the Analytics helper.
      Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      // The session is ended directly through FlurryAgent rather than through the helper used in
      // onStart.
      FlurryAgent.onEndSession(this);
    }    

}
