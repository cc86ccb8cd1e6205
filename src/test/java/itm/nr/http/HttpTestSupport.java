package itm.nr.http;

import app.search.SearchTestSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import testutil.JavaRun;

/**
 * Helpers of the HTTP tests: settings of a copy of server/, the program's HTTP side run in it,
 * and a plain GET.
 */
class HttpTestSupport {

  /** Starts the network edition (NRServer) in a copy of server/; its output goes to out.log there. */
  static Process start(File server) throws Exception {
    return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        JavaRun.CLASSES,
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
