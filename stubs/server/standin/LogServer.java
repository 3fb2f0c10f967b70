package standin;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Where the app's logs go: the log server of the com.bramelor library (POST
 * http://update.examplevendor.example:8080/vms/logapi.i, m=reqLogId gives each log record an id,
 * m=uploadLog takes one record's zip as multipart "fileContent") and the app server's
 * api/log.do m=sendLog, which keeps the CMCC log text a user sends.
 */
public class LogServer {
	public static final String HOST = "update.examplevendor.example";

	/** One uploaded log zip: its file name, the record it was sent for and its bytes. */
	public static class Upload {
		public String fileName;
		public JsonObject record;
		public byte[] zip;
	}

	/** The records given ids by m=reqLogId, by id. */
	public final Map<Integer, JsonObject> records = new ConcurrentHashMap<>();
	/** The zips received by m=uploadLog, in order. */
	public final List<Upload> uploads = new CopyOnWriteArrayList<>();
	/** The texts received by api/log.do m=sendLog: userId, logType, content. */
	public final List<Map<String, String>> sentLogs = new CopyOnWriteArrayList<>();

	private final AtomicInteger nextId = new AtomicInteger(101);

	LogServer(StandInServer server) {
		server.route(HOST + "/vms/logapi.i", r -> {
			if ("reqLogId".equals(r.query.get("m"))) {
				return requestIds(r);
			}
			if ("uploadLog".equals(r.query.get("m"))) {
				return upload(r);
			}
			return Reply.of(404, "text/plain", new byte[0]);
		});
		server.api("log.do", "sendLog", r -> {
			Map<String, String> log = new LinkedHashMap<>();
			for (String field : new String[] { "userId", "logType", "content" }) {
				log.put(field, r.param(field));
			}
			sentLogs.add(log);
			return null;
		});
	}

	/** Gives each record of paramArr an id; a record without idFlag gets 0 (not to be sent). */
	private Reply requestIds(Request r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : JsonParser.parseString(r.param("paramArr")).getAsJsonArray()) {
			JsonObject record = e.getAsJsonObject();
			String idFlag = record.has("idFlag") ? record.get("idFlag").getAsString() : "";
			int id = idFlag.isEmpty() ? 0 : nextId.getAndIncrement();
			if (id != 0) {
				records.put(id, record);
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", id);
			item.addProperty("idFlag", idFlag);
			out.add(item);
		}
		return reply("000000", out);
	}

	/** Keeps the zip sent for an id that m=reqLogId gave; an unknown id is refused. */
	private Reply upload(Request r) {
		Map<String, String> names = new HashMap<>();
		Map<String, byte[]> parts = multipart(r, names);
		String idText = parts.containsKey("id") ? new String(parts.get("id"), StandardCharsets.UTF_8) : r.param("id");
		int id = idText == null ? 0 : Integer.parseInt(idText.trim());
		JsonObject record = records.get(id);
		if (record == null) {
			return reply("100001", null);
		}
		if (parts.containsKey("fileContent")) {
			Upload u = new Upload();
			u.fileName = names.get("fileContent");
			u.record = record;
			u.zip = parts.get("fileContent");
			uploads.add(u);
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", id);
		return reply("000000", data);
	}

	private static Reply reply(String code, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("MsgCode", code);
		if (data != null) {
			o.add("MsgData", data);
		}
		return Reply.json(o.toString());
	}

	/** The parts of a multipart/form-data body by name (file names into names); none for other bodies. */
	static Map<String, byte[]> multipart(Request r, Map<String, String> names) {
		Map<String, byte[]> parts = new HashMap<>();
		String type = r.header("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			return parts;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String piece : body.split(Pattern.quote("--" + boundary))) {
			int end = piece.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = piece.substring(0, end);
			String name = attribute(head, "name");
			if (name == null) {
				continue;
			}
			String content = piece.substring(end + 4, piece.length() - 2);
			parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			if (attribute(head, "filename") != null) {
				names.put(name, attribute(head, "filename"));
			}
		}
		return parts;
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
