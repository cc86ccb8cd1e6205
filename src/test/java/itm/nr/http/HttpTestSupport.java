package itm.nr.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Helpers of the HTTP tests: a fresh copy of server/, free ports and a plain GET.
 */
class HttpTestSupport {

  /** Copies server/ to a new directory and returns it. */
  static File copyServer() throws Exception {
    Path from = new File("server").toPath();
    Path to = Files.createTempDirectory("server");
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path p : (Iterable<Path>)paths::iterator) {
        Path target = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p))
          Files.createDirectories(target);
        else
          Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    return to.toFile();
  }

  static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /** Sets KEY's value in a Server.cfg, adding the line when it is missing. */
  static void setKey(File cfg, String key, String value) throws Exception {
    String text = new String(Files.readAllBytes(cfg.toPath()));
    String line = key + "=G " + key + " \"" + key + "\" " + value;
    if (text.matches("(?s).*(^|\n)" + key + "=.*"))
      text = text.replaceAll("(?m)^" + key + "=.*$", java.util.regex.Matcher.quoteReplacement(line));
    else
      text = text + line + "\n";
    Files.write(cfg.toPath(), text.getBytes());
  }

  /** Sends "GET path HTTP/1.0" to 127.0.0.1:port and returns the whole answer. */
  static String get(int port, String path) throws Exception {
    for (int tries = 0; ; tries++) {
      try (Socket s = new Socket("127.0.0.1", port)) {
        s.setSoTimeout(60000);
        OutputStream out = s.getOutputStream();
        out.write(("GET " + path + " HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n").getBytes());
        out.flush();
        InputStream in = s.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; )
          buf.write(b, 0, n);
        return buf.toString();
      }
      catch (java.net.ConnectException e) {
        if (tries > 50)
          throw e;
        Thread.sleep(200);
      }
    }
  }
}
