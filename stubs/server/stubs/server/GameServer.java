/*
 * A plain stand-in for the game's server (test side, JDK only).
 *
 * - HTTP on 127.0.0.1, reached by the app as an HTTP proxy (http.proxyHost/http.proxyPort), so
 *   the app's URLs keep their host names. SOAP 1.1 POSTs are routed by the .svc path and the
 *   SOAPAction http://tempuri.org/I<Svc>/<Method>; the reply is the file
 *   replies/<Svc>/<Method>.txt with ${Name} filled in, sent as the escaped text of
 *   <MethodResponse><MethodResult>. No file -> SOAP fault (HTTP 500) and a log line.
 * - Values for ${Name}: now (yyyy-MM-dd HH:mm:ss), replies/world.properties (or what set() gave),
 *   the request's parameters, then (these win) the
 *   player's group record (GroupID, UID, AreaID, GenID, GroupName, Horns) and the entries
 *   "<GenID>.<Name>" of the group's general in replies/generals.properties. Unknown names stay.
 * - The group is found by the GroupID parameter, else by UID + AreaID. While there is none,
 *   replies/<Svc>/<Method>.nogroup.txt is used if it exists; while ${Alliance} is "0" (the player is in
 *   no alliance), replies/<Svc>/<Method>.noalliance.txt if it exists; while a training (Genfoster) query
 *   finds no unsaved result, replies/<Svc>/<Method>.idle.txt; for a Type parameter N,
 *   replies/<Svc>/<Method>.type<N>.txt if it exists. State changes: see update().
 * - GET: files from replies/files/<last path segment> (the update check's version file, the patch it
 *   offers); a .txt file has its ${Name} filled in as a reply (the version file's ${Version}).
 * - Chat: raw TCP on 127.0.0.1 port 8001 + (AreaID - 100) for the areas in CHAT_AREAS.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GameServer {

	/** Areas with a chat port; the same areas as replies/UserInfo/GetServer.txt. */
	public static final int[] CHAT_AREAS = { 101, 102, 103, 104 };

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");

	private final File replies;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final List<ServerSocket> chatPorts = new ArrayList<ServerSocket>();
	private final Map<Integer, List<Socket>> chatClients = new HashMap<Integer, List<Socket>>();
	/** GroupID -> group record */
	private final Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();
	private int nextGroupId = 100001;
	/** Method -> reply text that replaces its file until reset() (a test's way to make the server answer otherwise). */
	private final Map<String, String> answers = new HashMap<String, String>();
	/** Values that replace those of replies/world.properties until reset() (the player's level, currencies...). */
	private final Map<String, String> world = new HashMap<String, String>();
	/** The last line chat() logged ("CHAT 101 leave <name>"...) until reset(): a test's look at the chat socket. */
	public volatile String lastChat;
	/** Method -> parameters of its last call answered from its reply file (a test's look at what the app sent). */
	private final Map<String, Map<String, String>> answered = new HashMap<String, Map<String, String>>();

	private GameServer(int port) throws IOException {
		replies = new File(System.getProperty("stubs.dir", "stubs"), "replies");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					log("ERROR " + ex.getRequestURI() + ": " + e);
					send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		http.setExecutor(pool);
	}

	/** Starts on 127.0.0.1:port (0 = any free port) and points http.proxyHost/Port at it. */
	public static GameServer start(int port) throws IOException {
		GameServer s = new GameServer(port);
		s.http.start();
		for (int area : CHAT_AREAS) {
			s.startChat(area);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		return s;
	}

	/** A new world: no player groups, no replaced answers. */
	public synchronized void reset() {
		groups.clear();
		answers.clear();
		world.clear();
		lastChat = null;
		answered.clear();
	}

	/** From now on, ${key} of every reply is value (e.g. set("Level", "30")). */
	public synchronized void set(String key, String value) {
		world.put(key, value);
	}

	/** From now on, method answers text instead of its reply file. */
	public synchronized void answer(String method, String text) {
		answers.put(method, text);
	}

	/** The parameters of method's last call answered from its reply file, or null. */
	public synchronized Map<String, String> answered(String method) {
		return answered.get(method);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		synchronized (chatClients) {
			for (ServerSocket ss : chatPorts) {
				close(ss);
			}
			for (List<Socket> list : chatClients.values()) {
				for (Socket c : list) {
					close(c);
				}
			}
		}
		pool.shutdownNow();
		if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		GameServer s = start(port);
		System.out.println("Game server stand-in on 127.0.0.1:" + s.getPort() + ", replies from "
				+ s.replies.getAbsolutePath());
		System.out.println("Point the app's JVM at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort()
				+ "; chat on 127.0.0.1 port 8001 + (AreaID - 100). Stop it with Ctrl-C.");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if ("GET".equals(ex.getRequestMethod())) {
			File f = new File(replies, "files/" + name);
			if (!f.isFile()) {
				log("GET " + ex.getRequestURI() + " -> 404 (no " + f + ")");
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			log("GET " + ex.getRequestURI());
			byte[] data = name.endsWith(".txt")
					? reply("files", name.substring(0, name.length() - 4), new HashMap<String, String>()).getBytes("GBK")
					: Files.readAllBytes(f.toPath());
			send(ex, 200, "text/plain; charset=GBK", data);
			return;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String svc = name.endsWith(".svc") ? name.substring(0, name.length() - 4) : name;
		String action = ex.getRequestHeaders().getFirst("SOAPAction");
		action = action == null ? "" : action.replace("\"", "");
		String prefix = "http://tempuri.org/I" + svc + "/";
		if (!action.startsWith(prefix)) {
			fault(ex, "SOAP " + path + ": action '" + action + "' does not match " + prefix + "<Method>");
			return;
		}
		String method = action.substring(prefix.length());
		Map<String, String> params = parseParams(body);
		log("SOAP " + method + " " + params);
		String reply = reply(svc, method, params);
		if (reply == null) {
			fault(ex, "SOAP " + svc + "/" + method + ": no reply file replies/" + svc + "/" + method + ".txt");
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
				+ "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ escape(reply) + "</" + method + "Result></" + method + "Response></s:Body></s:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void fault(HttpExchange ex, String message) throws IOException {
		log(message);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
				+ "<faultcode>s:Client</faultcode><faultstring>" + escape(message) + "</faultstring>"
				+ "</s:Fault></s:Body></s:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Parameters of the body's method element, in order; i:nil gives null. */
	private static Map<String, String> parseParams(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Map<String, String> params = new LinkedHashMap<String, String>();
		Element bodyEl = child(root, "Body");
		Element call = bodyEl == null ? null : child(bodyEl, null);
		if (call != null) {
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Element e = (Element) n;
					params.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
				}
			}
		}
		return params;
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- replies

	/** The filled reply text, or null when there is no reply file. */
	synchronized String reply(String svc, String method, Map<String, String> params) throws IOException {
		Map<String, String> group = findGroup(params);
		group = update(method, params, group);
		if (answers.containsKey(method)) {
			return answers.get(method);
		}
		File f = new File(replies, svc + "/" + method + ".txt");
		File nogroup = new File(replies, svc + "/" + method + ".nogroup.txt");
		if (group == null && nogroup.isFile()) {
			f = nogroup;
		}
		if (!f.isFile()) {
			return null;
		}
		answered.put(method, params);
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Properties defaults = load(new File(replies, "world.properties"));
		for (String key : defaults.stringPropertyNames()) {
			vars.put(key, defaults.getProperty(key));
		}
		vars.putAll(world);
		for (Map.Entry<String, String> e : params.entrySet()) {
			vars.put(e.getKey().trim(), e.getValue() == null ? "" : e.getValue());
		}
		if (group != null) {
			vars.putAll(group);
			Properties gens = load(new File(replies, "generals.properties"));
			String prefix = group.get("GenID") + ".";
			for (String key : gens.stringPropertyNames()) {
				if (key.startsWith(prefix)) {
					vars.put(key.substring(prefix.length()), gens.getProperty(key));
				}
			}
		}
		File noalliance = new File(replies, svc + "/" + method + ".noalliance.txt");
		if ("0".equals(vars.get("Alliance")) && noalliance.isFile()) {
			f = noalliance;
		}
		File idle = new File(replies, svc + "/" + method + ".idle.txt");
		if ("0".equals(params.get("FosterType")) && !"1".equals(vars.get("Fostering")) && idle.isFile()) {
			f = idle;
		}
		File typed = new File(replies, svc + "/" + method + ".type" + params.get("Type") + ".txt");
		if (params.get("Type") != null && typed.isFile()) {
			f = typed;
		}
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
		boolean xml = text.startsWith("<");
		Matcher m = VAR.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = vars.get(m.group(1));
			v = v == null ? m.group() : xml ? escape(v) : v;
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private Map<String, String> findGroup(Map<String, String> params) {
		String id = params.get("GroupID");
		if (id != null) {
			return groups.get(id);
		}
		for (Map<String, String> g : groups.values()) {
			if (g.get("UID").equals(params.get("UID")) && g.get("AreaID").equals(params.get("AreaID"))) {
				return g;
			}
		}
		return null;
	}

	/** The few calls that change the world; returns the (new) group of the call. */
	private Map<String, String> update(String method, Map<String, String> params, Map<String, String> group) {
		if (method.equals("CreateGroup") && group == null) {
			group = new HashMap<String, String>();
			group.put("GroupID", String.valueOf(nextGroupId++));
			group.put("UID", String.valueOf(params.get("UID")));
			group.put("AreaID", String.valueOf(params.get("AreaID")));
			group.put("GenID", String.valueOf(params.get("GenID")));
			group.put("GroupName", params.get("GroupName") == null ? "" : params.get("GroupName"));
			group.put("Horns", "5");
			groups.put(group.get("GroupID"), group);
		}
		if (method.equals("CreateAlliance") && group != null && !answers.containsKey(method)) {
			group.put("Alliance", String.valueOf(params.get("AllianceName")));
		}
		if (method.equals("AllianceExit") && group != null && !answers.containsKey(method)) {
			group.put("Alliance", "0");
		}
		if (method.equals("Genfoster") && group != null && !answers.containsKey(method)) {
			// FosterType 1 trains and leaves a result to save (2) or drop (3)
			if ("1".equals(params.get("FosterType"))) {
				group.put("Fostering", "1");
			} else if (!"0".equals(params.get("FosterType"))) {
				group.remove("Fostering");
			}
		}
		if (method.equals("AlterGroupName") && group != null && params.get("GroupName") != null) {
			group.put("GroupName", params.get("GroupName"));
		}
		return group;
	}

	// ---------------------------------------------------------------- chat

	private void startChat(final int area) {
		final ServerSocket ss;
		try {
			ss = new ServerSocket(8001 + (area - 100), 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			log("CHAT " + area + ": port " + (8001 + area - 100) + " not open: " + e.getMessage());
			return;
		}
		synchronized (chatClients) {
			chatPorts.add(ss);
			chatClients.put(area, new ArrayList<Socket>());
		}
		pool.execute(new Runnable() {
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket c = ss.accept();
						synchronized (chatClients) {
							chatClients.get(area).add(c);
						}
						pool.execute(new Runnable() {
							public void run() {
								chat(area, c);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	/** "AreaID|GroupID|GroupName" joins, "…|disconnection" leaves, "…|text" goes to everyone. */
	private void chat(int area, Socket c) {
		try {
			InputStream in = c.getInputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				String msg = new String(buf, 0, n, StandardCharsets.UTF_8).trim();
				String[] f = msg.split("[|]", 4);
				if (f.length < 4) {
					log(lastChat = "CHAT " + area + " join " + msg);
				} else if (f[3].equals("disconnection")) {
					log(lastChat = "CHAT " + area + " leave " + f[2]);
					break;
				} else {
					log(lastChat = "CHAT " + area + " " + f[2] + ": " + f[3]);
					broadcast(area, c, msg, horns(f[1]));
				}
			}
		} catch (IOException e) {
		} finally {
			synchronized (chatClients) {
				chatClients.get(area).remove(c);
			}
			close(c);
		}
	}

	/** One horn less for the sender; returns what is left. */
	private synchronized String horns(String groupId) {
		Map<String, String> g = groups.get(groupId);
		int left = g == null ? 5 : Integer.parseInt(g.get("Horns"));
		left = Math.max(0, left - 1);
		if (g != null) {
			g.put("Horns", String.valueOf(left));
		}
		return String.valueOf(left);
	}

	/** The sender gets its horns left as a fifth field; the others get four fields. */
	private void broadcast(int area, Socket sender, String msg, String horns) {
		List<Socket> list;
		synchronized (chatClients) {
			list = new ArrayList<Socket>(chatClients.get(area));
		}
		for (Socket c : list) {
			try {
				OutputStream os = c.getOutputStream();
				os.write((c == sender ? msg + "|" + horns : msg).getBytes(StandardCharsets.UTF_8));
				os.flush();
			} catch (IOException e) {
				close(c);
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private static Properties load(File f) throws IOException {
		Properties p = new Properties();
		if (f.isFile()) {
			InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
			try {
				p.load(r);
			} finally {
				r.close();
			}
		}
		return p;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	private static void log(String line) {
		System.out.println(line);
	}
}
