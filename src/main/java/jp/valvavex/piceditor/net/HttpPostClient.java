package jp.valvavex.piceditor.net;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpPostClient {

	/**
	 * Blocking call; the map holds "status" as an Integer and "res" as a String, with 0 and "" on
	 * any failure.
	 */
	public static HashMap post(String source, MultipartEntity request) {
		HashMap map = new HashMap();
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(ServerUrl.rewrite(source));
			post.setEntity(request);
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			String res = EntityUtils
					.toString(response.getEntity(), "UTF-8");
			map.put("status", statusCode);
			map.put("res", res);
		} catch (IOException e) {
			map.put("status", 0);
			map.put("res", "");
		} catch (Exception e) {
			// Any other failure, such as a malformed URL, is reported the same way.
			map.put("status", 0);
			map.put("res", "");
		}
		return map;
	}

}
