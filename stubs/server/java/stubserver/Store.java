/*
 * Stand-in for the app's backend (see StubServer): its data and the work of each action. Seeded
 * from the plain files in stubs/server/data/, then users, codes, favourites and comments are
 * stored in memory as requests come in. Each action returns the "data" of its answer or throws
 * Refused with the message the app shows. Callers hold the lock on the store.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Every list answer is built from copies: company() clones each record and adds its comment count
 * and, when a point is sent, its distance in metres, so answers never change the stored companies.
 * page() slices 1-based pages of 15 items by default and gives an empty results list past the end.
 * Registration needs getCode, then checkCode, then addUser within the code's ten minutes, while
 * forgetPassword and updateUserName check the code themselves. Discussion and news ids are 1-based
 * positions in creation order, and they stay valid because nothing is removed from those lists.
 */
class Store {

	/** A refused request: answered with success false and this message. */
	static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	/** A code sent to a mobile number; checked once /user/checkCode accepted it. */
	private static class Code {
		String code;
		long expires;
		boolean checked;
	}

	private static final long CODE_VALID_MS = 10 * 60 * 1000L;
	private static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
	/** createDate of the seeded categories, child types and first company: 2024-01-01 00:00 UTC+8. */
	private static final long SEED_DATE = 1704038400000L;
	private static final String COMPANY_IMAGE = "images/company.png";

	private final JSONArray mCategories;
	private final JSONArray mBanners;
	private final List<JSONObject> mCompanies = new ArrayList<>();
	private final List<JSONObject> mNews = new ArrayList<>();
	private final List<JSONObject> mPushes = new ArrayList<>();
	private final List<JSONObject> mDiscusses = new ArrayList<>();
	/** Users by id, each with its password. */
	private final Map<Integer, JSONObject> mUsers = new LinkedHashMap<>();
	private final Map<String, Code> mCodes = new HashMap<>();
	/** Company ids per user id, in the order they were added. */
	private final Map<Integer, Set<Integer>> mFavorites = new HashMap<>();
	private final Random mRandom = new Random();
	private int mNextUserId = 1;

	Store(File dataDir) throws IOException {
		mCategories = JSON.parseArray(read(dataDir, "categories.json"));
		for (Object o : mCategories) {
			JSONObject type = (JSONObject) o;
			type.put("createDate", SEED_DATE);
			for (Object c : type.getJSONArray("childSet")) {
				((JSONObject) c).put("productTypeId", type.getInteger("productTypeId"));
				((JSONObject) c).put("createDate", SEED_DATE);
			}
		}
		mBanners = JSON.parseArray(read(dataDir, "banners.json"));
		for (Object o : JSON.parseArray(read(dataDir, "users.json"))) {
			JSONObject user = (JSONObject) o;
			mUsers.put(user.getInteger("userId"), user);
			mNextUserId = Math.max(mNextUserId, user.getIntValue("userId") + 1);
		}
		for (Object o : JSON.parseArray(read(dataDir, "pushes.json"))) {
			JSONObject push = (JSONObject) o;
			push.put("createDate", millis(push.getString("createDate")));
			mPushes.add(push);
		}
		for (String[] f : rows(dataDir, "companies.txt")) {
			JSONObject c = new JSONObject(true);
			c.put("companyId", Integer.parseInt(f[0]));
			c.put("productTypeId", f[1]);
			c.put("productChildTypeId", f[2]);
			c.put("province", f[3]);
			c.put("city", f[4]);
			c.put("muLatitude", Double.parseDouble(f[5]));
			c.put("muLongitude", Double.parseDouble(f[6]));
			c.put("stick", Integer.parseInt(f[7]));
			c.put("companyName", f[8]);
			c.put("keywords", f[9]);
			c.put("address", f[10]);
			c.put("telephone", f[11]);
			c.put("description", f[12]);
			c.put("headerImage", COMPANY_IMAGE);
			c.put("imageUrl", COMPANY_IMAGE);
			c.put("createDate", SEED_DATE + Integer.parseInt(f[0]) * 86400000L);
			mCompanies.add(c);
		}
		for (String[] f : rows(dataDir, "news.txt")) {
			JSONObject n = new JSONObject(true);
			n.put("id", mNews.size() + 1);
			n.put("createDate", millis(f[0]));
			n.put("title", f[1]);
			n.put("subTitle", f[2]);
			n.put("comment", f[3]);
			mNews.add(n);
		}
		for (String[] f : rows(dataDir, "comments.txt")) {
			JSONObject user = mUsers.get(Integer.parseInt(f[1]));
			addDiscuss(Integer.parseInt(f[0]), user, f[3], millis(f[2]));
		}
	}

