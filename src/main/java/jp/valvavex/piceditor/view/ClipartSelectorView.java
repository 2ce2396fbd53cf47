package jp.valvavex.piceditor.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.HttpGetTask;

/**
 * クリップアート選択画面です.
 */
public class ClipartSelectorView extends LinearLayout {

	Context context; // 利用するコンテキスト
	private LinearLayout itemContainer; // クリップアート選択 UI のレイアウト
	private GridView gridView; // クリップアート一覧
	private ImageButton closeButton; // 閉じるボタン
	ExportListener listener; // 処理中イベント 受取先
	/**
	 * Keyed by Integer category id. Each value is a list of tabs, and each tab is a list of item
	 * maps.
	 */
	HashMap cache; // クリップアートリストキャッシュ
	/**
	 * -1 means no category has been shown yet, or the last one's list failed to load, so the next
	 * show() loads whatever id it is given.
	 */
	int categoryId = -1; // カテゴリ ID
	/**
	 * -1 means no tab is selected, so selectItem(0) after a load always counts as a change.
	 */
	int selectedIndex = -1; // 選択中のアイテム

	public ClipartSelectorView(Context context) {
		super(context);
		init(context);
	}

	public ClipartSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 紐付け処理など初期化をします.
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;

		View view = inflate(context, R.layout.clipart_selector, null);
		addView(view);
		closeButton = (ImageButton) findViewById(R.id.imageButtonClose);
		itemContainer = (LinearLayout) findViewById(R.id.linearLayout);
		gridView = (GridView) findViewById(R.id.gridView);

		// イベントリスナーを紐付けます
		closeButton.setOnClickListener(new CloseClickListener(this));
		gridView.setOnItemClickListener(new ClipartItemClickListener(this));

		cache = new HashMap();
	}

	/** 処理中イベント受け取り先を設定します. */
	public final void setListener(ExportListener listener) {
		this.listener = listener;
	}

	/**
	 * クリップアート選択画面を表示します.
	 * 
	 * @param categoryId カテゴリ ID
	 */
	public final void show(final int categoryId) {
		// 表示状態にします
		setVisibility(View.VISIBLE);

		// アニメーション
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0);
		// The panel slides up from one parent height below into place over 350 ms.
		animation.setDuration(350);
		animation.setInterpolator(new AccelerateInterpolator());
		startAnimation(animation);

		// 別のカテゴリが選択された場合のみ処理を行います
		if (this.categoryId != categoryId) {
			this.categoryId = categoryId;
			selectedIndex = -1;

			// 古い表示を消去します
			itemContainer.removeAllViews();
			// The old adapter is detached before the new list arrives, so the grid never reads the
			// cache with a stale tab index.
			gridView.setAdapter(null);

			// キャッシュがある場合はサーバーへの問い合わせを省略します
			ArrayList list = (ArrayList) cache.get(categoryId);
			if (list != null) {
				// 一覧を表示します
				showItems(list);
			} else {
				// リストをサーバーより取得します
				HttpGetTask task = new HttpGetTask(new ClipartListCallback(
						this, categoryId));
				// The request runs in the background. The callback stores its result under the
				// categoryId captured here.
				task.execute("http://clipart-server.example/asset/cliparts/list?category="
						+ categoryId);
			}
		}
	}

	/**
	 * データをもとに画面に描画します.
	 * 
	 * @param list クリップアート一覧
	 */
	void showItems(ArrayList list) {
		// Each entry is one tab. The first item's "thumb" in that tab becomes the tab icon.
		for (int i = 0; i < list.size(); i++) {
			// タブを設置します(小さい画像)
			HashMap item = (HashMap) ((ArrayList) list.get(i)).get(0);

			ClipartItemView itemView = new ClipartItemView(this, context);
			itemView.setThumbnail(Uri.parse((String) item.get("thumb")));
			// The Integer index stored as the tag is read back by ClipartTabClickListener.
			itemView.setTag(i);
			if (selectedIndex == i) {
				itemView.setHighlighted(true);
			} else {
				itemView.setHighlighted(false);
			}

			itemContainer.addView(itemView);

			// クリック時に実行されるイベントリスナーです
			itemView.setOnClickListener(new ClipartTabClickListener(this));
		}

		// selectedIndex was reset to -1, so this attaches the adapter for tab 0 and highlights it. A
		// list with no tabs has no tab 0, and leaves the grid empty.
		if (!list.isEmpty()) {
			selectItem(0);
		}
	}

	/** 指定されたタブを選択します. */
	final void selectItem(int index) {
		// Only a change of tab rebuilds the adapter. selectedIndex must be set first, because the
		// adapter reads it on every call.
		if (selectedIndex != index) {
			selectedIndex = index;
			gridView.setAdapter(new ClipartAdapter(this));

			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				ClipartItemView child = (ClipartItemView ) itemContainer.getChildAt(i);
				if (i == index) {
					child.setHighlighted(true);
				} else {
					child.setHighlighted(false);
				}
			}
		}
	}

	/**
	 * クリップアート選択画面を非表示にします.
	 */
	public final void hide() {
		// アニメーション
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1);
		// This mirrors show(): the panel slides down one parent height over 350 ms.
		animation.setDuration(350);
		animation.setInterpolator(new AccelerateInterpolator());
		startAnimation(animation);

		setVisibility(GONE);
	}

}
