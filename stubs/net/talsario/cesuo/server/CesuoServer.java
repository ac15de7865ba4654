// 代替 app 的真实服务器（协议见 shared/API.md）：JDK HttpServer + org.json，
// 数据来自种子 JSON（格式见 stubs/seed.json 的 "_about"），运行时全部保存在内存中。
package net.talsario.cesuo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CesuoServer {
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private static final Comparator<Item> NEWEST = (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id;
	private static final Comparator<Content> HOTTEST = (a, b) -> b.hits - a.hits;

	private static class Item {
		int id, uid, zan;
		long time;
		String text = "";
		Set<Integer> zans = new HashSet<>();
	}

	private static class User {
		int uid;
		String username = "", thumb = "", chenhao = "", score = "0", signature = "", qq = "", sina = "";
	}

	private static class Para {
		String text, thumb;
		long time;

		Para(String text, String thumb, long time) {
			this.text = text;
			this.thumb = thumb;
			this.time = time;
		}
	}

	// 内容：uid 为作者（0 = 读物），identifier 为未登录发帖的设备号；zhui: 追文用户 -> 已读段数
	private static class Content extends Item {
		String title = "", thumb = "", copyfrom = "", identifier = "";
		int hits, status = 1, category, zhuiBase;
		List<Para> paras = new ArrayList<>();
		Map<Integer, Integer> zhui = new HashMap<>();

		boolean live() {
			return uid > 0 || !identifier.isEmpty();
		}
	}

	private static class Comment extends Item {
		int cid, replyuid;
	}

	// 消息：uid 为收信人
	private static class Msg extends Item {
		int type, from, cid;
	}

	private static class Refuse extends RuntimeException {
		Refuse(String msg) {
			super(msg);
		}
	}

	private HttpServer http;
	private String host;
	private final Map<Integer, String> cats = new LinkedHashMap<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final List<Content> contents = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<Msg> msgs = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Set<String> urges = new HashSet<>();
	private JSONArray ads, scores;
	private JSONObject version;
	private int lastUid, lastCid, lastId;
	private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private CesuoServer() {
	}

	// 参数：种子文件路径 [端口，缺省 0 = 任意空闲端口]
	public static void main(String[] args) throws IOException {
		System.out.println(start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).getBaseUrl());
	}

	public static CesuoServer start(Path seed, int port) throws IOException {
		CesuoServer s = new CesuoServer();
		try {
			s.load(new JSONObject(new String(Files.readAllBytes(seed), UTF_8)), seed.toAbsolutePath().getParent());
		} catch (JSONException | ParseException e) {
			throw new IOException("种子数据有误: " + e.getMessage(), e);
		}
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.host = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public String getBaseUrl() {
		return host + "app/";
	}

	public void stop() {
		http.stop(0);
	}

	/* ---------------- 种子 ---------------- */

	// dir：种子文件所在目录，version.package（更新包文件）相对于它
	private void load(JSONObject s, Path dir) throws ParseException, IOException {
		JSONArray a = arr(s, "categories");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			cats.put(o.optInt("id"), o.optString("catename"));
		}
		a = arr(s, "users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			User u = new User();
			u.uid = o.optInt("uid");
			u.username = o.optString("username");
			u.thumb = o.optString("thumb");
			u.chenhao = o.optString("chenhao");
			u.score = o.optString("score", "0");
			u.signature = o.optString("signature");
			u.qq = o.optString("qq");
			u.sina = o.optString("sina");
			users.put(u.uid, u);
			lastUid = Math.max(lastUid, u.uid);
		}
		a = arr(s, "contents");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			Content c = new Content();
			c.id = o.optInt("id");
			c.title = o.optString("title");
			c.text = o.optString("description");
			c.thumb = o.optString("thumb");
			c.copyfrom = o.optString("copyfrom");
			c.hits = o.optInt("hits");
			c.zan = o.optInt("zan_count");
			c.zhuiBase = o.optInt("zhui_count");
			c.category = o.optInt("category");
			c.uid = o.optInt("uid");
			c.status = o.optInt("status", 1);
			c.identifier = o.optString("identifier");
			c.time = time(o, System.currentTimeMillis());
			JSONArray ps = arr(o, "paragraphs");
			for (int j = 0; j < ps.length(); j++) {
				Object x = ps.opt(j);
				JSONObject q = x instanceof JSONObject ? (JSONObject) x : obj("content", x);
				c.paras.add(new Para(q.optString("content"), q.optString("thumb"), time(q, c.time)));
			}
			if (c.text.isEmpty() && !c.paras.isEmpty())
				c.text = c.paras.get(0).text;
			contents.add(c);
			lastCid = Math.max(lastCid, c.id);
		}
		a = arr(s, "messages");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			Msg m = new Msg();
			m.id = ++lastId;
			m.uid = o.optInt("touid");
			m.type = o.optInt("type");
			m.from = o.optInt("fromuid");
			m.cid = o.optInt("contentid");
			m.text = o.optString("comment");
			m.time = time(o, System.currentTimeMillis());
			msgs.add(m);
		}
		ads = arr(s, "ads");
		scores = arr(s, "soreconfig");
		version = s.optJSONObject("version") != null ? s.optJSONObject("version") : new JSONObject();
		if (version.has("package"))
			uploads.put("update.apk", Files.readAllBytes(dir.resolve(version.optString("package"))));
	}

	// updatetime（yyyy-MM-dd HH:mm）或 ago（几小时前）
	private long time(JSONObject o, long def) throws ParseException {
		if (o.has("updatetime"))
			return fmt.parse(o.optString("updatetime")).getTime();
		return o.has("ago") ? System.currentTimeMillis() - (long) (o.optDouble("ago") * HOUR) : def;
	}

	private static JSONArray arr(JSONObject o, String k) {
		JSONArray a = o.optJSONArray(k);
		return a != null ? a : new JSONArray();
	}

	/* ---------------- HTTP ---------------- */

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/upload/")) {
			byte[] b;
			synchronized (this) {
				b = uploads.get(path.substring(8));
			}
			if (b == null)
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			else
				send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg", b);
			return;
		}
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		JSONObject r;
		try {
			if (!path.startsWith("/app/"))
				throw new Refuse("未知接口");
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data"))
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), p, files);
			else
				form(new String(body, UTF_8), p);
			synchronized (this) {
				r = obj("status", 1, "data", call(path.substring(5), p, files));
			}
		} catch (Refuse e) {
			r = obj("status", 0, "msg", e.getMessage());
		} catch (RuntimeException e) {
			r = obj("status", 0, "msg", "参数错误");
		}
		send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	// multipart/form-data：带 filename 的部分是文件，其余是文本
	private static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> f) {
		byte[] d = ("\r\n--" + boundary).getBytes(ISO_8859_1);
		int i = find(b, Arrays.copyOfRange(d, 2, d.length), 0);
		while (i >= 0) {
			int h = find(b, "\r\n\r\n".getBytes(ISO_8859_1), i);
			int e = h < 0 ? -1 : find(b, d, h + 4);
			if (e < 0)
				return;
			String head = new String(b, i, h - i, UTF_8);
			byte[] v = Arrays.copyOfRange(b, h + 4, e);
			if (attr(head, "filename") == null)
				p.put(attr(head, "name"), new String(v, UTF_8));
			else if (v.length > 0)
				f.put(attr(head, "name"), v);
			i = e + 2;
		}
	}

	private static String attr(String head, String k) {
		Matcher m = Pattern.compile("\\b" + k + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int find(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/* ---------------- 接口 ---------------- */

	private Object call(String name, Map<String, String> p, Map<String, byte[]> f) {
		switch (name) {
		case "getContentList.json":
			return page(find(c -> !c.live()), p, this::json);
		case "getContentType.json": {
			JSONArray a = new JSONArray();
			for (Map.Entry<Integer, String> e : cats.entrySet())
				a.put(obj("id", "" + e.getKey(), "catename", e.getValue()));
			return a;
		}
		case "getContentByid.json": {
			Content c = content(req(p, "contentid"));
			if (opt(p, "userid") != null) {
				User u = user(p.get("userid"));
				if (c.zhui.containsKey(u.uid))
					c.zhui.put(u.uid, c.paras.size());
			}
			List<Integer> ranks = new ArrayList<>();
			for (int i = 1; i <= c.paras.size(); i++)
				ranks.add(i);
			return page(ranks, p, r -> {
				Para d = c.paras.get(r - 1);
				return obj("rank", r, "content", d.text, "thumb", d.thumb, "updatetime", fmt.format(d.time));
			});
		}
		case "getContentHeadInfo.json":
			return json(content(req(p, "cid")));
		case "updateHit.json":
			content(req(p, "contentid")).hits++;
			return "";
		case "getonLineList.json": {
			String uid = opt(p, "userid"), ident = opt(p, "identifier"), cate = opt(p, "cateid");
			int status = num(p, "status", 1), owner = uid != null ? user(uid).uid : 0;
			long now = System.currentTimeMillis();
			List<Content> l = find(c -> c.live() && (uid != null ? c.uid == owner
					: ident != null ? ident.equals(c.identifier) && c.status == status
					: c.status == status && !("4".equals(cate) && c.time < now - 30 * DAY) && !("5".equals(cate) && c.time < now - 7 * DAY)));
			if (uid == null && ident == null && ("1".equals(cate) || "4".equals(cate) || "5".equals(cate)))
				l.sort(HOTTEST);
			return page(l, p, this::json);
		}
		case "getContentListForZhui.json": {
			User u = user(req(p, "userid"));
			return page(find(c -> c.zhui.containsKey(u.uid)), p, c -> zaizhui(c, u));
		}
		case "getContentListFortogther.json": {
			User u = user(req(p, "userid"));
			return page(find(c -> c.uid == u.uid || comments.stream().anyMatch(m -> m.cid == c.id && m.uid == u.uid)), p, c -> zaizhui(c, u));
		}
		case "getCommentList.json": {
			Content c = content(req(p, "contentid"));
			List<Comment> l = new ArrayList<>();
			for (Comment m : comments)
				if (m.cid == c.id)
					l.add(m);
			return page(l, p, this::json);
		}
		case "getMessageList.json": {
			User u = user(req(p, "userid"));
			List<Msg> l = new ArrayList<>();
			for (Msg m : msgs)
				if (m.uid == u.uid)
					l.add(m);
			l.sort(NEWEST);
			return page(l, p, this::json);
		}
		case "getAdFromIndex.json": {
			JSONArray a = new JSONArray();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject d = ads.optJSONObject(i), o = obj("title", d.optString("title"), "thumb", d.optString("thumb"));
				if (d.has("url"))
					put(o, "url", d.optString("url"));
				else {
					Content c = content(d.optString("contentid"));
					put(o, "content", json(c));
					if (c.uid > 0)
						put(o, "user", json(users.get(c.uid)));
				}
				a.put(o);
			}
			return a;
		}
		case "getSoreconfig.json": {
			JSONArray a = new JSONArray();
			for (int i = 0; i < scores.length(); i++)
				a.put(obj("name", scores.optJSONObject(i).optString("name"), "value", scores.optJSONObject(i).optString("value")));
			return a;
		}
		case "upadateVersion.json":
			return obj("version", version.optString("version"), "info", version.optString("info"), "url",
					version.has("package") ? host + "upload/update.apk" : version.optString("url"));
		case "loginByTencent.json":
		case "loginBySina.json": {
			boolean qq = name.equals("loginByTencent.json");
			String id = req(p, "openid");
			for (User u : users.values())
				if (id.equals(qq ? u.qq : u.sina))
					return json(u);
			User u = new User();
			u.uid = ++lastUid;
			u.username = p.getOrDefault("username", "");
			u.thumb = p.getOrDefault("usericon", "");
			if (qq)
				u.qq = id;
			else
				u.sina = id;
			users.put(u.uid, u);
			return json(u);
		}
		case "bindTencent.json":
		case "bindSina.json": {
			boolean qq = name.equals("bindTencent.json");
			User u = user(req(p, "userid"));
			String id = req(p, "openid");
			for (User o : users.values())
				if (o != u && id.equals(qq ? o.qq : o.sina))
					throw new Refuse("该账号已绑定其他用户");
			if (qq)
				u.qq = id;
			else
				u.sina = id;
			return json(u);
		}
		case "unTencent.json":
			user(req(p, "userid")).qq = "";
			return "";
		case "unSina.json":
			user(req(p, "userid")).sina = "";
			return "";
		case "zhui.json": {
			User u = user(req(p, "userid"));
			Content c = content(req(p, "contentid"));
			if ("add".equals(req(p, "type"))) {
				if (c.zhui.containsKey(u.uid))
					throw new Refuse("已经追过了");
				c.zhui.put(u.uid, num(p, "duan_count", 0));
			} else if (c.zhui.remove(u.uid) == null)
				throw new Refuse("还没有追");
			return "";
		}
		case "sendUpdate.json": {
			Content c = content(req(p, "contentid"));
			User u = user(req(p, "userid"));
			int to = opt(p, "touserid") != null ? user(p.get("touserid")).uid : c.uid;
			if (!urges.add(u.uid + "|" + c.id))
				throw new Refuse("已经催促过了");
			msg(to, 3, u.uid, c.id, "");
			return "已催促作者更新";
		}
		case "zan.json": {
			User u = user(req(p, "uid"));
			boolean isContent = "content".equals(req(p, "type"));
			Item it = isContent ? content(req(p, "id")) : comment(req(p, "id"));
			if ("add".equals(req(p, "status"))) {
				if (!it.zans.add(u.uid))
					throw new Refuse("已经赞过了");
				it.zan++;
				msg(it.uid, isContent ? 6 : 2, u.uid, isContent ? it.id : ((Comment) it).cid, isContent ? "" : it.text);
			} else {
				if (!it.zans.remove(u.uid))
					throw new Refuse("还没有赞过");
				it.zan--;
			}
			return "";
		}
		case "submitComment.json": {
			Content c = content(req(p, "contentid"));
			Comment m = new Comment();
			m.text = req(p, "content");
			m.uid = num(p, "uid", 0);
			m.replyuid = num(p, "replyuid", 0);
			if (m.uid != 0)
				user("" + m.uid);
			if (m.replyuid != 0)
				user("" + m.replyuid);
			m.id = comments.size() + 1;
			m.cid = c.id;
			m.time = System.currentTimeMillis();
			comments.add(m);
			if (c.uid != m.replyuid)
				msg(c.uid, 1, m.uid, c.id, m.text);
			msg(m.replyuid, 4, m.uid, c.id, m.text);
			return json(m);
		}
		case "new_submitOnline.json": {
			Content c = new Content();
			c.category = Integer.parseInt(req(p, "typeid"));
			if (!cats.containsKey(c.category))
				throw new Refuse("分类不存在");
			c.title = req(p, "title");
			c.text = req(p, "content");
			if (opt(p, "userid") != null) {
				User u = user(p.get("userid"));
				c.uid = u.uid;
				c.copyfrom = u.username;
			} else {
				c.identifier = req(p, "identifier");
				c.status = 0;
			}
			c.id = ++lastCid;
			c.time = System.currentTimeMillis();
			c.thumb = save(f);
			c.paras.add(new Para(c.text, c.thumb, c.time));
			contents.add(c);
			return c.id;
		}
		case "subOnlineStep.json": {
			Content c = content(req(p, "contentid"));
			String text = req(p, "content");
			c.time = System.currentTimeMillis();
			c.paras.add(new Para(text, save(f), c.time));
			return "";
		}
		case "editHeader.json": {
			User u = user(req(p, "userid"));
			if (!f.containsKey("pic"))
				throw new Refuse("缺少图片");
			return u.thumb = save(f);
		}
		case "updateInfo.json": {
			User u = user(req(p, "userid"));
			u.username = req(p, "username");
			u.signature = p.getOrDefault("signature", u.signature);
			return "";
		}
		case "deleteMessage.json": {
			int id = Integer.parseInt(req(p, "id"));
			if (!msgs.removeIf(m -> m.id == id))
				throw new Refuse("消息不存在");
			return "";
		}
		default:
			throw new Refuse("未知接口");
		}
	}

	/* ---------------- 小工具 ---------------- */

	private static String opt(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || v.isEmpty() ? null : v;
	}

	private static String req(Map<String, String> p, String k) {
		String v = opt(p, k);
		if (v == null)
			throw new Refuse("缺少参数 " + k);
		return v;
	}

	private static int num(Map<String, String> p, String k, int def) {
		String v = opt(p, k);
		return v == null ? def : Integer.parseInt(v.trim());
	}

	private User user(String id) {
		User u = users.get(Integer.parseInt(id.trim()));
		if (u == null)
			throw new Refuse("用户不存在");
		return u;
	}

	private Content content(String id) {
		int n = Integer.parseInt(id.trim());
		for (Content c : contents)
			if (c.id == n)
				return c;
		throw new Refuse("内容不存在");
	}

	private Comment comment(String id) {
		int n = Integer.parseInt(id.trim());
		for (Comment m : comments)
			if (m.id == n)
				return m;
		throw new Refuse("评论不存在");
	}

	private List<Content> find(Predicate<Content> t) {
		List<Content> l = new ArrayList<>();
		for (Content c : contents)
			if (t.test(c))
				l.add(c);
		l.sort(NEWEST);
		return l;
	}

	private static <T> JSONArray page(List<T> l, Map<String, String> p, Function<T, Object> f) {
		int size = num(p, "pagesize", 10), from = Math.max(0, (num(p, "page", 1) - 1) * size);
		JSONArray a = new JSONArray();
		for (int i = from; i < l.size() && i < from + size; i++)
			a.put(f.apply(l.get(i)));
		return a;
	}

	// 给别人留消息（不给自己、不给游客）
	private void msg(int to, int type, int from, int cid, String text) {
		if (to == 0 || to == from)
			return;
		Msg m = new Msg();
		m.id = ++lastId;
		m.uid = to;
		m.type = type;
		m.from = from;
		m.cid = cid;
		m.text = text;
		m.time = System.currentTimeMillis();
		msgs.add(m);
	}

	// 保存上传的图片 pic，返回其地址（无图片时 ""）
	private String save(Map<String, byte[]> f) {
		byte[] b = f.get("pic");
		if (b == null)
			return "";
		String name = "p" + (uploads.size() + 1) + (b.length > 3 && b[1] == 'P' && b[2] == 'N' ? ".png" : b[0] == 'G' ? ".gif" : ".jpg");
		uploads.put(name, b);
		return host + "upload/" + name;
	}

	private static JSONObject obj(Object... kv) {
		return put(new JSONObject(), kv);
	}

	private static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	private JSONObject json(User u) {
		if (u == null)
			return obj("uid", 0, "username", "游客", "thumb", "", "chenhao", "", "score", "0", "signature", "");
		return obj("uid", u.uid, "username", u.username, "thumb", u.thumb, "chenhao", u.chenhao, "score", u.score, "signature", u.signature);
	}

	private JSONObject json(Content c) {
		int n = 0;
		for (Comment m : comments)
			if (m.cid == c.id)
				n++;
		JSONObject o = obj("id", "" + c.id, "title", c.title, "description", c.text, "thumb", c.thumb, "hits", c.hits,
				"updatetime", fmt.format(c.time), "comment_count", n, "zan_count", c.zan, "duan_count", c.paras.size(),
				"zhui_count", c.zhuiBase + c.zhui.size(), "copyfrom", c.copyfrom, "category", "" + c.category,
				"catename", cats.getOrDefault(c.category, ""));
		return c.uid > 0 ? put(o, "user", json(users.get(c.uid))) : o;
	}

	private JSONObject zaizhui(Content c, User u) {
		return put(json(c), "hasUpadte", c.zhui.getOrDefault(u.uid, Integer.MAX_VALUE) < c.paras.size() ? "1" : "0");
	}

	private JSONObject json(Comment m) {
		User u = users.get(m.uid), r = users.get(m.replyuid);
		return obj("id", "" + m.id, "user", json(u), "chenhao", u != null ? u.chenhao : "", "replyuser", r != null ? r.username : "",
				"content", m.text, "zan_count", m.zan, "updatetime", fmt.format(m.time));
	}

	private JSONObject json(Msg m) {
		return obj("id", "" + m.id, "type", m.type, "user", json(users.get(m.from)), "content", json(content("" + m.cid)),
				"comment", obj("content", m.text), "updatetime", fmt.format(m.time));
	}
}
