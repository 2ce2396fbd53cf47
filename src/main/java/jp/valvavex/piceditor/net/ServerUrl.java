package jp.valvavex.piceditor.net;

/**
 * The server setting: when the system property piceditor.server (e.g. http://127.0.0.1:8080) is
 * set, every http(s) request goes to it, keeping the URL's path and query.
 */
final class ServerUrl {

	static String rewrite(String url) {
		String server = System.getProperty("piceditor.server");
		if (server == null || !url.startsWith("http")) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
