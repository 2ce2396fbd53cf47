/*
 * Blocking GET of a URL rewritten by ServerUrl. It returns a map with "status" as an Integer and
 * "res" as the body text. Any exception yields status 0 and an empty body, so callers check status
 * before using res.
 */
package jp.valvavex.piceditor.net;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpGetClient {

	public static HashMap fetch(String source) {
		HashMap map = new HashMap();

		try {
			HttpGet get = new HttpGet(ServerUrl.rewrite(source));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			get.setHeader("Connection", "Keep-Alive");
			HttpResponse response = httpClient.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read as UTF-8 for every status, so error pages also reach res.
			String res = EntityUtils.toString(response.getEntity(), "UTF-8");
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
