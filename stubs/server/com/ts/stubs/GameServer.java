package com.ts.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product: a small replacement for the maker's game servers, which can't be had.
 * It answers the SOAP (.asmx) and JSON REST (.svc) calls the SDK makes over raw sockets on
 * 127.0.0.1:80 (stubs/hosts maps the servers' names there). State is in memory and every reply is
 * computed from the requests received: scores are stored and ranked, accounts created can log in,
 * posted messages are listed, coin balances are kept, table data is relayed by long poll. Rooms,
 * tables, game settings, cross ads and the shop's catalogue are its own small seed.
 * Started in-process by the tests and by the README's start command: GameServer.start().
 */
public class GameServer {

	static final Object lock = new Object();
	static boolean started = false;
	/** How long a waitfordata poll is held before it is answered with error "timeout". */
	static long pollMillis = Long.getLong("stub.poll.ms", 15000);

	public static void start() {
		synchronized (GameServer.class) {
			if (started)
				return;
			started = true;
			try {
				final ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
				Thread accept = new Thread("stub-server") {
					public void run() {
						while (true) {
							try {
								final Socket s = server.accept();
								Thread t = new Thread("stub-conn") {
									public void run() {
										serve(s);
									}
								};
								t.setDaemon(true);
								t.start();
							} catch (Exception e) {
								return;
							}
						}
					}
				};
				accept.setDaemon(true);
				accept.start();
			} catch (BindException e) {
				// already serving, started from another class loader of this JVM
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	// ------------------------------------------------------------------ HTTP

	static void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int end = -1;
			while (end < 0) {
				int b = in.read();
				if (b < 0)
					return;
				buf.write(b);
				byte[] a = buf.toByteArray();
				int n = a.length;
				if (n >= 4 && a[n - 4] == '\r' && a[n - 3] == '\n' && a[n - 2] == '\r' && a[n - 1] == '\n')
					end = n;
			}
			String head = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
			String[] lines = head.split("\r\n");
			String[] requestLine = lines[0].split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (int i = 1; i < lines.length; i++) {
				int c = lines[i].indexOf(':');
				if (c > 0)
					headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
			}
			int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < length; i++) {
				int b = in.read();
				if (b < 0)
					break;
				body.write(b);
			}
			String path = requestLine[1];
			if (path.endsWith(".asmx")) {
				// SOAP clients send the envelope's char count: read on until the envelope ends
				s.setSoTimeout(300);
				try {
					while (!new String(body.toByteArray(), StandardCharsets.UTF_8).trim().endsWith("Envelope>")) {
						int b = in.read();
						if (b < 0)
							break;
						body.write(b);
					}
				} catch (SocketTimeoutException e) {
				}
				s.setSoTimeout(0);
			}
			String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
			byte[] reply;
			String type = "text/xml; charset=utf-8";
			if (path.endsWith(".asmx")) {
				reply = soap(path, headers.get("soapaction"), text).getBytes(StandardCharsets.US_ASCII);
			} else if (path.startsWith("/img/")) {
				reply = png(path);
				type = "image/png";
			} else {
				reply = rest(path, requestLine[0], text).getBytes(StandardCharsets.US_ASCII);
				type = "application/json";
			}
			String header = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + reply.length
					+ "\r\nConnection: close\r\n\r\n";
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			all.write(header.getBytes(StandardCharsets.US_ASCII));
			all.write(reply);
			OutputStream out = s.getOutputStream();
			out.write(all.toByteArray());
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	// ------------------------------------------------------------------ SOAP

	static String soap(String path, String action, String envelope) {
		String method = "";
		if (action != null)
			method = action.replace("\"", "").replaceAll(".*/", "");
		Map<String, String> f = new SoapFields(envelope);
		StringBuilder out = new StringBuilder();
		try {
			synchronized (lock) {
				soapMethod(method, f, out);
			}
		} catch (Fault e) {
			out.setLength(0);
			out.append(el("status", "error")).append(el("error", e.getMessage()));
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ method + "Response xmlns=\"http://tempuri.org/\">" + out + "</" + method
				+ "Response></soap:Body></soap:Envelope>";
	}

	/** The request's elements by local name (the first of each), their text unescaped. */
	static class SoapFields extends HashMap<String, String> {
		SoapFields(String xml) {
			Matcher m = Pattern.compile("<(?:\\w+:)?(\\w+)(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
			while (m.find())
				if (!containsKey(m.group(1)))
					put(m.group(1), unescape(m.group(2)));
		}

		public String get(Object key) {
			String v = super.get(key);
			return v == null ? "" : v;
		}
	}

	static class Fault extends RuntimeException {
		Fault(String message) {
			super(message);
		}
	}

	static void soapMethod(String method, Map<String, String> f, StringBuilder out) {
		String ok = el("status", "success");
		if (method.equals("keyValue")) {
			// a new device key for each request
			out.append(el("value", "D" + (++deviceSeq) + Long.toString(System.nanoTime() % 100000, 36))).append(ok);
		} else if (method.equals("updateData")) {
			String key = f.get("game") + "|" + f.get("key");
			Integer n = usage.get(key);
			usage.put(key, n == null ? 1 : n + 1);
			out.append(ok);
		} else if (method.equals("getSettings")) {
			out.append(el("intr", "30")).append(el("ti", "3")).append(el("stat", "11213040")).append(ok);
		} else if (method.equals("updateScore")) {
			simpleScores.add(new String[] { f.get("game"), f.get("player"), f.get("score"), f.get("city"), f.get("country") });
			out.append(ok);
		} else if (method.equals("getTopScorer")) {
			Map<String, String[]> best = new LinkedHashMap<String, String[]>();
			for (String[] s : simpleScores)
				if (s[0].equals(f.get("name")) && (!best.containsKey(s[1]) || better(s[2], best.get(s[1])[1], f.get("asc"))))
					best.put(s[1], new String[] { s[1], s[2], s[3], s[4] });
			appendPlscores(out, new ArrayList<String[]>(best.values()), f.get("asc"), count(f.get("count")));
			out.append(ok);
		} else if (method.equals("updateChallengeScore")) {
			String key = f.get("game") + "|" + f.get("chNo") + "|" + f.get("devID");
			String[] old = challengeScores.get(key);
			if (old == null || Double.parseDouble(f.get("score")) > Double.parseDouble(old[1]))
				challengeScores.put(key, new String[] { f.get("player"), f.get("score"), f.get("city"), f.get("country"), f.get("devID") });
			out.append(ok);
		} else if (method.equals("getChallengeTopScorer")) {
			if (f.get("name").length() == 0)
				throw new Fault("Unknown game");
			appendPlscores(out, challengeList(f.get("name"), f.get("chNo")), f.get("asc"), count(f.get("count")));
			out.append(ok);
		} else if (method.equals("getChallengeRank")) {
			for (int ch = 1; ch <= 3; ch++) {
				List<String[]> list = challengeList(f.get("game"), "" + ch);
				sortScores(list, 1, f.get("asc"));
				for (int i = 0; i < list.size(); i++)
					if (list.get(i)[4].equals(f.get("devID")))
						out.append("<chrank>").append(el("rank", (i + 1) + "/" + list.size())).append(el("chno", "" + ch)).append("</chrank>");
			}
			out.append(ok);
		} else if (method.equals("createMessage")) {
			createMessage(f, out);
		} else if (method.equals("getLatestMessage")) {
			latestMessages(f, out);
		} else if (ngMethod(method, f, out)) {
			// online tables
		} else {
			throw new Fault("Unknown method " + method);
		}
	}

	static int count(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	static boolean better(String a, String b, String asc) {
		double d = Double.parseDouble(a) - Double.parseDouble(b);
		return "1".equals(asc) ? d < 0 : d > 0;
	}

	/** Rows sorted on the score at index col, best first. */
	static void sortScores(List<String[]> rows, final int col, final String asc) {
		Collections.sort(rows, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				int c = Double.compare(Double.parseDouble(b[col]), Double.parseDouble(a[col]));
				return "1".equals(asc) ? -c : c;
			}
		});
	}

	/** Rows {player, score, city, country, ...}, best first, as plscore elements. */
	static void appendPlscores(StringBuilder out, List<String[]> rows, String asc, int count) {
		sortScores(rows, 1, asc);
		for (int i = 0; i < rows.size() && i < count; i++) {
			String[] r = rows.get(i);
			out.append("<plscore>").append(el("player", r[0])).append(el("score", num(Double.parseDouble(r[1]))))
					.append(el("city", r[2])).append(el("country", r[3])).append("</plscore>");
		}
	}

	static List<String[]> challengeList(String game, String chNo) {
		List<String[]> list = new ArrayList<String[]>();
		for (Map.Entry<String, String[]> e : challengeScores.entrySet())
			if (e.getKey().startsWith(game + "|" + chNo + "|"))
				list.add(e.getValue());
		return list;
	}

	// message boards: messages.asmx

	static void createMessage(Map<String, String> f, StringBuilder out) {
		Account a = accounts.get(f.get("Username"));
		if (a == null || !a.pass.equals(f.get("Password")))
			throw new Fault("Login to post messages");
		if (f.get("msg").trim().length() == 0)
			throw new Fault("Message is empty");
		String[] m = new String[] { "" + (++messageSeq), f.get("game"), f.get("type"), f.get("threadid"), a.uid, a.name, f.get("msg") };
		if (m[3].equals("0") || m[3].equals(""))
			m[3] = m[0];
		else if (thread(m[1], m[2], m[3]).isEmpty())
			throw new Fault("No such thread");
		messages.add(m);
		out.append(el("status", "success"));
	}

	static List<String[]> thread(String game, String type, String threadid) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] m : messages)
			if (m[1].equals(game) && m[2].equals(type) && m[3].equals(threadid))
				list.add(m);
		return list;
	}

	static void latestMessages(Map<String, String> f, StringBuilder out) {
		List<String[]> list = new ArrayList<String[]>();
		if (f.get("threadid").equals("0")) {
			for (int i = messages.size() - 1; i >= 0; i--) {
				String[] m = messages.get(i);
				if (m[1].equals(f.get("game")) && m[2].equals(f.get("type")) && m[0].equals(m[3]))
					list.add(m);
			}
		} else {
			list = thread(f.get("game"), f.get("type"), f.get("threadid"));
		}
		int from = count(f.get("index"));
		for (int i = from; i < list.size() && i < from + count(f.get("count")); i++) {
			String[] m = list.get(i);
			out.append("<message>").append(el("name", m[5])).append(el("userid", m[4])).append(el("threadid", m[3]))
					.append(el("msg", m[6])).append("</message>");
		}
		out.append(el("status", "success"));
	}

	// online tables and chat: ng.asmx

	static class Table {
		String gid, rid, name;
		int limit;
		LinkedHashMap<String, String> players = new LinkedHashMap<String, String>();
		String state = "";
		long activity = 0;

		Table(String gid, String rid, String name, int limit) {
			this.gid = gid;
			this.rid = rid;
			this.name = name;
			this.limit = limit;
		}
	}

	static final String[][] ROOMS = { { "r1", "Beginners", "2" }, { "r2", "Experts", "4" } };
	static final Map<String, Table> tables = new LinkedHashMap<String, Table>();
	static {
		tables.put("g11", new Table("g11", "r1", "Table 1", 2));
		tables.put("g12", new Table("g12", "r1", "Table 2", 2));
		tables.put("g21", new Table("g21", "r2", "Table 1", 4));
	}
	static final Map<String, ArrayDeque<String[]>> mail = new HashMap<String, ArrayDeque<String[]>>();
	static final Map<String, Long> waiting = new HashMap<String, Long>();
	static long waitSeq = 0;

	/** A table of the seed, or the group of that name (the chat lobby), made on first use. */
	static Table group(String game) {
		Table t = tables.get(game);
		if (t == null) {
			t = new Table(game, "", game, 0);
			tables.put(game, t);
		}
		return t;
	}

	static void join(Table t, String pid, String name) {
		if (pid.length() == 0)
			throw new Fault("plerror");
		if (!t.players.containsKey(pid) && t.limit > 0 && t.players.size() >= t.limit)
			throw new Fault("maxplayer");
		t.players.put(pid, name);
		lock.notifyAll();
	}

	static void post(Table t, String from, String to, String data) {
		ArrayDeque<String[]> q = mail.get(t.gid + "|" + to);
		if (q == null)
			mail.put(t.gid + "|" + to, q = new ArrayDeque<String[]>());
		q.add(new String[] { from, data });
		lock.notifyAll();
	}

	static boolean ngMethod(String method, Map<String, String> f, StringBuilder out) {
		String ok = el("status", "success");
		if (method.equals("join")) {
			join(group(f.get("game")), f.get("pid"), f.get("name"));
		} else if (method.equals("joinNG")) {
			join(group(f.get("gid")), f.get("pid"), f.get("name"));
		} else if (method.equals("unjoin") || method.equals("unjoinNG")) {
			Table t = group(method.equals("unjoin") ? f.get("game") : f.get("gid"));
			if (t.players.remove(f.get("pid")) == null)
				throw new Fault("plerror");
			lock.notifyAll();
		} else if (method.equals("getRooms")) {
			for (String[] r : ROOMS) {
				int players = 0;
				for (Table t : tables.values())
					if (t.rid.equals(r[0]))
						players += t.players.size();
				out.append("<room>").append(el("name", r[1])).append(el("rid", r[0])).append(el("joinlimit", r[2]))
						.append(el("pl", "" + players)).append("</room>");
			}
		} else if (method.equals("getRoomGames")) {
			boolean found = false;
			for (Table t : tables.values())
				if (t.rid.equals(f.get("rid"))) {
					found = true;
					out.append("<game>").append(el("name", t.name)).append(el("gid", t.gid)).append(el("joinlimit", "" + t.limit))
							.append(el("pls", "" + t.players.size()))
							.append(el("act", t.activity == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t.activity))))
							.append("</game>");
				}
			if (!found)
				throw new Fault("No such room");
		} else if (method.equals("getGameData")) {
			Table t = tables.get(f.get("gid"));
			if (t == null)
				throw new Fault("No such table");
			out.append(ok).append("<data>").append(relay(t.state)).append("</data>");
			return true;
		} else if (method.equals("broadcast")) {
			Table t = group(f.get("game"));
			if (!t.players.containsKey(f.get("pidfrom")))
				throw new Fault("plerror");
			t.state = f.get("data");
			t.activity = System.currentTimeMillis();
			for (String pid : t.players.keySet())
				if (!pid.equals(f.get("pidfrom")))
					post(t, f.get("pidfrom"), pid, f.get("data"));
		} else if (method.equals("senddata")) {
			Table t = group(f.get("game"));
			if (!t.players.containsKey(f.get("pidto")))
				throw new Fault("Player is not online");
			post(t, f.get("pidfrom"), f.get("pidto"), f.get("data"));
		} else if (method.equals("waitfordata")) {
			waitForData(group(f.get("game")), f.get("pid"), out);
			return true;
		} else if (method.equals("getPlayers")) {
			for (Map.Entry<String, String> p : group(f.get("game")).players.entrySet())
				out.append("<pl>").append(el("name", p.getValue())).append(el("pid", p.getKey())).append("</pl>");
		} else if (method.equals("sendemail")) {
			if (!f.get("emailid").contains("@"))
				throw new Fault("Invalid email id");
		} else {
			return false;
		}
		out.append(ok);
		return true;
	}

	/** Long poll: the next data sent to pid at this table, else an error once a newer poll or the time comes. */
	static void waitForData(Table t, String pid, StringBuilder out) {
		String key = t.gid + "|" + pid;
		long me = ++waitSeq;
		waiting.put(key, me);
		lock.notifyAll();
		long deadline = System.currentTimeMillis() + pollMillis;
		while (true) {
			if (waiting.get(key) != me)
				throw new Fault("oldwait");
			if (!t.players.containsKey(pid))
				throw new Fault("plerror");
			ArrayDeque<String[]> q = mail.get(key);
			if (q != null && !q.isEmpty()) {
				String[] m = q.poll();
				out.append(el("status", "success")).append(el("pidfrom", m[0])).append("<data>").append(relay(m[1])).append("</data>");
				return;
			}
			long left = deadline - System.currentTimeMillis();
			if (left <= 0)
				throw new Fault("timeout");
			try {
				lock.wait(left);
			} catch (InterruptedException e) {
				throw new Fault("timeout");
			}
		}
	}

	// ------------------------------------------------------------------ REST

	static String rest(String path, String verb, String body) {
		JSONObject out = new JSONObject();
		try {
			JSONObject in = body.trim().length() == 0 ? new JSONObject() : new JSONObject(body);
			String name = path.substring(path.lastIndexOf('/') + 1);
			synchronized (lock) {
				if (path.contains("/Score.svc/"))
					scores(name, in, out);
				else if (path.contains("/users.svc/"))
					users(name, in, out);
				else if (path.contains("/collaboration.svc/") || path.contains("/SMSMessage.svc/"))
					feeds(path.contains("/SMSMessage.svc/"), name, in, out);
				else if (path.contains("/Shopping.svc/"))
					shop(name, in, out);
				else if (path.contains("/Family.svc/"))
					family(name, verb, in, out);
				else if (path.contains("/Bookmark.svc/"))
					bookmarks(name, in, out);
				else
					throw new Fault("Unknown path " + path);
			}
			if (!out.has("status"))
				out.put("status", "success");
		} catch (Exception e) {
			out = new JSONObject();
			try {
				out.put("status", "error");
				out.put("error", e instanceof Fault ? e.getMessage() : "Bad request: " + e);
			} catch (Exception ignored) {
			}
		}
		StringBuilder ascii = new StringBuilder();
		for (char c : out.toString().toCharArray())
			ascii.append(c < 128 ? "" + c : String.format("\\u%04x", (int) c));
		return ascii.toString();
	}

	// scores: Score.svc

	static class Post {
		String game, did;
		double scr;
		long time;
	}

	static final long DAY = 24L * 3600 * 1000;

	/** Best score per device in the period, ranked; each row {did, score}. */
	static List<Object[]> ranking(String game, String report, int asc) {
		long since = report.equals("daily") ? DAY : report.equals("weekly") ? 7 * DAY : report.equals("monthly") ? 30 * DAY : 0;
		long now = System.currentTimeMillis();
		final Map<String, Double> best = new LinkedHashMap<String, Double>();
		for (Post p : posts)
			if (p.game.equals(game) && (since == 0 || p.time > now - since)) {
				Double b = best.get(p.did);
				if (b == null || (asc == 1 ? p.scr < b : p.scr > b))
					best.put(p.did, p.scr);
			}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Map.Entry<String, Double> e : best.entrySet())
			rows.add(new Object[] { e.getKey(), e.getValue() });
		final int sign = asc == 1 ? 1 : -1;
		Collections.sort(rows, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return sign * Double.compare((Double) a[1], (Double) b[1]);
			}
		});
		return rows;
	}

	static int indexOf(List<Object[]> rows, String did) {
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i)[0].equals(did))
				return i;
		return -1;
	}

	static String rank(List<Object[]> rows, String did) {
		int i = indexOf(rows, did);
		return i < 0 ? "" : (i + 1) + "/" + rows.size();
	}

	static String[] profile(String did) {
		String[] p = profiles.get(did);
		return p == null ? new String[] { "", "", "" } : p;
	}

	/** The ahead players nearest to did first, as {score, name}. */
	static JSONArray ahead(List<Object[]> rows, String did, int n) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = indexOf(rows, did) - 1; i >= 0 && a.length() < n; i--)
			a.put(new JSONObject().put("score", num((Double) rows.get(i)[1])).put("name", profile((String) rows.get(i)[0])[0]));
		return a;
	}

	static void post(String game, String did, double scr) {
		Post p = new Post();
		p.game = game;
		p.did = did;
		p.scr = scr;
		p.time = System.currentTimeMillis();
		posts.add(p);
	}

	static void scores(String name, JSONObject in, JSONObject out) throws Exception {
		if (name.equals("backup")) {
			String did = in.getString("did");
			if (did.length() == 0)
				throw new Fault("No device key");
			profiles.put(did, new String[] { in.getString("name"), in.getString("city"), in.getString("cont") });
			post(in.getString("game"), did, in.getDouble("scr"));
			backups.put(in.getString("game") + "|" + did, in.optString("data"));
		} else if (name.equals("topscores")) {
			List<Object[]> rows = ranking(in.getString("game"), in.getString("report"), in.optInt("asc"));
			int count = in.optInt("count", 10), me = indexOf(rows, in.optString("did"));
			int from = 0, to = Math.min(rows.size(), count);
			if (in.optInt("cat") == 2 && me >= 0) {
				to = me + 1;
				from = Math.max(0, to - count);
			}
			JSONArray list = new JSONArray();
			for (int i = from; i < to; i++) {
				String did = (String) rows.get(i)[0];
				String[] p = profile(did);
				list.put(new JSONObject().put("scr", num((Double) rows.get(i)[1])).put("name", p[0]).put("city", p[1])
						.put("cont", p[2]).put("pid", did));
			}
			out.put("rank", rank(rows, in.optString("did"))).put("list", list);
		} else if (name.equals("myrank") || name.equals("score")) {
			String did = in.getString("devID");
			if (name.equals("score"))
				post(in.getString("game"), did, in.getDouble("score"));
			List<Object[]> rows = ranking(in.getString("game"), in.optString("report", "all"), in.optInt("asc"));
			out.put("rank", rank(rows, did)).put("ahead", ahead(rows, did, in.optInt("ahead", 2)));
		} else if (name.equals("activate")) {
			if (!pids.containsKey(in.getString("pid")))
				throw new Fault("Unknown player account");
			activated.put(in.getString("game") + "|" + in.getString("pid"), in.getString("did"));
		} else if (name.equals("restore")) {
			String did = activated.get(in.getString("game") + "|" + in.getString("pid"));
			String data = did == null ? null : backups.get(in.getString("game") + "|" + did);
			if (data == null || data.length() == 0)
				throw new Fault("No backup found for this account");
			out.put("backup", data);
		} else if (name.equals("challageAdd")) {
			JSONObject c = new JSONObject();
			for (String k : new String[] { "p1", "p2", "n1", "n2", "c1", "c2", "gm" })
				c.put(k, in.getString(k));
			c.put("scr", num(in.getDouble("scr"))).put("st", in.optInt("st")).put("id", challenges.size() + 1);
			challenges.add(c);
		} else if (name.equals("challageUpdate")) {
			int id = in.getInt("id");
			if (id < 1 || id > challenges.size())
				throw new Fault("No such challenge");
			challenges.get(id - 1).put("st", in.getInt("st"));
		} else if (name.equals("challagenum")) {
			int n = 0;
			for (JSONObject c : challenges)
				if (c.getString("gm").equals(in.getString("gm")) && c.getString("p2").equals(in.getString("did")) && c.getInt("st") != 2)
					n++;
			out.put("c", n);
		} else if (name.equals("challages")) {
			int type = in.getInt("type");
			JSONArray list = new JSONArray();
			int skip = in.optInt("indx");
			for (JSONObject c : challenges) {
				boolean mine = c.getString("p2").equals(in.getString("pid"));
				boolean made = c.getString("p1").equals(in.getString("pid"));
				boolean open = c.getInt("st") != 2 && c.getDouble("scr") > in.optDouble("scr", 0);
				if (!c.getString("gm").equals(in.getString("game")) || !(type == 3 ? made : mine) || (type == 2 && !open))
					continue;
				if (skip-- > 0)
					continue;
				String w = type == 3 ? "2" : "1";
				list.put(new JSONObject().put("n", c.getString("n" + w)).put("city", c.getString("c" + w)).put("p", c.getString("p" + w))
						.put("scr", c.getString("scr")).put("st", c.getInt("st")).put("id", c.getInt("id")));
			}
			out.put("list", list);
		} else {
			throw new Fault("Unknown path " + name);
		}
	}

	// accounts, coins and cross ads: users.svc

	static class Account {
		String uid, name, email, pass, pid, city = "", cont = "";
		long coins = 0;
	}

	static String fromB64(String s) {
		return new String(java.util.Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
	}

	static String toB64(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static Account account(JSONObject in) throws Exception {
		Account a = pids.get(in.getString("pid"));
		if (a == null)
			throw new Fault("Unknown player account");
		return a;
	}

	static final String[][] CROSS_ADS = { { "ca1", "com.ts.blackjack" }, { "ca2", "com.ts.bingo" }, { "ca3", "com.ts.housie" },
			{ "ca4", "com.ts.teenpatti" }, { "ca5", "com.ts.dominoes" } };
	static final String CROSS_STAMP = "2";
	static final int[][] AD_SEEDS = { { 1, 2 }, { 2, 1, 5 }, { 3, 2, 4 } };

	/** A referral key given out; nothing in the SDK records a referral, so it keeps no bonus yet. */
	static class Referral {
		String game, uid, key;
		int bonus = 0, count = 0;
	}

	static void users(String name, JSONObject in, JSONObject out) throws Exception {
		if (name.equals("account")) {
			Account a = new Account();
			a.uid = fromB64(in.getString("uid"));
			a.name = in.getString("name");
			a.email = fromB64(in.getString("email"));
			a.pass = fromB64(in.getString("pass"));
			if (accounts.containsKey(a.uid))
				throw new Fault("User id already exists");
			a.pid = "P" + (accounts.size() + 1);
			accounts.put(a.uid, a);
			pids.put(a.pid, a);
		} else if (name.equals("valid")) {
			Account a = accounts.get(fromB64(in.getString("uid")));
			boolean valid = a != null && a.pass.equals(fromB64(in.getString("pass")));
			out.put("pid", valid ? a.pid : "").put("valid", valid ? "yes" : "no");
		} else if (name.equals("profile")) {
			Account a = account(in);
			out.put("name", a.name).put("city", a.city).put("cont", a.cont).put("pass", toB64(a.pass)).put("email", toB64(a.email));
		} else if (name.equals("updateprofile")) {
			Account a = account(in);
			a.name = in.getString("name");
			a.email = fromB64(in.getString("email"));
			a.pass = fromB64(in.getString("pass"));
			a.city = in.getString("city");
			a.cont = in.getString("cont");
		} else if (name.equals("password")) {
			String email = fromB64(in.getString("email"));
			boolean known = false;
			for (Account a : accounts.values())
				known |= email.length() > 0 && a.email.equalsIgnoreCase(email);
			if (!known)
				throw new Fault("Email id is not registered");
		} else if (name.equals("coins")) {
			out.put("crd", "" + account(in).coins);
		} else if (name.equals("credits")) {
			Account a = account(in);
			long crd = Long.parseLong(in.getString("crd"));
			if (crd <= 0)
				throw new Fault("Invalid amount");
			if (in.getInt("op") == 2 && crd > a.coins)
				throw new Fault("Insufficient coins");
			a.coins += in.getInt("op") == 2 ? -crd : crd;
		} else if (name.equals("richest")) {
			List<Account> rich = new ArrayList<Account>(accounts.values());
			Collections.sort(rich, new Comparator<Account>() {
				public int compare(Account a, Account b) {
					return Long.compare(b.coins, a.coins);
				}
			});
			JSONArray list = new JSONArray();
			String rank = "";
			for (int i = 0; i < rich.size(); i++) {
				Account a = rich.get(i);
				if (a.pid.equals(in.optString("pid")))
					rank = (i + 1) + "/" + rich.size();
				if (i < 10)
					list.put(new JSONObject().put("name", a.name).put("city", a.city).put("cont", a.cont).put("scr", "" + a.coins));
			}
			out.put("rank", rank).put("list", list);
		} else if (name.equals("crossad")) {
			JSONArray list = new JSONArray();
			if (!CROSS_STAMP.equals(in.optString("stamp")))
				for (String[] ad : CROSS_ADS)
					if (!ad[1].equals(in.optString("code")) && list.length() < 4)
						list.put(new JSONObject().put("id", ad[0]).put("url", ad[1]).put("indx", list.length() + 1)
								.put("image", "http://s.playhub.example/img/" + ad[0] + ".png"));
			out.put("list", list).put("stamp", CROSS_STAMP).put("reftime", 12);
		} else if (name.equals("ads")) {
			// its own seed: a game's ad networks (1-based positions, as TiddaAds.listAds takes them)
			String game = in.getString("game");
			if (game.length() == 0)
				throw new Fault("No game");
			int[] seed = AD_SEEDS[Math.abs(game.hashCode() % AD_SEEDS.length)];
			JSONArray list = new JSONArray();
			for (int n : seed)
				list.put(n);
			out.put("t", 10 * (seed.length + 1)).put("list", list);
		} else if (name.equals("key")) {
			Referral r = new Referral();
			r.game = in.getString("game");
			r.uid = "R" + (referrals.size() + 1);
			r.key = Long.toString(Math.abs(new java.util.Random().nextLong()), 36).toUpperCase();
			referrals.put(r.uid, r);
			out.put("key", r.key).put("uid", r.uid);
		} else if (name.equals("bonus")) {
			Referral r = referrals.get(in.getString("key"));
			if (r == null || !r.game.equals(in.getString("game")))
				throw new Fault("Unknown referral id");
			out.put("bonus", r.bonus).put("count", r.count);
		} else if (name.equals("updatecrossad")) {
			boolean known = false;
			for (String[] ad : CROSS_ADS)
				known |= ad[0].equals(in.getString("id"));
			if (!known)
				throw new Fault("Unknown cross ad");
			Integer n = adClicks.get(in.getString("id"));
			adClicks.put(in.getString("id"), n == null ? 1 : n + 1);
		} else {
			throw new Fault("Unknown path " + name);
		}
	}

	// shared lists and quotes: collaboration.svc, SMSMessage.svc

	static void feeds(boolean quotes, String name, JSONObject in, JSONObject out) throws Exception {
		List<JSONObject> items = quotes ? smsItems : collabItems;
		String group = quotes ? "" : in.optString("appid", in.optString("aid")) + "|" + in.optString("gid");
		long now = System.currentTimeMillis();
		if (name.equals("sync")) {
			long since;
			try {
				since = Long.parseLong(in.getString("sdate"));
			} catch (NumberFormatException e) {
				since = 0;
			}
			int need = 0;
			for (JSONObject it : items)
				if (it.getString("group").equals(group) && it.getLong("time") > since)
					need++;
			out.put("need", need);
		} else if (name.equals("addmsg") && quotes) {
			JSONObject it = new JSONObject().put("group", group).put("time", now).put("id", items.size() + 1).put("cat", in.getInt("cat"))
					.put("sms", in.getInt("sms")).put("type", in.getInt("type")).put("message", in.getString("message")).put("icon", "");
			items.add(it);
			out.put("cid", "" + it.getInt("id"));
		} else if (name.equals("addmsg")) {
			JSONArray list = in.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject src = list.getJSONObject(i);
				for (int j = items.size() - 1; j >= 0; j--)
					if (items.get(j).getString("group").equals(group) && items.get(j).getString("iid").equals(src.getString("iid")))
						items.remove(j);
				items.add(new JSONObject().put("group", group).put("time", now).put("id", ++feedSeq).put("iid", src.getString("iid"))
						.put("st", src.getInt("st")).put("msg", src.getString("msg")).put("ex", in.optLong("ex")));
			}
			out.put("sid", "" + feedSeq);
		} else if (name.equals("getmsg")) {
			long from;
			try {
				from = Long.parseLong(in.getString("index"));
			} catch (NumberFormatException e) {
				from = 0;
			}
			long sid = from;
			JSONArray list = new JSONArray();
			for (JSONObject it : items) {
				long ex = it.optLong("ex");
				if (!it.getString("group").equals(group) || it.getLong("id") <= from || (ex > 0 && ex < now)
						|| list.length() >= in.optInt("count", 10))
					continue;
				JSONObject row = new JSONObject(it.toString());
				row.remove("group");
				row.remove("time");
				list.put(row);
				sid = Math.max(sid, it.getLong("id"));
			}
			out.put("sid", "" + sid).put("itemlist", list);
		} else {
			throw new Fault("Unknown path " + name);
		}
	}

	// shop: Shopping.svc

	static final String[][] VENDORS = { { "v1", "Fresh Mart", "IN", "Pune", "Kothrud", "1", "18.50", "73.80" },
			{ "v2", "City Grocer", "IN", "Pune", "Baner", "2", "18.56", "73.78" },
			{ "v3", "Corner Store", "US", "Austin", "Downtown", "1", "30.27", "-97.74" } };
	static final String[][] COUNTRIES = { { "IN", "India" }, { "US", "United States" } };
	static final String[][] CITIES = { { "IN", "Pune" }, { "IN", "Mumbai" }, { "US", "Austin" } };

	static String[] vendor(String vid) {
		for (String[] v : VENDORS)
			if (v[0].equals(vid))
				return v;
		throw new Fault("Unknown vendor");
	}

	static JSONObject vendorRow(String[] v) throws Exception {
		return new JSONObject().put("sid", v[0]).put("sn", v[1]).put("city", v[3]).put("area", v[4]).put("ot", Integer.parseInt(v[5]));
	}

	static void shop(String name, JSONObject in, JSONObject out) throws Exception {
		if (name.equals("create")) {
			String[] v = vendor(in.getString("vid"));
			JSONObject o = new JSONObject().put("oid", "" + (orders.size() + 1)).put("cid", in.getString("pid")).put("vid", v[0])
					.put("st", 0).put("type", in.getInt("type")).put("id", orders.size() + 1)
					.put("dt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("n", v[1])
					.put("ad1", in.getString("ad1")).put("ad2", in.getString("ad2"));
			orders.add(o);
			out.put("oid", o.getString("oid"));
		} else if (name.equals("address") || name.equals("update")) {
			int id = Integer.parseInt(in.getString("oid"));
			if (id < 1 || id > orders.size())
				throw new Fault("No such order");
			JSONObject o = orders.get(id - 1);
			if (name.equals("address"))
				out.put("ad1", o.getString("ad1")).put("ad2", o.getString("ad2"));
			else if (in.getString("pid").equals(o.getString("cid")) || in.getString("vid").equals(o.getString("vid")))
				o.put("st", in.getInt("state"));
			else
				throw new Fault("Not your order");
		} else if (name.equals("orders")) {
			JSONArray list = new JSONArray();
			int skip = in.optInt("index");
			for (JSONObject o : orders) {
				boolean party = o.getString("cid").equals(in.getString("pid")) || o.getString("vid").equals(in.getString("pid"));
				if (!party || o.getInt("type") != in.getInt("type") || o.getInt("st") != in.getInt("state") || skip-- > 0)
					continue;
				JSONObject row = new JSONObject(o.toString());
				row.remove("ad1");
				row.remove("ad2");
				list.put(row);
			}
			out.put("list", list);
		} else if (name.equals("countries")) {
			JSONArray list = new JSONArray();
			for (String[] c : COUNTRIES)
				list.put(new JSONObject().put("id", c[0]).put("n", c[1]));
			out.put("list", list);
		} else if (name.equals("cities")) {
			JSONArray list = new JSONArray();
			for (String[] c : CITIES)
				if (c[0].equals(in.getString("cont")))
					list.put(new JSONObject().put("id", c[1]).put("n", c[1]));
			out.put("list", list);
		} else if (name.equals("vendors") || name.equals("vendorsloc")) {
			JSONArray list = new JSONArray();
			for (String[] v : VENDORS) {
				double[] at = location(v[0]);
				boolean match = name.equals("vendors") ? v[2].equals(in.getString("cont")) && v[3].equals(in.getString("city"))
						: distanceKm(at[0], at[1], in.getDouble("latt"), in.getDouble("longi")) <= in.getInt("dist");
				if (match && ("" + in.getInt("type")).equals(v[5]))
					list.put(vendorRow(v));
			}
			out.put("list", list);
		} else if (name.equals("updateLoc")) {
			vendor(in.getString("vid"));
			vendorAt.put(in.getString("vid"), new double[] { in.getDouble("latt"), in.getDouble("longi") });
			out.put("latt", in.getDouble("latt")).put("longi", in.getDouble("longi"));
		} else if (name.equals("location")) {
			double[] at = location(in.getString("vid"));
			out.put("latt", at[0]).put("longi", at[1]);
		} else {
			throw new Fault("Unknown path " + name);
		}
	}

	static double[] location(String vid) {
		double[] at = vendorAt.get(vid);
		String[] v = vendor(vid);
		return at != null ? at : new double[] { Double.parseDouble(v[6]), Double.parseDouble(v[7]) };
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// needs list: Family.svc

	static void family(String name, String verb, JSONObject in, JSONObject out) throws Exception {
		if (name.equals("grocery") && verb.equals("DELETE")) {
			for (int i = 0; i < needs.size(); i++)
				if (needs.get(i).getString("pid").equals(in.getString("pid")) && needs.get(i).getInt("id") == in.getInt("itemid")) {
					needs.remove(i);
					return;
				}
			throw new Fault("No such item");
		} else if (name.equals("grocery")) {
			needs.add(new JSONObject().put("pid", in.getString("pid")).put("name", in.getString("name")).put("amount", in.getDouble("amount"))
					.put("unit", in.getString("unit")).put("category", in.getString("category")).put("id", ++needSeq));
		} else if (name.equals("grocerys")) {
			JSONArray list = new JSONArray();
			int skip = in.optInt("index");
			for (JSONObject n : needs)
				if (n.getString("pid").equals(in.getString("gid")) && skip-- <= 0 && list.length() < in.optInt("count", 10)) {
					JSONObject row = new JSONObject(n.toString());
					row.remove("pid");
					list.put(row);
				}
			out.put("itemlist", list);
		} else {
			throw new Fault("Unknown path " + name);
		}
	}

	// reviews, comments and bookmarks: Bookmark.svc

	static void bookmarks(String name, JSONObject in, JSONObject out) throws Exception {
		if (name.equals("postComment")) {
			if (in.getString("msg").trim().length() == 0)
				throw new Fault("Comment is empty");
			int thid = in.getInt("thid");
			if (thid == 0)
				for (JSONObject c : comments)
					if (c.getString("package").equals(in.getString("game")))
						thid = c.getInt("thid");
			JSONObject c = new JSONObject().put("id", "" + (comments.size() + 1)).put("thid", thid == 0 ? comments.size() + 1 : thid)
					.put("uid", in.getString("uid")).put("msg", in.getString("msg")).put("game", in.getString("name"))
					.put("package", in.getString("game")).put("dt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("rate", in.getDouble("rate")).put("dp", in.getInt("dp")).put("w", in.getInt("w")).put("h", in.getInt("h"));
			comments.add(c);
			out.put("code", comments.size());
		} else if (name.equals("Reviews") || name.equals("Review")) {
			Map<String, JSONObject> reviews = new LinkedHashMap<String, JSONObject>();
			for (JSONObject c : comments) {
				String search = in.optString("search").toLowerCase();
				boolean found = c.getString("game").toLowerCase().contains(search) || c.getString("package").toLowerCase().contains(search);
				boolean fits = name.equals("Reviews")
						|| (c.getInt("dp") == in.getInt("dp") && c.getInt("w") == in.getInt("w") && c.getInt("h") == in.getInt("h"));
				if (!found || !fits)
					continue;
				JSONObject r = reviews.get(c.getString("package"));
				if (r == null) {
					r = new JSONObject(c.toString()).put("icon", "").put("count", 0).put("total", 0.0);
					reviews.put(c.getString("package"), r);
				}
				r.put("count", r.getInt("count") + 1).put("total", r.getDouble("total") + c.getDouble("rate"));
				r.put("rank", r.getDouble("total") / r.getInt("count"));
			}
			JSONArray list = new JSONArray();
			int skip = in.optInt("index");
			for (JSONObject r : reviews.values())
				if (skip-- <= 0 && list.length() < in.optInt("count", 10))
					list.put(r);
			out.put("list", list);
		} else if (name.equals("Comments")) {
			JSONArray list = new JSONArray();
			int skip = in.optInt("index");
			for (JSONObject c : comments)
				if (c.getString("uid").equals(in.getString("uid")) && (in.optString("game").length() == 0 || c.getString("game").equals(in.getString("game")))
						&& skip-- <= 0 && list.length() < in.optInt("count", 10))
					list.put(c);
			out.put("list", list);
		} else if (name.equals("upload")) {
			if (in.getString("fname").length() == 0 || in.getString("imgdata").length() == 0)
				throw new Fault("Nothing to upload");
		} else if (name.equals("Bookmark")) {
			String key = in.getString("pid") + "|" + in.getInt("bm");
			List<String[]> marks = saved.get(key);
			if (marks == null)
				saved.put(key, marks = new ArrayList<String[]>());
			JSONArray codes = new JSONArray();
			JSONArray list = in.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				String pac = list.getJSONObject(i).getString("pac");
				String[] had = null;
				for (String[] m : marks)
					if (m[1].equals(pac))
						had = m;
				if (in.getInt("option") == 2 && had != null)
					marks.remove(had);
				else if (in.getInt("option") != 2 && had == null)
					marks.add(new String[] { list.getJSONObject(i).getString("name"), pac });
				codes.put((in.getInt("option") == 2) == (had != null) ? 1 : 0);
			}
			out.put("list", codes);
		} else if (name.equals("Bookmarks")) {
			JSONArray list = new JSONArray();
			List<String[]> marks = saved.get(in.getString("pid") + "|" + in.getInt("bm"));
			int skip = in.optInt("index");
			if (marks != null)
				for (String[] m : marks)
					if (skip-- <= 0 && list.length() < in.optInt("count", 10))
						list.put(new JSONObject().put("name", m[0]).put("pac", m[1]));
			out.put("list", list);
		} else {
			throw new Fault("Unknown path " + name);
		}
	}

	// ------------------------------------------------------------------ state

	static int deviceSeq = 0, messageSeq = 0, feedSeq = 0, needSeq = 0;
	public static final Map<String, Integer> usage = new HashMap<String, Integer>();
	public static final Map<String, Integer> adClicks = new HashMap<String, Integer>();
	static final List<String[]> simpleScores = new ArrayList<String[]>();
	static final Map<String, String[]> challengeScores = new LinkedHashMap<String, String[]>();
	static final List<String[]> messages = new ArrayList<String[]>();
	static final List<Post> posts = new ArrayList<Post>();
	static final Map<String, String[]> profiles = new HashMap<String, String[]>();
	static final Map<String, String> backups = new HashMap<String, String>();
	static final Map<String, String> activated = new HashMap<String, String>();
	static final List<JSONObject> challenges = new ArrayList<JSONObject>();
	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	static final Map<String, Account> pids = new HashMap<String, Account>();
	static final Map<String, Referral> referrals = new HashMap<String, Referral>();
	static final List<JSONObject> smsItems = new ArrayList<JSONObject>();
	static final List<JSONObject> collabItems = new ArrayList<JSONObject>();
	static final List<JSONObject> orders = new ArrayList<JSONObject>();
	static final Map<String, double[]> vendorAt = new HashMap<String, double[]>();
	static final List<JSONObject> needs = new ArrayList<JSONObject>();
	static final List<JSONObject> comments = new ArrayList<JSONObject>();
	static final Map<String, List<String[]>> saved = new HashMap<String, List<String[]>>();

	// ------------------------------------------------------------------ text

	static String num(double d) {
		return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
	}

	static String el(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}

	/** Text for an element: ASCII only, and nothing the clients turn into markup (&lt; #ld; ...). */
	static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '&')
				b.append("&amp;");
			else if (c == '<' || c == '>' || c == '#' || c > 126)
				b.append("&#").append((int) c).append(';');
			else
				b.append(c);
		}
		return b.toString();
	}

	/**
	 * Data relayed between players keeps its #ld;/#gd; markers, which the clients turn into
	 * markup; only what would break that markup is escaped.
	 */
	static String relay(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (s.startsWith("&lt;", i)) {
				b.append("&#60;");
				i += 3;
			} else if (s.startsWith("&gt;", i)) {
				b.append("&#62;");
				i += 3;
			} else if (c == '&' && !s.substring(i).matches("(?s)&(#\\d+|\\w+);.*"))
				b.append("&amp;");
			else if (c == '<' || c == '>' || c > 126)
				b.append("&#").append((int) c).append(';');
			else
				b.append(c);
		}
		return b.toString();
	}

	static String unescape(String s) {
		Matcher m = Pattern.compile("&(#\\d+|lt|gt|amp|quot|apos);").matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String r = e.startsWith("#") ? "" + (char) Integer.parseInt(e.substring(1))
					: e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\"" : "'";
			m.appendReplacement(b, Matcher.quoteReplacement(r));
		}
		m.appendTail(b);
		return b.toString();
	}

	/** A cross ad's picture: a small PNG, one solid colour per ad. */
	public static byte[] png(String path) throws Exception {
		int w = 64, h = 64, seed = path.hashCode();
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int o = y * (1 + w * 3) + 1 + x * 3;
				raw[o] = (byte) (seed >> 16);
				raw[o + 1] = (byte) (seed >> 8);
				raw[o + 2] = (byte) seed;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int zn = d.deflate(z);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", java.util.Arrays.copyOf(z, zn));
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
