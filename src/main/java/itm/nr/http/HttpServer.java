package itm.nr.http;

import file.net.util.ConnectionListener;
import file.net.util.Log;
import file.net.util.ServerConfig;
import file.net.util.SocketHandler;
import file.net.util.ThreadPriorities;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
 * The HTTP search service for browsers. It listens on the NRSERVLET_PORT_HTTP port and hands
 * each GET request line, with its socket, to one SearchHandler. Connections are handled one at a
 * time on the listener's thread, since the handler keeps the state of the current request.
 */
public class HttpServer implements SocketHandler {

  private SearchHandler searchHandler;

  public HttpServer() throws IOException {
    searchHandler = new SearchHandler();
    new ConnectionListener(ServerConfig.getNrservletPort(), this, ThreadPriorities.listenPriority);
    Log.log(serviceName(), "HTTP search service starts on port: " + ServerConfig.getNrservletPort(), 2);
  }

  private static String serviceName() {
    return "HttpServer";
  }

  /**
   * Answers one connection. A search ("GET /?...") goes to the SearchHandler, which writes the
   * answer and closes the socket; any other GET gets the wrong-request page. An error in one
   * request is logged and the socket closed, so the listener goes on.
   */
  public void handle(int port, Socket socket) {
    String requestLine = null;
    try {
      socket.setSoTimeout(15 * 1000);
      requestLine = HttpUtil.readRequestLine(socket.getInputStream());
      if (requestLine.startsWith("GET /?"))
        searchHandler.handleRequest(requestLine, socket);
      else if (requestLine.startsWith("GET "))
        new WrongRequestPage(new PrintStream(socket.getOutputStream()));
      else
        Log.log(serviceName(), "Garbage on port: " + requestLine, 0);
    }
    catch (Exception e) {
      Log.log(serviceName(), e, "Unable to handle request: " + requestLine);
    }
    finally {
      try {
        socket.close();
      }
      catch (IOException e) {
      }
    }
  }
}
