/*
 * Stand-in for the app store's server: every http://*.example host the client calls (API calls under
 * /client/*.action and /system/user/upload.action, files under /Image/). One small HTTP server on the
 * JDK's com.sun.net.httpserver that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so requests arrive with absolute URIs and are routed by path whatever the host. The catalogue,
 * placeholder images and tiny APKs are read from server/ on the class path (stubs/server/data); what
 * clients send (users, SMS codes, comments, favourites, history, statistics, feedback) is kept in memory.
 */
package store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

public class StoreServer implements HttpHandler {

	private static final long DAY = 24L * 3600 * 1000;
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	private final HttpServer http;
	private final JSONObject cat;
	private final Map<String, JSONObject> apps = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	private final Map<String, Map<String, Long>> history = new HashMap<String, Map<String, Long>>();
	private final Map<String, Map<String, Integer>> installed = new HashMap<String, Map<String, Integer>>();
	private final Map<String, Set<String>> pushed = new HashMap<String, Set<String>>();
	private final Map<String, Integer> likeBatches = new HashMap<String, Integer>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
	private final List<String> uris = new ArrayList<String>();
	private final List<Object> behaviours = new ArrayList<Object>();
	private final Random random = new Random();
	private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** Starts a server on a free port of 127.0.0.1 and makes it this JVM's HTTP proxy. */
	public static StoreServer start() throws IOException {
		StoreServer server = new StoreServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("StoreServer listening on 127.0.0.1:" + start().port());
	}

