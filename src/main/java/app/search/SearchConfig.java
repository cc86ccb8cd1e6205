package app.search;

import app.catalog.DatabaseCatalog2;
import file.net.util.ExpiredFileCleaner;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;

import java.io.File;
import java.io.IOException;

/**
 * Loads the server configuration, initializes the database catalog and
 * creates the cleaner for the temporary HTML directory.
 */

public class SearchConfig {
  private static ExpiredFileCleaner config;
  private static boolean           failed;

  /**
   * Static state is reset by every construction, so the last instance decides what hasFailed
   * reports.
   */
  public SearchConfig() {
    failed = false;
    try {
      ServerConfig.load("etc/Server.cfg");
      DatabaseCatalog2.getInstance();
    }
    catch (IOException ioe) {
      System.out.println("SearchUtil(): Cannot load server.cfg properly.");
      failed = true;
    }
    // IOException while preparing the temp directory or cleaner is ignored and does not set
    // failed.
    try {
      if(!failed) {
        // check whether temphtml path exist, if not make dir
        File htmlPath = new File(ServerConfig.getTempHtmlDir());
        // The mkdirs result is not checked; the cleaner is created either way.
        if (!htmlPath.exists()) htmlPath.mkdirs();
        config = new
          ExpiredFileCleaner(ServerConfig.getTempHtmlDir(),
                             ServerConfig.getWakeUpMinutes(),
                             ServerConfig.getExpiryMinutes(),
                             ThreadPriorities.minorPriority);
      }
    } catch (IOException ioe) {}
  }

  public boolean hasFailed() {
    return failed;
  }
}
