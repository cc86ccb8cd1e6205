package itm.nr.http;

import file.net.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
* This is a basic ServerSocket derrived from ServerSocket
* Overrides the accept() method to allow default checks on a socket
* before it is constructed
**/
public class HttpServerSocket extends ServerSocket {
  public HttpServerSocket(int port) throws IOException {
    // The second argument is the backlog: up to 100 connections can wait before further ones are
    // refused.
    super(port, 100);          // request queue length of 100
  }

  /**
  * Accepts the next connection into an HttpSocket
  **/
  public Socket accept() throws IOException {
    // implAccept fills in this HttpSocket, so callers can cast the result to HttpSocket.
    HttpSocket newSocket = new HttpSocket();
    if (newSocket == null){
      Log.log(getClass().getName(), "Null socket detected during accept()", 1);
      return newSocket;
    } else {
      implAccept(newSocket);
      return newSocket;
    }
  }
}
