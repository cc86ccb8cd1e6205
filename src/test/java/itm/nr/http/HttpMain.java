package itm.nr.http;

import app.catalog.DatabaseCatalog;
import app.search.SearchServer;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;

/**
 * The HTTP services and the search service of the network server, started in a copy of server/
 * with the calls NetworkServerLauncher makes for them (the launcher is not in the build yet).
 */
public class HttpMain {
  public static void main(String[] args) throws Exception {
    ServerConfig.load("etc/Server.cfg");
    new HttpServer();
    new HttpDaemon(ThreadPriorities.idlePriority, ServerConfig.getSearchResultsPort(), ServerConfig.getTempHtmlDir());
    new HttpDaemon(ThreadPriorities.idlePriority, ServerConfig.getSearchAppletPortHttp(), ServerConfig.getDocRoot());
    new HttpDaemon(ThreadPriorities.idlePriority, ServerConfig.getDocumentsPort(), ServerConfig.getCdPath());
    DatabaseCatalog.fixDatabases();
    new SearchServer(ServerConfig.getSearchPort());
  }
}
