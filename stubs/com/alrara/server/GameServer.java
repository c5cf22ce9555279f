// Stand-in for the game's server (www.game-server.example and www.messages.example, php/*.php), which can't be had here.
// It keeps the players, their teams and positions, and the waiting messages in memory, and answers each call
// in the format that the app parses. The app reaches it through the JVM's http.proxyHost / http.proxyPort.
package com.alrara.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	private static HttpServer server;

	static class Player {
		String name, team;
		Double lat, lng;
	}

	// Players by device id, in the order they registered
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	// Waiting messages, oldest first: text, to, from, datetime
	private final List<String[]> messages = new ArrayList<String[]>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Game server stand-in listening on 127.0.0.1:" + args[0]);
	}

	/** Starts the stand-in on this machine, once for the whole JVM. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) return;
		final GameServer game = new GameServer();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/php/", exchange -> game.handle(exchange));
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String answer = answer(path.substring(path.lastIndexOf('/') + 1), query(exchange.getRequestURI().getRawQuery()));
		byte[] body = answer == null ? "Not found".getBytes(StandardCharsets.UTF_8) : answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<String, String>();
		if (raw == null) return values;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	String answer(String page, Map<String, String> q) {
		switch (page) {
		case "user_exist.php": {
			Player p = players.get(q.get("id"));
			return p == null ? "/" : p.name + "/" + p.team;
		}
		case "createplayer.php":
			return create(q.get("EMEI"), value(q, "player"), value(q, "team"), "1".equals(q.get("flag")));
		case "teams.php":
		case "score.php": {
			Map<String, Integer> counts = teamCounts();
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Integer> team : counts.entrySet()) {
				if (page.equals("teams.php")) sb.append('/').append(team.getKey()).append('/').append(team.getValue());
				else sb.append('/').append(team.getValue()).append('/').append(team.getKey());
			}
			return sb.toString();
		}
		case "modifplayer.php": {
			Player p = byName(q.get("player"));
			if (p == null) return "Unknown player !";
			p.lat = Double.valueOf(q.get("lat"));
			p.lng = Double.valueOf(q.get("lng"));
			return p.lat + "/" + p.lng;
		}
		case "allplayers.php": {
			StringBuilder sb = new StringBuilder();
			for (Player p : players.values()) {
				if (p.lat != null) sb.append('/').append(p.name).append('/').append(p.team).append('/').append(p.lat).append('/').append(p.lng);
			}
			return sb.toString();
		}
		case "attack.php": {
			Player from = byName(q.get("from")), to = byName(q.get("to"));
			if (from == null || to == null) return "Unknown player !";
			to.team = from.team;
			return "OK";
		}
		case "sendmessage.php": {
			if (byName(q.get("to")) == null) return "Unknown player !";
			String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			messages.add(new String[] { value(q, "message"), q.get("to"), q.get("from"), datetime });
			return "OK";
		}
		case "getmessage.php":
			for (Iterator<String[]> it = messages.iterator(); it.hasNext();) {
				String[] m = it.next();
				if (m[1].equals(q.get("player"))) {
					it.remove();
					return String.join("/", m);
				}
			}
			return "";
		default:
			return null;
		}
	}

	private String create(String device, String name, String team, boolean join) {
		if (name.isEmpty() || team.isEmpty()) return "Player and team names are needed !";
		if (byName(name) != null) return "Player name already taken !";
		boolean teamExists = teamCounts().containsKey(team);
		if (join && !teamExists) return "Unknown team !";
		if (!join && teamExists) return "Team already exists !";
		Player p = new Player();
		p.name = name;
		p.team = team;
		players.put(device, p);
		return "OK";
	}

	private static String value(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null ? "" : v;
	}

	private Player byName(String name) {
		for (Player p : players.values()) {
			if (p.name.equals(name)) return p;
		}
		return null;
	}

	private Map<String, Integer> teamCounts() {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Player p : players.values()) {
			counts.merge(p.team, 1, Integer::sum);
		}
		return counts;
	}
}
