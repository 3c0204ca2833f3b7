/*
 * StationServer: a small replacement, for development and tests, of the monitoring server that the
 * app talks to at ServerURL.serverURL (form-encoded POST, JSON answers), plus a plain stand-in of
 * the command relay that ClientThread talks to over a socket. The real ones can't be reached here.
 * Every answer is computed from a JSON data file (station-data.json beside this file). Both servers
 * listen on 127.0.0.1 only and run on daemon threads. See shared/SERVER.md for the paths.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import org.json.JSONArray;
import org.json.JSONObject;

public class StationServer {

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss ");

	private final JSONObject data;
	private HttpServer http;
	private ServerSocket relay;

	private StationServer(JSONObject data) {
		this.data = data;
	}

	public static StationServer start(String dataFile, int httpPort, int relayPort) throws IOException {
		StationServer s;
		try {
			s = new StationServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IOException("bad data file " + dataFile, e);
		}
		InetAddress lo = InetAddress.getLoopbackAddress();
		s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stub-http")));
		s.http.createContext("/", s::handle);
		s.relay = new ServerSocket(relayPort, 50, lo);
		// The HTTP dispatcher thread takes the daemon state of the thread that starts it.
		Thread t = daemon(s.http::start, "stub-start");
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		daemon(s::acceptLoop, "stub-relay").start();
		return s;
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getRelayPort() {
		return relay.getLocalPort();
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String body;
		int code = 200;
		try {
			// Read the raw request target: "//User/UserLogin" would parse as a URI authority.
			String path = ex.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("/{2,}", "/");
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			JSONObject out = answer(path, p);
			if (out == null) {
				code = 404;
				out = new JSONObject().put("result", "1").put("message", "no such path: " + path);
			}
			body = out.toString();
		} catch (Exception e) {
			code = 500;
			body = "{\"result\":\"1\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private JSONObject answer(String path, Map<String, String> p) throws Exception {
		JSONObject ok = new JSONObject().put("result", "0");
		JSONObject fail = new JSONObject().put("result", "1");
		switch (path) {
		case "/User/UserLogin": {
			JSONObject u = first("users", "username", p.get("username"));
			if (u == null || !u.optString("password").equals(p.get("password"))) return fail;
			return ok.put("user", copy(u, "UserId", "GroupId"));
		}
		case "/Protocol/GetFieldData":
			return ok.put("fielddatalist", copies(find("factors", null, null), "ObjectId", "ObjectName", "ObjectText1", "ObjectText2", "Unit"));
		case "/Station/GetStationsByUser": {
			JSONArray list = new JSONArray();
			for (JSONObject s : find("stations", "GroupId", p.get("groupid"))) {
				JSONObject r = newest(s, "m");
				list.put(copy(s, "Name", "StationCode", "IsOnline", "Latitude", "Longtitude").put("lastDataTime", r == null ? "" : r.getString("time")));
			}
			return ok.put("stationlist", list);
		}
		case "/Map/GetLatestStationData": {
			JSONObject s = first("stations", "StationCode", p.get("Station"));
			JSONObject r = s == null ? null : newest(s, p.getOrDefault("Type", ""));
			if (r == null) return fail;
			return ok.put("data", view(s, r));
		}
		case "/Map/GetStationData": {
			JSONObject s = first("stations", "StationCode", p.get("StationId"));
			String[] q = timeQuery(p.getOrDefault("time", ""));
			if (s == null || q == null) return fail;
			JSONArray list = new JSONArray();
			JSONArray rs = s.getJSONArray("readings");
			for (int i = 0; i < rs.length(); i++) {
				JSONObject r = rs.getJSONObject(i);
				if (r.getString("type").equals(q[0]) && r.getString("time").startsWith(q[1])) list.put(new JSONObject().put("content", content(r)));
			}
			return ok.put("realdata", list);
		}
		case "/Map/GetViewData": {
			JSONObject u = first("users", "username", p.get("UserName"));
			if (u == null) return fail;
			JSONArray list = new JSONArray();
			for (JSONObject s : find("stations", "GroupId", u.optString("GroupId"))) {
				JSONObject r = newest(s, p.getOrDefault("Type", ""));
				if (r != null) list.put(view(s, r));
			}
			return ok.put("realdata", list);
		}
		case "/Protocol/GetCmdTypeList":
			return ok.put("cmdtype", copies(find("cmdtypes", null, null), "Id", "Name"));
		case "/Protocol/GetCmdsList":
			return ok.put("cmds", copies(find("cmds", "TypeId", p.get("typeid")), "Id", "Name", "Content"));
		default:
			return null;
		}
	}

	private static JSONObject copy(JSONObject src, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, src.opt(k));
		return o;
	}

	private static JSONArray copies(List<JSONObject> src, String... keys) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : src) a.put(copy(o, keys));
		return a;
	}

	/** The entries of the data file's list whose key, as text, equals value; all of them when key is null. */
	private List<JSONObject> find(String list, String key, String value) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = data.getJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (key == null || value != null && a.getJSONObject(i).optString(key).equals(value.trim())) out.add(a.getJSONObject(i));
		}
		return out;
	}

	private JSONObject first(String list, String key, String value) throws Exception {
		List<JSONObject> l = find(list, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The station's reading of that type with the greatest time, or null. */
	private static JSONObject newest(JSONObject station, String type) throws Exception {
		JSONObject best = null;
		JSONArray rs = station.getJSONArray("readings");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject r = rs.getJSONObject(i);
			if (r.getString("type").equals(type) && (best == null || r.getString("time").compareTo(best.getString("time")) > 0)) best = r;
		}
		return best;
	}

	private JSONObject view(JSONObject station, JSONObject reading) throws Exception {
		return new JSONObject().put("station", station.getString("Name")).put("time", reading.getString("time")).put("content", content(reading));
	}

	/** The reading's values as [{"DataKey","DataValue"}], in the order of the factor list. */
	private JSONArray content(JSONObject reading) throws Exception {
		JSONArray list = new JSONArray();
		JSONObject v = reading.getJSONObject("values");
		JSONArray f = data.getJSONArray("factors");
		for (int i = 0; i < f.length(); i++) {
			String key = f.getJSONObject(i).getString("ObjectName");
			if (v.has(key)) list.put(new JSONObject().put("DataKey", key).put("DataValue", v.getString(key)));
		}
		return list;
	}

	/** {type, prefix} for "yyyy-MM-dd" (d), "yyyy-MM-dd H" or "HH" (h), "yyyy-MM-dd HH:mm" (m); null if malformed. */
	private static String[] timeQuery(String time) {
		String t = time.trim();
		if (t.matches("\\d{4}-\\d{2}-\\d{2}")) return new String[] {"d", t};
		if (!t.matches("\\d{4}-\\d{2}-\\d{2} \\d{1,2}(:\\d{2})?")) return null;
		String[] dt = t.split(" ");
		String[] hm = dt[1].split(":");
		String hour = dt[0] + " " + (hm[0].length() == 1 ? "0" : "") + hm[0];
		return hm.length == 1 ? new String[] {"h", hour} : new String[] {"m", hour + ":" + hm[1]};
	}

	// ---- relay stand-in ----

	private void acceptLoop() {
		while (!relay.isClosed()) {
			try {
				Socket c = relay.accept();
				daemon(() -> echo(c), "stub-relay-client").start();
			} catch (IOException e) {
				// a failed accept: try the next client
			}
		}
	}

	private void echo(Socket c) {
		try (c; BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				out.write(LocalDateTime.now().format(STAMP) + line + "\r\n");
				out.flush();
			}
		} catch (IOException e) {
			// client gone
		}
	}

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "stubs/stubserver/station-data.json";
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
		int relayPort = args.length > 2 ? Integer.parseInt(args[2]) : 8091;
		StationServer s = start(file, httpPort, relayPort);
		System.out.println("monitoring server: http://127.0.0.1:" + s.getHttpPort());
		System.out.println("command relay:     127.0.0.1:" + s.getRelayPort());
		Thread.currentThread().join();
	}
}
