// Stand-in for the game's login server, which is not rebuilt: it listens on the host and port of
// userlogin_url and answers /checkUserLogin from what the request holds.
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers JSON requests at /checkUserLogin on the URL's host and port until stop: code 2 for an
 * unparsable body, 1 when accountId or token is empty, otherwise 0 with a login key derived from
 * account and token, a fixed two-server list, and an announcement unless anncVersion already
 * matches.
 */
public class LoginServer {
	private static final String ANNC_VERSION = "2";
	private final HttpServer server;

	public LoginServer(String url) throws IOException {
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/checkUserLogin", this::checkUserLogin);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void checkUserLogin(HttpExchange exchange) throws IOException {
		String answer;
		try {
			answer = answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			answer = "{\"code\":2,\"message\":\"请求格式错误\"}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String answer(JSONObject request) throws JSONException {
		String account = request.optString("accountId");
		String token = request.optString("token");
		if (account.isEmpty() || token.isEmpty()) {
			return new JSONObject().put("code", 1).put("message", "账号或令牌为空").toString();
		}
		String loginKey = UUID.nameUUIDFromBytes((account + ":" + token).getBytes(StandardCharsets.UTF_8)).toString();
		JSONArray servers = new JSONArray()
				.put(new JSONObject().put("id", 1).put("name", "一区").put("state", "new"))
				.put(new JSONObject().put("id", 2).put("name", "二区").put("state", "busy"));
		JSONObject data = new JSONObject()
				.put("player", new JSONObject().put("loginKey", loginKey).put("distributor", request.optString("dist")))
				.put("serverInfo", new JSONObject().put("version", "1").put("servers", servers));
		// The announcement goes only to a client that doesn't have this version of it yet.
		if (!ANNC_VERSION.equals(request.optString("anncVersion"))) {
			data.put("anncInfo", new JSONObject().put("version", ANNC_VERSION).put("annc", "新服开启，祝游戏愉快"));
		}
		return new JSONObject().put("code", 0).put("data", data).toString();
	}
}
