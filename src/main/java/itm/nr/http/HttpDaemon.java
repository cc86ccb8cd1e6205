package itm.nr.http;

import file.net.util.HttpConstants;
import file.net.util.Log;
import file.net.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
*
* This is a subclass of Thread used to create a simple Http service.
* Sets up the http server socket and the processing
* loop that handles each new connection by creating a GetHandler
**/
public class HttpDaemon extends Thread  implements HttpConstants {
  private int                port;
  private String             docRoot;
  private HttpSocket         socket;
  private HttpServerSocket   serverSocket;
  private String             cdPath;
  private File               cdFile;
  private int                spaceIndex;

    /**
     * The thread starts only if the server socket could be bound. If binding fails, the object
     * exists but never accepts connections.
     */
    public HttpDaemon(int priority, int port, String docRoot) {
      cdPath = "";

      setPriority(priority);
      this.port = port;
      this.docRoot = docRoot;
      if (startServer())
        start();
    }

    public static String logTag() {
      String tag = "NRHTTPDeamon";
      return tag;
    }

    /**
     * Sets socket to null even when close throws, so a later call never closes the same socket
     * twice.
     */
    private void closeSocket() {
      if (socket != null) {
        try {
          socket.close();
        }
        catch (IOException e) {
	  e.printStackTrace();
	}
        finally {
          socket = null;
        }
      }
    }

    public Socket getSocket(){
      return socket;
    }

    // instantiate a new server socket
    private boolean startServer() {
      try {
        serverSocket = new HttpServerSocket(port);
        Log.log(logTag(), "HTTP service starts on port: " + port, 2);
      }
      catch (SocketException e) {
        Log.toScreen("Unable to create http service - port " + port + " may be in use");
        Log.log(logTag(), e, "Unable to create http service");
        return false;
      }
      catch (IOException e2) {
        Log.toScreen("Unable to create http service - IO");
        Log.log(logTag(), e2, "Unable to create http service");
        return false;
      }
      catch (Exception e) {
        Log.toScreen("Unable to create http service - misc.");
        Log.log(logTag(), e, "Unable to create http service");
        return false;
      }
      return true;
    }

    /**
    **  Accepts local connections and hands each one to a GetHandler.
    ** Stops after more than five socket errors in a row.
    **/
    public void run() {
      int socketErrors = 0;
      Log.log(logTag(), "Http Service starts at port: " + port, 2);

      File f = new File(docRoot);
      // mkdir succeeds only when it creates the directory, so the message is logged only the first
      // time.
      if (f.mkdir()) {
        Log.toScreen("Created docRoot directory: " + f.getAbsolutePath());
        Log.log(logTag(), "Created docRoot directory: " + f.getAbsolutePath(), 2);
      }

      try {
        while (true) {
          try {
            while (true) {
              // The cast holds because HttpServerSocket.accept returns an HttpSocket.
              socket = (HttpSocket)serverSocket.accept();

              // only connections from the local host are served
              InetAddress inetAddress = socket.getInetAddress();

              // Any address other than the IPv4 loopback is rejected, including the IPv6 loopback.
              if (!"127.0.0.1".equals(inetAddress.getHostAddress())) {
                Log.log(logTag(), "Foriegn host " + inetAddress.getHostAddress(), 1);
                socket.close();
                socket = null;
                Log.log(logTag(), "Foriegn host connection closed", 1);
              }

              if (socket != null) {
                if (ServerConfig.enabled) // docRoot only follows the CD path if the server is enabled
                  if (System.getProperty("os.name").startsWith("Unix")) { // only on Unix systems
                    try{
                      // The child named " " adds a trailing separator and a space to the CD path.
                      // Example: "/cdrom" gives "/cdrom/ ".
                      cdFile = new File(ServerConfig.getCdPath()," "); //make a throw away file that will be a child of current CD path
                      cdPath = cdFile.getCanonicalPath(); //get the canonical CD path
                    } catch (Exception e){
                      Log.toScreen(e + " unable to get canonical CD path");
                      socketErrors++;
                      closeSocket();
                      if (socketErrors > 5) {
                        Log.log(logTag(), e, "More than 5 socket errors - stop the HTTPDeamon's thread");
                        return;
                      }
                      continue;
                    }
                    spaceIndex = cdPath.lastIndexOf(' '); //find the throw away child name
                    // Cuts at the space and drops the separator before it. Example: "/cdrom/ " has
                    // the space at 7, and substring(0, 6) gives "/cdrom".
                    if (spaceIndex > -1) cdPath = cdPath.substring(0, spaceIndex - 1); //strip it together with the separator before it
                    docRoot = cdPath; //set the docRoot
                  }
                // The handler receives the docRoot that was current when the connection was
                // accepted.
                new GetHandler(socket, docRoot);
                socket = null;
                // Only errors in a row count, so a handled connection resets the count.
                socketErrors = 0;
              }
              else {
                Log.log(logTag(), "Null socket returned", 0);
                System.out.println("Null socket returned");
              }
            }
          }
          catch (Exception e) {
            Log.log(logTag(), e, "Processing connection");
            socketErrors++;
            closeSocket();
            // The sixth error in a row ends the thread, and the finally block closes the current
            // socket.
            if (socketErrors > 5) {
              Log.log(logTag(), e, "More than 5 socket errors - stop the HTTPDeamon's thread");
              return;
            }
          }
        }
      }
      finally {
        closeSocket();
        try {
          serverSocket.close();
        }
        catch (Exception e) {
          Log.log(logTag(), e, "Closing http service");
        }
      }
    }

    private static String describeSocket(HttpSocket socket) {
        StringBuffer sb = new StringBuffer();
        sb.append("\nDestination: ").append(socket.getInetAddress());
        sb.append("/").append(socket.getPort()).append('\n');
        sb.append("Source:      ").append(socket.getLocalAddress());
        sb.append("/").append(socket.getLocalPort());
        return sb.toString();
    }
}
