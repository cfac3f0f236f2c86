/*
 * Stand-in for the app's content server (the *.php pages on the app's fixed hosts), which can't
 * be had here. A small HTTP server on this machine that answers as a proxy for those hosts:
 * the app reaches it through the JVM's http.proxyHost / http.proxyPort settings. Its catalogue
 * (games, packs, the one game's text) comes from catalogue.tsv beside this file; comments live
 * in memory while it runs. Run alone from the project's root: java stubs/java/contentserver/ContentServer.java PORT
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer
{
	public static final String CATALOGUE = "stubs/java/contentserver/catalogue.tsv";

	private final List<String[]> games = new ArrayList<String[]>();
	private final List<String[]> packs = new ArrayList<String[]>();
	private final Map<String, String[]> oneGames = new HashMap<String, String[]>();
	private final Map<String, List<String[]>> comments = new HashMap<String, List<String[]>>();

	ContentServer(List<String> lines)
	{
		for (String line : lines) {
			String[] f = line.split("\t");
			if (f[0].equals("game")) games.add(f);
			else if (f[0].equals("pack")) packs.add(f);
			else if (f[0].equals("onegame")) oneGames.put(f[1], f);
		}
	}

	/** Starts the server on 127.0.0.1 (port 0: a free one) and gives the port it listens on. */
	public static int start(int port) throws IOException
	{
		ContentServer content = new ContentServer(Files.readAllLines(Paths.get(CATALOGUE), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", content::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException
	{
		int port = start(Integer.parseInt(args[0]));
		System.out.println("content server on 127.0.0.1:" + port
				+ " (app JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
		String xml = answer(path.substring(path.lastIndexOf('/') + 1), form);
		byte[] body = xml == null ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(xml == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(String body)
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	String answer(String page, Map<String, String> f)
	{
		switch (page) {
			case "game_onegame.php": {
				String[] g = oneGames.get(f.get("rowid"));
				if (g == null) return "<game count=\"0\"></game>";
				return "<game count=\"1\">" + el("contentko", g[2]) + el("contenten", g[3]) + "</game>";
			}
			case "game_mglist.php": {
				boolean ko = "ko".equals(f.get("multiLang"));
				int ipp = Math.max(1, number(f.get("ipp"), 30));
				int totpage = Math.max(1, (games.size() + ipp - 1) / ipp);
				int p = Math.min(Math.max(number(f.get("page"), 1), 1), totpage);
				List<String[]> rows = games.subList(Math.min((p - 1) * ipp, games.size()), Math.min(p * ipp, games.size()));
				StringBuilder sb = new StringBuilder("<list count=\"" + rows.size() + "\" ten=\"" + esc(f.getOrDefault("ten", ""))
						+ "\" totrec=\"" + games.size() + "\">" + el("page", "" + p) + el("totpage", "" + totpage));
				for (String[] g : rows)
					sb.append(el("title", ko ? g[1] : g[2])).append(el("content", ko ? g[3] : g[4])).append(el("market", g[5]));
				return sb.append("</list>").toString();
			}
			case "gamepack_list.php": {
				StringBuilder sb = new StringBuilder("<list count=\"" + packs.size() + "\">");
				for (String[] k : packs)
					sb.append(el("packtitle", k[1])).append(el("packtitleen", k[2])).append(el("content", k[3]))
							.append(el("contenten", k[4])).append(el("market", k[5]));
				return sb.append("</list>").toString();
			}
			case "comment_list.php": {
				List<String[]> list = comments.getOrDefault(f.get("scid") + "/" + f.get("rowid"), new ArrayList<String[]>());
				StringBuilder sb = new StringBuilder("<list count=\"" + list.size() + "\">");
				for (String[] c : list)
					sb.append(el("comment", c[0])).append(el("wdate", c[1]));
				return sb.append("</list>").toString();
			}
			case "comment_write.php":
				comments.computeIfAbsent(f.get("scid") + "/" + f.get("rowid"), k -> new ArrayList<String[]>())
						.add(0, new String[] { f.getOrDefault("comment", ""), LocalDate.now().toString() });
				return "<result count=\"1\"/>";
			default:
				return null;
		}
	}

	private static int number(String s, int def)
	{
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String el(String name, String text)
	{
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
