/*
 * Posts a multipart entity to a URL in the background and reports the status code and UTF-8
 * response text to a TextRequestListener, calling onStart first. The URL and entity are fixed at
 * construction, so execute's parameters are ignored. Any failure reports status 0 and an empty
 * string.
 */
package jp.valvavex.piceditor.net;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpPostTask extends AsyncTask {

	private int statusCode = 0;
	private MultipartEntity entity;
	private String url;
	private TextRequestListener listener;


	@Override
	protected final Object doInBackground(Object... params) {
		return post();
	}

	@Override
	protected final void onPostExecute(Object o) {
		this.listener.onResult(this.statusCode, (String) o);
	}
	@Override
	protected final void onPreExecute() {
		this.listener.onStart();
	}

	public HttpPostTask(String source, MultipartEntity request, TextRequestListener listener) {
		this.url = source;
		this.entity = request;
		this.listener = listener;
	}

	private String post() {
		String result ="";
		try {
			HttpClient client = new DefaultHttpClient();
			// The URL goes through ServerUrl.rewrite when the request is sent, not when the task
			// is built.
			HttpPost post = new HttpPost(ServerUrl.rewrite(url));
			post.setEntity(this.entity);
			HttpResponse response = client.execute(post);
			this.statusCode = response.getStatusLine().getStatusCode();
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		}catch (IOException e) {
			this.statusCode = 0;
			result = "";
		}catch (Exception e) {
			// Any other failure, such as a malformed URL, is reported the same way.
			this.statusCode = 0;
			result = "";
		}
		return result;
	}
}
