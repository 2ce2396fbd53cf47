/*
 * Turns the canvas size picked in the create dialog into a width and height, logs the choice, and
 * opens the picture editor with those sizes as the "width" and "height" intent extras. Each choice
 * except the square one passes an aspect ratio and the canvas size from FileUtils to
 * ImageUtils.fitToLongSide and takes the x and y it returns.
 */
package jp.valvavex.piceditor.activity;

import android.content.DialogInterface;
import android.content.Intent;

import jp.valvavex.piceditor.activity.picture.MainEditor;
import jp.valvavex.piceditor.drawing.Point;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;

final class CreatePanelClickListener implements DialogInterface.OnClickListener {
	final Dashboard dashboard;

	CreatePanelClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(DialogInterface dialog, int selectedIndex) {
		int width = 0;
		int height = 0;

		switch (selectedIndex) {
		// An index outside 0 to 4 keeps width and height at 0 and still opens the editor with
		// them.
		default:
			break;

		case 0: // 正方形
			width = FileUtils.getCanvasSize(dashboard);
			height = FileUtils.getCanvasSize(dashboard);
			Analytics.logEvent("Dashboard.actionCreatePanel","size","square");
			break;

		case 1: // 最大の壁紙
			Point wallpaperSize = FileUtils.getScreenSize(dashboard);
			wallpaperSize = ImageUtils.fitToLongSide(wallpaperSize.x, wallpaperSize.y, FileUtils.getCanvasSize(dashboard));
			width = wallpaperSize.x;
			height = wallpaperSize.y;
			Analytics.logEvent("Dashboard.actionCreatePanel","size","wallpaper");
			break;

		case 2: // デバイスの画面
			Point displaySize = ImageUtils.fitToLongSide(FileUtils.getScreenSize(dashboard).x, FileUtils.getScreenSize(dashboard).y, FileUtils.getCanvasSize(dashboard));
			width = displaySize.x;
			height = displaySize.y;
			Analytics.logEvent("Dashboard.actionCreatePanel","size","display_of_the_device");
			break;

		case 3: // 縦長のくらいの写真サイズ

			// 89 by 127 is the portrait ratio handed to fitToLongSide; the landscape case swaps it
			// to 127 by 89.
			Point portraitSize = ImageUtils.fitToLongSide(89, 127, FileUtils.getCanvasSize(dashboard));
			width = portraitSize.x;
			height = portraitSize.y;
			Analytics.logEvent("Dashboard.actionCreatePanel","size","portrait_photo_size");
			break;

		case 4: // 横長のくらいの写真サイズ

			Point landscapeSize = ImageUtils.fitToLongSide(127, 89, FileUtils.getCanvasSize(dashboard));
			width = landscapeSize.x;
			height = landscapeSize.y;
			Analytics.logEvent("Dashboard.actionCreatePanel","size","landscape_photo_size");
			break;
		}

		Intent intent = new Intent(dashboard, MainEditor.class);
		intent.putExtra("width", width);
		intent.putExtra("height", height);

		dashboard.startActivity(intent);
		// createDialog is a Dashboard field, so the dashboard's dialog is closed, not the dialog
		// passed to onClick, and only after the editor has been started.
		dashboard.createDialog.dismiss();
	}

}
