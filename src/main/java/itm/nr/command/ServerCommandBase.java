package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.FieldProperties;
import file.net.util.FileNames;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class for server commands.  This class provides convenience methods for
 * the subclasses.
 */
public class ServerCommandBase extends CrawlerCommandHandler implements FileNames {
  
  //
  // state information for NEW command set
  // 
  protected static FieldProperties currentList; 
  /**
   * Shared by every instance and thread, so one client's NEW and SAVE sequence sees another's
   * changes.
   */
  protected static IndexDatabase currentIndex; 

  private static int lineCount; // number of lines sent

  /**
   * This constructor registers the command table; subclasses use the two-argument form.
   */
  public ServerCommandBase(PrintStream ps) {
    super(ps);
    handlers = new Hashtable();
    handlers.put("GET", new IndexInfoCommand(ps));
    handlers.put("GET_STATE", new IndexInfoCommand2(ps));
    handlers.put("NEW", new SelectIndexCommand(ps));
    handlers.put("SAVE", new SaveCommand(ps));
    handlers.put("SET", new AddStopTermCommand(ps));
  }

  // used by the individual commands; registers no handlers
  public ServerCommandBase(PrintStream ps, int i) {
    super(ps);
  }

  /**
   * Starts a fresh, empty field list and zeroes the line count.
   */
  protected static void resetState() {
    clearCurrentList();
    lineCount = 0;
    currentList = new FieldProperties();
  }

  /**
   * Throws if resetState() has not run since clearCurrentList(), because currentList is null then.
   */
  protected static void appendLine(String s) {
    currentList.allocateFieldNumber(s);
    lineCount++;
  }

  /**
   * Destroy old copy of field list.
   */
  public static void clearCurrentList()
  {
    currentList = null;
  }

  /**
   * A null list sends no lines.
   */
  protected void sendKeys(FieldProperties fl) {
    if (null != fl) {
      for (Enumeration e = fl.keys(); e.hasMoreElements();) {
        Object k = e.nextElement();
        // quote them in case they have spaces in them
        printReply("\"" + k + "\"");
      }
    }
  }

  /**
   * With no selected index nothing is written. The exclusive flag is set only after at least one
   * line was appended.
   */
  protected static void saveFields(boolean exclusive) throws IOException {
    if (null != currentIndex) {
      if (0 != lineCount) {
        currentList.setExclusive(exclusive);
      }
      currentIndex.setFieldList(currentList);
    }
  }
}
