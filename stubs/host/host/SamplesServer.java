// Stand-in for the samples server: serves on 127.0.0.1 (ephemeral port) the feed of sample channels,
// the page feeds from stubs/data, and small PNG images that it draws at request time.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Paths: FEED is stubs/data/samples.xml; /NAME.xml is stubs/data/NAME.xml; /images/NAME.png is a
 * 40x30 image (10x10 when NAME ends in -thumb). In the XML files http://127.0.0.1:PORT/ becomes
 * this server's address, so channel titles name its page feeds. Anything else answers 404.
 */
public class SamplesServer implements HttpHandler {

	public static final String FEED = "/_andwobble/samples/";
	static final String PORT_BASE = "http://127.0.0.1:PORT/";

	private final HttpServer server;
	private final File data = new File("stubs/data");
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();

	public SamplesServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * The server's address, ending in a slash.
	 */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public int hits(String path) {
		AtomicInteger n = hits.get(path);
		return n == null ? 0 : n.get();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
		byte[] body = null;
		File xml = new File(data, FEED.equals(path) ? "samples.xml" : path.substring(1));
		if (path.startsWith("/images/") && path.endsWith(".png")) {
			body = image(path.substring(8, path.length() - 4));
		} else if ((FEED.equals(path) || path.matches("/\\w+\\.xml")) && xml.isFile()) {
			String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
			body = text.replace(PORT_BASE, base()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (body != null) out.write(body);
		out.close();
	}

	private static byte[] image(String name) throws IOException {
		boolean thumb = name.endsWith("-thumb");
		BufferedImage img = new BufferedImage(thumb ? 10 : 40, thumb ? 10 : 30, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.replace("-thumb", "").hashCode() & 0xff) / 255f, 0.8f, 0.9f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
