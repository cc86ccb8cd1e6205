package itm.nr.crawler;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A web site on 127.0.0.1 (a free port) serving the files of a directory: HTML pages as text/html,
 * other files as text/plain, 404 for what is missing. A path holding "slow" is answered after
 * 300 ms. The paths asked for are kept in order.
 */
public class LocalSite
{
	public final File root;
	public final String url;
	public final List<String> asked = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public LocalSite() throws IOException
	{
		root = Files.createTempDirectory("site").toFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			asked.add(path);
			if (path.contains("slow"))
				try { Thread.sleep(300); } catch (InterruptedException e) {}
			File f = new File(root, path);
			byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : "<html>no such page</html>".getBytes();
			exchange.getResponseHeaders().set("Content-Type", f.isFile() && !path.endsWith(".html") ? "text/plain" : "text/html");
			exchange.sendResponseHeaders(f.isFile() ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Writes a file of the site. */
	public File put(String path, String text) throws IOException
	{
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/** Writes an HTML page of the given words with links to the given targets. */
	public File page(String path, String words, String... links) throws IOException
	{
		StringBuilder sb = new StringBuilder("<html><head><title>" + path + "</title></head><body>" + words);
		for (String l : links)
			sb.append(" <a href=\"").append(l).append("\">link</a>");
		return put(path, sb.append("</body></html>").toString());
	}

	/** Whether the path was asked for. */
	public boolean wasAsked(String path)
	{
		return asked.contains(path);
	}

	public void stop()
	{
		server.stop(0);
	}
}
