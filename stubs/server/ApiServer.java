// A replacement of the app's API server for local runs and tests: POST /api/v3, a JSON object with "method" in, one JSON object out; data in memory, seeded from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

/**
 * The store lives only in memory: every start reads seed.json afresh, and all changes (users,
 * orders, stock, favourites) are gone once the process ends.
 */
public class ApiServer {

	/** Communities within this many metres of a location count as near it. */
	static final double NEAR = 10000;

	private final HttpServer http;
	private final JsonObject db;
	private final Map<String, Function<JsonObject, JsonObject>> methods = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	/** Shop category id of a sub-category → id of its parent category. */
	private final Map<String, String> catParents = new HashMap<>();
	private final Random random = new Random();
	/** Push client ids that users registered for notifications → the user's id. */
	private final Map<String, Integer> pushClients = new HashMap<>();

	/** Starts a server on 127.0.0.1 with a fresh store; port 0 takes a free port. */
	public static ApiServer start(int port) throws IOException {
		ApiServer server = new ApiServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("API server: " + server.getUrl());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/api/v3";
	}

	public void stop() {
		http.stop(0);
	}

	/** The code last sent to a phone, as its owner would read it from the SMS. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The id of the user that a push client id is registered for, as the push service would address it; null when none. */
	public synchronized Integer pushUser(String clientId) {
		return pushClients.get(clientId);
	}

	private ApiServer(int port) throws IOException {
		db = loadSeed();
		for (String name : new String[] { "feedbacks", "zans" }) {
			db.add(name, new JsonArray());
		}
		for (JsonObject cat : all("shop_cats")) {
			for (JsonObject child : list(cat, "children")) {
				catParents.put(dataMap(child).get("cat_id"), dataMap(cat).get("cat_id"));
			}
		}
		JsonArray orders = new JsonArray();
		for (JsonObject seed : all("orders")) {
			JsonObject order = makeOrder(i(seed, "order_id", 0), byId("users", "user_id", i(seed, "user_id", 0)),
					shop(i(seed, "shop_id", 0)), seed.getAsJsonArray("items"), i(seed, "payment_type", 0),
					byId("addresses", "address_id", i(seed, "address_id", 0)), s(seed, "buyer_message"), null);
			for (String k : new String[] { "order_status", "refund_status", "evaluate_status", "created_time",
					"confirm_time", "shipping_time", "end_time" }) {
				order.add(k, seed.get(k));
			}
			orders.add(order);
		}
		db.add("orders", orders);
		register();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/v3", this::handle);
	}

