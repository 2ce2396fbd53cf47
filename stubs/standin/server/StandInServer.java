/*
 * Stand-in for the photo-sharing service the app talks to (all the *.example hosts are one service).
 * Not the real service: a small in-memory replacement on the JDK's HttpServer that serves the paths
 * the app calls, routed by path, and computes each answer from the accounts, sessions, albums,
 * pictures, comments, likes, follows and blocks it keeps. Assets are small placeholders made here.
 * Tests call startShared(); by hand: java -cp <classes>:<class path> standin.server.StandInServer [port]
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer implements HttpHandler {

	static class User {
		int id, pictureId;
		String loginId, hash, plain, inviteCd, nickname = "", comment = "", uim, uis, lang = "";
		Set<Integer> following = new HashSet<>(), blocking = new HashSet<>();
		Set<String> sns = new HashSet<>();
	}

	/** A picture (kind 1), like (kind 2), comment (kind 3) or album (kind 0); ids share one sequence. */
	static class Item {
		int kind, id, userId, pictureId, parent, albumId, openKbn;
		long at;
		String time, text = "", title, urlId, lang = "";
		boolean isDefault;
		byte[] image;
	}

	static HttpServer server;
	static String base;
	static boolean maintenance;
	/** What get_status tells every user: maintenance time ("yyyy-MM-dd HH:mm:ss z"), notice and its link. */
	public static String maintainAt, message, messageLink;
	/** Pictures and activities per page. */
	public static int pageSize = 12;

	static int next = 1;
	static final Map<Integer, User> users = new HashMap<>();
	static final Map<String, Integer> sessions = new HashMap<>();
	static final Map<String, Integer> snsUsers = new HashMap<>();
	static final TreeMap<Integer, Item> items = new TreeMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static final SecureRandom random = new SecureRandom();

	public static synchronized String startShared() {
		if (server == null) {
			start(0);
		}
		// set again: another sandbox's copy of this class may have pointed the setting at its own server
		System.setProperty("piceditor.server", base);
		return base;
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server at " + base);
	}

	/** While on, every request is answered 503 (the app shows MaintainScreen where it handles that). */
	public static void setMaintenance(boolean on) {
		maintenance = on;
	}

	static void start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		server.createContext("/", new StandInServer());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("piceditor.server", base);
		makeAssets();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, Object> q = query(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(multipart(ex));
			}
			ex.getRequestBody().readAllBytes();
			Object[] r;
			synchronized (StandInServer.class) {
				// credentials are taken from a POST body only
				r = maintenance ? new Object[] {503, "maintenance"} : path.endsWith("/update_login_info_v2")
						&& !"POST".equals(ex.getRequestMethod()) ? new Object[] {405, ""} : route(path, q);
			}
			byte[] body = r[1] instanceof byte[] ? (byte[]) r[1]
					: (r[1] instanceof String ? (String) r[1] : net.arnx.jsonic.JSON.encode(r[1])).getBytes(UTF_8);
			if (r.length > 2) {
				ex.getResponseHeaders().set("Location", (String) r[2]);
			}
			ex.getResponseHeaders().set("Content-Type", r[1] instanceof byte[] ? (body.length > 0 && body[0] == (byte) 0x89
					? "image/png" : path.endsWith(".zip") ? "application/zip" : "image/jpeg")
					: r[1] instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
			ex.sendResponseHeaders((Integer) r[0], body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static Object[] ok(Object body) {
		return new Object[] {200, body};
	}

	static Object[] status(int code) {
		return new Object[] {code, ""};
	}

	static Object[] route(String path, Map<String, Object> q) {
		User me = users.get(sessions.get(s(q, "session_id")));
		Item pic = picture(i(q, "id"), me);
		String[] seg = path.split("/");
		if (seg.length == 3 && seg[1].equals("u")) {
			for (User u : users.values()) {
				if (u.inviteCd.equals(seg[2])) {
					return new Object[] {302, "", "piceditor://user?id=" + u.id};
				}
			}
			return status(404);
		}
		if (seg.length == 3 && seg[1].equals("p")) {
			for (Item p : items.values()) {
				if (p.kind == 1 && seg[2].equals(p.urlId)) {
					return new Object[] {302, "", "piceditor://picture?id=" + p.id};
				}
			}
			return status(404);
		}
		if (path.startsWith("/images/")) {
			// /images/pic<id>_<size>.jpg and /images/user<id>_<profile picture id>_<size>.png
			Matcher m = Pattern.compile("/images/(?:pic|user\\d+_)(\\d+)_\\w+\\.\\w+").matcher(path);
			if (m.matches()) {
				Item p = items.get(Integer.parseInt(m.group(1)));
				return ok(p != null && p.kind == 1 ? p.image : files.get("/assets/blank.png"));
			}
			return status(404);
		}
		if (files.containsKey(path)) {
			return ok(files.get(path));
		}
		switch (path) {
		case "/user/accounts/new": {
			User u = newUser();
			return ok(m("invite_cd", u.inviteCd, "login_id", u.loginId, "password", u.plain, "id", u.id,
					"session_id", newSession(u)));
		}
		case "/user/accounts/login":
			for (User u : users.values()) {
				if (u.loginId.equals(s(q, "login_id")) && u.hash.equals(s(q, "password"))) {
					return ok(m("id", u.id, "session_id", newSession(u)));
				}
			}
			return status(404);
		case "/user/accounts/login_past_user":
			for (User u : users.values()) {
				if (s(q, "uim").equals(u.uim) && s(q, "uis").equals(u.uis)) {
					return ok(m("session_id", newSession(u), "id", u.id, "login_id", u.loginId, "password",
							u.plain == null ? "" : u.plain));
				}
			}
			return status(404);
		case "/user/accounts/update_login_info_v2":
			for (User u : users.values()) {
				if (u.loginId.equals(s(q, "oi")) && u.hash.equals(s(q, "op"))) {
					for (User o : users.values()) {
						if (o != u && o.loginId.equals(s(q, "ni"))) {
							return ok("NG");
						}
					}
					u.loginId = s(q, "ni");
					u.plain = u.hash.equals(s(q, "np")) ? u.plain : null;
					u.hash = s(q, "np");
					return ok("OK");
				}
			}
			return status(404);
		case "/user/sessions/first_point": {
			// Answers as a provider would once the user has signed in there: back to the app's callback.
			String provider = s(q, "provider"), activity = s(q, "activity");
			boolean update = activity.equals("update_login_info");
			User u = update ? me : users.get(snsUsers.get(provider));
			if (u == null && update) {
				return new Object[] {302, "", "piceditor://" + activity + "?fail=session"};
			}
			u = u == null ? newUser() : u;
			u.sns.add(provider);
			snsUsers.put(provider, u.id);
			return new Object[] {302, "", "piceditor://" + activity + "?id=" + u.id + "&invite_cd=" + u.inviteCd
					+ "&login_id=" + u.loginId + "&password=" + (s(q, "nopass").equals("yes") || u.plain == null ? "dummy"
					: enc(u.plain)) + "&session_id=" + (update ? s(q, "session_id") : newSession(u)) + "&provider=" + provider
					+ "&state=" + enc(s(q, "state"))};
		}
		}
		if (path.startsWith("/asset/")) {
			return asset(path, q);
		}
		if (me == null) {
			return path.endsWith("/public_pictures") ? ok(page(pictures(null, 0, 0, s(q, "order"), s(q, "lang")), q))
					: status(path.startsWith("/user/") || path.startsWith("/content/") ? 401 : 404);
		}
		User who = users.get(i(q, "id") == 0 ? me.id : i(q, "id"));
		switch (path) {
		case "/user/accounts/get_status":
			me.uim = s(q, "uim");
			me.uis = s(q, "uis");
			me.lang = s(q, "al");
			return ok(m("profile", me.nickname.length() > 0, "maintain_at", maintainAt, "message", message,
					"message_link", messageLink));
		case "/user/accounts/user_detail":
			if (who == null) {
				return status(404);
			}
			return ok(m("id", who.id, "invite_cd", who.inviteCd,
					"nickname", who.nickname, "comment", who.comment, "profile_picture_url_small", face(who, "small"),
					"profile_picture_url_medium", face(who, "medium"), "pictures_count",
					pictures(me, who.id, 0, "new", "").size(), "followings_count", who.following.size(),
					"followers_count", followers(who).size(), "owner", yes(who == me), "following",
					yes(me.following.contains(who.id)), "blocking", yes(me.blocking.contains(who.id))));
		case "/user/accounts/update_profile":
			me.nickname = s(q, "nickname");
			me.comment = s(q, "comment");
			if (picture(i(q, "picture_id"), me) != null) {
				me.pictureId = i(q, "picture_id");
			}
			return ok(m());
		case "/user/accounts/follow":
			if (who == null || who == me || who.blocking.contains(me.id)) {
				return status(who == null ? 404 : 406);
			}
			me.following.add(who.id);
			return ok(m());
		case "/user/accounts/unfollow":
			me.following.remove(i(q, "id"));
			return ok(m());
		case "/user/accounts/block":
			if (who == null || who == me) {
				return status(who == null ? 404 : 406);
			}
			me.blocking.add(who.id);
			me.following.remove(who.id);
			who.following.remove(me.id);
			return ok(m());
		case "/user/accounts/unblock":
			me.blocking.remove(i(q, "id"));
			return ok(m());
		case "/user/accounts/follower_list":
		case "/user/accounts/following_list": {
			if (who == null) {
				return status(404);
			}
			List<Object> list = new ArrayList<>();
			for (User u : path.endsWith("follower_list") ? followers(who) : users(who.following)) {
				Map<String, Object> row = mini(u);
				row.put("owner", yes(u == me));
				row.put("following", yes(me.following.contains(u.id)));
				list.add(row);
			}
			return ok(list);
		}
		case "/user/accounts/sign_out_sns":
			if (!me.sns.remove(s(q, "provider"))) {
				return status(404);
			}
			snsUsers.remove(s(q, "provider"), me.id);
			return ok(m());
		case "/user/activities/following_activities":
			return ok(page(events(me, 1, 0), q));
		case "/user/activities/my_news":
			return ok(page(events(me, 2, 0), q));
		case "/user/activities/user_activities":
			return who == null ? status(404) : ok(page(events(me, 3, who.id), q));
		case "/user/activities/activity_count":
			return ok(m("friend_activity_count", count(events(me, 1, 0), q), "news_count", count(events(me, 2, 0), q)));
		case "/content/albums/my_albums": {
			List<Object> list = new ArrayList<>();
			for (Item a : items.values()) {
				if (a.kind == 0 && a.userId == me.id) {
					List<Object> in = pictures(me, 0, a.id, "new", "");
					Map<String, Object> row = m("id", a.id, "title", a.title, "comment", a.text, "pictures_count",
							in.size(), "default_flg", a.isDefault ? 1 : 0);
					String[] keys = {"medium_url", "no2_url", "no3_url", "no4_url"};
					for (int k = 0; k < keys.length; k++) {
						row.put(keys[k], k < in.size() ? ((Map) in.get(k)).get(k == 0 ? "medium_url" : "small_url")
								: base + "/assets/blank.png");
					}
					list.add(row);
				}
			}
			return ok(list);
		}
		case "/content/albums/before_create": {
			Item a = album(i(q, "id"), me);
			return i(q, "id") == 0 ? ok(m()) : a == null ? status(404)
					: ok(m("album", m("id", a.id, "title", a.title, "comment", a.text)));
		}
		case "/content/albums/create":
		case "/content/albums/update": {
			Item a = path.endsWith("create") ? add(new Item(), 0, me.id) : album(i(q, "id"), me);
			if (a == null || s(q, "title").length() == 0) {
				return status(a == null ? 404 : 406);
			}
			a.title = s(q, "title");
			a.text = s(q, "comment");
			return ok(m("id", a.id, "title", a.title));
		}
		case "/content/albums/delete": {
			Item a = album(i(q, "id"), me);
			if (a == null || a.isDefault || !pictures(me, 0, a.id, "new", "").isEmpty()) {
				return status(a == null ? 404 : 406);
			}
			items.remove(a.id);
			return ok(m());
		}
		case "/content/pictures/public_pictures":
			return ok(page(pictures(me, 0, 0, s(q, "order"), s(q, "lang")), q));
		case "/content/pictures/album_pictures":
			return album(i(q, "album_id"), null) == null ? status(404)
					: ok(page(pictures(me, 0, i(q, "album_id"), "new", ""), q));
		case "/content/pictures/user_pictures":
			return who == null ? status(404) : ok(page(pictures(me, who.id, 0, "new", ""), q));
		case "/content/pictures/get_picture":
		case "/content/pictures/picture_detail":
			return pic == null ? status(404) : ok(json(pic));
		case "/content/pictures/before_create": {
			List<Object> albums = new ArrayList<>();
			for (Item a : items.values()) {
				if (a.kind == 0 && a.userId == me.id) {
					albums.add(m("id", a.id, "title", a.title));
				}
			}
			if (i(q, "id") == 0) {
				return ok(m("albums", albums));
			}
			return pic == null || pic.userId != me.id ? status(404) : ok(m("albums", albums, "picture",
					m("id", pic.id, "comment", pic.text, "open_kbn", pic.openKbn), "large_url", json(pic).get("large_url"),
					"album_picture", m("album_id", pic.albumId)));
		}
		case "/content/pictures/create":
		case "/content/pictures/update": {
			boolean create = path.endsWith("create");
			if (create ? !(q.get("image") instanceof byte[]) : pic == null || pic.userId != me.id) {
				return status(create ? 406 : 404);
			}
			if (album(i(q, "album_id"), me) == null) {
				return status(406);
			}
			Item p = create ? add(new Item(), 1, me.id) : pic;
			if (create) {
				p.image = (byte[]) q.get("image");
				p.urlId = token(8);
				p.lang = me.lang;
			}
			p.text = s(q, "comment");
			p.albumId = i(q, "album_id");
			p.openKbn = i(q, "open_kbn");
			return ok(json(p));
		}
		case "/content/pictures/post_sns":
			return pic == null || pic.userId != me.id ? status(404) : ok(m());
		case "/content/pictures/delete":
			if (pic == null || pic.userId != me.id) {
				return status(pic == null ? 404 : 403);
			}
			items.values().removeIf(x -> x.id == pic.id || x.pictureId == pic.id);
			return ok(m());
		case "/content/comments/picture_comments": {
			if (pic == null) {
				return status(404);
			}
			List<Object> comments = new ArrayList<>(), likes = new ArrayList<>();
			for (Item c : items.values()) {
				if (c.pictureId == pic.id && c.kind == 3 && c.parent == 0) {
					Map<String, Object> row = comment(c);
					List<Object> replies = new ArrayList<>();
					for (Item r : items.values()) {
						if (r.kind == 3 && r.parent == c.id) {
							replies.add(comment(r));
						}
					}
					row.put("replay_comments", replies);
					comments.add(row);
				} else if (c.pictureId == pic.id && c.kind == 2) {
					likes.add(0, m("id", c.id, "user", mini(users.get(c.userId))));
				}
			}
			return ok(m("comments", comments, "likes", likes));
		}
		case "/content/comments/create_comment": {
			Item p = picture(i(q, "picture_id"), me);
			Item parent = items.get(i(q, "parent"));
			if (p == null || users.get(p.userId).blocking.contains(me.id) || s(q, "comment").trim().length() == 0
					|| i(q, "parent") != 0 && (parent == null || parent.kind != 3 || parent.pictureId != p.id)) {
				return status(406);
			}
			Item c = add(new Item(), 3, me.id);
			c.pictureId = p.id;
			c.parent = parent == null ? 0 : parent.id;
			c.text = s(q, "comment");
			return ok(comment(c));
		}
		case "/content/comments/delete_comment": {
			Item c = items.get(i(q, "id"));
			if (c == null || c.kind != 3 || c.userId != me.id && items.get(c.pictureId).userId != me.id) {
				return status(c == null ? 404 : 403);
			}
			for (Item r : items.values()) {
				if (r.kind == 3 && r.parent == c.id) {
					return status(406);
				}
			}
			items.remove(c.id);
			return ok(m());
		}
		case "/content/comments/create_like": {
			if (pic == null) {
				return status(404);
			}
			for (Item l : items.values()) {
				if (l.kind == 2 && l.pictureId == pic.id && l.userId == me.id) {
					return status(409);
				}
			}
			Item l = add(new Item(), 2, me.id);
			l.pictureId = pic.id;
			return ok(m("id", l.id, "user", mini(me)));
		}
		}
		return status(404);
	}

	static Object[] asset(String path, Map<String, Object> q) {
		switch (path) {
		case "/asset/cliparts/list": {
			// Each category is a list of tabs, each tab a list of {id, thumb, original}.
			int category = i(q, "category");
			List<Object> tabs = new ArrayList<>();
			for (int t = 0; t < 2; t++) {
				List<Object> tab = new ArrayList<>();
				for (int n = 0; n < 3; n++) {
					String name = base + "/assets/clip" + (t * 3 + n) + "_";
					tab.add(m("id", category * 100 + t * 10 + n, "thumb", name + "thumb.png", "original",
							name + "c" + category + ".png"));
				}
				tabs.add(tab);
			}
			return ok(tabs);
		}
		case "/asset/cliparts/cutting_path_list":
			return ok(List.of(
					List.of(m("cmd", 4, "left", 0, "top", 0, "right", 200, "bottom", 200, "dir", "CW")),
					List.of(m("cmd", 3, "left", 0, "top", 0, "right", 200, "bottom", 150, "rx", 30, "ry", 30, "dir", "CW")),
					List.of(m("cmd", 11, "x", 100, "y", 100, "radius", 100)),
					List.of(m("cmd", 0, "x", 100, "y", 0), m("cmd", 1, "x", 200, "y", 200), m("cmd", 1, "x", 0, "y", 200),
							m("cmd", 6))));
		case "/asset/filters/list": {
			List<Object> curve = new ArrayList<>(), dark = new ArrayList<>();
			for (int v = 0; v < 256; v++) {
				curve.add((int) (255 * Math.sqrt(v / 255.0)));
				dark.add(v * 3 / 4);
			}
			String a = base + "/assets/";
			return ok(m("filter", List.of(
					m("sample", a + "filter0.png", "color_matrix", List.of(0.3, 0.59, 0.11, 0, 0, 0.3, 0.59, 0.11, 0, 0,
							0.3, 0.59, 0.11, 0, 0, 0, 0, 0, 1, 0)),
					m("sample", a + "filter1.png", "curve", curve),
					m("sample", a + "filter2.png", "red_curve", curve, "green_curve", curve, "blue_curve", dark)),
					"effect", List.of(m("thumb", a + "effect0_thumb.png", "original", a + "effect0.png")),
					"frame", List.of(m("thumb", a + "frame0_thumb.png", "original", a + "frame0.png"))));
		}
		case "/asset/fonts/list":
			return ok(List.of(
					m("thumb", base + "/assets/font0.png", "file_name", "StandInA.ttf", "zip_file", base + "/assets/StandInA.zip"),
					m("thumb", base + "/assets/font1.png", "file_name", "StandInB.ttf", "zip_file", base + "/assets/StandInB.zip")));
		case "/asset/purchases/catalog":
			return ok(List.of(
					m("service_id", "managed001", "title", "Stamps", "description", "A set of stamps for the editor",
							"external_url", "http://picapp.example/shop/managed001.html", "managed", 1, "volume", 1),
					m("service_id", "unmanaged001", "title", "Frames x10", "description", "Ten frames",
							"external_url", "http://picapp.example/shop/unmanaged001.html", "managed", 0, "volume", 10)));
		case "/asset/purchases/check_sig":
			return status(406);
		}
		return status(404);
	}

	static User newUser() {
		User u = new User();
		u.id = next++;
		u.loginId = "user" + u.id + token(6);
		u.plain = token(10);
		u.hash = jp.valvavex.piceditor.image.FileUtils.hash(u.plain);
		u.inviteCd = token(8);
		users.put(u.id, u);
		Item a = add(new Item(), 0, u.id);
		a.title = "My album";
		a.isDefault = true;
		return u;
	}

	static String newSession(User u) {
		String sid = token(32);
		sessions.put(sid, u.id);
		return sid;
	}

	static Item add(Item x, int kind, int userId) {
		x.kind = kind;
		x.id = next++;
		x.userId = userId;
		x.at = System.currentTimeMillis() / 1000L;
		x.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		items.put(x.id, x);
		return x;
	}

	static Item album(int id, User owner) {
		Item a = items.get(id);
		return a != null && a.kind == 0 && (owner == null || a.userId == owner.id) ? a : null;
	}

	/** The picture if the viewer may see it: 1 public, 2 the owner's followers, 3 the owner alone. */
	static Item picture(int id, User viewer) {
		Item p = items.get(id);
		if (p == null || p.kind != 1) {
			return null;
		}
		boolean own = viewer != null && viewer.id == p.userId;
		return own || p.openKbn == 1 || p.openKbn == 2 && viewer != null && viewer.following.contains(p.userId) ? p : null;
	}

	static List<Object> pictures(User viewer, int userId, int albumId, String order, String lang) {
		List<Item> found = new ArrayList<>();
		for (Item p : items.descendingMap().values()) {
			if (picture(p.id, viewer) != null && (userId == 0 || p.userId == userId) && (albumId == 0 || p.albumId == albumId)
					&& (userId != 0 || albumId != 0 || p.openKbn == 1 && (lang.isEmpty() || p.lang.isEmpty() || lang.equals(p.lang)))) {
				found.add(p);
			}
		}
		if (order.equals("popular")) {
			found.sort((a, b) -> likes(b) - likes(a));
		}
		List<Object> list = new ArrayList<>();
		for (Item p : found) {
			list.add(json(p));
		}
		return list;
	}

	static int likes(Item p) {
		int n = 0;
		for (Item l : items.values()) {
			n += l.kind == 2 && l.pictureId == p.id ? 1 : 0;
		}
		return n;
	}

	static Map<String, Object> json(Item p) {
		int comments = 0;
		for (Item c : items.values()) {
			comments += c.kind == 3 && c.pictureId == p.id ? 1 : 0;
		}
		String img = base + "/images/pic" + p.id + "_";
		Item a = items.get(p.albumId);
		return m("id", p.id, "user", mini(users.get(p.userId)), "small_url", img + "small.jpg", "medium_url",
				img + "medium.jpg", "large_url", img + "large.jpg", "original_url", img + "original.jpg", "url_id", p.urlId,
				"time", p.time, "comment", p.text, "open_kbn", p.openKbn, "likes_count", likes(p), "comments_count", comments,
				"album", m("id", p.albumId, "title", a == null ? "" : a.title));
	}

	static Map<String, Object> comment(Item c) {
		return m("id", c.id, "comment", c.text, "time", c.time, "user", mini(users.get(c.userId)));
	}

	static Map<String, Object> mini(User u) {
		return m("id", u.id, "nickname", u.nickname, "profile_picture_url_small", face(u, "small"));
	}

	static String face(User u, String size) {
		return base + "/images/user" + u.id + "_" + u.pictureId + "_" + size + ".png";
	}

	/** mode 1: by the users the viewer follows; 2: likes and comments on the viewer's pictures; 3: by userId. */
	static List<Object> events(User viewer, int mode, int userId) {
		List<Object> list = new ArrayList<>();
		for (Item e : items.descendingMap().values()) {
			Item p = e.kind == 0 ? null : picture(e.kind == 1 ? e.id : e.pictureId, viewer);
			if (p == null || (mode == 1 ? !viewer.following.contains(e.userId)
					: mode == 2 ? e.kind == 1 || p.userId != viewer.id || e.userId == viewer.id : e.userId != userId)) {
				continue;
			}
			Map<String, Object> row = m("kind", e.kind, "time", e.time, "at", e.at);
			if (e.kind == 1) {
				row.put("picture", json(p));
			} else {
				Map<String, Object> what = e.kind == 2 ? m("id", e.id, "user", mini(users.get(e.userId))) : comment(e);
				what.put("picture", json(p));
				row.put(e.kind == 2 ? "like" : "comment", what);
			}
			list.add(row);
		}
		return list;
	}

	static int count(List<Object> events, Map<String, Object> q) {
		int n = 0;
		for (Object e : events) {
			n += ((Number) ((Map) e).get("at")).longValue() > i(q, "time") ? 1 : 0;
		}
		return n;
	}

	static List<Object> page(List<Object> list, Map<String, Object> q) {
		int from = i(q, "page") * pageSize;
		return from < 0 || from >= list.size() ? new ArrayList<>()
				: new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
	}

	static List<User> followers(User who) {
		List<User> list = new ArrayList<>();
		for (User u : users.values()) {
			if (u.following.contains(who.id)) {
				list.add(u);
			}
		}
		return list;
	}

	static List<User> users(Set<Integer> ids) {
		List<User> list = new ArrayList<>();
		for (int id : ids) {
			list.add(users.get(id));
		}
		return list;
	}

	static String yes(boolean b) {
		return b ? "yes" : "no";
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) {
			map.put((String) kv[k], kv[k + 1]);
		}
		return map;
	}

	static String s(Map<String, Object> q, String key) {
		Object v = q.get(key);
		return v instanceof String ? (String) v : "";
	}

	static int i(Map<String, Object> q, String key) {
		try {
			return Integer.parseInt(s(q, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String token(int n) {
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < n; k++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	static String enc(String s) {
		return URLEncoder.encode(s, UTF_8);
	}

	/** Query values: %XX decoded, a '+' kept as it is (the app's unencoded values may hold one). */
	static Map<String, Object> query(String raw) {
		Map<String, Object> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), UTF_8));
			}
		}
		return q;
	}

	/** multipart/form-data: text fields URL-decoded (the app URL-encodes its texts), file parts as bytes. */
	static Map<String, Object> multipart(HttpExchange ex) throws IOException {
		Map<String, Object> f = new HashMap<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		if (type == null || !type.contains("boundary=")) {
			return f;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find()) {
				continue;
			}
			byte[] value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
			f.put(name.group(1), part.substring(0, h).contains("filename=") ? value
					: URLDecoder.decode(new String(value, UTF_8), UTF_8));
		}
		return f;
	}

	/** Placeholder assets: small PNGs made here and font zips built from a font file at hand. */
	static void makeAssets() {
		files.put("/assets/blank.png", png(48, 48, 0xffcccccc, false));
		for (int n = 0; n < 6; n++) {
			int color = 0xff000000 | (0x3366cc * (n + 1)) & 0xffffff;
			files.put("/assets/clip" + n + "_thumb.png", png(32, 32, color, true));
			for (int c = 0; c < 5; c++) {
				files.put("/assets/clip" + n + "_c" + c + ".png", png(96, 96, color, true));
			}
		}
		for (int n = 0; n < 3; n++) {
			files.put("/assets/filter" + n + ".png", png(32, 32, 0xff886644 + n * 0x202020, false));
		}
		files.put("/assets/effect0_thumb.png", png(32, 32, 0x80ffffff, true));
		files.put("/assets/effect0.png", png(128, 128, 0x80ffffff, true));
		files.put("/assets/frame0_thumb.png", png(32, 32, 0xff884422, false));
		files.put("/assets/frame0.png", png(128, 128, 0xff884422, false));
		files.put("/assets/font0.png", png(64, 24, 0xff000000, false));
		files.put("/assets/font1.png", png(64, 24, 0xff444444, false));
		byte[] font = new byte[0];
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
			font = in.readAllBytes();
		} catch (IOException | NullPointerException e) {
			try (Stream<Path> all = Files.walk(Paths.get("/usr/share/fonts"))) {
				Path p = all.filter(x -> x.toString().endsWith(".ttf")).findFirst().orElse(null);
				font = p == null ? font : Files.readAllBytes(p);
			} catch (IOException e2) {
				// no font at hand: the zips hold an empty file
			}
		}
		for (String name : new String[] {"StandInA", "StandInB"}) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				// StandInB keeps its font in a folder, as many font archives do.
				String folder = name.equals("StandInB") ? name + "/" : "";
				if (!folder.isEmpty()) {
					out.putNextEntry(new ZipEntry(folder));
					out.closeEntry();
				}
				out.putNextEntry(new ZipEntry(folder + name + ".ttf"));
				out.write(font);
				out.closeEntry();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			files.put("/assets/" + name + ".zip", zip.toByteArray());
		}
	}

	/** An RGBA PNG of w x h: a filled disc of argb on transparency, or a filled square. */
	static byte[] png(int w, int h, int argb, boolean disc) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				double dx = (x + 0.5) / w - 0.5, dy = (y + 0.5) / h - 0.5;
				boolean in = !disc || dx * dx + dy * dy <= 0.25;
				raw.write(argb >> 16 & 255);
				raw.write(argb >> 8 & 255);
				raw.write(argb & 255);
				raw.write(in ? argb >>> 24 : 0);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 6, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		for (long v : new long[] {data.length, -1, crc.getValue()}) {
			if (v == -1) {
				out.writeBytes(type.getBytes(ISO_8859_1));
				out.writeBytes(data);
			} else {
				out.writeBytes(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
			}
		}
	}
}
