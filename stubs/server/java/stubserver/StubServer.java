/*
 * Stand-in for the app's backend server (Constants.BASE_URL + an action), which can't be had: a
 * small working replacement on the JDK's HTTP server, listening on loopback. Every action is a
 * POST under /industry with the request's JSON as the body, answered as
 * {"success": ..., "message": ..., "data": ...}; GET /industry/news/detailAppNews?id=N gives an
 * article as an HTML page and GET /images/<name>.png the placeholder images. It also stands for
 * the SMS gateway and the mail server: the codes it sends and the mails it gets are written to
 * its console. Its data starts from the files in stubs/server/data/ (see Store).
 *
 * Start: java stubserver.StubServer [port]   (else the system property stub.port, else 18931);
 * the system property stub.home names the stubs/server folder when not run from the project root.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Requests are taken by the daemon threads of a cached pool, but actions run one at a time under
 * the Store's lock, and lastCode takes the same lock. Every action answers HTTP 200, and a failure
 * only sets success to false and fills message: Refused gives its own text, unreadable JSON or a
 * wrong value type gives a fixed text, and any other runtime error gives a text with its message.
 * An empty body, or a body of JSON null, is handled as an empty object. Images are served only for
 * names made of letters, digits, '_' and '-' that end in .png.
 */
public class StubServer {

	private static final String INDUSTRY = "/industry";

	private final File mHome;
	private final Store mStore;
	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final Map<String, Function<JSONObject, Object>> mActions = new HashMap<>();

	private StubServer(File home, int port) throws IOException {
		mHome = home;
		mStore = new Store(new File(home, "data"));
		mActions.put("/productType/getProductType", req -> mStore.productTypes());
		mActions.put("/config/advertisementImage", req -> mStore.banners());
		mActions.put("/config/sendMail", mStore::sendMail);
		mActions.put("/company/queryCompany4Page", mStore::companyPage);
		mActions.put("/company/queryCompany4KeyName", mStore::searchCompanies);
		mActions.put("/company/queryCompanyNearby", mStore::nearbyCompanies);
		mActions.put("/favorite/checkFavorite", mStore::checkFavorite);
		mActions.put("/favorite/addFavorite", mStore::addFavorite);
		mActions.put("/favorite/deleteFavorite", mStore::deleteFavorite);
		mActions.put("/favorite/listFavorite", mStore::listFavorite);
		mActions.put("/discuss/query4Page", mStore::discussPage);
		mActions.put("/discuss/addDiscuss", mStore::addDiscuss);
		mActions.put("/news/query4Page", mStore::newsPage);
		mActions.put("/notice/newNotice", mStore::newNotice);
		mActions.put("/user/getCode", mStore::getCode);
		mActions.put("/user/checkCode", mStore::checkCode);
		mActions.put("/user/addUser", mStore::addUser);
		mActions.put("/user/checkUser", mStore::checkUser);
		mActions.put("/user/forgetPassword", mStore::forgetPassword);
		mActions.put("/user/updatePassword", mStore::updatePassword);
		mActions.put("/user/updateUser", mStore::updateUser);
		mActions.put("/user/updateUserName", mStore::updateUserName);

		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext(INDUSTRY + "/", this::handleAction);
		mServer.createContext("/images/", this::handleImage);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stub-server");
			thread.setDaemon(true);
			return thread;
		});
		mServer.setExecutor(mExecutor);
		mServer.start();
	}

	/** Starts the server on 127.0.0.1 at this port (0: any free port). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(home(), port);
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/** The last code sent to this mobile number (what the phone would read in its SMS), or null. */
	public String lastCode(String mobile) {
		synchronized (mStore) {
			return mStore.lastCode(mobile);
		}
	}

	/** stubs/server: the system property stub.home, else from the project root, else the working directory. */
	private static File home() {
		String home = System.getProperty("stub.home");
		if (home != null) {
			return new File(home);
		}
		File fromRoot = new File("stubs/server");
		return new File(fromRoot, "data").isDirectory() ? fromRoot : new File(".");
	}

	private void handleAction(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring(INDUSTRY.length());
		if (action.equals("/news/detailAppNews")) {
			handleArticle(exchange);
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject answer = new JSONObject(true);
		answer.put("success", false);
		answer.put("message", null);
		answer.put("data", null);
		Function<JSONObject, Object> handler = mActions.get(action);
		if (handler == null) {
			answer.put("message", "未知的请求：" + action);
		} else {
			try {
				JSONObject req = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
				Object data;
				synchronized (mStore) {
					data = handler.apply(req == null ? new JSONObject() : req);
				}
				answer.put("success", true);
				answer.put("data", data);
			} catch (Store.Refused e) {
				answer.put("message", e.getMessage());
			} catch (JSONException | ClassCastException e) {
				answer.put("message", "请求格式错误");
			} catch (RuntimeException e) {
				e.printStackTrace();
				answer.put("message", "请求有误：" + e.getMessage());
			}
		}
		System.out.println("[HTTP] " + exchange.getRequestMethod() + " " + INDUSTRY + action + " " + body
				+ " -> " + (answer.getBooleanValue("success") ? "ok" : answer.getString("message")));
		send(exchange, 200, "application/json;charset=UTF-8",
				JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
	}

	/** GET /industry/news/detailAppNews?id=N: the article as a page. */
	private void handleArticle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		JSONObject news = null;
		if (query != null && query.matches("(.*&)?id=\\d{1,9}(&.*)?")) {
			synchronized (mStore) {
				news = mStore.news(Integer.parseInt(query.replaceAll("(.*&)?id=(\\d+).*", "$2")));
			}
		}
		String html;
		if (news == null) {
			html = page("资讯不存在", "<p>资讯不存在</p>");
		} else {
			String date = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.ofHours(8))
					.format(Instant.ofEpochMilli(news.getLongValue("createDate")));
			html = page(news.getString("title"), "<h3>" + escape(news.getString("title")) + "</h3>\n<p>"
					+ escape(news.getString("subTitle")) + " " + date + "</p>\n<p>" + escape(news.getString("comment")) + "</p>");
		}
		send(exchange, news == null ? 404 : 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + escape(title) + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** GET /images/<name>.png from stubs/server/images/. */
	private void handleImage(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		File file = new File(mHome, "images/" + name);
		if (!name.matches("[A-Za-z0-9_-]+\\.png") || !file.isFile()) {
			send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18931);
		StubServer server = start(port);
		System.out.println("Stub server listening on http://127.0.0.1:" + server.port() + INDUSTRY
				+ " (data from " + server.mHome.getAbsoluteFile() + "/data)");
	}
}
