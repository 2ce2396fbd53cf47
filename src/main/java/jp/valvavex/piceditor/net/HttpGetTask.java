/*
 * Runs a GET in the background and passes the status code and UTF-8 body to a TextResultListener
 * when it finishes. Only the first parameter is used as the URL, after ServerUrl.rewrite. A
 * failure reports status 0 and an empty string.
 */
package jp.valvavex.piceditor.net;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpGetTask extends AsyncTask {

	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the background
	 * work ends.
	 */
	private int statusCode = 0;
	private TextResultListener listener;


	@Override
	protected final Object doInBackground(Object... params) {
		// Every parameter must be a String, or the copy into String[] throws before any request is
		// made.
		return fetchText(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object o) {
		this.listener.onResult(this.statusCode, (String) o);
	}

	public HttpGetTask(TextResultListener listener) {
		this.listener = listener;
	}

	private String fetchText(String...source) {
		String result = "";
		try {
			HttpGet get = new HttpGet(ServerUrl.rewrite(source[0]));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			get.setHeader("Connection", "Keep-Alive");
			HttpResponse response = httpClient.execute(get);
			this.statusCode = response.getStatusLine().getStatusCode();
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			this.statusCode = 0;
			result = "";
		} catch (Exception e) {
			// Any other failure, such as a malformed URL, is reported the same way.
			this.statusCode = 0;
			result = "";
		}
		return result;
	}
}