	private static JsonObject loadSeed() throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			// not on the class path: read it from the source tree (run from the project root)
			in = new FileInputStream(new File("stubs/server/seed.json"));
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonObject answer;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			answer = call(JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject());
		} catch (RuntimeException e) {
			answer = rsp(false, -1, "请求格式错误");
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	synchronized JsonObject call(JsonObject req) {
		Function<JsonObject, JsonObject> handler = methods.get(s(req, "method"));
		if (handler == null) {
			return rsp(false, -1, "未知的接口：" + s(req, "method"));
		}
		try {
			return handler.apply(req);
		} catch (ApiError e) {
			return rsp(false, e.code, e.getMessage());
		}
	}

	private void register() {
		// account
		methods.put("sms.send", this::smsSend);
		methods.put("sms.code.verify", this::smsVerify);
		methods.put("user.register", this::userRegister);
		methods.put("user.login", this::userLogin);
		methods.put("user.logout", req -> ok(tokens.remove(s(req, "token")) != null ? "已退出登录" : "未登录"));
		methods.put("user.phone.registered", this::phoneRegistered);
		methods.put("user.detail", req -> userRsp(user(req), "成功"));
		methods.put("user.update", this::userUpdate);
		methods.put("user.password.reset", this::passwordReset);
		methods.put("user.password.find", this::passwordFind);
		methods.put("user.password.set", this::passwordSet);
		methods.put("user.phone.bind", this::phoneBind);
		methods.put("user.feedback", this::feedback);
		methods.put("push.set.clientid", this::pushClientId);
		// communities and categories
		methods.put("area.location", this::areaLocation);
		methods.put("community.search.list", this::communitySearch);
		methods.put("community.switch", this::communitySwitch);
		methods.put("area.district", this::areaDistrict);
		methods.put("index.cate", this::indexCate);
		methods.put("system.shop.cate", this::systemShopCate);
		methods.put("shop.open.category", this::openShopCategory);
		methods.put("ad.list", this::adList);
		// shops and goods
		methods.put("shop.search.list", this::shopSearch);
		methods.put("shop.claim.list", this::claimList);
		methods.put("shop.detail", req -> with(ok(), "info", shopJson(need(shop(i(req, "shop_id", 0)), "店铺不存在"), req, userOrNull(req))));
		methods.put("shop.goods.cate", this::shopGoodsCate);
		methods.put("shop.goods.list", this::shopGoodsList);
		methods.put("shop.goods.sales", this::goodsSales);
		methods.put("shop.album.list", req -> with(ok(), "album_list", need(shop(i(req, "shop_id", 0)), "店铺不存在").get("album")));
		methods.put("shop.comment.list", this::shopComments);
		methods.put("shop.activity.list", this::shopActivities);
		methods.put("stat.phone.call", this::statPhoneCall);
		methods.put("goods.list", this::goodsList);
		methods.put("goods.detail", this::goodsDetail);
		methods.put("goods.comment.list", this::goodsComments);
		methods.put("goods.teletext", req -> with(ok(), "text", need(goods(i(req, "goods_id", 0)), "商品不存在").get("description")));
		methods.put("goods.zan", this::goodsZan);
		methods.put("excellent.list", this::excellentList);
		methods.put("excellent.detail", req -> with(ok(), "detail", excellentJson(need(byId("excellents", "ex_id", i(req, "ex_id", 0)), "商品不存在"), userOrNull(req))));
		// favourites and addresses
		methods.put("user.attention.add", req -> favourite(req, true));
		methods.put("user.attention.del", req -> favourite(req, false));
		methods.put("user.attention.list", this::favouriteList);
		methods.put("user.address.list", this::addressList);
		methods.put("user.address.save", this::addressSave);
		methods.put("user.address.detail", req -> with(ok(), "info", addressJson(userAddress(user(req), i(req, "id", 0)))));
		methods.put("user.address.del", this::addressDel);
		// orders and payment
		methods.put("user.order.submit", this::orderSubmit);
		methods.put("user.order.list", this::orderList);
		methods.put("user.order.detail", req -> with(ok(), "detail", orderJson(userOrder(user(req), s(req, "id")))));
		methods.put("user.order.edit", this::orderEdit);
		methods.put("user.order.remind", this::orderRemind);
		methods.put("user.order.shop.time", this::orderShopTime);
		methods.put("user.order.refund", this::orderRefund);
		methods.put("user.order.refund.detail", this::refundDetail);
		methods.put("alipay.pay", this::aliPay);
		methods.put("wechat.pay", this::wechatPay);
		methods.put("goods.comment.add", this::commentAdd);
		methods.put("user.coupon.list", this::couponList);
		methods.put("user.coupon.detail", this::couponDetail);
		// shop owners
		methods.put("user.shop.open", this::shopOpen);
		methods.put("user.shop.claim", this::shopClaim);
		methods.put("user.shop.claim.info", this::claimInfo);
	}

	// ---------------------------------------------------------------- account

	private JsonObject smsSend(JsonObject req) {
		String phone = s(req, "mobilephone");
		String type = s(req, "type");
		if (!phone.matches("1[3-9]\\d{9}")) {
			throw new ApiError("手机号码格式不正确");
		}
		if ("register".equals(type) && userByPhone(phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		if ("find.password".equals(type) && userByPhone(phone) == null) {
			throw new ApiError("该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		// Nothing goes to the phone. The code, whether asked for as text or as voice, is only
		// printed to standard output and kept for smsCode(phone), so a test or a person at the
		// console reads it from there.
		System.out.println((i(req, "notification", 1) == 2 ? "[语音验证码] " : "[短信验证码] ") + phone + " " + code);
		return ok("验证码已发送");
	}

	private void checkCode(String phone, String code, boolean use) {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			throw new ApiError("验证码错误");
		}
		if (use) {
			smsCodes.remove(phone);
		}
	}

	/** Checks a code; for "fast.register" (ordering as a guest) it also signs the phone's owner in, creating the account. */
	private JsonObject smsVerify(JsonObject req) {
		String phone = s(req, "phone");
		boolean fast = "fast.register".equals(s(req, "type"));
		checkCode(phone, s(req, "code"), fast);
		if (!fast) {
			return ok("验证成功");
		}
		JsonObject user = userByPhone(phone);
		return login(user != null ? user : newUser(phone, ""));
	}

	private JsonObject userRegister(JsonObject req) {
		String phone = s(req, "phone");
		if (userByPhone(phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		checkPassword(s(req, "password"));
		checkCode(phone, s(req, "code"), true);
		return login(newUser(phone, s(req, "password")));
	}

	private JsonObject userLogin(JsonObject req) {
		String name = s(req, "username");
		JsonObject user = userByPhone(name);
		if ("2".equals(s(req, "type"))) {
			if (user == null) {
				throw new ApiError("该手机号尚未注册");
			}
			checkCode(name, s(req, "code"), true);
		} else {
			for (JsonObject u : all("users")) {
				user = user == null && name.equals(s(u, "user_name")) ? u : user;
			}
			if (user == null || s(user, "password").isEmpty() || !s(user, "password").equals(s(req, "password"))) {
				throw new ApiError("用户名或密码错误");
			}
		}
		return login(user);
	}

	private JsonObject phoneRegistered(JsonObject req) {
		boolean registered = userByPhone(s(req, "phone")) != null;
		return rsp(true, registered ? 1 : 0, registered ? "该手机号已注册" : "该手机号未注册");
	}

	private JsonObject userUpdate(JsonObject req) {
		JsonObject user = user(req);
		String name = s(req, "username").trim();
		if (name.isEmpty()) {
			throw new ApiError("用户名不能为空");
		}
		for (JsonObject u : all("users")) {
			if (u != user && name.equals(s(u, "user_name"))) {
				throw new ApiError("该用户名已被使用");
			}
		}
		user.addProperty("user_name", name);
		return ok("修改成功");
	}

	private JsonObject passwordReset(JsonObject req) {
		JsonObject user = user(req);
		if (!s(user, "password").equals(s(req, "old_password"))) {
			throw new ApiError("原密码错误");
		}
		checkPassword(s(req, "new_password"));
		user.addProperty("password", s(req, "new_password"));
		return ok("密码已修改");
	}

	private JsonObject passwordFind(JsonObject req) {
		JsonObject user = userByPhone(s(req, "phone"));
		if (user == null) {
			throw new ApiError("该手机号尚未注册");
		}
		checkPassword(s(req, "password"));
		checkCode(s(req, "phone"), s(req, "code"), true);
		user.addProperty("password", s(req, "password"));
		return ok("密码已重置");
	}

	private JsonObject passwordSet(JsonObject req) {
		JsonObject user = user(req);
		checkPassword(s(req, "pwd"));
		checkCode(s(user, "mobilephone"), s(req, "code"), true);
		user.addProperty("password", s(req, "pwd"));
		return ok("密码已设置");
	}

	private JsonObject phoneBind(JsonObject req) {
		JsonObject user = user(req);
		String phone = s(req, "phone");
		JsonObject owner = userByPhone(phone);
		if (owner != null && owner != user) {
			throw new ApiError("该手机号已被绑定");
		}
		checkCode(phone, s(req, "code"), true);
		user.addProperty("mobilephone", phone);
		return ok("绑定成功");
	}

	/** op_type "add" registers the phone's push client id for the user, "del" removes it. */
	private JsonObject pushClientId(JsonObject req) {
		JsonObject user = user(req);
		String clientId = need(s(req, "clientid").isEmpty() ? null : s(req, "clientid"), "clientid不能为空");
		if ("add".equals(s(req, "op_type"))) {
			// Only the pairing of client id and user is recorded; no message is ever pushed, and
			// pushUser lets a test see which user a push would reach.
			pushClients.put(clientId, i(user, "user_id", 0));
			return ok("推送已开启");
		}
		if ("del".equals(s(req, "op_type"))) {
			pushClients.remove(clientId);
			return ok("推送已关闭");
		}
		throw new ApiError("op_type错误");
	}

	private JsonObject feedback(JsonObject req) {
		if (s(req, "description").trim().isEmpty()) {
			throw new ApiError("请填写反馈内容");
		}
		JsonObject user = userOrNull(req);
		JsonObject f = new JsonObject();
		f.addProperty("feedback_id", nextId("feedbacks", "feedback_id"));
		f.addProperty("user_id", user == null ? 0 : i(user, "user_id", 0));
		for (String k : new String[] { "type", "description", "phone", "email" }) {
			f.addProperty(k, s(req, k));
		}
		f.addProperty("created_time", now("yyyy-MM-dd HH:mm:ss"));
		db.getAsJsonArray("feedbacks").add(f);
		return ok("提交成功");
	}

	private static void checkPassword(String password) {
		if (password.length() < 6) {
			throw new ApiError("密码长度最少6个字符");
		}
	}

	private JsonObject newUser(String phone, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("user_id", nextId("users", "user_id"));
		user.addProperty("user_name", "用户" + phone.substring(phone.length() - 4));
		user.addProperty("mobilephone", phone);
		user.addProperty("password", password);
		user.addProperty("avatar_url", "");
		user.addProperty("shop_id", 0);
		user.addProperty("community_id", 0);
		JsonObject favourites = new JsonObject();
		for (String type : new String[] { "goods", "shop", "community" }) {
			favourites.add(type, new JsonArray());
		}
		user.add("favorites", favourites);
		db.getAsJsonArray("users").add(user);
		return user;
	}

	private JsonObject login(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, i(user, "user_id", 0));
		JsonObject rsp = userRsp(user, "登录成功");
		rsp.addProperty("token", token);
		return rsp;
	}

	private JsonObject userRsp(JsonObject user, String msg) {
		JsonObject info = pub(user, "password", "favorites", "community_id");
		info.addProperty("is_pwd", !s(user, "password").isEmpty());
		info.addProperty("is_new_user", isNewUser(user));
		int deal = 0;
		int unevaluated = 0;
		for (JsonObject o : ordersOf(user)) {
			deal += Arrays.asList("0", "1", "2", "3").contains(s(o, "order_status")) ? 1 : 0;
			unevaluated += "4".equals(s(o, "order_status")) && i(o, "evaluate_status", 0) != 3 ? 1 : 0;
		}
		JsonObject rsp = with(ok(msg), "userinfo", info);
		rsp.addProperty("deal_num", deal);
		rsp.addProperty("unevaluated_num", unevaluated);
		return rsp;
	}

	// ---------------------------------------------------------------- communities and categories

	private JsonObject communityJson(JsonObject c, double[] at, JsonObject user) {
		JsonObject o = pub(c, "district_id");
		o.addProperty("distance", Math.round(dist(at, c)));
		o.addProperty("is_favorite", isFavourite(user, "community", i(c, "community_id", 0)));
		return o;
	}

	private JsonObject areaLocation(JsonObject req) {
		double lon = d(req, "longitude", -1);
		double lat = d(req, "latitude", -1);
		if (lon <= 0 || lat <= 0) {
			throw new ApiError("无法获取当前位置");
		}
		double[] at = { lon, lat };
		List<JsonObject> near = new ArrayList<>();
		for (JsonObject c : all("communities")) {
			if (dist(at, c) <= NEAR) {
				near.add(communityJson(c, at, userOrNull(req)));
			}
		}
		near.sort(Comparator.comparingDouble(c -> d(c, "distance", 0)));
		return page(ok(), "list", near, req);
	}

	private JsonObject communitySearch(JsonObject req) {
		double lon = d(req, "longitude", -1);
		double lat = d(req, "latitude", -1);
		double[] at = lon > 0 && lat > 0 ? new double[] { lon, lat } : null;
		String keyword = s(req, "keyword");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : all("communities")) {
			if (inDistrict(i(c, "district_id", 0), i(req, "district_id", 0))
					&& (s(c, "community_name").contains(keyword) || s(c, "address").contains(keyword))) {
				found.add(communityJson(c, at, userOrNull(req)));
			}
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		if ("distance_asc".equals(s(req, "order")) && at != null) {
			found.sort(Comparator.comparingDouble(c -> d(c, "distance", 0)));
		} else {
			found.sort((a, b) -> collator.compare(s(a, "community_name"), s(b, "community_name")));
		}
		return page(ok(), "list", found, req);
	}

	private JsonObject communitySwitch(JsonObject req) {
		int id = i(req, "community_id", 0);
		need(byId("communities", "community_id", id), "小区不存在");
		JsonObject user = userOrNull(req);
		if (user != null) {
			user.addProperty("community_id", id);
		}
		return ok("切换成功");
	}

	private JsonObject areaDistrict(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonObject d : all("districts")) {
			if (i(d, "parent_id", -1) == i(req, "parent_id", 0)) {
				list.add(pub(d, "parent_id"));
			}
		}
		return with(ok(), "district", list);
	}

	/** Whether a district lies in (or is) the wanted one; 0 wants all. */
	private boolean inDistrict(int district, int wanted) {
		while (wanted > 0 && district > 0 && district != wanted) {
			JsonObject d = byId("districts", "district_id", district);
			district = d == null ? 0 : i(d, "parent_id", 0);
		}
		return wanted <= 0 || district == wanted;
	}

	private JsonObject indexCate(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonObject cat : all("shop_cats")) {
			list.add(pub(cat, "children"));
		}
		return with(ok(), "cat_list", list);
	}

	private JsonObject systemShopCate(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonObject cat : all("shop_cats")) {
			JsonObject o = categoryJson(cat, i(req, "community_id", 0));
			JsonArray children = new JsonArray();
			for (JsonObject child : list(cat, "children")) {
				children.add(categoryJson(child, i(req, "community_id", 0)));
			}
			o.add("child_list", children);
			list.add(o);
		}
		return with(ok(), "cat_list", list);
	}

	private JsonObject categoryJson(JsonObject cat, int community) {
		JsonObject o = pub(cat, "children");
		Map<String, String> data = dataMap(cat);
		int count = 0;
		for (JsonObject shop : all("shops")) {
			if (covers(shop, community) && shopMatches(shop, data.get("cat_id"), data.get("tag_id"), data.get("tag_type_id"))) {
				count++;
			}
		}
		o.addProperty("shop_count", count);
		return o;
	}

	/** The categories a shop can be opened in: every category that has no sub-categories. */
	private JsonObject openShopCategory(JsonObject req) {
		Map<String, String> leaves = new HashMap<>();
		List<String> order = new ArrayList<>();
		for (JsonObject cat : all("shop_cats")) {
			List<JsonObject> nodes = list(cat, "children").isEmpty() ? Collections.singletonList(cat) : list(cat, "children");
			for (JsonObject node : nodes) {
				String id = dataMap(node).get("cat_id");
				if (id != null && !id.isEmpty() && !catParents.containsValue(id) && !leaves.containsKey(id)) {
					leaves.put(id, dataMap(node).get("ad_name"));
					order.add(id);
				}
			}
		}
		JsonArray list = new JsonArray();
		for (String id : order) {
			JsonObject o = new JsonObject();
			o.addProperty("cat_id", Integer.parseInt(id));
			o.addProperty("cat_name", leaves.get(id));
			list.add(o);
		}
		return with(ok(), "list", list);
	}

	private JsonObject adList(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonObject ad : all("ads")) {
			if (s(req, "space_code").isEmpty() || s(req, "space_code").equals(s(ad, "space_code"))) {
				list.add(pub(ad, "space_code"));
			}
		}
		return with(ok(), "ad_list", list);
	}

	// ---------------------------------------------------------------- shops

	private JsonObject shopJson(JsonObject shop, JsonObject req, JsonObject user) {
		JsonObject o = pub(shop, "goods_cats", "album", "activities", "call_count", "cat_id");
		int id = i(shop, "shop_id", 0);
		o.addProperty("service_type", i(shop, "order_method", 3));
		o.addProperty("is_open", b(shop, "opened"));
		o.addProperty("delivery_fee_f", d(shop, "startmoney", 0));
		o.addProperty("distance", Math.round(dist(where(req), shop)));
		o.addProperty("is_cover", covers(shop, i(req, "community_id", 0)));
		o.addProperty("favorite", isFavourite(user, "shop", id));
		JsonArray tags = new JsonArray();
		for (JsonObject a : list(shop, "activities")) {
			JsonObject tag = new JsonObject();
			tag.addProperty("tag_type_id", i(a, "tag_property", 0));
			for (String k : new String[] { "tag_value", "tag_desc", "display_color" }) {
				tag.add(k, a.get(k));
			}
			tag.addProperty("is_display", 1);
			tags.add(tag);
		}
		o.add("shop_tag", tags);
		double sum = 0;
		int count = 0;
		for (JsonObject c : all("shop_comments")) {
			if (i(c, "shop_id", 0) == id) {
				sum += d(c, "score", 0);
				count++;
			}
		}
		o.addProperty("rating", count == 0 ? 0 : Math.round(sum / count * 10) / 10.0);
		o.addProperty("rating_count", count);
		return o;
	}

	private boolean covers(JsonObject shop, int community) {
		return community <= 0 || Arrays.asList(s(shop, "cover_community_ids").split("\\|")).contains(String.valueOf(community));
	}

	/** Filters of the category lists: category (with its sub-categories), shop activity and activity type; empty means any. */
	private boolean shopMatches(JsonObject shop, String catIds, String tagId, String tagType) {
		boolean catOk = catIds == null || catIds.isEmpty();
		if (!catOk) {
			for (String want : catIds.split(",")) {
				catOk |= want.equals(s(shop, "cat_id")) || want.equals(catParents.get(s(shop, "cat_id")));
			}
		}
		boolean tagOk = (tagId == null || tagId.isEmpty()) && (tagType == null || tagType.isEmpty());
		for (JsonObject a : list(shop, "activities")) {
			tagOk |= (tagId == null || tagId.isEmpty() || tagId.equals(s(a, "tag_id")))
					&& (tagType == null || tagType.isEmpty() || tagType.equals(s(a, "tag_property")));
		}
		return catOk && tagOk;
	}

	private JsonObject shopSearch(JsonObject req) {
		int serviceType = Arrays.asList("all", "ol", "phone", "info").indexOf(s(req, "service_type"));
		String keyword = s(req, "keyword");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject shop : all("shops")) {
			if (covers(shop, i(req, "community_id", 0))
					&& shopMatches(shop, s(req, "cat_id"), s(req, "tag_id"), s(req, "tag_type_id"))
					&& (serviceType <= 0 || i(shop, "order_method", 0) == serviceType)
					&& (s(shop, "shop_name").contains(keyword) || s(shop, "business_scope").contains(keyword))) {
				found.add(shopJson(shop, req, userOrNull(req)));
			}
		}
		switch (s(req, "order")) {
		case "distance_asc":
			found.sort(Comparator.comparingDouble(o -> d(o, "distance", 0)));
			break;
		case "sales_desc":
			found.sort(Comparator.comparingDouble(o -> -d(o, "month_sales", 0)));
			break;
		case "zan_desc":
			found.sort(Comparator.comparingDouble(o -> -d(o, "rating", 0)));
			break;
		case "speed_asc":
			found.sort(Comparator.comparingDouble(o -> d(o, "delivery_minute", 0) > 0 ? d(o, "delivery_minute", 0) : Double.MAX_VALUE));
			break;
		default: // weight_desc: open shops first, then by sales
			found.sort(Comparator.comparingDouble(o -> (b(o, "opened") ? 0 : 1e9) - d(o, "month_sales", 0)));
		}
		return page(ok(), "shop_list", found, req);
	}

	/** Shops that have no owner yet and so can be claimed. */
	private JsonObject claimList(JsonObject req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject shop : all("shops")) {
			if (i(shop, "user_id", 0) <= 0 && inDistrict(i(shop, "district_id", 0), i(req, "district_id", 0))
					&& s(shop, "shop_name").contains(s(req, "keyword"))) {
				found.add(shopJson(shop, req, null));
			}
		}
		return page(ok(), "shop_list", found, req);
	}

	private JsonObject shopGoodsCate(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonObject cat : list(need(shop(i(req, "shop_id", 0)), "店铺不存在"), "goods_cats")) {
			JsonObject o = cat.deepCopy();
			o.add("child_list", new JsonArray());
			list.add(o);
		}
		return with(ok(), "catlist", list);
	}

	private JsonObject shopGoodsList(JsonObject req) {
		JsonObject shop = need(shop(i(req, "shop_id", 0)), "店铺不存在");
		String cat = s(req, "category_id");
		List<JsonObject> goods = new ArrayList<>(all("goods"));
		goods.sort((a, b) -> s(b, "addtime").compareTo(s(a, "addtime")));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject g : goods) {
			JsonObject sale = saleAt(g, i(shop, "shop_id", 0));
			if (sale != null && (cat.isEmpty() || "0".equals(cat) || cat.equals(s(sale, "cat_id")))
					&& s(g, "goods_name").contains(s(req, "keyword"))) {
				found.add(goodsJson(g, Collections.singletonList(sale), userOrNull(req), 0, false));
			}
		}
		return page(ok(), "list", found, req);
	}

	/** The shops near the user that sell a goods, each with its price there. */
	private JsonObject goodsSales(JsonObject req) {
		JsonObject g = need(goods(i(req, "goods_id", 0)), "商品不存在");
		JsonArray list = new JsonArray();
		for (JsonObject sale : list(g, "sales")) {
			JsonObject shop = shop(i(sale, "shop_id", 0));
			if (covers(shop, i(req, "community_id", 0))) {
				JsonObject o = shopJson(shop, req, userOrNull(req));
				o.addProperty("price", money(d(sale, "price", 0)));
				list.add(o);
			}
		}
		return with(ok(), "list", list);
	}

	private JsonObject shopComments(JsonObject req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : all("shop_comments")) {
			if (i(c, "shop_id", 0) == i(req, "shop_id", 0)) {
				found.add(0, pub(c, "shop_id"));
			}
		}
		return page(ok(), "list", found, req);
	}

	private JsonObject shopActivities(JsonObject req) {
		JsonObject user = userOrNull(req);
		JsonArray list = new JsonArray();
		for (JsonObject a : list(need(shop(i(req, "shop_id", 0)), "店铺不存在"), "activities")) {
			JsonObject o = pub(a, "ext");
			o.addProperty("tag_ext", a.get("ext").toString());
			int[] used = activityUse(user, i(a, "tag_id", 0));
			o.addProperty("today_count", used[0]);
			o.addProperty("total_count", used[1]);
			list.add(o);
		}
		return with(ok(), "list", list);
	}

	private JsonObject statPhoneCall(JsonObject req) {
		JsonObject shop = need(shop(i(req, "shop_id", 0)), "店铺不存在");
		shop.addProperty("call_count", i(shop, "call_count", 0) + 1);
		return ok("已记录");
	}

	// ---------------------------------------------------------------- goods

	/** A goods as one or more shops sell it; the first sale gives price and shop. */
	private JsonObject goodsJson(JsonObject g, List<JsonObject> sales, JsonObject user, int community, boolean detail) {
		JsonObject o = pub(g, "sales", "images", "attrs", "addtime");
		JsonObject first = sales.get(0);
		JsonObject shop = shop(i(first, "shop_id", 0));
		o.add("price", first.get("price"));
		o.add("product_id", first.get("product_id"));
		o.add("stock", first.get("stock"));
		o.add("shop_id", shop.get("shop_id"));
		o.add("shop_name", shop.get("shop_name"));
		JsonArray products = new JsonArray();
		boolean covered = false;
		for (JsonObject sale : sales) {
			JsonObject p = pub(sale, "shop_id", "cat_id");
			p.add("goods_id", g.get("goods_id"));
			products.add(p);
			covered |= covers(shop(i(sale, "shop_id", 0)), community);
		}
		o.add("ext_prods_list", products);
		o.addProperty("favorite", isFavourite(user, "goods", i(g, "goods_id", 0)));
		o.addProperty("is_cover", covered);
		if (detail) {
			JsonArray images = new JsonArray();
			for (JsonElement url : g.getAsJsonArray("images")) {
				JsonObject image = new JsonObject();
				image.addProperty("image_id", images.size() + 1);
				image.add("image_url", url);
				images.add(image);
			}
			o.add("ext_images_list", images);
			o.add("ext_attrs_list", g.get("attrs"));
			o.addProperty("file_description", s(g, "description").replaceAll("<[^>]*>", ""));
		}
		return o;
	}

	private JsonObject goodsList(JsonObject req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject g : all("goods")) {
			JsonObject cheapest = null;
			for (JsonObject sale : list(g, "sales")) {
				if (covers(shop(i(sale, "shop_id", 0)), i(req, "community_id", 0))
						&& (cheapest == null || d(sale, "price", 0) < d(cheapest, "price", 0))) {
					cheapest = sale;
				}
			}
			if (cheapest != null && s(g, "goods_name").contains(s(req, "keyword"))) {
				found.add(goodsJson(g, Collections.singletonList(cheapest), null, i(req, "community_id", 0), false));
			}
		}
		return page(ok(), "list", found, req);
	}

	private JsonObject goodsDetail(JsonObject req) {
		JsonObject g = need(goods(i(req, "goods_id", 0)), "商品不存在");
		return with(ok(), "info", goodsJson(g, list(g, "sales"), userOrNull(req), 0, true));
	}

	private JsonObject goodsComments(JsonObject req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : all("goods_comments")) {
			if (i(c, "goods_id", 0) == i(req, "goods_id", 0) && (i(req, "shop_id", 0) <= 0 || i(c, "shop_id", 0) == i(req, "shop_id", 0))) {
				found.add(0, pub(c, "goods_id", "shop_id"));
			}
		}
		return page(ok(), "list", found, req);
	}

	private JsonObject goodsZan(JsonObject req) {
		JsonObject user = user(req);
		JsonObject g = need(goods(i(req, "goods_id", 0)), "商品不存在");
		for (JsonObject z : all("zans")) {
			if (i(z, "user_id", 0) == i(user, "user_id", 0) && i(z, "goods_id", 0) == i(g, "goods_id", 0)) {
				throw new ApiError("您已经赞过了");
			}
		}
		JsonObject z = new JsonObject();
		z.add("user_id", user.get("user_id"));
		z.add("goods_id", g.get("goods_id"));
		db.getAsJsonArray("zans").add(z);
		g.addProperty("zan_count", i(g, "zan_count", 0) + 1);
		return ok("点赞成功");
	}

	private JsonObject excellentJson(JsonObject ex, JsonObject user) {
		JsonObject g = goods(i(ex, "goods_id", 0));
		JsonObject shop = shop(i(ex, "shop_id", 0));
		JsonObject sale = saleAt(g, i(shop, "shop_id", 0));
		JsonObject o = ex.deepCopy();
		o.add("goods_name", g.get("goods_name"));
		o.add("product_id", sale.get("product_id"));
		o.add("price", sale.get("price"));
		o.add("market_price", g.get("market_price"));
		o.add("praise_count", g.get("zan_count"));
		o.add("month_sales", shop.get("month_sales"));
		o.add("shop_name", shop.get("shop_name"));
		o.add("shop_address", shop.get("address"));
		o.add("longitude", shop.get("longitude"));
		o.add("latitude", shop.get("latitude"));
		o.add("cover_community_ids", shop.get("cover_community_ids"));
		o.add("telephone", shop.get("telephone"));
		o.add("mobilephone", shop.get("mobilephone"));
		o.add("delivery_time", shop.get("delivery_time"));
		o.add("pay_type", shop.get("pay_method"));
		o.addProperty("favorite", isFavourite(user, "goods", i(g, "goods_id", 0)));
		JsonObject product = pub(sale, "shop_id", "cat_id");
		product.add("goods_id", g.get("goods_id"));
		JsonArray products = new JsonArray();
		products.add(product);
		o.add("ext_prods_list", products);
		return o;
	}

	private JsonObject excellentList(JsonObject req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject ex : all("excellents")) {
			if (covers(shop(i(ex, "shop_id", 0)), i(req, "community_id", 0))) {
				found.add(excellentJson(ex, userOrNull(req)));
			}
		}
		return page(ok(), "list", found, req);
	}

	// ---------------------------------------------------------------- favourites and addresses

	private JsonObject favourite(JsonObject req, boolean add) {
		JsonObject user = user(req);
		String type = s(req, "type");
		int id = i(req, "id", 0);
		JsonObject target = "goods".equals(type) ? goods(id) : "shop".equals(type) ? shop(id)
				: "community".equals(type) ? byId("communities", "community_id", id) : null;
		need(target, "收藏的对象不存在");
		JsonArray ids = user.getAsJsonObject("favorites").getAsJsonArray(type);
		String word = "community".equals(type) ? "关注" : "收藏";
		if (add == isFavourite(user, type, id)) {
			throw new ApiError(add ? "已经" + word + "过了" : "尚未" + word);
		}
		if (add) {
			ids.add(id);
		} else {
			for (int k = ids.size() - 1; k >= 0; k--) {
				if (ids.get(k).getAsInt() == id) {
					ids.remove(k);
				}
			}
		}
		return ok(add ? word + "成功" : "已取消" + word);
	}

	private JsonObject favouriteList(JsonObject req) {
		JsonObject user = user(req);
		String type = s(req, "type");
		JsonArray ids = user.getAsJsonObject("favorites").getAsJsonArray(type);
		if (ids == null) {
			throw new ApiError("不支持的收藏类型");
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : ids) {
			int id = e.getAsInt();
			if ("community".equals(type)) {
				found.add(communityJson(byId("communities", "community_id", id), where(req), user));
			} else if ("shop".equals(type)) {
				found.add(shopJson(shop(id), req, user));
			} else {
				JsonObject g = goods(id);
				JsonObject sale = null;
				for (JsonObject other : list(g, "sales")) {
					sale = sale == null && covers(shop(i(other, "shop_id", 0)), i(req, "community_id", 0)) ? other : sale;
				}
				sale = sale != null ? sale : list(g, "sales").get(0);
				found.add(goodsJson(g, Collections.singletonList(sale), user, i(req, "community_id", 0), false));
			}
		}
		return page(ok(), "list", found, req);
	}

	private JsonObject addressJson(JsonObject a) {
		JsonObject o = pub(a, "user_id");
		JsonObject c = byId("communities", "community_id", i(a, "community_id", 0));
		o.add("community_name", c == null ? null : c.get("community_name"));
		return o;
	}

	private JsonObject userAddress(JsonObject user, int id) {
		JsonObject a = byId("addresses", "address_id", id);
		if (a == null || i(a, "user_id", 0) != i(user, "user_id", 0)) {
			throw new ApiError("地址不存在");
		}
		return a;
	}

	private JsonObject addressList(JsonObject req) {
		JsonObject user = user(req);
		JsonArray list = new JsonArray();
		for (JsonObject a : all("addresses")) {
			if (i(a, "user_id", 0) == i(user, "user_id", 0)) {
				list.add(addressJson(a));
			}
		}
		JsonObject rsp = with(ok(), "list", list);
		rsp.addProperty("total", list.size());
		rsp.addProperty("isnext", false);
		return rsp;
	}

	private JsonObject addressSave(JsonObject req) {
		JsonObject user = user(req);
		if (s(req, "consignee").trim().isEmpty() || s(req, "address").trim().isEmpty() || s(req, "mobilephone").trim().isEmpty()) {
			throw new ApiError("请填写完整的收货信息");
		}
		need(byId("communities", "community_id", i(req, "community_id", 0)), "请选择小区");
		JsonObject a;
		if (i(req, "id", 0) > 0) {
			a = userAddress(user, i(req, "id", 0));
		} else {
			a = new JsonObject();
			a.addProperty("address_id", nextId("addresses", "address_id"));
			a.add("user_id", user.get("user_id"));
			db.getAsJsonArray("addresses").add(a);
		}
		for (String k : new String[] { "consignee", "address", "mobilephone" }) {
			a.addProperty(k, s(req, k).trim());
		}
		a.addProperty("community_id", i(req, "community_id", 0));
		a.addProperty("is_def", i(req, "id_def", 0));
		return with(ok("保存成功"), "info", addressJson(a));
	}

	private JsonObject addressDel(JsonObject req) {
		JsonObject a = userAddress(user(req), i(req, "id", 0));
		db.getAsJsonArray("addresses").remove(a);
		return ok("删除成功");
	}

	// ---------------------------------------------------------------- orders and payment

	/** Builds an order, its totals computed from the goods' prices and quantities and the shop activity's discount. */
	private JsonObject makeOrder(int id, JsonObject user, JsonObject shop, JsonArray items, int payType, JsonObject to, String message, JsonObject activity) {
		JsonArray subs = new JsonArray();
		double goodsFee = 0;
		int count = 0;
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			int n = i(item, "number", 0);
			JsonObject g = null;
			JsonObject sale = null;
			for (JsonObject candidate : all("goods")) {
				JsonObject at = saleAt(candidate, i(shop, "shop_id", 0));
				if (at != null && (i(item, "product_id", 0) > 0 ? i(at, "product_id", 0) == i(item, "product_id", 0)
						: i(candidate, "goods_id", 0) == i(item, "goods_id", 0))) {
					g = candidate;
					sale = at;
				}
			}
			if (sale == null) {
				throw new ApiError("商品不存在或已下架");
			}
			if (n <= 0) {
				throw new ApiError("商品数量不正确");
			}
			JsonObject sub = new JsonObject();
			sub.addProperty("sub_order_id", id * 100 + subs.size() + 1);
			sub.add("goods_id", g.get("goods_id"));
			sub.add("goods_name", g.get("goods_name"));
			sub.add("product_id", sale.get("product_id"));
			sub.add("price", sale.get("price"));
			sub.addProperty("quantity", n);
			subs.add(sub);
			goodsFee += d(sale, "price", 0) * n;
			count += n;
		}
		double discount = 0;
		if (activity != null) {
			JsonObject ext = activity.getAsJsonObject("ext");
			discount = i(activity, "tag_property", 0) == 5 ? goodsFee * (1 - d(ext, "discount_rate", 1)) : d(ext, "money", 0);
		}
		double total = goodsFee - discount < 0 ? 0.1 : goodsFee - discount;
		total += d(shop, "delivery_fee", 0);
		JsonObject community = byId("communities", "community_id", i(to, "community_id", 0));
		JsonObject o = new JsonObject();
		o.addProperty("order_id", id);
		o.addProperty("order_sn", String.format("SF%08d", id));
		o.add("user_id", user.get("user_id"));
		o.add("shop_id", shop.get("shop_id"));
		o.add("shop_name", shop.get("shop_name"));
		o.add("shop_mobile", shop.get("mobilephone"));
		o.add("shop_phone", shop.get("telephone"));
		o.add("seller_name", shop.get("seller_name"));
		o.addProperty("order_status", "0");
		o.addProperty("pay_status", 0);
		o.addProperty("refund_status", 0);
		o.addProperty("evaluate_status", 0);
		o.addProperty("payment_type", payType);
		o.addProperty("created_time", now("yyyy-MM-dd HH:mm:ss"));
		o.addProperty("confirm_time", "");
		o.addProperty("shipping_time", "");
		o.addProperty("end_time", "");
		o.add("consignee", to.get("consignee"));
		o.add("mobilephone", to.get("mobilephone"));
		o.add("address", to.get("address"));
		o.addProperty("address_id", i(to, "address_id", 0));
		o.addProperty("community_id", i(to, "community_id", 0));
		o.add("community_name", community == null ? null : community.get("community_name"));
		o.addProperty("buyer_message", message);
		o.addProperty("goods_count", count);
		o.addProperty("goods_fee", round(goodsFee));
		o.addProperty("discount_fee", round(discount));
		o.addProperty("delivery_fee", d(shop, "delivery_fee", 0));
		o.addProperty("total_fee", round(total));
		o.addProperty("payment", money(total));
		o.addProperty("tag_id", activity == null ? 0 : i(activity, "tag_id", 0));
		o.addProperty("activity_desc", activity == null ? "" : s(activity, "tag_desc"));
		o.addProperty("activity_val", round(discount));
		o.add("sub_order_list", subs);
		return o;
	}

	private JsonObject orderSubmit(JsonObject req) {
		JsonObject user = user(req);
		JsonObject shop = need(shop(i(req, "shop_id", 0)), "店铺不存在");
		if (i(shop, "order_method", 0) != 1) {
			throw new ApiError("该店铺暂不支持在线下单");
		}
		if (!b(shop, "opened")) {
			throw new ApiError("店铺休息中，暂不接单");
		}
		JsonElement items = req.get("goods_list");
		if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
			throw new ApiError("购物车是空的");
		}
		int payType = i(req, "payment_type", 0);
		JsonObject to;
		if (i(req, "address_id", 0) > 0) {
			to = userAddress(user, i(req, "address_id", 0));
		} else {
			to = new JsonObject();
			to.addProperty("consignee", s(req, "receiver_name"));
			to.addProperty("mobilephone", s(req, "receiver_mobile"));
			to.addProperty("address", s(req, "receiver_address"));
			to.addProperty("community_id", i(req, "community_id", 0));
			if (s(to, "consignee").isEmpty() || s(to, "mobilephone").isEmpty() || s(to, "address").isEmpty()) {
				throw new ApiError("请填写完整的收货信息");
			}
		}
		JsonObject activity = null;
		for (JsonObject a : list(shop, "activities")) {
			activity = i(a, "tag_id", 0) == i(req, "tag_id", 0) ? a : activity;
		}
		if (activity == null && i(req, "tag_id", 0) > 0) {
			throw new ApiError("优惠活动不存在");
		}
		if (activity != null) {
			checkActivity(user, activity, payType);
		}
		JsonObject order = makeOrder(nextId("orders", "order_id"), user, shop, items.getAsJsonArray(), payType, to, s(req, "buyer_message"), activity);
		if (activity != null && d(order, "goods_fee", 0) < d(activity.getAsJsonObject("ext"), "low_money", 0)) {
			throw new ApiError("未达到最低消费金额");
		}
		for (JsonObject sub : list(order, "sub_order_list")) {
			if (i(sub, "quantity", 0) > i(sale(i(sub, "product_id", 0)), "stock", 0)) {
				throw new ApiError(s(sub, "goods_name") + " 库存不足");
			}
		}
		changeStock(order, -1);
		db.getAsJsonArray("orders").add(order);
		JsonObject rsp = ok("下单成功");
		rsp.add("orderid", order.get("order_id"));
		rsp.add("total_fee", order.get("total_fee"));
		return rsp;
	}

	private void checkActivity(JsonObject user, JsonObject activity, int payType) {
		JsonObject ext = activity.getAsJsonObject("ext");
		int[] used = activityUse(user, i(activity, "tag_id", 0));
		if (i(ext, "day_max_limit", 0) > 0 && used[0] >= i(ext, "day_max_limit", 0)) {
			throw new ApiError("已达到每天参与活动次数的最大次数");
		}
		if (i(ext, "total_max_limit", 0) > 0 && used[1] >= i(ext, "total_max_limit", 0)) {
			throw new ApiError("已达到参与活动次数的最大次数");
		}
		if (i(ext, "payment_type", 3) == 1 && payType != 0 || i(ext, "payment_type", 3) == 2 && payType != 1) {
			throw new ApiError(i(ext, "payment_type", 3) == 1 ? "仅支持货到付款使用" : "仅支持在线付款使用");
		}
		int scope = i(ext, "user_scope", 0);
		if (scope == 1 && !isNewUser(user) || scope == 2 && isNewUser(user)) {
			throw new ApiError(scope == 1 ? "只有新用户才能参加本活动" : "只有老用户才能参加本活动");
		}
	}

	/** How often a user took part in a shop activity: {today, in all}; cancelled orders don't count. */
	private int[] activityUse(JsonObject user, int tagId) {
		int[] used = new int[2];
		for (JsonObject o : ordersOf(user)) {
			if (i(o, "tag_id", 0) == tagId && !"6".equals(s(o, "order_status"))) {
				used[0] += s(o, "created_time").startsWith(now("yyyy-MM-dd")) ? 1 : 0;
				used[1]++;
			}
		}
		return used;
	}

	private void changeStock(JsonObject order, int sign) {
		for (JsonObject sub : list(order, "sub_order_list")) {
			JsonObject sale = sale(i(sub, "product_id", 0));
			sale.addProperty("stock", i(sale, "stock", 0) + sign * i(sub, "quantity", 0));
		}
	}

	private JsonObject orderList(JsonObject req) {
		JsonObject user = user(req);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject o : ordersOf(user)) {
			if ((s(req, "status").isEmpty() || s(req, "status").equals(s(o, "order_status")))
					&& s(o, "order_sn").contains(s(req, "order_sn"))) {
				found.add(0, orderJson(o));
			}
		}
		return page(ok(), "list", found, req);
	}

	private JsonObject orderEdit(JsonObject req) {
		JsonObject order = userOrder(user(req), s(req, "id"));
		String status = s(order, "order_status");
		if ("cancel".equals(s(req, "type"))) {
			if (!"0".equals(status)) {
				throw new ApiError("当前订单状态不能取消");
			}
			order.addProperty("order_status", "6");
			changeStock(order, 1);
			return ok("订单已取消");
		}
		if ("receive".equals(s(req, "type"))) {
			if (!"3".equals(status)) {
				throw new ApiError("当前订单状态不能确认收货");
			}
			order.addProperty("order_status", "4");
			order.addProperty("end_time", now("yyyy-MM-dd HH:mm"));
			order.addProperty("evaluate_status", 1);
			JsonObject shop = shop(i(order, "shop_id", 0));
			shop.addProperty("month_sales", i(shop, "month_sales", 0) + 1);
			return ok("已确认收货");
		}
		throw new ApiError("不支持的操作");
	}

	private JsonObject orderRemind(JsonObject req) {
		JsonObject order = userOrder(user(req), s(req, "order_id"));
		String status = s(order, "order_status");
		if (!("0".equals(status) && i(order, "payment_type", 0) == 0 || "2".equals(status))) {
			throw new ApiError("当前订单不能催单");
		}
		order.addProperty("remind_count", i(order, "remind_count", 0) + 1);
		// The reminder is only counted on the order and printed to standard output; nothing
		// reaches the shop.
		System.out.println("[催单] 订单 " + s(order, "order_sn") + " → " + s(order, "shop_name"));
		return ok("催单请求已发送");
	}

	private JsonObject orderShopTime(JsonObject req) {
		JsonObject order = userOrder(user(req), s(req, "order_id"));
		if (!"3".equals(s(order, "order_status"))) {
			throw new ApiError("当前订单状态不能提交送达时间");
		}
		order.addProperty("receive_minute", i(req, "minute", -1));
		return ok("已记录");
	}

	private JsonObject orderRefund(JsonObject req) {
		JsonObject order = userOrder(user(req), s(req, "order_id"));
		// reason 5 is "other reason": it needs the buyer's own words
		if (i(req, "reason_id", 0) == 5 && s(req, "reason").trim().isEmpty()) {
			throw new ApiError("请填写退款原因");
		}
		if (i(order, "payment_type", 0) != 1) {
			throw new ApiError("货到付款的订单不能申请退款");
		}
		if (!"2".equals(s(order, "order_status")) && !"3".equals(s(order, "order_status"))) {
			throw new ApiError("当前订单状态不能申请退款");
		}
		if (i(order, "refund_status", 0) != 0 && i(order, "refund_status", 0) != 4) {
			throw new ApiError("退款申请正在处理中");
		}
		double amount = i(req, "is_part", 0) == 0 ? d(order, "total_fee", 0) : d(req, "amount", 0);
		if (amount <= 0 || amount > d(order, "total_fee", 0) + 0.001) {
			throw new ApiError("退款金额不正确");
		}
		JsonObject refund = new JsonObject();
		refund.addProperty("refund_id", nextId("refunds", "refund_id"));
		refund.add("order_id", order.get("order_id"));
		refund.addProperty("reason_id", i(req, "reason_id", 0));
		refund.addProperty("reason", s(req, "reason"));
		refund.addProperty("amount", round(amount));
		refund.addProperty("is_part", i(req, "is_part", 0));
		refund.addProperty("status", 1);
		db.getAsJsonArray("refunds").add(refund);
		order.addProperty("refund_status", 1);
		return ok("退款申请已提交");
	}

	private JsonObject refundDetail(JsonObject req) {
		JsonObject order = userOrder(user(req), s(req, "order_id"));
		JsonObject last = null;
		for (JsonObject r : all("refunds")) {
			last = i(r, "order_id", 0) == i(order, "order_id", 0) ? r : last;
		}
		return with(ok(), "detail", pub(need(last, "没有退款记录"), "order_id", "status"));
	}

	private JsonObject payableOrder(JsonObject req) {
		JsonObject order = userOrder(user(req), s(req, "order_id"));
		if (i(order, "payment_type", 0) != 1 || !"0".equals(s(order, "order_status"))) {
			throw new ApiError("订单不是待付款状态");
		}
		return order;
	}

	private JsonObject aliPay(JsonObject req) {
		JsonObject order = payableOrder(req);
		String subject = s(list(order, "sub_order_list").get(0), "goods_name") + (list(order, "sub_order_list").size() > 1 ? " 等" : "");
		String info = "out_trade_no=\"" + s(order, "order_sn") + "\"&subject=\"" + subject + "\"&body=\"" + s(order, "shop_name")
				+ "\"&total_fee=\"" + s(order, "payment") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		JsonObject rsp = ok();
		rsp.addProperty("pay_info", info);
		return rsp;
	}

	private JsonObject wechatPay(JsonObject req) {
		JsonObject order = payableOrder(req);
		JsonObject rsp = ok();
		rsp.addProperty("appid", "YOUR_WX_APP_ID");
		rsp.addProperty("partnerid", "YOUR_WX_PARTNER_ID");
		rsp.addProperty("prepayid", "wx" + now("yyyyMMddHHmmss") + s(order, "order_sn"));
		rsp.addProperty("noncestr", Long.toHexString(random.nextLong()));
		rsp.addProperty("timestamp", System.currentTimeMillis() / 1000);
		rsp.addProperty("package_value", "Sign=WXPay");
		String signed = "appid=" + s(rsp, "appid") + "&noncestr=" + s(rsp, "noncestr") + "&package=Sign=WXPay&partnerid="
				+ s(rsp, "partnerid") + "&prepayid=" + s(rsp, "prepayid") + "&timestamp=" + s(rsp, "timestamp");
		rsp.addProperty("sign", md5(signed).toUpperCase());
		return rsp;
	}

	private JsonObject commentAdd(JsonObject req) {
		JsonObject user = user(req);
		JsonObject order = userOrder(user, s(req, "order_id"));
		if (!"4".equals(s(order, "order_status")) || i(order, "evaluate_status", 0) == 3) {
			throw new ApiError("该订单不能评价");
		}
		if (d(req, "service_rates", 0) <= 0) {
			throw new ApiError("请为店铺评分");
		}
		JsonObject shopComment = new JsonObject();
		shopComment.add("shop_id", order.get("shop_id"));
		shopComment.add("user_name", user.get("user_name"));
		shopComment.addProperty("content", s(req, "shop_comment"));
		shopComment.addProperty("score", Math.min(5, d(req, "service_rates", 5)));
		shopComment.addProperty("addtime", now("yyyy-MM-dd HH:mm"));
		db.getAsJsonArray("shop_comments").add(shopComment);
		JsonElement goods = req.get("goods_list");
		for (JsonElement e : goods != null && goods.isJsonArray() ? goods.getAsJsonArray() : new JsonArray()) {
			JsonObject item = e.getAsJsonObject();
			JsonObject c = new JsonObject();
			c.add("goods_id", item.get("goods_id"));
			c.add("shop_id", order.get("shop_id"));
			c.add("user_name", user.get("user_name"));
			c.addProperty("comment_content", s(item, "comment"));
			c.addProperty("comment_time", now("yyyy-MM-dd HH:mm"));
			c.addProperty("is_praise", i(item, "zan", 0) == 1 ? 1 : 0);
			db.getAsJsonArray("goods_comments").add(c);
		}
		order.addProperty("evaluate_status", 3);
		return ok("评价成功");
	}

	private JsonObject couponList(JsonObject req) {
		JsonObject user = user(req);
		String today = now("yyyy-MM-dd");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : all("coupons")) {
			JsonObject o = pub(c, "user_id", "used");
			o.addProperty("status", b(c, "used") ? "yes" : s(c, "expired_date").compareTo(today) < 0 ? "overdue" : "no");
			if (i(c, "user_id", 0) == i(user, "user_id", 0)
					&& (s(req, "status").isEmpty() || s(req, "status").equals(s(o, "status")))
					&& (i(req, "coupons_type", 0) <= 0 || i(req, "coupons_type", 0) == i(c, "coupons_type", 0))) {
				found.add(o);
			}
		}
		return page(ok(), "list", found, req);
	}

	/** One of the user's coupons, with its name, rules and scope as its amounts, shop and type give them. */
	private JsonObject couponDetail(JsonObject req) {
		JsonObject user = user(req);
		for (JsonObject c : all("coupons")) {
			if (i(c, "id", 0) == i(req, "id", 0) && i(c, "user_id", 0) == i(user, "user_id", 0)) {
				JsonObject o = pub(c, "user_id", "used");
				o.addProperty("coupons_name", "满" + s(c, "order_amount") + "减" + s(c, "amount"));
				o.addProperty("rules", "订单满" + s(c, "order_amount") + "元可用");
				o.addProperty("scope", "限" + s(c, "shop_name") + (i(c, "coupons_type", 0) == 4 ? "到店使用" : "在线使用"));
				return with(ok(), "item", o);
			}
		}
		throw new ApiError("优惠券不存在");
	}

	// ---------------------------------------------------------------- shop owners

	/** A user's latest application to open or claim a shop; audit_status 0 pending, 1 passed, 2 refused. */
	private JsonObject application(JsonObject user) {
		JsonObject last = null;
		for (JsonObject a : all("applications")) {
			last = i(a, "user_id", 0) == i(user, "user_id", 0) ? a : last;
		}
		return last;
	}

	private JsonObject claimInfo(JsonObject req) {
		JsonObject application = application(user(req));
		return application == null ? ok() : with(ok(), "info", pub(application, "user_id"));
	}

	private JsonObject apply(JsonObject user, int typeid, JsonObject req) {
		JsonObject last = application(user);
		if (last != null && i(last, "audit_status", 0) == 0) {
			throw new ApiError("您的申请正在审核中");
		}
		if (s(req, "realname").trim().isEmpty() || s(req, "mobilephone").trim().isEmpty()) {
			throw new ApiError("请填写完整的申请信息");
		}
		JsonObject a = new JsonObject();
		a.addProperty("application_id", nextId("applications", "application_id"));
		a.add("user_id", user.get("user_id"));
		a.addProperty("typeid", typeid);
		a.addProperty("order_method", i(req, "order_method", 3));
		a.addProperty("realname", s(req, "realname"));
		a.addProperty("mobilephone", s(req, "mobilephone"));
		a.addProperty("logo_url", "");
		a.addProperty("audit_status", 0);
		a.addProperty("audit_msg", "等待审核");
		a.addProperty("create_time", now("yyyy-MM-dd HH:mm:ss"));
		db.getAsJsonArray("applications").add(a);
		return a;
	}

	private JsonObject shopOpen(JsonObject req) {
		JsonObject user = user(req);
		if (s(req, "shop_name").trim().isEmpty() || s(req, "address").trim().isEmpty()) {
			throw new ApiError("请填写店铺名称和地址");
		}
		JsonObject a = apply(user, 1, req);
		a.addProperty("shop_id", 0);
		a.addProperty("shop_name", s(req, "shop_name"));
		a.addProperty("address", s(req, "address"));
		a.addProperty("cat_id", i(req, "cat_id", 0));
		return ok("开店申请已提交");
	}

	private JsonObject shopClaim(JsonObject req) {
		JsonObject user = user(req);
		JsonObject shop = need(shop(i(req, "shop_id", 0)), "店铺不存在");
		if (i(shop, "user_id", 0) > 0) {
			throw new ApiError("该店铺已有店主");
		}
		JsonObject a = apply(user, 2, req);
		a.add("shop_id", shop.get("shop_id"));
		a.add("shop_name", shop.get("shop_name"));
		a.add("address", shop.get("address"));
		a.add("cat_id", shop.get("cat_id"));
		return ok("认领申请已提交");
	}

	// ---------------------------------------------------------------- store helpers

	private List<JsonObject> all(String collection) {
		return list(db, collection);
	}

	private static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> items = new ArrayList<>();
		JsonElement e = o.get(key);
		for (JsonElement item : e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray()) {
			items.add(item.getAsJsonObject());
		}
		return items;
	}

	private JsonObject byId(String collection, String key, int id) {
		for (JsonObject o : all(collection)) {
			if (i(o, key, -1) == id) {
				return o;
			}
		}
		return null;
	}

	private int nextId(String collection, String key) {
		int max = 0;
		for (JsonObject o : all(collection)) {
			max = Math.max(max, i(o, key, 0));
		}
		return max + 1;
	}

	private JsonObject shop(int id) {
		return byId("shops", "shop_id", id);
	}

	private JsonObject goods(int id) {
		return byId("goods", "goods_id", id);
	}

	private static JsonObject saleAt(JsonObject goods, int shopId) {
		for (JsonObject sale : list(goods, "sales")) {
			if (i(sale, "shop_id", 0) == shopId) {
				return sale;
			}
		}
		return null;
	}

	private JsonObject sale(int productId) {
		for (JsonObject g : all("goods")) {
			for (JsonObject sale : list(g, "sales")) {
				if (i(sale, "product_id", 0) == productId) {
					return sale;
				}
			}
		}
		return null;
	}

	private JsonObject userByPhone(String phone) {
		for (JsonObject u : all("users")) {
			if (!phone.isEmpty() && phone.equals(s(u, "mobilephone"))) {
				return u;
			}
		}
		return null;
	}

	private JsonObject userOrNull(JsonObject req) {
		Integer id = tokens.get(s(req, "token"));
		return id == null ? null : byId("users", "user_id", id);
	}

	private JsonObject user(JsonObject req) {
		JsonObject user = userOrNull(req);
		if (user == null) {
			throw new ApiError(-2, s(req, "token").isEmpty() ? "请先登录" : "登录已失效，请重新登录");
		}
		return user;
	}

	private boolean isFavourite(JsonObject user, String type, int id) {
		JsonArray ids = user == null ? null : user.getAsJsonObject("favorites").getAsJsonArray(type);
		for (JsonElement e : ids == null ? new JsonArray() : ids) {
			if (e.getAsInt() == id) {
				return true;
			}
		}
		return false;
	}

	private List<JsonObject> ordersOf(JsonObject user) {
		List<JsonObject> orders = new ArrayList<>();
		for (JsonObject o : all("orders")) {
			if (i(o, "user_id", 0) == i(user, "user_id", 0)) {
				orders.add(o);
			}
		}
		return orders;
	}

	/** A new user has no order that went through. */
	private boolean isNewUser(JsonObject user) {
		for (JsonObject o : ordersOf(user)) {
			if (!"6".equals(s(o, "order_status"))) {
				return false;
			}
		}
		return true;
	}

	private JsonObject userOrder(JsonObject user, String id) {
		for (JsonObject o : ordersOf(user)) {
			if (s(o, "order_id").equals(id)) {
				return o;
			}
		}
		throw new ApiError("订单不存在");
	}

	/** Where the request's user is: its coordinates, else the centre of its community, else unknown (null). */
	private double[] where(JsonObject req) {
		double lon = d(req, "longitude", -1);
		double lat = d(req, "latitude", -1);
		if (lon > 0 && lat > 0) {
			return new double[] { lon, lat };
		}
		JsonObject c = byId("communities", "community_id", i(req, "community_id", 0));
		return c == null ? null : new double[] { d(c, "longitude", 0), d(c, "latitude", 0) };
	}

	/** Metres from a point to a place with longitude/latitude; 0 when the point is unknown. */
	private static double dist(double[] at, JsonObject place) {
		if (at == null) {
			return 0;
		}
		double lat1 = Math.toRadians(at[1]);
		double lat2 = Math.toRadians(d(place, "latitude", 0));
		double a = Math.pow(Math.sin((lat1 - lat2) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(at[0] - d(place, "longitude", 0)) / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(a));
	}

	/** The url-query "data" of a category or ad entry, decoded. */
	private static Map<String, String> dataMap(JsonObject entry) {
		Map<String, String> map = new HashMap<>();
		for (String pair : s(entry, "data").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return map;
	}

	// ---------------------------------------------------------------- json helpers

	static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}

		ApiError(String msg) {
			this(-1, msg);
		}
	}

	static JsonObject rsp(boolean success, int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("resultCode", code);
		o.addProperty("resultMsg", msg);
		return o;
	}

	static JsonObject ok() {
		return ok("成功");
	}

	static JsonObject ok(String msg) {
		return rsp(true, 0, msg);
	}

	static JsonObject with(JsonObject o, String key, JsonElement value) {
		o.add(key, value);
		return o;
	}

	static <T> T need(T found, String msg) {
		if (found == null) {
			throw new ApiError(msg);
		}
		return found;
	}

	/** The request's page (from 1) of a list, with page, limit, total and isnext. */
	static JsonObject page(JsonObject rsp, String key, List<JsonObject> all, JsonObject req) {
		int limit = Math.max(1, i(req, "limit", 10));
		int page = Math.max(1, i(req, "page", 1));
		JsonArray items = new JsonArray();
		for (int k = (page - 1) * limit; k < Math.min(all.size(), page * limit); k++) {
			items.add(all.get(k));
		}
		rsp.add(key, items);
		rsp.addProperty("page", page);
		rsp.addProperty("limit", limit);
		rsp.addProperty("total", all.size());
		rsp.addProperty("isnext", page * limit < all.size());
		return rsp;
	}

	/** A copy without the keys that only the store itself uses. */
	static JsonObject pub(JsonObject o, String... internal) {
		JsonObject copy = o.deepCopy();
		for (String k : internal) {
			copy.remove(k);
		}
		return copy;
	}

	static JsonObject orderJson(JsonObject order) {
		return pub(order, "user_id", "tag_id", "community_id", "remind_count", "receive_minute");
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String key, int def) {
		return (int) d(o, key, def);
	}

	static double d(JsonObject o, String key, double def) {
		try {
			return o.get(key).getAsDouble();
		} catch (RuntimeException e) {
			return def;
		}
	}

	static boolean b(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonPrimitive() && e.getAsBoolean();
	}

	static double round(double x) {
		return Math.round(x * 100) / 100.0;
	}

	static String money(double x) {
		return String.format(Locale.US, "%.2f", x);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
