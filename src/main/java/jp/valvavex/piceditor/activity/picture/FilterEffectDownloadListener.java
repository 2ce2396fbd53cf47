package jp.valvavex.piceditor.activity.picture;

import android.widget.Toast;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.FileDownloadListener;

final class FilterEffectDownloadListener implements FileDownloadListener {
	final Filter filter;

	FilterEffectDownloadListener(Filter filter) {
		this.filter = filter;
	}

	@Override
	public final void onComplete(int status, File file) {
		// 200 shows the effect, 0 means no connection, any other status is a server error.
		// The progress dialog is closed on every outcome, not only by showEffect/showFrame.
		filter.progressDialog.dismiss();
		if (status == 200) {
			filter.showEffect(file);
		} else if (status == 0) {
			Toast.makeText(filter,
					R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(filter, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onProgress(Integer progress, Integer max) {
		// Max is set before progress because the bar clamps progress to its current max: 500 of
		// 1000 against an old max of 100 would show 100.
		filter.progressDialog.setMax(max);
		filter.progressDialog.setProgress(progress);
	}

	@Override
	public final void onStart() {
	}
}
