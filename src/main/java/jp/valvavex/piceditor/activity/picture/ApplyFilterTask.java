/*
 * Runs the filter's applyFilter on a mutable copy of its original bitmap off the UI thread. The
 * filter's load dialog is shown before the work starts; afterwards the result goes into the
 * preview view and the dialog is dismissed.
 */
package jp.valvavex.piceditor.activity.picture;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class ApplyFilterTask extends AsyncTask<Object, Object, Object> {
	final Filter filter;
	
	ApplyFilterTask(Filter filter) {
		this.filter = filter;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		Bitmap bitmap = filter.originalBitmap
				.copy(filter.originalBitmap.getConfig(), true);
		filter.applyFilter(bitmap);
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		filter.previewView.setImageBitmap(bitmap);
		filter.loadDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		filter.loadDialog.show();
	}
}
