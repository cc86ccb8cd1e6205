package itm.nr.http;

import app.search.SearchTestSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import testutil.JavaRun;

/**
 * Helpers of the HTTP tests: settings of a copy of server/, the program's HTTP side run in it,
 * and a plain GET.
 */
class HttpTestSupport {

  /** Sets KEY's value in the Server.cfg of a copy of server/, adding the line when it is missing. */
  static void setKey(File server, String key, String value) throws Exception {
    File cfg = new File(server, "etc/Server.cfg");
    String text = new String(Files.readAllBytes(cfg.toPath()));
    if (text.matches("(?s)(.*\n)?" + key + "=.*"))
      text = text.replaceAll("(?m)^(" + key + "=.*) \\S+$", "$1 " + Matcher.quoteReplacement(value));
    else
      text = text + key + "=A " + key + " \"" + key + "\" " + value + "\n";
    Files.write(cfg.toPath(), text.getBytes());
  }

  /** Moves every port of the Server.cfg of a copy of server/ to a free port. */
  static void freePorts(File server) throws Exception {
    for (String line : Files.readAllLines(new File(server, "etc/Server.cfg").toPath())) {
      String key = line.split("=", 2)[0];
      if (key.contains("PORT"))
        setKey(server, key, String.valueOf(SearchTestSupport.freePort()));
    }
  }

  /** Starts the network edition (NRServer) in a copy of server/; its output goes to out.log there. */
  static Process start(File server) throws Exception {
    return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        JavaRun.CLASSES + File.pathSeparator + new File("target/test-classes").getAbsolutePath(),
        "app.serve.NRServer").directory(server).redirectErrorStream(true)
        .redirectOutput(new File(server, "out.log")).start();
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
      catch (ConnectException e) {
        if (tries > 100)
          throw e;
        Thread.sleep(200);
      }
    }
  }
}
