package itm.nr.command;

import file.net.util.AbstractSocketClient;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The relay to the admin service of another server: request lines go out through sendLine, and
 * this thread copies the remote's reply lines to the client until the remote closes. Closing tells
 * the remote that no more lines come and waits, at most ADMIN_CONN_TIMEOUT_SECS, for its answers.
 */
public class ProxyConnection extends AbstractSocketClient {
  private PrintStream client;
  private String host;
  private int port;

  public ProxyConnection(String host, int port, PrintStream client) throws IOException {
    super(host, port, ServerConfig.getAdminConnTimeoutSecs(), ThreadPriorities.timerPriority);
    this.host = host;
    this.port = port;
    this.client = client;
    setTimeoutSeconds(0);
    start();
  }

  /**
   * Tells whether this relay goes to the given server.
   */
  public boolean isFor(String host, int port) {
    return this.host.equals(host) && this.port == port;
  }

  public synchronized void sendLine(String line) throws IOException {
    if (null == output) {
      throw new IOException("Relay closed");
    }
    output.println(line);
    output.flush();
  }

  public void run() {
    try {
      while (true) {
        String line = input.readLine();
        if (null == line) {
          break;
        }
        client.println(line);
        client.flush();
      }
    } catch (IOException e) {
    }
    close();
  }

  public void close() {
    if (Thread.currentThread() != this) {
      try {
        socket.shutdownOutput();
        join(ServerConfig.getAdminConnTimeoutSecs() * 1000L);
      } catch (IOException | InterruptedException e) {
      }
    }
    synchronized (this) {
      closeStreams();
    }
  }
}
