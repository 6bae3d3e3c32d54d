package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the maker's API hosts (api.learnsite.example, apps.learnsite.example) and file
 * hosts (static.example, static.media-host.example, ...), which cannot be had here. The app reaches
 * it through the system properties http.proxyHost=127.0.0.1 and http.proxyPort=getPort(), so its
 * fixed URLs stay unchanged. Given a data folder it
 * - serves folder/HOST/PATH for any other URL, with Range requests (206) and HEAD; 404 when absent;
 * - keeps uploaded study records (.../updateStudyRecord.plain) and test records
 *   (.../updateTestRecord.plain) in studyRecords / testRecords, answering {"result":"1"} for a
 *   well-formed record and {"result":"0"} otherwise;
 * - answers .../getMbText.jsp?titleid=N from folder/mbtext/N.json (a JSON array of MbText rows) as
 *   {"result":"1","titleid":N,"total":rows,"data":[...]}, or {"result":"0"} for an unknown title.
 * Run: main(folder, port).
 */
public class ReplacementServer {
	static final String[] STUDY_FIELDS = { "appName", "appId", "uid", "LessonId", "Lesson", "TestNumber",
			"BeginTime", "EndTime", "EndFlg", "Device", "DeviceId", "IP", "updateTime" };
	static final String[] TEST_FIELDS = { "uid", "LessonId", "TestNumber", "AnswerResult", "UserAnswer",
			"RightAnswer", "TestTime", "BeginTime" };
	static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	public final List<Map<String, String>> studyRecords = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> testRecords = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	private final File folder;
	private HttpServer http;

	public ReplacementServer(File folder) {
		this.folder = folder;
	}

	/** Listens on 127.0.0.1:port; port 0 takes any free port. */
	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer server = new ReplacementServer(new File(args[0]));
		server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("ReplacementServer on 127.0.0.1:" + server.getPort() + " serving " + args[0]);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		if (path.endsWith("/updateStudyRecord.plain")) {
			send(ex, result(keep(studyRecords, "study", query, studyRecord(query))));
		} else if (path.endsWith("/updateTestRecord.plain")) {
			send(ex, result(keep(testRecords, "test", query, testRecord(query))));
		} else if (path.endsWith("/getMbText.jsp")) {
			send(ex, mbText(query.get("titleid")));
		} else {
			sendFile(ex, new File(folder, ex.getRequestHeaders().getFirst("Host") + path));
		}
	}

	/** The study record when every field is there and both times parse, else null. */
	private static Map<String, String> studyRecord(Map<String, String> query) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setLenient(false);
			format.parse(query.get("BeginTime"));
			format.parse(query.get("EndTime"));
			return query.keySet().containsAll(Arrays.asList(STUDY_FIELDS)) ? query : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The test record (the jsonStr's fields, DeviceId, appName) when all are there, else null. */
	private static Map<String, String> testRecord(Map<String, String> query) {
		try {
			JSONObject json = new JSONObject(query.get("jsonStr"));
			json.getInt("TestNumber");
			json.getInt("AnswerResult");
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (String field : TEST_FIELDS) {
				record.put(field, json.getString(field));
			}
			for (String field : new String[] { "DeviceId", "appName" }) {
				if (query.get(field) == null) {
					return null;
				}
				record.put(field, query.get(field));
			}
			return record;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean keep(List<Map<String, String>> records, String kind, Map<String, String> query,
			Map<String, String> record) {
		if (record == null) {
			System.out.println("ReplacementServer: refused " + kind + " record " + query);
			return false;
		}
		records.add(record);
		System.out.println("ReplacementServer: stored " + kind + " record " + record);
		return true;
	}

	private static String result(boolean ok) {
		return "{\"result\":\"" + (ok ? 1 : 0) + "\"}";
	}

	private String mbText(String titleId) {
		try {
			int id = Integer.parseInt(titleId);
			File file = new File(folder, "mbtext/" + id + ".json");
			if (!file.isFile()) {
				return result(false);
			}
			JSONArray rows = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			return new JSONObject().put("result", "1").put("titleid", id).put("total", rows.length())
					.put("data", rows).toString();
		} catch (Exception e) {
			return result(false);
		}
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** The file or the asked byte range of it; 404 with no body when absent. */
	private static void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long length = file.length(), from = 0, to = length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (m.group(2).length() > 0) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, to - from + 1 > 0 ? to - from + 1 : -1);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = ex.getResponseBody();
		in.seek(from);
		byte[] buffer = new byte[8192];
		for (long left = to - from + 1; left > 0;) {
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
			out.write(buffer, 0, n);
			left -= n;
		}
		in.close();
	}
}