	private StoreServer() throws IOException {
		cat = JSON.parseObject(new String(resource("catalogue.json"), StandardCharsets.UTF_8));
		for (JSONObject c : list(cat, "categories")) {
			categories.put(c.getString("id"), c);
		}
		for (JSONObject a : list(cat, "apps")) {
			a.put("size", resource(apkPath(a)).length);
			apps.put(a.getString("id"), a);
		}
		JSONObject client = cat.getJSONObject("client");
		client.put("size", resource(apkPath(client)).length);
		for (JSONObject u : list(cat, "users")) {
			users.put(u.getString("id"), u);
		}
		comments.addAll(list(cat, "comments"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "store-server");
				t.setDaemon(true);
				return t;
			}
		}));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code issued for a mobile number (the real server would text it). */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Every request's address as it arrived, query string included, oldest first. */
	public synchronized List<String> uris() {
		return new ArrayList<String>(uris);
	}

	/** Parameters of every request received on one endpoint, e.g. "useLogin", oldest first. */
	public synchronized List<Map<String, String>> received(String endpoint) {
		List<Map<String, String>> list = received.get(endpoint);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	public List<Map<String, String>> statistics() {
		return received("userBehaviorStatisticGetBehavior");
	}

	public List<Map<String, String>> feedback() {
		return received("userBehaviorStatisticUserFeedback");
	}

	/** Decoded uploads of the user-behaviour statistics. */
	public synchronized List<Object> behaviours() {
		return new ArrayList<Object>(behaviours);
	}

	public synchronized List<JSONObject> comments(String appId) {
		return filter(comments, "appId", appId);
	}

	public synchronized List<String> favourites(String userId) {
		return new ArrayList<String>(set(favourites, userId));
	}

	/** A registered user by account or mobile, or null. */
	public synchronized JSONObject user(String account) {
		for (JSONObject u : users.values()) {
			if (account != null && (account.equals(u.getString("account")) || account.equals(u.getString("mobile")))) {
				return u;
			}
		}
		return null;
	}

	/** Installed packages and version codes the store knows for a device. */
	public synchronized Map<String, Integer> installed(String imei) {
		return new HashMap<String, Integer>(map(installed, imei));
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			System.out.println("[store] " + ex.getRequestMethod() + " " + ex.getRequestURI());
			int image = path.lastIndexOf("/Image/");
			if (image >= 0) {
				file(ex, path.substring(image + 7));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			params(ex, p, files);
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
			Object reply;
			synchronized (this) {
				List<Map<String, String>> got = received.get(name);
				if (got == null) {
					received.put(name, got = new ArrayList<Map<String, String>>());
				}
				got.add(p);
				uris.add(ex.getRequestURI().toString());
				reply = api(name, p, files);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object api(String name, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		JSONObject client = cat.getJSONObject("client");
		String imei = p.containsKey("download.imei") ? p.get("download.imei") : p.get("imei");
		JSONObject app = apps.get(p.containsKey("id") ? p.get("id") : p.get("appId"));
		int pageIndex = num(p.get("pageIndex"), 1);
		if (name.equals("equipmentTotal") || name.equals("userBehaviorStatisticGetClientActive") || name.equals("msgPushReport")) {
			return reply(true, null);
		} else if (name.equals("getVersionUpdateStarsIsExist")) {
			boolean newer = client.getIntValue("packageVersionCode") > num(p.get("packageVersionCode"), 0);
			return reply(newer, newer ? client.getString("packageVersion") : null);
		} else if (name.equals("getVersionUpdateStars")) {
			JSONObject a = client.getString("appPackage").equals(p.get("name")) ? client : byPackage(p.get("name"));
			boolean newer = a != null && a.getIntValue("packageVersionCode") > num(p.get("packageVersionCode"), 0);
			return reply(newer, newer ? update(a) : null);
		} else if (name.equals("getAppUpdateStars")) {
			if (files.get("file") == null) {
				return reply(false, null);
			}
			Map<String, Integer> known = map(installed, imei);
			known.clear();
			for (Object o : JSON.parseArray(unzip(files.get("file")))) {
				JSONObject pkg = (JSONObject) o;
				known.put(pkg.getString("name"), pkg.getIntValue("packageVersionCode"));
			}
			return reply(true, null);
		} else if (name.equals("getAppUpdateStarsList")) {
			return reply(true, updates(imei));
		} else if (name.equals("getAppUpdateStarsCount")) {
			return reply(true, String.valueOf(updates(imei).size()));
		} else if (name.equals("getVersion")) {
			JSONObject splash = (JSONObject) cat.getJSONObject("splash").clone();
			long now = System.currentTimeMillis();
			splash.put("urlStartTime", now - DAY);
			splash.put("urlLastTime", now + 30 * DAY);
			splash.put("urlDownloadTime", now);
			return reply(true, Collections.singletonList(splash));
		} else if (name.equals("userBehaviorStatisticGetUserBehavior")) {
			behaviours.add(JSON.parse(unzip(files.get("file"))));
			return reply(true, null);
		} else if (name.startsWith("oneMenuProductGetBoutiqueProduct")) {
			List<JSONObject> list = column(p.get("columnId"));
			if (list == null || pageIndex > 1) {
				return reply(list != null, list == null ? null : page(views(list), p));
			}
			List<JSONObject> page = page(views(list), p);
			JSONObject data = new JSONObject(true);
			data.put("listAD1", cat.get("banners"));
			data.put("listAD2", cat.get("columnBanners"));
			data.put("listProduct", page);
			return reply(true, data);
		} else if (name.equals("oneMenuProductGetGameRankingDetail") || name.equals("oneMenuProductGetProductAD")) {
			List<JSONObject> list = column(p.get("columnId"));
			return reply(list != null, list == null ? null : page(views(list), p));
		} else if (name.equals("oneMenuProductGetCategory")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : filter(categories.values(), "parent", p.get("categoryId"))) {
				StringBuilder names = new StringBuilder();
				for (JSONObject a : filter(apps.values(), "category", c.getString("id"))) {
					names.append(names.length() == 0 ? "" : ",").append(a.getString("appName"));
				}
				JSONObject bean = pick(c, "id", "name", "iconUrl");
				bean.put("typeDesc", names.toString());
				list.add(bean);
			}
			return reply(true, list);
		} else if (name.equals("oneMenuProductGetCategoryDetail")) {
			return reply(true, page(views(sort(filter(apps.values(), "category", p.get("categoryId")), "downloadCount")), p));
		} else if (name.equals("oneMenuProductGetTopics")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : list(cat, "subjects")) {
				list.add(subject(s));
			}
			return reply(true, page(list, p));
		} else if (name.startsWith("oneMenuProductGetTopicsDetails")) {
			List<JSONObject> found = filter(list(cat, "subjects"), "id", p.get("specialTopicId"));
			if (found.isEmpty()) {
				return reply(false, null);
			}
			JSONObject s = found.get(0);
			List<JSONObject> page = page(views(ids(s.getJSONArray("apps"))), p);
			if (pageIndex > 1) {
				return reply(true, page);
			}
			s.put("viewCount", s.getIntValue("viewCount") + 1);
			JSONObject data = new JSONObject(true);
			data.put("listProduct", page);
			data.put("specialTopic", subject(s));
			return reply(true, data);
		} else if (name.equals("userBehaviorStatisticGetYouLike")) {
			List<JSONObject> fresh = new ArrayList<JSONObject>();
			for (JSONObject a : sort(new ArrayList<JSONObject>(apps.values()), "star")) {
				if (!map(installed, imei).containsKey(a.getString("appPackage"))) {
					fresh.add(a);
				}
			}
			int batch = likeBatches.containsKey(imei) ? likeBatches.get(imei) : 0;
			likeBatches.put(imei, batch + 1);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < Math.min(10, fresh.size()); i++) {
				list.add(fresh.get((batch * 10 + i) % fresh.size()));
			}
			return reply(true, views(list));
		} else if (name.equals("getSearchKeyList")) {
			return search(p);
		} else if (name.equals("productDetailGetProduct")) {
			return reply(app != null, app == null ? null : view(app));
		} else if (name.equals("productDetailGetProductIntroduction")) {
			return app == null ? reply(false, null) : introduction(app);
		} else if (name.startsWith("productDetailGetProductComment")) {
			List<JSONObject> list = sort(comments(p.get("id")), "createTime");
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (JSONObject c : page(list, p)) {
				JSONObject bean = pick(c, "nickname", "comStar", "userContent", "mobileType", "createTime");
				bean.put("commentCount", list.size());
				page.add(bean);
			}
			if (pageIndex > 1) {
				return reply(true, page);
			}
			JSONObject data = new JSONObject(true);
			data.put("commentStar", stars(list));
			data.put("listComment", page);
			return reply(true, data);
		} else if (name.equals("submitIssueEvaluate")) {
			JSONObject user = users.get(p.get("comment.suid"));
			String content = p.get("comment.userContent");
			String star = p.get("comment.comStar");
			if (!apps.containsKey(p.get("comment.baseId")) || content == null || content.trim().isEmpty() || star == null
					|| !star.matches("\\d+(\\.\\d+)?")) {
				return reply(false, "评论失败");
			}
			JSONObject c = new JSONObject(true);
			c.put("appId", p.get("comment.baseId"));
			c.put("nickname", user == null ? "" : user.getString("nickName"));
			c.put("comStar", Double.parseDouble(star));
			c.put("userContent", content);
			c.put("mobileType", p.get("comment.mobileType"));
			c.put("createTime", time.format(new Date()));
			c.put("suid", p.get("comment.suid"));
			comments.add(c);
			return reply(true, "评论成功");
		} else if (name.equals("userBehaviorStatisticGetBehavior")) {
			return statistic(p, imei);
		} else if (name.equals("msgPush")) {
			for (JSONObject push : list(cat, "pushes")) {
				if (set(pushed, imei).add(push.getString("pushId"))) {
					return reply(true, Collections.singletonList(push));
				}
			}
			return reply(false, null);
		} else if (name.equals("apkPush")) {
			JSONObject push = cat.getJSONObject("mainPush");
			JSONObject data = new JSONObject(true);
			for (Map.Entry<String, Object> group : push.getJSONObject("groups").entrySet()) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : views(ids((JSONArray) group.getValue()))) {
					if (!map(installed, imei).containsKey(a.getString("appPackage"))) {
						a.put("categoryName", group.getKey());
						list.add(a);
					}
				}
				data.put(group.getKey(), list);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("message", pick(push, "name", "description"));
			reply.put("data", data);
			return reply;
		}
		return account(name, p, files, app);
	}

	/** Users, SMS codes, favourites, download history and feedback. */
	private Object account(String name, Map<String, String> p, Map<String, byte[]> files, JSONObject app) {
		JSONObject user = users.get(p.containsKey("suid") ? p.get("suid") : p.containsKey("uid") ? p.get("uid") : p.get("user.id"));
		if (name.equals("useLogin")) {
			JSONObject u = user(p.get("user.account"));
			boolean ok = u != null && u.getString("pwd").equalsIgnoreCase(p.get("user.pwd"));
			return reply(ok, ok ? u : "账号或密码错误");
		} else if (name.equals("useRegester")) {
			boolean byMobile = "2".equals(p.get("regestType"));
			String account = byMobile ? p.get("user.mobile") : p.get("user.account");
			if (account == null || account.isEmpty() || p.get("user.pwd") == null) {
				return reply(false, "注册信息不完整");
			} else if (user(account) != null) {
				return reply(false, "用户名已存在");
			} else if (byMobile && !codeIssued(account, p.get("vcode"))) {
				return reply(false, "验证码错误");
			}
			smsCodes.remove(account);
			JSONObject u = new JSONObject(true);
			u.put("id", "u" + (users.size() + 1));
			u.put("account", account);
			u.put("mobile", byMobile ? account : null);
			u.put("pwd", p.get("user.pwd"));
			u.put("nickName", account);
			u.put("chineseName", account);
			u.put("imageUrl", "img/head.png");
			users.put(u.getString("id"), u);
			return reply(true, u);
		} else if (name.equals("getsmscode") || name.equals("getpswsmscode")) {
			String mobile = p.get("mobile");
			if (mobile == null || (name.equals("getpswsmscode") && user(mobile) == null)) {
				return reply(false, null);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(mobile, code);
			System.out.println("[store] SMS code for " + mobile + ": " + code);
			return reply(true, null);
		} else if (name.equals("verifycode")) {
			return reply(codeIssued(p.get("mobile"), p.get("vcode")), null);
		} else if (name.equals("changePassword")) {
			JSONObject u = user(p.get("user.mobile"));
			if (u != null && p.get("user.pwd") != null) {
				u.put("pwd", p.get("user.pwd"));
			}
			return reply(u != null, null);
		} else if (name.equals("updateUsername")) {
			if (user != null && p.get("user.nickName") != null) {
				user.put("nickName", p.get("user.nickName"));
				user.put("chineseName", p.get("user.nickName"));
			}
			return reply(user != null, null);
		} else if (name.equals("upload")) {
			if (user == null || files.get("logo") == null) {
				return reply(false, user == null ? "该用户不存在!" : "没有图片");
			}
			String path = "head/" + user.getString("id") + ".png";
			uploads.put(path, files.get("logo"));
			user.put("imageUrl", path);
			return reply(true, path);
		} else if (name.equals("collection")) {
			return reply(user != null && app != null && set(favourites, user.getString("id")).add(app.getString("id")), null);
		} else if (name.equals("selectIsLikeDownById")) {
			return reply(user != null && app != null && set(favourites, user.getString("id")).contains(app.getString("id")), null);
		} else if (name.equals("collectionCancel")) {
			return reply(user != null && app != null && set(favourites, user.getString("id")).remove(app.getString("id")), null);
		} else if (name.equals("selectLikeDownload")) {
			List<String> ids = new ArrayList<String>(user == null ? new LinkedHashSet<String>() : set(favourites, user.getString("id")));
			Collections.reverse(ids);
			if (ids.isEmpty()) {
				return reply("没有数据", null);
			}
			return reply(true, page(views(ids(ids)), p));
		} else if (name.equals("userBehaviorStatisticGetDownHistory")) {
			final Map<String, Long> times = map(history, p.get("userId"));
			List<String> ids = new ArrayList<String>(times.keySet());
			Collections.sort(ids, new Comparator<String>() {
				public int compare(String a, String b) {
					return times.get(b).compareTo(times.get(a));
				}
			});
			List<JSONObject> list = page(views(ids(ids)), p);
			for (JSONObject a : list) {
				a.put("opreaTime", String.valueOf(times.get(a.getString("id"))));
			}
			JSONObject data = new JSONObject();
			data.put("listUserDownHistory", list);
			return reply(users.containsKey(p.get("userId")), data);
		} else if (name.equals("userBehaviorStatisticUserFeedback")) {
			String contents = p.get("feedBack.contents");
			boolean ok = contents != null && !contents.trim().isEmpty();
			return reply(ok, ok ? "反馈成功" : "反馈内容为空");
		}
		return null;
	}

	/** Download, install and uninstall reports: download counts, per-user history, per-device packages. */
	private Object statistic(Map<String, String> p, String imei) {
		String status = p.get("download.operateStatus");
		String pkg = p.get("download.appPackage");
		JSONObject app = apps.containsKey(p.get("download.paid")) ? apps.get(p.get("download.paid")) : byPackage(pkg);
		String owner = p.get("download.ownerId");
		if ("0".equals(status) || "1".equals(status)) {
			if (app != null && owner != null && users.containsKey(owner)) {
				map(history, owner).put(app.getString("id"), System.currentTimeMillis());
			}
			if ("1".equals(status) && app != null) {
				app.put("downloadCount", app.getLongValue("downloadCount") + 1);
				app.put("weekDownloads", app.getLongValue("weekDownloads") + 1);
			}
		} else if ("2".equals(status) && pkg != null) {
			map(installed, imei).put(pkg, num(p.get("download.packageVersionCode"), 0));
		} else if ("3".equals(status)) {
			map(installed, imei).remove(pkg);
		}
		return reply(status != null, null);
	}

	/** Exact name matches apart from fuzzy matches (name, tag, category or package), paged together. */
	private Object search(Map<String, String> p) {
		String key = p.get("keyWords") == null ? "" : p.get("keyWords").trim().toLowerCase();
		List<JSONObject> exact = new ArrayList<JSONObject>();
		List<JSONObject> fuzzy = new ArrayList<JSONObject>();
		for (JSONObject a : key.isEmpty() ? new ArrayList<JSONObject>() : sort(new ArrayList<JSONObject>(apps.values()), "downloadCount")) {
			String text = (a.getString("appName") + "," + a.getString("tag") + "," + categories.get(a.getString("category")).getString("name")
					+ "," + a.getString("appPackage")).toLowerCase();
			if (a.getString("appName").toLowerCase().equals(key)) {
				exact.add(a);
			} else if (text.contains(key)) {
				fuzzy.add(a);
			}
		}
		List<JSONObject> all = new ArrayList<JSONObject>(exact);
		all.addAll(fuzzy);
		// The client asks for 50 rows on page 1 and a smaller page size after it: later pages follow the first 50.
		int skip = num(p.get("pageIndex"), 1) > 1 ? Math.max(0, 50 - num(p.get("pageSize"), 50)) : 0;
		List<JSONObject> page = page(all.subList(Math.min(skip, all.size()), all.size()), p);
		JSONObject data = new JSONObject(true);
		data.put("accuracySearch", views(filterIn(page, exact, true)));
		data.put("fuzzySearch", views(filterIn(page, exact, false)));
		return reply(true, data);
	}

	/** Product text, related apps (same category first, then the same kind by stars) and screenshots. */
	private Object introduction(JSONObject app) {
		String category = app.getString("category");
		JSONObject product = pick(app, "editorRemark", "tag");
		product.put("description", "<p>" + app.getString("remark") + "。</p><p>版本 " + app.getString("packageVersion") + "，"
				+ app.getString("updateDate") + " 更新。</p>");
		List<JSONObject> related = filter(apps.values(), "category", category);
		for (JSONObject a : sort(new ArrayList<JSONObject>(apps.values()), "star")) {
			if (!related.contains(a) && parent(a).equals(parent(app))) {
				related.add(a);
			}
		}
		related.remove(app);
		List<JSONObject> recommend = new ArrayList<JSONObject>();
		for (JSONObject a : related.subList(0, Math.min(4, related.size()))) {
			recommend.add(pick(a, "id", "appName", "imgUrl", "star"));
		}
		List<JSONObject> shots = new ArrayList<JSONObject>();
		for (Object url : app.getJSONArray("screenshots")) {
			JSONObject shot = new JSONObject();
			shot.put("imgUrl", url);
			shots.add(shot);
		}
		JSONObject data = new JSONObject(true);
		data.put("product", product);
		data.put("listRecommend", recommend);
		data.put("listScreenshot", shots);
		return reply(true, data);
	}

	private JSONObject stars(List<JSONObject> list) {
		JSONObject stars = new JSONObject(true);
		double sum = 0;
		int[] count = new int[6];
		for (JSONObject c : list) {
			sum += c.getDoubleValue("comStar");
			count[Math.max(1, Math.min(5, (int) Math.round(c.getDoubleValue("comStar"))))]++;
		}
		stars.put("averScore", list.isEmpty() ? 0f : Math.round(sum * 10 / list.size()) / 10f);
		stars.put("countStar", list.size());
		for (int i = 1; i <= 5; i++) {
			stars.put("star" + i, count[i]);
		}
		return stars;
	}

	/** Apps of a column (catalogue order) or of a ranking (its kind, ordered by its rule); null if unknown. */
	private List<JSONObject> column(String columnId) {
		String alias = cat.getJSONObject("columns").getString(columnId);
		JSONObject ranking = cat.getJSONObject("rankings").getJSONObject(columnId);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : apps.values()) {
			if (alias != null ? a.getJSONArray("columns").contains(alias)
					: ranking != null && (ranking.getString("parent").isEmpty() || ranking.getString("parent").equals(parent(a)))) {
				list.add(a);
			}
		}
		return alias == null && ranking == null ? null : ranking == null ? list : sort(list, ranking.getString("by"));
	}

	/** Update entries for the packages a device reported with an older version code. */
	private List<JSONObject> updates(String imei) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> pkg : map(installed, imei).entrySet()) {
			JSONObject a = byPackage(pkg.getKey());
			if (a != null && a.getIntValue("packageVersionCode") > pkg.getValue()) {
				list.add(update(a));
			}
		}
		return list;
	}

	private JSONObject update(JSONObject a) {
		JSONObject u = pick(a, "id", "appName", "appPackage", "packageVersion", "imgUrl");
		u.put("name", a.getString("appName"));
		u.put("packageVersionCode", a.getString("packageVersionCode"));
		u.put("size", a.getString("size"));
		u.put("fileUrl", apkPath(a));
		u.put("updateRemark", a.containsKey("updateRemark") ? a.getString("updateRemark") : a.getString("editorRemark"));
		u.put("remark", a.getString("remark"));
		u.put("state", 0);
		return u;
	}

	/** An app as the client's AppResourceBean reads it. */
	private JSONObject view(JSONObject a) {
		JSONObject v = pick(a, "id", "appName", "appPackage", "packageVersion", "packageVersionCode", "star", "size", "updateDate",
				"remark", "editorRemark", "tag", "imgUrl");
		v.put("downloadCount", a.getString("downloadCount"));
		v.put("createTime", a.getString("updateDate") + " 10:00:00");
		v.put("name", categories.get(a.getString("category")).getString("name"));
		v.put("language", "中文");
		v.put("security", a.containsKey("security") ? a.getString("security") : "官方版,无病毒,无广告");
		v.put("fileUrl", apkPath(a));
		return v;
	}

	private List<JSONObject> views(List<JSONObject> list) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject a : list) {
			views.add(view(a));
		}
		return views;
	}

	private JSONObject subject(JSONObject s) {
		JSONObject v = pick(s, "id", "name", "createTime", "description", "imageUrl", "url", "nickname");
		v.put("viewCount", s.getString("viewCount"));
		return v;
	}

	private List<JSONObject> ids(List<?> ids) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object id : ids) {
			if (apps.containsKey(id)) {
				list.add(apps.get(id));
			}
		}
		return list;
	}

	private JSONObject byPackage(String pkg) {
		List<JSONObject> list = filter(apps.values(), "appPackage", pkg);
		return list.isEmpty() ? null : list.get(0);
	}

	private String parent(JSONObject app) {
		return categories.get(app.getString("category")).getString("parent");
	}

	private boolean codeIssued(String mobile, String code) {
		return code != null && code.equals(smsCodes.get(mobile));
	}

	private void file(HttpExchange ex, String path) throws IOException {
		byte[] data;
		synchronized (this) {
			data = uploads.get(path);
		}
		if (data == null) {
			data = resource(path);
		}
		if (data == null) {
			send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		int to = data.length - 1;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			if (r[0].trim().isEmpty()) {
				from = Math.max(0, data.length - Integer.parseInt(r[1].trim()));
			} else {
				from = Integer.parseInt(r[0].trim());
				to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(to, Integer.parseInt(r[1].trim())) : to;
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		String type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
		send(ex, range == null ? 200 : 206, type, "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : Arrays.copyOfRange(data, from, to + 1));
	}

	/** Parameters from the query string, a form body or multipart parts (files go to files). */
	private void params(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
				if (name.find()) {
					String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
					byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
					if (part.substring(0, head).contains("filename=")) {
						files.put(name.group(1), bytes);
					} else {
						p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
					}
				}
			}
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
	}

	private static void form(String query, Map<String, String> p) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject reply(Object message, Object data) {
		JSONObject reply = new JSONObject(true);
		reply.put("message", message);
		reply.put("data", data);
		return reply;
	}

	private static String unzip(byte[] data) throws IOException {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
		return new String(in.getNextEntry() == null ? data : readAll(in), StandardCharsets.UTF_8);
	}

	private static byte[] resource(String path) throws IOException {
		InputStream in = StoreServer.class.getResourceAsStream("/server/" + path);
		return in == null ? null : readAll(in);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static String apkPath(JSONObject a) {
		return "apk/" + a.getString("appPackage") + ".apk";
	}

	private static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int size = Math.max(1, num(p.get("pageSize"), 10));
		int from = Math.min(list.size(), (Math.max(1, num(p.get("pageIndex"), 1)) - 1) * size);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** Sorts in place, highest value (or latest text) first. */
	private static List<JSONObject> sort(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.get(key) instanceof Number ? Double.compare(b.getDoubleValue(key), a.getDoubleValue(key))
						: b.getString(key).compareTo(a.getString(key));
			}
		});
		return list;
	}

	private static List<JSONObject> filter(Iterable<JSONObject> list, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (value != null && value.equals(o.getString(key))) {
				found.add(o);
			}
		}
		return found;
	}

	private static List<JSONObject> filterIn(List<JSONObject> list, List<JSONObject> in, boolean inside) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (in.contains(o) == inside) {
				found.add(o);
			}
		}
		return found;
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object item : o.getJSONArray(key)) {
			list.add((JSONObject) item);
		}
		return list;
	}

	private static JSONObject pick(JSONObject o, String... keys) {
		JSONObject picked = new JSONObject(true);
		for (String key : keys) {
			picked.put(key, o.get(key));
		}
		return picked;
	}

	private static <V> Map<String, V> map(Map<String, Map<String, V>> maps, String key) {
		if (!maps.containsKey(key)) {
			maps.put(key, new LinkedHashMap<String, V>());
		}
		return maps.get(key);
	}

	private static Set<String> set(Map<String, Set<String>> sets, String key) {
		if (!sets.containsKey(key)) {
			sets.put(key, new LinkedHashSet<String>());
		}
		return sets.get(key);
	}
}
