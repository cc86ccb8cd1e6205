/*
 * AbstractSearch bound to a client socket. Results are formatted by the SearchResponder in the
 * request's format. Log entries are tagged with the socket's remote port. The server id is the
 * local host name plus the configured search port.
 */
package app.search;

import file.net.util.Log;
import file.net.util.IndexManager;
import file.net.util.ServerConfig;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class SocketSearch extends AbstractSearch {
   private Socket socket;

   public SocketSearch(Socket connection, PrintStream mysendList) {
      super(mysendList);
      socket = connection;
   }

   public void writeResult(SearchResult result, boolean isNoGetStatus) throws IOException {
      // The status flag is passed through unchanged to the responder.
      resultFormatter.sendResults(result, request.getFormat(), isNoGetStatus);
   }

   public int getPort() {
      return socket.getPort();
   }

   public void logError(Exception ex, String msg) {
      Log.log("SearchConnection " + socket.getPort(), ex, msg);
   }

   public String getServerId() {
      return IndexManager.localHostName() + ":" + ServerConfig.getSearchPort();
   }

   public void logMessage(String msg, int logLevel) {
      Log.log("SearchConnection " + socket.getPort(), msg, logLevel);
   }
}
