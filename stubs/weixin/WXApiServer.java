// 替身（stand-in）：本机回环上的微信网页接口（/sns/oauth2/access_token 与 /sns/userinfo），供测试与示例用。
// addUser 添加在微信里同意登录的用户（code 与含 openid 的资料）；code 只能用一次，未知的 code 或 token 答 errcode。
package weixin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXApiServer {

	private final HttpServer server;

	private final Map<String, JSONObject> codes = new HashMap<>();

	private final Map<String, JSONObject> tokens = new HashMap<>();

	public WXApiServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url()
	{
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
	}

	public synchronized void addUser(String code, JSONObject profile)
	{
		codes.put(code, profile);
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String body;
		try {
			body = answer(exchange.getRequestURI().getPath(), query).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized JSONObject answer(String path, Map<String, String> query) throws JSONException
	{
		if (path.equals("/sns/oauth2/access_token")) {
			// appid, secret and grant_type are ignored here, whereas WeChat's real endpoint
			// rejects a wrong appid or secret.
			JSONObject user = codes.remove(query.get("code"));
			if (user == null) {
				return error(40029, "invalid code");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, user);
			// WeChat's real answer also includes refresh_token and scope.
			return new JSONObject().put("access_token", token).put("expires_in", 7200)
					.put("openid", user.getString("openid"));
		}
		if (path.equals("/sns/userinfo")) {
			JSONObject user = tokens.get(query.get("access_token"));
			if (user == null || !user.getString("openid").equals(query.get("openid"))) {
				return error(40014, "invalid access_token");
			}
			return user;
		}
		return error(-1, "unknown api");
	}

	private static JSONObject error(int code, String message) throws JSONException
	{
		return new JSONObject().put("errcode", code).put("errmsg", message);
	}
}
