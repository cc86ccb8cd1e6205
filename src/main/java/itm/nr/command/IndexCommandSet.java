/*
 * Maps each DATABASE subcommand word to a handler, and every handler is built on the same output
 * stream. The handlers table filled here is inherited from CrawlerCommandHandler.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command table for the DATABASE requests: the NRindexes of the catalog.
 */
public class IndexCommandSet extends CrawlerCommandHandler implements ErrorCodes {

  /**
   * Fetched once when the class is initialized, and shared as a static by this class and its
   * subclasses.
   */
  protected static DatabaseCatalog2 indexInstance = DatabaseCatalog2.getInstance();

  public IndexCommandSet(PrintStream ps) {
    super(ps);
    // Each instance gets a fresh table. Hashtable compares keys with equals, so a subcommand word
    // must match the exact text put here, including its case. A second put with the same word
    // would replace the first handler.
    handlers = new Hashtable();
    handlers.put("GET", new ListNamesCommand(ps));
    handlers.put("NEW", new CreateIndexCommand(ps));
    handlers.put("DELETE", new DeleteIndexCommand(ps));
    handlers.put("CLONE", new CloneIndexHandler(ps));
    handlers.put("ACTIVATE", new ActivateIndexCommand(ps));
    handlers.put("GET_ACTIVE", new GetActiveIndexHandler(ps));
    handlers.put("GET_INDEXING", new GetIndexNameCommand(ps));
    handlers.put("GET_STATE", new IndexInfoCommand4(ps));
    handlers.put("GET_STATUS", new ListFieldsCommand(ps));
    handlers.put("GET_COMMENT", new GetTitleCommand(ps));
    handlers.put("UPDATE_COMMENT", new UpdateCommentCommand(ps));
    handlers.put("GET_TUNING", new GetSearcherSettingsHandler(ps));
    handlers.put("UPDATE_TUNING", new UpdateTuningCommand(ps));
    handlers.put("UPDATE_STATE", new UpdateStateCommand(ps));
    handlers.put("REFRESH", new RefreshIndexCommand(ps));
    handlers.put("RELOAD", new ReloadCommand(ps));
  }

  // used by the individual commands; registers no handlers
  public IndexCommandSet(PrintStream ps, int i) {
    super(ps);
  }
}
