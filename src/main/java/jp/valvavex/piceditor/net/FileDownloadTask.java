/*
 * Downloads a URL to a local path off the UI thread and reports through FileDownloadListener:
 * onStart before, byte progress during, and onComplete with the HTTP status and file after. The
 * parameters are the URL, rewritten by ServerUrl, and the save path. The file is fetched only when
 * it is absent or its length differs from Content-Length; otherwise only its modification time is
 * updated. Any status other than 200 gives a null file, and an exception gives status 0.
 */
package jp.valvavex.piceditor.net;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public final class FileDownloadTask extends AsyncTask {

	/**
	 * Written in the background and read by onPostExecute; it stays 0 if no response arrives.
	 */
	private int statusCode = 0;
	private FileDownloadListener listener;


	@Override
	protected final Object doInBackground(Object... params) {
		return downloadFile(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object o) {
		this.listener.onComplete(this.statusCode, (File) o);
	}
	@Override
	protected final void onPreExecute() {
		this.listener.onStart();
	}
	@Override
	protected final void onProgressUpdate(Object... values) {
		// publishProgress receives an Integer[] directly, so values is that array and the cast
		// holds; index 0 is bytes read and index 1 the expected total.
		Integer[] progress = (Integer[]) values;
		this.listener.onProgress(progress[0], progress[1]);
	}

	public FileDownloadTask(FileDownloadListener listener) {
		this.listener = listener;
	}

	private File downloadFile(String...urls) {
		String url_name = urls[0];
		String save_path = urls[1];
		File result = null;
		try {
			URI url = new URI(ServerUrl.rewrite(url_name));
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			// Only the connection timeout is set, at 15 seconds.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(15000));
			HttpResponse response = httpClient.execute(get);
			this.statusCode = response.getStatusLine().getStatusCode();
			switch (this.statusCode) {
				case 200: {
					File file = new File(save_path);
					// 未取得またはサイズが異なる場合のみダウンロードする
					if (!file.exists() || (response.getEntity().getContentLength() != file.length())){
						InputStream in = response.getEntity().getContent();
						BufferedInputStream bis = new BufferedInputStream(in, 10240);
						// false opens the file for overwriting rather than appending.
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file, false), 10240);
						byte[] buffer = new byte[10240];
						int totalReaded = 0;
						int length = 0;
						long max_length = response.getEntity().getContentLength();
						while (-1 != (length = bis.read(buffer))) {
							bos.write(buffer, 0, length);
							totalReaded += length;
							// Progress is sent after each read of at most 10240 bytes; the total
							// is cast to int and is -1 when unknown.
							this.publishProgress(new Integer[]{totalReaded, (int)max_length});
						}
						bos.flush();
						bos.close();
						bis.close();
						result = file;
					}else{
						file.setLastModified(new Date().getTime());
						result = file;
					}
					break;
				}
				// A 404, like any status not listed, leaves result null while statusCode keeps the
				// server's value.
				case 404: {
					break;
				}
			}
		} catch (IOException e) {
			this.statusCode = 0;
			result = null;
		} catch (Exception e) {
			// Any other failure, such as a malformed URL, is reported the same way.
			this.statusCode = 0;
			result = null;
		}
		return result;
	}
}