	private static String read(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/** The '|'-separated fields of each line that is neither blank nor a '#' comment. */
	private static List<String[]> rows(File dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : read(dir, name).split("\n")) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}

	/** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" in UTC+8, as milliseconds. */
	private static long millis(String date) {
		String text = date.length() == 10 ? date + " 00:00" : date;
		return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).toInstant(ZONE).toEpochMilli();
	}

	// ---- categories, banners, companies ----

	Object productTypes() {
		return mCategories;
	}

	Object banners() {
		return mBanners;
	}

	/** /company/queryCompany4Page: one category, optionally one child type and city, sorted and paged. */
	Object companyPage(JSONObject req) {
		String type = req.getString("productTypeId");
		String child = req.getString("productChildTypeId");
		String city = cityName(req.getString("city"));
		double lat = number(req, "muLatitude");
		double lng = number(req, "muLongitude");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : mCompanies) {
			if (c.getString("productTypeId").equals(type)
					&& (isEmpty(child) || c.getString("productChildTypeId").equals(child))
					&& (city.isEmpty() || cityName(c.getString("city")).equals(city))) {
				list.add(company(c, lat, lng));
			}
		}
		Comparator<JSONObject> order = Comparator.comparingInt((JSONObject c) -> -c.getIntValue("stick"))
				.thenComparingInt(c -> c.getIntValue("companyId"));
		if ("count".equals(req.getString("orderBy"))) {
			order = Comparator.comparingInt((JSONObject c) -> -c.getIntValue("count")).thenComparing(order);
		} else if ("distance".equals(req.getString("orderBy")) && !Double.isNaN(lat) && !Double.isNaN(lng)) {
			order = Comparator.comparingInt((JSONObject c) -> c.getIntValue("distance")).thenComparing(order);
		}
		list.sort(order);
		return page(list, req.getInteger("pageNo"), req.getInteger("pageSize"));
	}

	/** /company/queryCompany4KeyName: every company whose name or keywords hold the keyword. */
	Object searchCompanies(JSONObject req) {
		String key = req.getString("keywords") == null ? "" : req.getString("keywords").trim().toLowerCase();
		double lat = number(req, "muLatitude");
		double lng = number(req, "muLongitude");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : mCompanies) {
			if (!key.isEmpty() && (c.getString("companyName").toLowerCase().contains(key)
					|| c.getString("keywords").toLowerCase().contains(key))) {
				list.add(company(c, lat, lng));
			}
		}
		if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
			list.sort(Comparator.comparingInt(c -> c.getIntValue("distance")));
		}
		return page(list, 1, Math.max(list.size(), 1));
	}

	/** /company/queryCompanyNearby: the companies within distance metres of the point, nearest first. */
	Object nearbyCompanies(JSONObject req) {
		double lat = number(req, "muLatitude");
		double lng = number(req, "muLongitude");
		long max = req.getLongValue("distance");
		List<JSONObject> list = new ArrayList<>();
		if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
			for (JSONObject c : mCompanies) {
				JSONObject near = company(c, lat, lng);
				if (near.getIntValue("distance") <= max) {
					list.add(near);
				}
			}
		}
		list.sort(Comparator.comparingInt(c -> c.getIntValue("distance")));
		return list;
	}

	/** A copy of the company with its comment count and, when a point is given, its distance from it. */
	private JSONObject company(JSONObject c, double lat, double lng) {
		JSONObject copy = c.clone();
		int count = 0;
		for (JSONObject d : mDiscusses) {
			if (d.getIntValue("companyId") == c.getIntValue("companyId")) {
				count++;
			}
		}
		copy.put("count", count);
		copy.put("distance", Double.isNaN(lat) || Double.isNaN(lng) ? 0
				: distance(lat, lng, c.getDoubleValue("muLatitude"), c.getDoubleValue("muLongitude")));
		return copy;
	}

	private JSONObject findCompany(int companyId) {
		for (JSONObject c : mCompanies) {
			if (c.getIntValue("companyId") == companyId) {
				return c;
			}
		}
		throw new Refused("商家不存在");
	}

	/** Haversine distance in metres. */
	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** "深圳市" and "深圳" name the same city. */
	private static String cityName(String city) {
		String name = city == null ? "" : city.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** A number sent as a number or as text; NaN when missing or not a number. */
	private static double number(JSONObject req, String key) {
		String text = req.getString(key);
		if (text == null) {
			return Double.NaN;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** {results: page pageNo (1-based) of pageSize items, totalCount: all items}. */
	private static JSONObject page(List<JSONObject> all, Integer pageNo, Integer pageSize) {
		int size = pageSize == null || pageSize <= 0 ? 15 : pageSize;
		int from = Math.min(all.size(), (pageNo == null || pageNo <= 0 ? 0 : pageNo - 1) * size);
		JSONObject page = new JSONObject(true);
		page.put("results", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
		page.put("totalCount", all.size());
		return page;
	}

	// ---- favourites ----

	private Set<Integer> favorites(JSONObject req) {
		int userId = req.getIntValue("userId");
		user(userId);
		return mFavorites.computeIfAbsent(userId, id -> new LinkedHashSet<>());
	}

	private static List<Integer> companyIds(JSONObject req) {
		JSONArray ids = req.getJSONArray("companyIds");
		return ids == null ? new ArrayList<>() : ids.toJavaList(Integer.class);
	}

	Object checkFavorite(JSONObject req) {
		List<Integer> ids = companyIds(req);
		return !ids.isEmpty() && favorites(req).contains(ids.get(0));
	}

	Object addFavorite(JSONObject req) {
		Set<Integer> favorites = favorites(req);
		for (int id : companyIds(req)) {
			findCompany(id);
			favorites.add(id);
		}
		return null;
	}

	Object deleteFavorite(JSONObject req) {
		favorites(req).removeAll(companyIds(req));
		return null;
	}

	/** The user's favourite companies, the latest added first. */
	Object listFavorite(JSONObject req) {
		List<JSONObject> list = new ArrayList<>();
		for (int id : favorites(req)) {
			list.add(0, company(findCompany(id), Double.NaN, Double.NaN));
		}
		return list;
	}

	// ---- comments ----

	/** /discuss/query4Page: a company's comments, newest first, paged. */
	Object discussPage(JSONObject req) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject d : mDiscusses) {
			if (d.getIntValue("companyId") == req.getIntValue("companyId")) {
				list.add(d);
			}
		}
		list.sort(Comparator.comparingLong((JSONObject d) -> -d.getLongValue("createDate"))
				.thenComparingInt(d -> -d.getIntValue("discussId")));
		return page(list, req.getInteger("pageNo"), req.getInteger("pageSize"));
	}

	Object addDiscuss(JSONObject req) {
		JSONObject user = user(req.getIntValue("userId"));
		if (isEmpty(req.getString("comment"))) {
			throw new Refused("评论内容不能为空");
		}
		addDiscuss(req.getIntValue("companyId"), user, req.getString("comment").trim(), System.currentTimeMillis());
		return null;
	}

	private void addDiscuss(int companyId, JSONObject user, String comment, long createDate) {
		findCompany(companyId);
		JSONObject d = new JSONObject(true);
		d.put("discussId", mDiscusses.size() + 1);
		d.put("companyId", companyId);
		d.put("userId", user.getIntValue("userId"));
		d.put("userName", user.getString("userName"));
		d.put("title", "");
		d.put("comment", comment);
		d.put("createDate", createDate);
		mDiscusses.add(d);
	}

	// ---- news, pushes, mail ----

	/** /news/query4Page: newest first, paged. */
	Object newsPage(JSONObject req) {
		List<JSONObject> list = new ArrayList<>(mNews);
		list.sort(Comparator.comparingLong((JSONObject n) -> -n.getLongValue("createDate")));
		return page(list, req.getInteger("pageNo"), req.getInteger("pageSize"));
	}

	/** The article with this id, or null. */
	JSONObject news(int id) {
		return id >= 1 && id <= mNews.size() ? mNews.get(id - 1) : null;
	}

	/** /notice/newNotice: the pushes newer than createDate (ms, sent as text), newest first. */
	Object newNotice(JSONObject req) {
		long after = (long) (Double.isNaN(number(req, "createDate")) ? 0 : number(req, "createDate"));
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject p : mPushes) {
			if (p.getLongValue("createDate") > after) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingLong((JSONObject p) -> -p.getLongValue("createDate")));
		return list;
	}

	/** /config/sendMail: the mail server's part, the feedback goes to the console. */
	Object sendMail(JSONObject req) {
		if (isEmpty(req.getString("comment"))) {
			throw new Refused("反馈内容不能为空");
		}
		System.out.println("[MAIL] subject: " + req.getString("subject") + "\n[MAIL] " + req.getString("comment"));
		return null;
	}

	// ---- users and codes ----

	private JSONObject user(int userId) {
		JSONObject user = mUsers.get(userId);
		if (user == null) {
			throw new Refused("用户不存在");
		}
		return user;
	}

	private JSONObject userByName(String userName) {
		for (JSONObject user : mUsers.values()) {
			if (user.getString("userName").equals(userName)) {
				return user;
			}
		}
		return null;
	}

	/** The user as the app gets it: all but the password. */
	private static JSONObject answer(JSONObject user) {
		JSONObject copy = user.clone();
		copy.remove("password");
		return copy;
	}

	/** /user/getCode: the SMS gateway's part, the code goes to the console. */
	Object getCode(JSONObject req) {
		String mobile = req.getString("mobile");
		if (isEmpty(mobile)) {
			throw new Refused("手机号不能为空");
		}
		Code code = new Code();
		code.code = String.format("%06d", mRandom.nextInt(1000000));
		code.expires = System.currentTimeMillis() + CODE_VALID_MS;
		mCodes.put(mobile.trim(), code);
		System.out.println("[SMS] " + mobile.trim() + " code " + code.code);
		return null;
	}

	/** The last code sent to this number, or null. */
	String lastCode(String mobile) {
		Code code = mCodes.get(mobile);
		return code == null ? null : code.code;
	}

	private Code checkCode(String mobile, String value) {
		Code code = mobile == null ? null : mCodes.get(mobile.trim());
		if (code == null || value == null || !code.code.equals(value.trim())) {
			throw new Refused("验证码错误");
		}
		if (System.currentTimeMillis() > code.expires) {
			throw new Refused("验证码已过期");
		}
		return code;
	}

	Object checkCode(JSONObject req) {
		checkCode(req.getString("mobile"), req.getString("code")).checked = true;
		return null;
	}

	/** /user/addUser: registers a number whose code was checked. */
	Object addUser(JSONObject req) {
		String userName = req.getString("userName") == null ? "" : req.getString("userName").trim();
		if (userByName(userName) != null) {
			throw new Refused("该手机号已注册");
		}
		Code code = mCodes.get(userName);
		if (code == null || !code.checked) {
			throw new Refused("请先验证手机号");
		}
		if (System.currentTimeMillis() > code.expires) {
			throw new Refused("验证码已过期");
		}
		if (isEmpty(req.getString("password"))) {
			throw new Refused("密码不能为空");
		}
		JSONObject user = new JSONObject(true);
		user.put("userId", mNextUserId++);
		user.put("userName", userName);
		user.put("mobile", userName);
		user.put("password", req.getString("password"));
		mUsers.put(user.getInteger("userId"), user);
		mCodes.remove(userName);
		return null;
	}

	/** /user/checkUser: the login. */
	Object checkUser(JSONObject req) {
		JSONObject user = userByName(req.getString("userName"));
		if (user == null || !user.getString("password").equals(req.getString("password"))) {
			throw new Refused("用户名或密码不正确");
		}
		return answer(user);
	}

	Object forgetPassword(JSONObject req) {
		String userName = req.getString("userName");
		JSONObject user = userByName(userName);
		if (user == null) {
			throw new Refused("该手机号未注册");
		}
		checkCode(userName, req.getString("code"));
		if (isEmpty(req.getString("password"))) {
			throw new Refused("密码不能为空");
		}
		user.put("password", req.getString("password"));
		mCodes.remove(userName);
		return null;
	}

	Object updatePassword(JSONObject req) {
		JSONObject user = userByName(req.getString("userName"));
		if (user == null) {
			throw new Refused("用户不存在");
		}
		if (!user.getString("password").equals(req.getString("oldPassword"))) {
			throw new Refused("原密码不正确");
		}
		if (isEmpty(req.getString("password"))) {
			throw new Refused("密码不能为空");
		}
		user.put("password", req.getString("password"));
		return null;
	}

	/** /user/updateUser: key dept, company, realName, or userName for the nickname (the login name stays). */
	Object updateUser(JSONObject req) {
		JSONObject user = user(req.getIntValue("userId"));
		String key = req.getString("key");
		String field = "userName".equals(key) ? "nickName" : key;
		if (!"dept".equals(field) && !"company".equals(field) && !"realName".equals(field) && !"nickName".equals(field)) {
			throw new Refused("不能修改该项");
		}
		if (isEmpty(req.getString("value"))) {
			throw new Refused("修改的内容不能为空");
		}
		user.put(field, req.getString("value").trim());
		return answer(user);
	}

	/** /user/updateUserName: binds the user to a new number, behind a code sent to it. */
	Object updateUserName(JSONObject req) {
		JSONObject user = user(req.getIntValue("userId"));
		String mobile = req.getString("userName") == null ? "" : req.getString("userName").trim();
		if (mobile.isEmpty()) {
			throw new Refused("手机号不能为空");
		}
		if (userByName(mobile) != null) {
			throw new Refused("该手机号已注册");
		}
		checkCode(mobile, req.getString("code"));
		user.put("userName", mobile);
		user.put("mobile", mobile);
		mCodes.remove(mobile);
		return answer(user);
	}
}
