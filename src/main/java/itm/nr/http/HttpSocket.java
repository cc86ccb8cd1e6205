package itm.nr.http;

import java.net.Socket;

/**
 * The socket HttpServerSocket accepts into; it is made unconnected and filled in by implAccept.
 */
public class HttpSocket extends Socket {
  public HttpSocket() {
    super();
  }
}
