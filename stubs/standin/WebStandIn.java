// Stand-in for the web hosts the app talks to, which these machines can't reach: the song search
// site, the spelling service, the song files, the app-site page and its jar, the promo feed and its
// images. One small server on 127.0.0.1, reached through the JVM's proxy settings (http.proxyHost,
// https.proxyHost): it takes requests in proxy form and CONNECT tunnels (answered with TLS, with the
// certificate of stubs/web/server.p12) and routes by host. Every answer is computed from the request
// and the data in stubs/web (catalog.txt, promos.txt).
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class WebStandIn {

	public static final int PORT = 18080;
	static final String DATA = "stubs/web/";
	static final String SONG_HOST = "songs.example";

	private static WebStandIn running;

	final List<String[]> catalog = new ArrayList<String[]>();
	final List<String> promos = new ArrayList<String>();
	final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
	private SSLContext tls;

	/**
	 * Starts the server once per JVM; later calls return the running one.
	 */
	public static synchronized WebStandIn start() throws Exception {
		if (running == null) {
			WebStandIn server = new WebStandIn();
			final ServerSocket serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
			Thread acceptor = new Thread(() -> {
				while (true) {
					try {
						Socket socket = serverSocket.accept();
						new Thread(() -> server.serve(socket)).start();
					} catch (Exception e) {
						return;
					}
				}
			}, "web-stand-in");
			acceptor.setDaemon(true);
			acceptor.start();
			running = server;
		}
		return running;
	}

	WebStandIn() throws Exception {
		for (String line : Files.readAllLines(Paths.get(DATA + "catalog.txt"))) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				catalog.add(line.split("\\|"));
			}
		}
		for (String line : Files.readAllLines(Paths.get(DATA + "promos.txt"))) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				promos.add(line);
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(DATA + "server.p12"), "standin".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "standin".toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
	}

	void serve(Socket socket) {
		try {
			String[] request = readHead(socket.getInputStream());
			if (request[0].equals("CONNECT")) {
				String host = request[1].substring(0, request[1].indexOf(':'));
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				// Unlike a real proxy, which relays a CONNECT tunnel's bytes to the named host,
				// this server ends the TLS itself with its own certificate, answers a single
				// request inside the tunnel and then closes it.
				SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, PORT, true);
				tunnel.setUseClientMode(false);
				String[] inner = readHead(tunnel.getInputStream());
				answer(tunnel.getOutputStream(), host, inner[1]);
				tunnel.close();
			} else {
				// Proxy form: GET http://host/path HTTP/1.1
				String url = request[1].substring(request[1].indexOf("//") + 2);
				int slash = url.indexOf('/');
				answer(socket.getOutputStream(), slash < 0 ? url : url.substring(0, slash), slash < 0 ? "/" : url.substring(slash));
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/** Reads the request line and headers; gives back the method and target. */
	static String[] readHead(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		String first = null;
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				String text = line.toString("ISO-8859-1").trim();
				line.reset();
				if (first == null) {
					first = text;
				} else if (text.isEmpty()) {
					break;
				}
			} else {
				line.write(c);
			}
		}
		return first.split(" ");
	}

	void answer(OutputStream out, String host, String target) throws Exception {
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		Map<String, String> query = parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
		byte[] body = route(host, path, query);
		String status = body == null ? "404 Not Found" : "200 OK";
		if (body == null) {
			body = ("Not found: " + host + path).getBytes(StandardCharsets.UTF_8);
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg"
				: path.endsWith(".jar") ? "application/java-archive" : "text/html; charset=utf-8";
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	byte[] route(String host, String path, Map<String, String> query) throws Exception {
		if (host.equals("mp3skull.com") && path.equals("/")) {
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.add(session);
			return html("<form action=\"/search_db.php\"><input type=\"text\" name=\"q\"><input type=\"hidden\" name=\"fckh\" value=\""
					+ session + "\"></form>");
		}
		if (host.equals("mp3skull.com") && path.equals("/search_db.php")) {
			return html(searchPage(query.get("q"), query.get("fckh")));
		}
		if (host.equals("www.google.com") && path.equals("/search")) {
			return html(spellingPage(query.get("q")));
		}
		if (host.equals(SONG_HOST) && path.startsWith("/files/")) {
			return songFile(path.substring("/files/".length()));
		}
		if (host.equals("appsite.example") && path.equals("/2014/12/28/mp3skullmainpage/")) {
			String base = "https://appsite.example/files/";
			return html("<p>WORDPRESS_TOPXML_LINK####" + base + "top.xml####</p><p>WORDPRESS_JARFILE_LINK####" + base
					+ "mp3skull.jar####</p><p>APPLICATION_UPDATE_COMMENT####" + catalog.size()
					+ " songs in the search catalog####</p>");
		}
		if (host.equals("appsite.example") && path.equals("/files/mp3skull.jar")) {
			return searchJar();
		}
		if (host.equals("promo-feed.example") && path.equals("/ads/")) {
			List<String> records = new ArrayList<String>();
			for (String promo : promos) {
				String[] fields = promo.split("\\$\\$\\$\\$");
				fields[4] = "http://promo.example/images/" + fields[4];
				records.add(String.join("$$$$", fields));
			}
			return html("<div>WORDPRESS_ADBAAJI####" + String.join("@@@@", records) + "####</div>");
		}
		if (host.equals("promo.example") && path.startsWith("/images/")) {
			return promoImage(path.substring("/images/".length()));
		}
		return null;
	}

	String searchPage(String q, String session) {
		if (session == null || !sessions.contains(session)) {
			return "<p>Your search session has expired. Please search again.</p>";
		}
		String[] words = words(q);
		StringBuilder found = new StringBuilder();
		List<String> suggestions = new ArrayList<String>();
		for (String[] song : catalog) {
			List<String> titleWords = Arrays.asList(words(song[0]));
			int matched = 0;
			for (String word : words) {
				matched += titleWords.contains(word) ? 1 : 0;
			}
			if (words.length > 0 && matched == words.length) {
				found.append("<div id=\"song_html\"><div class=\"left\">").append(song[1]).append(" kbps<br>")
						.append(songLength(song) / 1000).append(" kb</div><div class=\"mp3_title\"><b>").append(song[0])
						.append("</b></div><a href=\"http://").append(SONG_HOST).append("/files/").append(song[2])
						.append(".mp3\">Download</a></div>");
			} else if (matched > 0) {
				suggestions.add(song[0]);
			}
		}
		if (found.length() > 0) {
			return found.toString();
		}
		StringBuilder page = new StringBuilder("<p>Sorry, no results found for " + escape(q) + "</p><div>You can also try some of this:");
		for (String title : suggestions) {
			page.append(" <a href=\"/search_db.php?q=").append(title.replace(' ', '+')).append("\">").append(title).append("</a>");
		}
		return page.append("</div>").toString();
	}

	/** Replaces each query word that is not in the catalog with the nearest catalog word. */
	String spellingPage(String q) {
		Set<String> vocabulary = new HashSet<String>();
		for (String[] song : catalog) {
			vocabulary.addAll(Arrays.asList(words(song[0])));
		}
		StringBuilder corrected = new StringBuilder();
		boolean changed = false;
		for (String word : words(q)) {
			String nearest = word;
			int best = 3;
			if (!vocabulary.contains(word)) {
				for (String known : vocabulary) {
					int distance = distance(word, known);
					if (distance < best) {
						best = distance;
						nearest = known;
					}
				}
			}
			corrected.append(corrected.length() == 0 ? "" : " ");
			corrected.append(nearest.equals(word) ? word : "<b><i>" + nearest + "</i></b>");
			changed |= !nearest.equals(word);
		}
		if (!changed) {
			return "<div id=\"res\">Results for " + escape(q) + "</div>";
		}
		return "<div id=\"res\"><span class=\"spell\">Showing results for</span> <a href=\"/search?q=x\">" + corrected
				+ "</a><br><span class=\"spell_orig\">Search instead for " + escape(q) + "</span></div>";
	}

	/** The song's bytes: an ID3 tag, then its title over and over, four seconds at its bit rate. */
	byte[] songFile(String name) {
		for (String[] song : catalog) {
			if (name.equals(song[2] + ".mp3")) {
				byte[] body = new byte[songLength(song)];
				byte[] fill = ("ID3" + song[0] + " ").getBytes(StandardCharsets.UTF_8);
				for (int i = 0; i < body.length; i++) {
					body[i] = fill[i % fill.length];
				}
				return body;
			}
		}
		return null;
	}

	static int songLength(String[] song) {
		return Integer.parseInt(song[1]) * 1000 / 8 * 4;
	}

	/** A jar holding the catalog that the search runs on. */
	byte[] searchJar() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(bytes);
		jar.putNextEntry(new JarEntry("catalog.txt"));
		for (String[] song : catalog) {
			jar.write((String.join("|", song) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		jar.close();
		return bytes.toByteArray();
	}

	/** A square in a colour taken from the image's name, for each image a promo record names. */
	byte[] promoImage(String name) throws Exception {
		for (String promo : promos) {
			if (promo.endsWith("$$$$" + name)) {
				BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				Color colour = new Color(name.hashCode() & 0xFFFFFF);
				for (int x = 0; x < 48; x++) {
					for (int y = 0; y < 48; y++) {
						image.setRGB(x, y, colour.getRGB());
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				return png.toByteArray();
			}
		}
		return null;
	}

	static String[] words(String text) {
		String trimmed = text == null ? "" : text.toLowerCase().replaceAll("[^a-z0-9 ]", " ").trim();
		return trimmed.isEmpty() ? new String[0] : trimmed.split(" +");
	}

	/** Edits between two words, a swap of two neighbouring letters counting as one. */
	static int distance(String a, String b) {
		int[][] d = new int[a.length() + 1][b.length() + 1];
		for (int i = 0; i <= a.length(); i++) {
			for (int j = 0; j <= b.length(); j++) {
				d[i][j] = i == 0 ? j : j == 0 ? i
						: Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
				if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
					d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1); // two letters swapped
				}
			}
		}
		return d[a.length()][b.length()];
	}

	static Map<String, String> parseQuery(String query) throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	static byte[] html(String body) {
		return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
