/*
 * The replacement for the app's backend (and for the weather service that MainActivity asks),
 * used by the tests and to start the app, because neither real server can be had. It speaks the
 * protocol as netinteraction/ writes and parses it: every command is a GET with its values in the
 * query string, on the page named by NetInteractionHelper.cmdCodeToString. Each start reads
 * stubs/server/data.json (relative to the project root) into fresh in-memory records; replies are
 * computed from the request and those records, and requests change them. The weather path is
 * answered too, as the app reaches it through the JVM proxy setting (absolute-form request line).
 * Files under stubs/server/files are served at /files/NAME; every URL in a reply is absolute and
 * names the host the request came in on.
 */
package telderex.project.financialsubsidies.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ReplacementServer {
	private static final File DATA = new File("stubs/server/data.json");
	private static final File FILES = new File("stubs/server/files");
	/**
	 * Shared by page and pageCount: 23 matching records make pages of 10, 10 and 3.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Ten minutes in milliseconds; register rejects a check code older than this.
	 */
	private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
	/**
	 * The one format for news add and end times, collect dates and the push request's time;
	 * parseTime accepts only this exact form.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Read at DayOfWeek's value minus one, so the array runs from Monday to Sunday.
	 */
	private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	/**
	 * A check code with its issue time in epoch milliseconds.
	 */
	private record Code(String code, long issued) {}

	private final HttpServer http;
	/**
	 * Each exchange runs on a pool thread, so the records below are touched only inside code
	 * synchronized on this object.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * The whole data.json document, changed in place by requests and never written back, so each
	 * start begins from the file again.
	 */
	private final JSONObject data;
	/**
	 * One code per number; a new request for the same number replaces the code and its issue time.
	 */
	private final Map<String, Code> codes = new HashMap<>();
	/**
	 * Plain six-digit passwords kept for lastPassword; the user records hold only their hash.
	 */
	private final Map<String, String> newPasswords = new HashMap<>();
	private final Random random = new Random();

	private ReplacementServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		// Binds the loopback address only; backlog 0 leaves the queue length to the system
		// default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server with fresh records on 127.0.0.1; port 0 takes any free port. */
	public static ReplacementServer start(int port) {
		try {
			return new ReplacementServer(port);
		} catch (IOException | JSONException e) {
			// Both a missing or malformed data.json and a busy port end up here, so callers need
			// no throws clause.
			throw new IllegalStateException("replacement server cannot start", e);
		}
	}

	public int getPort() {
		// Reads the bound address, so after start(0) it gives the port actually chosen.
		return http.getAddress().getPort();
	}

	public void stop() {
		// Stops without waiting for open exchanges, then interrupts any pool threads still
		// running.
		http.stop(0);
		pool.shutdownNow();
	}

	/** The code that 106 last issued for number, or null. */
	public synchronized String smsCode(String number) {
		Code code = codes.get(number);
		return code == null ? null : code.code();
	}

	/** The password that 104 last set for number, or null. */
	public synchronized String lastPassword(String number) {
		return newPasswords.get(number);
	}

	public static void main(String[] args) throws InterruptedException {
		ReplacementServer server = start(Integer.parseInt(args[0]));
		System.out.println("ReplacementServer: listening on 127.0.0.1:" + server.getPort());
		// Joining its own thread never returns, which keeps the process alive until it is killed
		// or interrupted.
		Thread.currentThread().join();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			// The Host header is used as given, so URLs in replies point back at the address the
			// client used; without it they name loopback and the bound port.
			String host = exchange.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			// Files never touch the records, so they are served outside the lock; a missing name
			// or a folder gives an empty 404.
			if (path.startsWith("/files/")) {
				File file = new File(FILES, path.substring("/files/".length()));
				if (!file.isFile()) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				}
				return;
			}
			String body;
			// reply reads and changes data, codes and newPasswords, so requests are answered one
			// at a time.
			synchronized (this) {
				body = reply(path, query(exchange.getRequestURI().getRawQuery()), base);
			}
			// null comes only from an unknown path; an empty string from a handler still goes out
			// as a 200 with no body.
			if (body == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				// Guessed from the first character: records go as JSON, while status codes such as
				// -1 or 0 go as plain text.
				String type = body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain";
				send(exchange, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		} finally {
			exchange.close();
		}
	}

	/**
	 * A length of -1 tells HttpExchange there is no body, so the stream is opened only for a
	 * non-empty body, whose exact length is announced first.
	 */
	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/**
	 * Chosen by file name suffix alone; served files carry no charset.
	 */
	private static String contentType(String name) {
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".mp4")) return "video/mp4";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/**
	 * For example "number=138&pwd=a%2Bb&T" gives number "138", pwd "a+b" and T "". A plus sign
	 * decodes to a space, values are trimmed but names are not, and a repeated name keeps its last
	 * value.
	 */
	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<>();
		if (raw == null) return params;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
		}
		return params;
	}

	/**
	 * Missing text parameters become "" and missing numbers 0 through toInt, so handlers never see
	 * null; an unknown path gives null, which handle answers with 404.
	 */
	private String reply(String path, Map<String, String> q, String base) throws JSONException {
		switch (path) {
		case "/Login.aspx": return login(q.getOrDefault("number", ""), q.getOrDefault("pwd", ""), q.getOrDefault("T", ""));
		case "/Register.aspx": return register(q.getOrDefault("number", ""), q.getOrDefault("pwd", ""), q.getOrDefault("code", ""), q.getOrDefault("IMEI", ""));
		case "/AlterUser_Pwd.aspx": return modifyPassword(q.getOrDefault("number", ""), q.getOrDefault("oldPwd", ""), q.getOrDefault("newPwd", ""));
		case "/Get_RetrievePwd.aspx": return forgetPassword(q.getOrDefault("number", ""));
		// A bare URL string, or "" when loginPic is empty or absent.
		case "/LoginPic.aspx": return fileUrl(base, data.optString("loginPic"));
		case "/Get_CAPTCHA.aspx": return checkCode(q.getOrDefault("number", ""));
		case "/Register_Next.aspx": return bind(q.getOrDefault("number", ""), q.getOrDefault("name", ""), q.getOrDefault("card", ""), q.getOrDefault("bank", ""));
		case "/Get_Versions.aspx": return versions(base);
		case "/Menu.aspx": return newsTypes();
		case "/News_List.aspx": return newsList(toInt(q.get("type")), toInt(q.get("PageIndex")), base);
		case "/News_Content.aspx": return newsInfo(toInt(q.get("id")), base);
		case "/Get_TopNews.aspx": return topNews(base);
		case "/Send_News_Android.aspx": return newsPush(q.getOrDefault("time", ""), base);
		case "/Save_News.aspx": return collectNews(q.getOrDefault("number", ""), toInt(q.get("id")));
		case "/Delete_News.aspx": return cancelCollectNews(q.getOrDefault("number", ""), toInt(q.get("id")));
		case "/Get_Collect_List.aspx": return collectList(q.getOrDefault("number", ""));
		case "/Feedback_Sub.aspx": return feedback(q.getOrDefault("title", ""), q.getOrDefault("content", ""), q.getOrDefault("link", ""));
		// An empty search matches every record, since every string contains "".
		case "/Get_Feedback.aspx": return feedbackList("");
		case "/Get_Feedback_Search.aspx": return feedbackList(q.getOrDefault("C", ""));
		case "/Get_Feedback_Content.aspx": return feedbackInfo(toInt(q.get("id")));
		case "/Get_User_BT.aspx": return bankTransfers(q.getOrDefault("number", ""), q.getOrDefault("btime", ""), q.getOrDefault("etime", ""), toInt(q.get("pageIndex")), q.getOrDefault("T", ""));
		// Notices are keyed by the id's decimal string; an unknown id gives "", and a data file
		// without a notices object gives a 500.
		case "/Other_List.aspx": return data.getJSONObject("notices").optString(String.valueOf(toInt(q.get("id"))), "");
		case "/telematics/v3/weather": return weather(q.getOrDefault("location", ""), base);
		default: return null;
		}
	}

	// 101: the user's record, or -1 when the number, password hash or signature T is wrong.
	private String login(String number, String pwd, String t) throws JSONException {
		JSONObject user = user(number);
		// pwd is compared exactly with the stored value, and T case-sensitively with md5u's
		// uppercase hex, so a lowercase signature fails.
		if (user == null || !user.getString("pwd").equals(pwd) || !md5u(number + pwd + "#$@%").equals(t)) return "-1";
		// The reply echoes pwd as sent, which on success equals the stored value.
		return new JSONObject().put("dcLName", number).put("dcName", user.getString("name")).put("dcLPwd", pwd)
				.put("dcCard", user.getString("card")).put("dcBankCard", user.getString("bank")).toString();
	}

	private String register(String number, String pwd, String code, String imei) throws JSONException {
		// Checks run in this order: an empty field gives -2 even for a malformed number, and a
		// registered number gives -4 before the code is looked at.
		if (number.isEmpty() || pwd.isEmpty() || code.isEmpty()) return "-2";
		// Eleven digits: a 1, then 3 to 9, then nine more digits; any other form gives -3.
		if (!number.matches("1[3-9]\\d{9}")) return "-3";
		if (user(number) != null) return "-4";
		Code issued = codes.get(number);
		// A code survives a wrong guess and is removed only on success; at exactly ten minutes it
		// still passes, since the test is strictly greater.
		if (issued == null || !issued.code().equals(code) || System.currentTimeMillis() - issued.issued() > CODE_LIFETIME_MS) return "-1";
		codes.remove(number);
		// The new account starts unbound with empty name, card and bank, which bind fills in once.
		data.getJSONArray("users").put(new JSONObject().put("number", number).put("pwd", pwd).put("imei", imei)
				.put("name", "").put("card", "").put("bank", "").put("bound", false));
		return "0";
	}

	private String modifyPassword(String number, String oldPwd, String newPwd) throws JSONException {
		if (number.isEmpty() || oldPwd.isEmpty() || newPwd.isEmpty()) return "-2";
		JSONObject user = user(number);
		// A wrong old password gives -3 before the same-password check, so -1 is reached only with
		// the correct old password.
		if (user == null || !user.getString("pwd").equals(oldPwd)) return "-3";
		if (newPwd.equals(oldPwd)) return "-1";
		user.put("pwd", newPwd);
		return "0";
	}

	private String forgetPassword(String number) throws JSONException {
		JSONObject user = user(number);
		if (user == null) return "-1";
		// Zero-padded to six digits, so 42 becomes 000042.
		String password = String.format("%06d", random.nextInt(1000000));
		// Stored as md5u of the new password, so a later login must send that uppercase hash as
		// pwd, not the plain digits.
		user.put("pwd", md5u(password));
		newPasswords.put(number, password);
		System.out.println("ReplacementServer: SMS to " + number + ": new password " + password);
		return "0";
	}

	private String checkCode(String number) throws JSONException {
		// Registered numbers get no code; each request for a new number issues a fresh code and
		// restarts its ten minutes.
		if (user(number) != null) return "-2";
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(number, new Code(code, System.currentTimeMillis()));
		System.out.println("ReplacementServer: SMS to " + number + ": check code " + code);
		return "0";
	}

	private String bind(String number, String name, String card, String bank) throws JSONException {
		JSONObject user = user(number);
		if (user == null) return "-1";
		// An unknown number gives -1 before blank fields are checked; binding succeeds once, and
		// later calls give -3.
		if (name.isEmpty() || card.isEmpty() || bank.isEmpty()) return "-2";
		if (user.getBoolean("bound")) return "-3";
		user.put("name", name).put("card", card).put("bank", bank).put("bound", true);
		return "0";
	}

	private String versions(String base) throws JSONException {
		JSONObject version = data.getJSONObject("version");
		return new JSONObject().put("dcVName", version.getString("name")).put("dcPath", fileUrl(base, version.getString("file")))
				.put("dcRemark", version.getString("remark")).toString();
	}

	private String newsTypes() throws JSONException {
		JSONArray reply = new JSONArray();
		// A category is listed unless its record has menu set to false.
		for (JSONObject type : list("categories", c -> c.optBoolean("menu", true), null)) {
			reply.put(new JSONObject().put("c_id", type.getInt("id")).put("c_Pid", type.getInt("pid"))
					.put("c_name", type.getString("name")).put("c_color", type.getString("color")));
		}
		return reply.toString();
	}

	private String newsList(int type, int pageIndex, String base) throws JSONException {
		// Times compare as strings, which matches time order for the yyyy-MM-dd HH:mm:ss form.
		List<JSONObject> items = list("news", n -> n.optInt("type") == type, byNewest("time"));
		// Pages below 1, including an absent PageIndex read as 0, are served as page 1, and the
		// reply reports that page.
		int page = Math.max(pageIndex, 1);
		JSONArray rows = new JSONArray();
		// A page past the end gives an empty data array with the true PageCount: with 23 items,
		// page 5 starts at min(40, 23) = 23 and holds nothing.
		for (JSONObject n : page(items, page)) {
			rows.put(new JSONObject().put("dnIndex", n.getInt("id")).put("dn_MI_ID", type).put("dcTypeName", typeName(type))
					.put("dcTitle", n.getString("title")).put("dcDigest", n.getString("digest")).put("dcSource", n.getString("source"))
					.put("dcPic", fileUrl(base, n.getString("pic"))).put("dcVideo", fileUrl(base, n.getString("video")))
					.put("ddTime", n.getString("time")).put("dnSee", n.getInt("see")).put("dcColor", typeColor(type)));
		}
		return new JSONObject().put("PageIndex", page).put("PageCount", pageCount(items)).put("data", rows).toString();
	}

	// 203: reading a news item counts a view; its HTML goes URL-encoded, with /files/ links made absolute.
	private String newsInfo(int id, String base) throws JSONException {
		JSONObject n = news(id);
		// An unknown id gives an empty 200 body and counts no view.
		if (n == null) return "";
		// The count is raised before the reply is built, so the reply includes this read.
		n.put("see", n.getInt("see") + 1);
		int type = n.getInt("type");
		// Only links written as a double quote followed by /files/ are rewritten; single-quoted or
		// already absolute links stay as they are.
		String html = n.getString("content").replace("\"/files/", "\"" + base + "/files/");
		return new JSONObject().put("dn_MI_ID", type).put("dcTypeName", typeName(type)).put("dcTitle", n.getString("title"))
				.put("dcDigest", n.getString("digest")).put("dcSource", n.getString("source")).put("dcPic", fileUrl(base, n.getString("pic")))
				.put("dcContent", URLEncoder.encode(html, StandardCharsets.UTF_8)).put("dcVideo", fileUrl(base, n.getString("video")))
				.put("ddtime", n.getString("time")).put("dnSee", n.getInt("see")).put("dcColor", typeColor(type)).toString();
	}

	private String topNews(String base) throws JSONException {
		JSONArray reply = new JSONArray();
		// Only records with top set to true are included, newest time first.
		for (JSONObject n : list("news", n -> n.optBoolean("top"), byNewest("time"))) {
			int type = n.getInt("type");
			reply.put(new JSONObject().put("dnindex", n.getInt("id")).put("dcTitle", n.getString("title"))
					.put("dcPic", fileUrl(base, n.getString("pic"))).put("dn_MI_ID", type)
					.put("dcTypeName", typeName(type)).put("dcColor", typeColor(type)));
		}
		return reply.toString();
	}

	// 205: news added after time ("" or unreadable: all) whose push period has not ended yet.
	private String newsPush(String time, String base) throws JSONException {
		LocalDateTime after = parseTime(time);
		LocalDateTime now = LocalDateTime.now();
		JSONArray reply = new JSONArray();
		// Items whose push period has ended are skipped even when after is null; the list runs
		// oldest add first.
		for (JSONObject n : list("news", n -> (after == null || parseTime(n.optString("add")).isAfter(after))
				&& parseTime(n.optString("end")).isAfter(now), Comparator.comparing(n -> n.optString("add")))) {
			int type = n.getInt("type");
			reply.put(new JSONObject().put("dnIndex", n.getInt("id")).put("dnType", type).put("dcTitle", n.getString("title"))
					.put("adddate", n.getString("add")).put("enddate", n.getString("end")).put("dcTypeName", typeName(type))
					.put("dcColor", typeColor(type)).put("dcVideo", fileUrl(base, n.getString("video"))));
		}
		return reply.toString();
	}

	private String collectNews(String number, int id) throws JSONException {
		if (user(number) == null) return "-1";
		if (news(id) == null) return "-2";
		// Collecting the same item again adds nothing and returns 1.
		if (!list("collects", c -> c.optString("number").equals(number) && c.optInt("id") == id, null).isEmpty()) return "1";
		data.getJSONArray("collects").put(new JSONObject().put("number", number).put("id", id).put("date", LocalDateTime.now().format(TIME)));
		return "0";
	}

	private String cancelCollectNews(String number, int id) throws JSONException {
		if (user(number) == null) return "-1";
		JSONArray collects = data.getJSONArray("collects");
		// Walking backward keeps the indices valid while removing, so every duplicate is dropped;
		// the reply is 0 even when nothing matched.
		for (int i = collects.length() - 1; i >= 0; i--) {
			JSONObject c = collects.getJSONObject(i);
			if (c.getString("number").equals(number) && c.getInt("id") == id) collects.remove(i);
		}
		return "0";
	}

	private String collectList(String number) throws JSONException {
		JSONArray reply = new JSONArray();
		// An unknown number gives an empty array; collects come newest date first.
		for (JSONObject c : list("collects", c -> c.optString("number").equals(number), byNewest("date"))) {
			JSONObject n = news(c.getInt("id"));
			reply.put(new JSONObject().put("dcID", n.getInt("id")).put("dcTitle", n.getString("title"))
					.put("ddDate", c.getString("date")).put("dnType", n.getInt("type")));
		}
		return reply.toString();
	}

	private String feedback(String title, String content, String link) throws JSONException {
		if (title.isEmpty() || content.isEmpty()) return "-2";
		JSONArray all = data.getJSONArray("feedback");
		int id = 0;
		// The new id is one above the largest, or 1 for an empty list: ids 3 and 7 give 8, so ids
		// stay unique.
		for (int i = 0; i < all.length(); i++) id = Math.max(id, all.getJSONObject(i).getInt("id"));
		// The answer starts empty, so feedbackInfo sends an empty dcContent until the record is
		// edited.
		all.put(new JSONObject().put("id", id + 1).put("title", title).put("question", content).put("link", link).put("answer", ""));
		return "0";
	}

	// 402 and 403: newest first; search matches the title or the question.
	private String feedbackList(String search) throws JSONException {
		JSONArray reply = new JSONArray();
		for (JSONObject f : list("feedback", f -> f.optString("title").contains(search) || f.optString("question").contains(search),
				Comparator.comparingInt((JSONObject f) -> f.optInt("id")).reversed())) {
			reply.put(new JSONObject().put("dnindex", f.getInt("id")).put("dcTitle", f.getString("title")));
		}
		return reply.toString();
	}

	private String feedbackInfo(int id) throws JSONException {
		List<JSONObject> found = list("feedback", f -> f.optInt("id") == id, null);
		// An unknown id gives an empty 200 body; the first match wins.
		if (found.isEmpty()) return "";
		JSONObject f = found.get(0);
		return new JSONObject().put("dcTitle", f.getString("title")).put("dcQContent", f.getString("question"))
				.put("dcContent", URLEncoder.encode(f.getString("answer"), StandardCharsets.UTF_8)).toString();
	}

	// 501 seeds are dated daysAgo days before the day this server started, so the app's spans (relative to today) keep holding them.
	private final LocalDate started = LocalDate.now();

	// 501: T must be MD5U(number + stored password hash + "#$@%"); the span's ends are inclusive, a blank end is open.
	private String bankTransfers(String number, String begin, String end, int pageIndex, String t) throws JSONException {
		JSONObject user = user(number);
		// The signature uses the stored password, where login uses the one sent; an unknown number
		// or a bad signature gives -2.
		if (user == null || !md5u(number + user.getString("pwd") + "#$@%").equals(t)) return "-2";
		// Dates must be ISO yyyy-MM-dd; a blank or unreadable value leaves that end of the span
		// open.
		LocalDate from = parseDate(begin), to = parseDate(end);
		List<JSONObject> items = list("transfers", b -> {
			LocalDate date = started.minusDays(b.optInt("daysAgo"));
			// For example, a record with daysAgo 3 and a begin seven days before started falls
			// inside the span, so it is kept when end is blank.
			return b.optString("number").equals(number) && (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to));
		}, Comparator.comparingInt((JSONObject b) -> b.optInt("daysAgo")));
		int page = Math.max(pageIndex, 1);
		JSONArray rows = new JSONArray();
		for (JSONObject b : page(items, page)) {
			// Each row is the ISO date, a space, then the record's text.
			rows.put(new JSONObject().put("butie", started.minusDays(b.getInt("daysAgo")) + " " + b.getString("text")));
		}
		return new JSONObject().put("PageIndex", page).put("PageCount", pageCount(items)).put("data", rows).toString();
	}

	// The weather service: today (with the current temperature) and the next days of the city's record.
	private String weather(String city, String base) throws JSONException {
		JSONObject record = data.getJSONObject("weather").optJSONObject(city);
		// An unknown city gets error -3, still sent as JSON with status 200.
		if (record == null) return new JSONObject().put("error", -3).put("status", "No result available").toString();
		LocalDate today = LocalDate.now();
		JSONArray days = record.getJSONArray("days");
		JSONArray reply = new JSONArray();
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			// Day i is today plus i, so the record's days are always labelled from today.
			LocalDate date = today.plusDays(i);
			// On a Wednesday, getValue is 3 and the label comes from WEEKDAYS[2].
			String label = WEEKDAYS[date.getDayOfWeek().getValue() - 1];
			// Only the first day carries month, day and the record's current temperature now.
			if (i == 0) label += " " + date.getMonthValue() + "月" + date.getDayOfMonth() + "日 (实时：" + record.getInt("now") + "℃)";
			reply.put(new JSONObject().put("date", label).put("dayPictureUrl", fileUrl(base, day.getString("pic")))
					.put("weather", day.getString("weather")).put("wind", day.getString("wind")).put("temperature", day.getString("temperature")));
		}
		return new JSONObject().put("error", 0).put("status", "success").put("date", today.toString())
				.put("results", new JSONArray().put(new JSONObject().put("currentCity", city).put("weather_data", reply))).toString();
	}

	private List<JSONObject> list(String name, Predicate<JSONObject> filter, Comparator<JSONObject> order) throws JSONException {
		JSONArray all = data.getJSONArray(name);
		List<JSONObject> result = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			// The records themselves are collected, not copies, so a caller's put changes data;
			// that is how views, passwords and bindings last until stop.
			if (filter.test(all.getJSONObject(i))) result.add(all.getJSONObject(i));
		}
		if (order != null) result.sort(order);
		return result;
	}

	private static Comparator<JSONObject> byNewest(String key) {
		// Records without the key sort as "" and so come last.
		return Comparator.comparing((JSONObject o) -> o.optString(key)).reversed();
	}

	private static List<JSONObject> page(List<JSONObject> items, int page) {
		// Callers clamp page to at least 1, since page 0 would make a negative start and subList
		// would throw. With 23 items, page 3 runs from 20 to 23.
		int from = Math.min((page - 1) * PAGE_SIZE, items.size());
		return items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
	}

	private static int pageCount(List<JSONObject> items) {
		// Ceiling division: 0 items give 0 pages, 20 give 2, 21 give 3.
		return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	private JSONObject user(String number) throws JSONException {
		// The first record with the number wins; optString also lets records without a number
		// match an empty number.
		List<JSONObject> found = list("users", u -> u.optString("number").equals(number), null);
		return found.isEmpty() ? null : found.get(0);
	}

	private JSONObject news(int id) throws JSONException {
		List<JSONObject> found = list("news", n -> n.optInt("id") == id, null);
		return found.isEmpty() ? null : found.get(0);
	}

	private JSONObject category(int type) throws JSONException {
		List<JSONObject> found = list("categories", c -> c.optInt("id") == type, null);
		// An unknown type gives an empty object, so its name is "" and its color #000000.
		return found.isEmpty() ? new JSONObject() : found.get(0);
	}

	private String typeName(int type) throws JSONException {
		return category(type).optString("name");
	}

	private String typeColor(int type) throws JSONException {
		return category(type).optString("color", "#000000");
	}

	private static String fileUrl(String base, String name) {
		// An empty name gives "", so the client gets no URL; otherwise a.png becomes base +
		// "/files/a.png".
		return name.isEmpty() ? "" : base + "/files/" + name;
	}

	private static int toInt(String value) {
		try {
			// Null, blank and non-numeric values all give 0; " 12" trims to 12.
			return Integer.parseInt(value == null ? "" : value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static LocalDateTime parseTime(String value) {
		try {
			// Only the exact pattern parses; a value without seconds, or an empty string, gives
			// null.
			return LocalDateTime.parse(value, TIME);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static LocalDate parseDate(String value) {
		try {
			return LocalDate.parse(value);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static String md5u(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02X on a byte gives two uppercase digits, with negative bytes as their unsigned
				// value, so the result is always 32 characters.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
