/*
 * Stand-in for the fleet web server (the server that commands the vehicles' devices): a JDK HttpServer
 * on a free loopback port, started in-process by tests and the start. It answers the URLs the app
 * builds, computing each answer from the request and from stubs/fleetserver/fleet.json; through the
 * JVM proxy setting it also answers the map geocoders (see Geocoder).
 */
package net.renvonia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.renvonia.gviewer.NetClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.renvonia.cmsv6.map.GPSConvertUtilV2;
import net.renvonia.cmsv6.map.GPSValueV2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetServer implements HttpHandler {
	static final String DIR = "stubs/fleetserver/";
	private static final String ASSETS = "src/main/assets/";
	// the 808 status keys and, at the same index, the CMSV6 ones
	private static final String[] LITE = ("id ol s1 s2 s3 s4 t1 t2 t3 t4 sp hx lng lat pk lc pt ft yl ef"
			+ " p1 p2 p3 p4 p5 p6 p7 p8 p9 p10 fdt gt mlng mlat").split(" ");
	private static final String[] FULL = ("devIdno online status1 status2 status3 status4 tempSensor1"
			+ " tempSensor2 tempSensor3 tempSensor4 speed huangXiang jingDu weiDu parkTime liCheng protocol"
			+ " factoryType youLiang extraFlag sensor1 sensor2 sensor3 sensor4 sensor5 sensor6 sensor7 sensor8"
			+ " sensor9 sensor10 factoryDevType gpsTime mapJingDu mapWeiDu").split(" ");
	// status1 of each state: bit 0 GPS fix, 1 ACC on, 7 antenna fine, 8 disk fine, 10-12 network
	// good, 13 stopped, 14 overspeed
	private static final List<String> STATES = Arrays.asList("moving", "alarm", "parkAccOn", "parkAccOff", "noGps", "offline");
	private static final int[] STATE_S1 = {0x1183, 0x5183, 0x3183, 0x3181, 0x1182, 0x1181};
	private static final int POLL_SECONDS = 15;
	private static final int TRACK_SECONDS = 30;
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final HttpServer mServer;
	private final JSONObject mFleet;
	private final Geocoder mGeocoder;
	private final Map<String, JSONObject> mSessions = new ConcurrentHashMap<String, JSONObject>();
	private final Map<String, Integer> mPolls = new HashMap<String, Integer>();
	private final List<String> mRequests = new ArrayList<String>();
	private final long mStarted = System.currentTimeMillis();

	private FleetServer() throws IOException {
		try {
			mFleet = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "fleet.json")), StandardCharsets.UTF_8));
			mGeocoder = new Geocoder(new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "places.json")), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "fleet-server");
				t.setDaemon(true);
				return t;
			}
		});
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this);
		mServer.setExecutor(executor);
		mServer.start();
		// the devices with a LAN address answer the app's LAN search; their web page is this server's "/";
		// offline ones stream no video
		try {
			for (JSONObject v : each(mFleet.getJSONArray("vehicles"))) {
				for (JSONObject d : each(v.getJSONArray("devices"))) {
					if ("offline".equals(d.getString("state"))) {
						NetClient.SetDeviceOffline(d.getString("id"));
					}
					if (d.has("lanIp")) {
						String chn = d.getString("channels");
						NetClient.AddLanDevice(d.getString("id"), v.getString("name"), chn.isEmpty() ? 0 : chn.split(",").length,
								d.getString("lanIp"), getPort());
					}
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public static FleetServer start() {
		try {
			return new FleetServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	// every request URI asked so far, in order (absolute for proxied requests)
	public List<String> requests() {
		synchronized (mRequests) {
			return new ArrayList<String>(mRequests);
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		synchronized (mRequests) {
			mRequests.add(ex.getRequestURI().toString());
		}
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			JSONObject json = mGeocoder.answer(path, q);
			if (json == null) {
				json = answer(ex, path, q);
			}
			if (json != null) {
				send(ex, 200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				file(ex, path, q);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject answer(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		if (path.endsWith("/3/22")) {
			// no HttpsPfx: the app then names no certificate
			return new JSONObject().put("result", 0).put("port", getPort()).put("Https", 0).put("HttpsPort", 0);
		}
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "LoginAction_loginMobile.action":
			return login(ex, q);
		case "LoginAction_logout.action":
			mSessions.remove(sessionId(ex, q));
			return new JSONObject().put("result", 0);
		case "StandardLoginAction_getUserVehicleEx.action":
			return vehicles(mSessions.get(sessionId(ex, q)), true, q.get("toMap"));
		case "PriviAction_vehicle.action":
			return vehicles(mSessions.get(sessionId(ex, q)), false, q.get("toMap"));
		case "StandardPositionAction_statusEx.action":
			return statuses(q, true);
		case "PositionAction_status.action":
			return statuses(q, false);
		case "StandardTrackAction_query.action":
			return track(vehicle(q.get("vehiIdno")), q, true);
		case "MobileAction_track.action":
			return track(vehicle(q.get("devIdno")), q, false);
		case "StandardApiAction_vehicleControlOthers.action":
			JSONObject acc = account(q.get("Usr"));
			boolean pwdOk = acc != null && md5(acc.getString("password")).equalsIgnoreCase(q.get("Pwd"));
			return new JSONObject().put("result", device(q.get("DevIDNO")) == null ? 1 : pwdOk ? 0 : 2);
		default:
			return null;
		}
	}

	private JSONObject login(HttpExchange ex, Map<String, String> q) throws JSONException {
		JSONObject acc = account(q.get("userAccount"));
		if (acc == null) {
			return new JSONObject().put("result", 1);
		}
		if (!acc.getString("password").equals(q.get("password"))) {
			return new JSONObject().put("result", 2);
		}
		String session = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
		mSessions.put(session, acc);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		JSONObject ret = new JSONObject().put("result", 0).put("JSESSIONID", session).put("url", "808gps/index.html");
		for (String key : "vision isAdmin accountId companyId priviUserType priviUserVal userAlarmShield".split(" ")) {
			ret.put(key, acc.get(key));
		}
		// only accounts marked update are offered the package
		JSONObject up = acc.getBoolean("update") ? mFleet.getJSONObject("update") : new JSONObject();
		ret.put("verCode", up.optInt("verCode")).put("verName", up.optString("verName")).put("verFile", up.optString("verFile"));
		// the WAN address is the one the app used, the LAN one is where it arrived
		ret.put("serverIp", ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", ""));
		ret.put("serverLanIp", ex.getLocalAddress().getAddress().getHostAddress());
		ret.put("serverPort", mFleet.getInt("videoPort"));
		ret.put("serverGoogleKey", mFleet.getString("serverGoogleKey")).put("serverBaiduKey", mFleet.getString("serverBaiduKey"));
		return ret;
	}

	// The vehicles of the session's account: 808 shape (infos, vehicles with dl devices and st
	// statuses) or CMSV6 shape (groups, one entry per device with status and userAccount)
	private JSONObject vehicles(JSONObject acc, boolean is808, String toMap) throws JSONException {
		if (acc == null) {
			return new JSONObject().put("result", 5);
		}
		String seen = "," + acc.getJSONArray("groups").join(",") + ",";
		JSONArray groups = new JSONArray();
		JSONArray list = new JSONArray();
		for (JSONObject g : each(mFleet.getJSONArray("groups"))) {
			if (seen.contains("," + g.getInt("id") + ",")) {
				groups.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")).put("parentId", g.getInt("parentId")));
			}
		}
		for (JSONObject v : each(mFleet.getJSONArray("vehicles"))) {
			if (!seen.contains("," + v.getInt("group") + ",")) {
				continue;
			}
			JSONArray dl = new JSONArray();
			int j = 0;
			for (JSONObject d : each(v.getJSONArray("devices"))) {
				String chn = d.getString("channels");
				int cc = chn.isEmpty() ? 0 : chn.split(",").length;
				int tc = d.optJSONArray("t") == null ? 0 : d.getJSONArray("t").length();
				JSONObject st = status(d, polls(d.getString("id"), 0), toMap);
				if (is808) {
					dl.put(new JSONObject().put("id", d.getString("id")).put("md", d.getInt("md")).put("tc", tc)
							.put("tn", d.optString("tn")).put("cn", chn).put("cc", cc).put("st", st));
				} else {
					JSONObject user = new JSONObject().put("name", j == 0 ? v.getString("name") : v.getString("name") + "-" + (j + 1))
							.put("account", d.getString("id"));
					list.put(new JSONObject().put("idno", d.getString("id")).put("chnCount", cc).put("chnName", chn)
							.put("devGroupId", v.getInt("group")).put("devType", v.getInt("devType"))
							.put("driverName", v.getString("driver")).put("driverTele", v.getString("driverPhone"))
							.put("icon", v.getInt("icon")).put("mapValid", "noGps".equals(d.getString("state")) ? 0 : 1)
							.put("module", d.getInt("md")).put("tempCount", tc).put("tempName", d.optString("tn"))
							.put("status", full(st)).put("userAccount", user));
				}
				j++;
			}
			if (is808) {
				list.put(new JSONObject().put("nm", v.getString("name")).put("pid", v.getInt("group")).put("ic", v.getInt("icon"))
						.put("vtp", v.getInt("vtp")).put("phone", v.getString("phone")).put("abbr", v.getString("abbr"))
						.put("dn", v.getString("driver")).put("dt", v.getString("driverPhone")).put("st", v.optInt("st"))
						.put("dl", dl));
			}
		}
		return new JSONObject().put("result", 0).put(is808 ? "infos" : "groups", groups).put("vehicles", list);
	}

	// POST form field json={"devIdnos":"a,b"}: the statuses of those devices at their next poll
	private JSONObject statuses(Map<String, String> q, boolean is808) throws JSONException {
		JSONArray list = new JSONArray();
		String ids = q.containsKey("json") ? new JSONObject(q.get("json")).optString("devIdnos") : "";
		for (String id : ids.split(",")) {
			JSONObject d = device(id);
			if (d != null) {
				JSONObject st = status(d, polls(id, 1), q.get("toMap"));
				list.put(is808 ? st : full(st));
			}
		}
		return new JSONObject().put("result", 0).put("status", list);
	}

	private synchronized int polls(String id, int add) {
		Integer n = mPolls.get(id);
		n = (n == null ? 0 : n) + add;
		mPolls.put(id, n);
		return n;
	}

	// A device's status at its n-th poll, POLL_SECONDS after the one before: moving ones drive
	// along their heading, turning back every 20 polls; parked ones add to their park time
	private JSONObject status(JSONObject d, int n, String toMap) throws JSONException {
		int state = STATES.indexOf(d.getString("state"));
		boolean moving = state < 2;
		int k = n % 40;
		int sp = d.getInt("sp");
		int hx = d.getInt("hx");
		double metres = (moving ? (k <= 20 ? k : 40 - k) : 0) * sp / 36.0 * POLL_SECONDS;
		double lat = d.getDouble("lat") + metres * Math.cos(Math.toRadians(hx)) / 111320;
		double lng = d.getDouble("lng") + metres * Math.sin(Math.toRadians(hx)) / (111320 * Math.cos(Math.toRadians(lat)));
		if (moving && k >= 20) {
			hx = (hx + 180) % 360;
		}
		int pk = d.optInt("pk") + (moving ? 0 : n * POLL_SECONDS);
		long lc = d.getLong("lc") + (moving ? Math.round(n * sp / 36.0 * POLL_SECONDS) : 0);
		String gt = d.optString("gt", time(new Date(mStarted + n * POLL_SECONDS * 1000L)));
		return lite(d, state == 5 ? 0 : 1, STATE_S1[state], lng, lat, sp, hx, pk, lc, gt, toMap);
	}

	// mlng/mlat are in the datum of the map asked for, converted as the app converts for it:
	// toMap 1 Google (GCJ-02), 2 Baidu (BD-09), else WGS-84
	private static JSONObject lite(JSONObject d, int ol, int s1, double lng, double lat, int sp, int hx, int pk, long lc, String gt,
			String toMap) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : LITE) {
			o.put(key, 0);
		}
		GPSValueV2 map = "2".equals(toMap) ? GPSConvertUtilV2.bd09_encrypt(lat, lng)
				: "1".equals(toMap) ? GPSConvertUtilV2.gcj_encrypt(lat, lng) : new GPSValueV2(lat, lng);
		JSONArray t = d.optJSONArray("t");
		for (int i = 0; t != null && i < t.length(); i++) {
			o.put("t" + (i + 1), t.getInt(i));
		}
		return o.put("id", d.getString("id")).put("ol", ol).put("s1", s1).put("sp", sp).put("hx", hx).put("pk", pk).put("lc", lc)
				.put("yl", d.optInt("yl")).put("fdt", d.optInt("fdt")).put("gt", gt)
				.put("lng", (int) Math.round(lng * 1e6)).put("lat", (int) Math.round(lat * 1e6))
				.put("mlng", String.format(Locale.US, "%.6f", map.lon)).put("mlat", String.format(Locale.US, "%.6f", map.lat));
	}

	private static JSONObject full(JSONObject lite) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < LITE.length; i++) {
			o.put(FULL[i], lite.get(LITE[i]));
		}
		return o;
	}

	// The vehicle's daily route (time of day, lng, lat) as a point every TRACK_SECONDS on each day
	// of begintime..endtime, kept inside the span and paged by currentPage/pageRecords
	private JSONObject track(JSONObject v, Map<String, String> q, boolean is808) throws JSONException, ParseException {
		long beg = date(q.get("begintime")).getTime();
		long end = date(q.get("endtime")).getTime();
		int page = Integer.parseInt(q.get("currentPage"));
		int records = Integer.parseInt(q.get("pageRecords"));
		List<JSONObject> points = new ArrayList<JSONObject>();
		JSONArray route = v == null ? null : v.optJSONArray("track");
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(beg);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		for (; route != null && day.getTimeInMillis() <= end; day.add(Calendar.DATE, 1)) {
			JSONObject d = v.getJSONArray("devices").getJSONObject(0);
			long lc = d.getLong("lc");
			for (int i = 0; i + 1 < route.length(); i++) {
				JSONArray a = route.getJSONArray(i);
				JSONArray b = route.getJSONArray(i + 1);
				long ta = day.getTimeInMillis() + seconds(a.getString(0)) * 1000L;
				long tb = day.getTimeInMillis() + seconds(b.getString(0)) * 1000L;
				double dx = (b.getDouble(1) - a.getDouble(1)) * 111320 * Math.cos(Math.toRadians(a.getDouble(2)));
				double dy = (b.getDouble(2) - a.getDouble(2)) * 111320;
				double dist = Math.hypot(dx, dy);
				int sp = (int) Math.round(dist / ((tb - ta) / 1000.0) * 36);
				int hx = (int) ((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
				boolean last = i + 2 == route.length();
				for (long t = ta; t < tb || (last && t == tb); t += TRACK_SECONDS * 1000L) {
					double f = (t - ta) / (double) (tb - ta);
					if (t >= beg && t <= end) {
						points.add(lite(d, 1, sp > 0 ? STATE_S1[0] : STATE_S1[2], a.getDouble(1) + f * (b.getDouble(1) - a.getDouble(1)),
								a.getDouble(2) + f * (b.getDouble(2) - a.getDouble(2)), sp, hx, sp > 0 ? 0 : (int) ((t - ta) / 1000),
								lc + Math.round(f * dist), time(new Date(t)), q.get("toMap")));
					}
				}
				lc += Math.round(dist);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * records; i < Math.min(points.size(), page * records); i++) {
			list.put(is808 ? points.get(i) : full(points.get(i)));
		}
		JSONObject pagination = new JSONObject().put("currentPage", page).put("pageRecords", records)
				.put("totalPages", (points.size() + records - 1) / records).put("totalRecords", points.size());
		return new JSONObject().put("result", 0).put(is808 ? "infos" : "tracks", list).put("pagination", pagination);
	}

	private void file(HttpExchange ex, String path, Map<String, String> q) throws IOException, JSONException {
		JSONObject up = mFleet.getJSONObject("update");
		if (path.equals("/product/mobile/android/" + up.getString("verFile"))) {
			byte[] body = new byte[up.getInt("size")];
			byte[] text = "fleet update package stand-in\n".getBytes(StandardCharsets.US_ASCII);
			for (int i = 0; i < body.length; i++) {
				body[i] = text[i % text.length];
			}
			send(ex, 200, "application/vnd.android.package-archive", body);
		} else if (path.equals("/" + mFleet.getString("logo"))) {
			send(ex, 200, "image/png", Files.readAllBytes(Paths.get(DIR + "logo.png")));
		} else if (path.startsWith("/mobile/map/") && !path.contains("..") && Files.isRegularFile(Paths.get(ASSETS + path.substring(12)))) {
			// the map pages and their script, as in the app's assets
			send(ex, 200, path.endsWith(".js") ? "application/javascript" : "text/html;charset=UTF-8",
					Files.readAllBytes(Paths.get(ASSETS + path.substring(12))));
		} else if (path.equals("/")) {
			send(ex, 200, "text/html;charset=UTF-8", page("/device.html", q).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/808gps/") && path.endsWith(".html")) {
			send(ex, 200, "text/html;charset=UTF-8", page(path, q).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	// A plain page showing which page was asked and its query parameters
	private static String page(String path, Map<String, String> q) {
		String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
		Map<String, String> titles = new HashMap<String, String>();
		titles.put("index", "Fleet management");
		titles.put("device", "Device web page");
		titles.put("setting", "Device settings");
		titles.put("tpmsInfoFind", "Tyre pressure");
		titles.put("inspectMobile", "Inspection");
		titles.put("alarmSupervision", "Alarm supervision");
		titles.put("alarmDetailMobile", "Alarm detail");
		String title = titles.containsKey(name) ? titles.get(name) : name;
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + escape(path) + "</p><table border=\"1\">");
		for (Map.Entry<String, String> e : q.entrySet()) {
			String value = e.getKey().equalsIgnoreCase("password") ? "***" : e.getValue();
			b.append("<tr><td>").append(escape(e.getKey())).append("</td><td>").append(escape(value)).append("</td></tr>");
		}
		return b.append("</table></body></html>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String sessionId(HttpExchange ex, Map<String, String> q) {
		String id = q.get("jsession");
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		for (String c : cookie == null ? new String[0] : cookie.split(";\\s*")) {
			if (c.startsWith("JSESSIONID=")) {
				id = c.substring(11);
			}
		}
		return id == null ? "" : id;
	}

	private JSONObject account(String name) throws JSONException {
		for (JSONObject acc : each(mFleet.getJSONArray("accounts"))) {
			if (acc.getString("account").equals(name)) {
				return acc;
			}
		}
		return null;
	}

	// the vehicle of that name or owning that device
	private JSONObject vehicle(String idno) throws JSONException {
		for (JSONObject v : each(mFleet.getJSONArray("vehicles"))) {
			if (v.getString("name").equals(idno)) {
				return v;
			}
			for (JSONObject d : each(v.getJSONArray("devices"))) {
				if (d.getString("id").equals(idno)) {
					return v;
				}
			}
		}
		return null;
	}

	private JSONObject device(String id) throws JSONException {
		for (JSONObject v : each(mFleet.getJSONArray("vehicles"))) {
			for (JSONObject d : each(v.getJSONArray("devices"))) {
				if (d.getString("id").equals(id)) {
					return d;
				}
			}
		}
		return null;
	}

	private static List<JSONObject> each(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String time(Date date) {
		return new SimpleDateFormat(TIME, Locale.US).format(date);
	}

	private static Date date(String text) throws ParseException {
		return new SimpleDateFormat(TIME, Locale.US).parse(text);
	}

	private static int seconds(String hms) {
		String[] p = hms.split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
	}

	private static String md5(String text) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
