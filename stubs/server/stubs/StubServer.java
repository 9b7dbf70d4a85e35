/*
 * Stand-in for the servers the app talks to, none of which can be had here: the news portal, the
 * feedback service, the 网事 SOAP web service and the web pages the WebViews open, with plain
 * stand-ins for the sign-in and ad services. One JDK HTTP server on port 80 of this machine serves
 * every host by its name (stubs/hosts points the names here through -Djdk.net.hosts.file) from the
 * records of stubs/data.txt. Run it alone with main(), or in-process with start().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class StubServer {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String WS_NAMESPACE = "http://ws.zhongguowangshi.com/";
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final int WS_PAGE = 10;
	private static final int DOWN_PAGE = 7;
	private static HttpServer server;
	private static final String[] tzm = new String[3];
	private static final List<String[]> news = new ArrayList<String[]>();
	private static final List<String[]> ws = new ArrayList<String[]>();
	private static final List<String[]> ads = new ArrayList<String[]>();
	private static final List<Map<String, String>> posts = new CopyOnWriteArrayList<Map<String, String>>();

	public static void main(String[] args) throws IOException {
		start();
	}

	/** Starts the server once; a server already on the port (another copy of this one) is used as it is. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		if (tzm[0] == null) {
			load();
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			server = null;
			return;
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Stops answering, as a server that is down. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void load() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/data.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("tzm")) {
				tzm[Integer.parseInt(f[1])] = f[2];
			} else if (f[0].equals("news")) {
				news.add(Arrays.copyOfRange(f, 1, f.length));
			} else if (f[0].equals("ws")) {
				ws.add(Arrays.copyOfRange(f, 1, f.length));
			} else if (f[0].equals("ad")) {
				ads.add(Arrays.copyOfRange(f, 1, f.length));
			}
		}
		// newest first
		news.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
		ws.sort((a, b) -> b[5].compareTo(a[5]));
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			byte[] body = new byte[0];
			if (ex.getRequestMethod().equals("POST")) {
				body = ex.getRequestBody().readAllBytes();
			}
			if (host.equals("ws.zhongguowangshi.com") && path.equals("/wsOpenApi.asmx")) {
				soap(ex, body);
				return;
			}
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			q.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
			String route = host + path;
			if (route.startsWith("www.newsapp.example/xmt/photo/")) {
				send(ex, 200, "image/png", picture(path));
				return;
			}
			switch (route) {
			case "www.newsapp.example/android/login/":
				send(ex, 200, "text/plain", String.join("%", tzm).getBytes(GB2312));
				break;
			case "www.news-portal.example/android/":
			case "www.newsportal.example/android/":
			case "www.newsapp.example/android/":
			case "www.newsapp.example/xmt/android/":
				json(ex, list(items(q.get("id"), Integer.MAX_VALUE, Integer.parseInt(q.get("num")))));
				break;
			case "www.newsportal.example/android/up/":
			case "www.newsapp.example/android/up/": {
				List<String[]> newer = new ArrayList<String[]>();
				for (String[] item : items(q.get("id"), Integer.MAX_VALUE, Integer.MAX_VALUE)) {
					if (Integer.parseInt(item[1]) > number(q.get("num"))) {
						newer.add(item);
					}
				}
				json(ex, newer.isEmpty() ? "nodata" : list(newer));
				break;
			}
			case "www.newsapp.example/android/down/": {
				List<String[]> older = items(q.get("id"), number(q.get("num")), DOWN_PAGE);
				json(ex, older.isEmpty() ? "nodata" : list(older));
				break;
			}
			case "www.newsapp.example/android/serch/":
				search(ex, q);
				break;
			case "www.newsapp.example/android/pic/":
				pics(ex);
				break;
			case "www.feedback.example/android/fk/":
			case "www.feedback.example/android/fkws/":
			case "www.feedback.example/android/fkkhd/":
				feedback(ex, q);
				break;
			case "www.news-portal.example/android/web/":
				page(ex, find(news, 1, q.get("newsid")), 2, 4);
				break;
			case "www.zhongguowangshi.com/api/open/Detail.aspx":
				page(ex, find(ws, 2, q.get("id")), 3, 4);
				break;
			case "www.portal.example/android/piclist/":
			case "www.portal.example/android/picactivity/":
			case "www.newsportal.example/android/picactivity/":
				html(ex, 200, path + " " + q.get("id"), "");
				break;
			case "xhpfm.open.zhongguowangshi.com/open/index":
				signed(ex, q);
				break;
			default:
				html(ex, 404, "404", route);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The items of a channel older than newsid "below", newest first, at most "most". */
	private static List<String[]> items(String channel, int below, int most) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] item : news) {
			if (item[0].equals(channel) && Integer.parseInt(item[1]) < below && found.size() < most) {
				found.add(item);
			}
		}
		return found;
	}

	/** Items of the channels listed in id ('#'-separated) whose title holds the keyword sent as newstype. */
	private static void search(HttpExchange ex, Map<String, String> q) throws IOException {
		List<String> channels = Arrays.asList(q.get("id").split("#"));
		List<String[]> found = new ArrayList<String[]>();
		for (String[] item : news) {
			if (channels.contains(item[0]) && item[2].contains(q.get("newstype"))
					&& found.size() < Integer.parseInt(q.get("num"))) {
				found.add(item);
			}
		}
		json(ex, list(found));
	}

	private static void json(HttpExchange ex, String answer) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static String list(List<String[]> items) {
		List<String> objects = new ArrayList<String>();
		for (String[] item : items) {
			objects.add(object("newsid", item[1], "newstitle", item[2], "newstime", item[3],
					"newsmemo", item[4], "newspic", item[5]));
		}
		return "[" + String.join(",", objects) + "]";
	}

	private static void pics(HttpExchange ex) throws IOException {
		List<String> objects = new ArrayList<String>();
		for (String[] ad : ads) {
			objects.add(object("newsid", ad[0], "newstitle", ad[1], "picurl", ad[2], "newstime", ad[3]));
		}
		json(ex, "[" + String.join(",", objects) + "]");
	}

	/** A small solid picture, its colour taken from its name. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(path.hashCode() & 0xFFFFFF);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Keeps each post and answers "ok" when content and phone are both there. */
	private static void feedback(HttpExchange ex, Map<String, String> q) throws IOException {
		posts.add(q);
		boolean complete = !q.getOrDefault("content", "").isEmpty() && !q.getOrDefault("sjh", "").isEmpty();
		send(ex, 200, "text/plain", (complete ? "ok" : "缺少内容或手机号").getBytes(GB2312));
	}

	/** GetList2: the page currpage (10 a page) of the items of (siteid, latticeid), or "nodata". */
	private static void soap(HttpExchange ex, byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element call = (Element) root.getElementsByTagNameNS(WS_NAMESPACE, "GetList2").item(0);
		if (call == null) {
			String fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method</faultstring></soap:Fault>";
			send(ex, 500, "text/xml; charset=utf-8", envelope(fault).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String site = text(call, "siteid");
		String lattice = text(call, "latticeid");
		int page = Integer.parseInt(text(call, "currpage"));
		List<String> objects = new ArrayList<String>();
		for (String[] item : ws) {
			if (item[0].equals(site) && item[1].equals(lattice)) {
				objects.add(object("id", item[2], "Title", item[3], "Subtitle", item[4],
						"addtime", item[5], "ImgUrl", item[6]));
			}
		}
		int from = (page - 1) * WS_PAGE;
		String result = "nodata";
		if (page >= 1 && from < objects.size()) {
			result = "[" + String.join(",", objects.subList(from, Math.min(from + WS_PAGE, objects.size()))) + "]";
		}
		String reply = "<GetList2Response xmlns=\"" + WS_NAMESPACE + "\"><GetList2Result>" + escape(result)
				+ "</GetList2Result></GetList2Response>";
		send(ex, 200, "text/xml; charset=utf-8", envelope(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String text(Element call, String name) {
		return call.getElementsByTagNameNS("*", name).item(0).getTextContent();
	}

	/**
	 * The signed page: myEncrypt must be the SHA-1 (lower-case hex) of paramId, randomNum, the
	 * paramKeys handed out at sign-in and timeStamp, sorted and joined in reverse order.
	 */
	private static void signed(HttpExchange ex, Map<String, String> q) throws Exception {
		String[] param = tzm[2].split("#");
		String[] parts = { param[0], q.get("randomNum"), param[1], q.get("timeStamp") };
		boolean known = param[0].equals(q.get("paramId")) && parts[1] != null && parts[3] != null;
		if (known) {
			Arrays.sort(parts, Collections.reverseOrder());
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			known = hex.toString().equals(q.get("myEncrypt"));
		}
		if (known) {
			html(ex, 200, "发布", "paramId " + param[0]);
		} else {
			html(ex, 403, "签名错误", "");
		}
	}

	private static void page(HttpExchange ex, String[] item, int title, int text) throws IOException {
		if (item == null) {
			html(ex, 404, "404", "");
		} else {
			html(ex, 200, item[title], item[text]);
		}
	}

	private static String[] find(List<String[]> items, int field, String value) {
		for (String[] item : items) {
			if (item[field].equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static void html(HttpExchange ex, int code, String title, String text) throws IOException {
		String page = "<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title)
				+ "</h1><p>" + escape(text) + "</p></body></html>";
		send(ex, code, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] answer) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, answer.length);
		OutputStream out = ex.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static String object(String... pairs) {
		List<String> fields = new ArrayList<String>();
		for (int i = 0; i < pairs.length; i += 2) {
			fields.add(quote(pairs[i]) + ":" + quote(pairs[i + 1]));
		}
		return "{" + String.join(",", fields) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static int number(String text) {
		return text == null || text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	/** Query or url-encoded form fields (UTF-8). */
	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return fields;
	}
}
