/*
 * Resolves the first argument to an index and takes its FormatTemplate. After OK it writes one
 * line per format name with that format's template, then the end marker.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.FormatTemplate;
import file.net.util.ItemMissingException;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lists the formats of an index with the template of each.
 */
class ItemPropertiesCommand extends FormatTemplateCommandBase implements Command {

  public ItemPropertiesCommand(PrintStream output) {
    super(output, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    FormatTemplate formats;
    try {
      formats = DatabaseCatalog2.getInstance().getDatabase((String) args.elementAt(0)).getLexicon();
    } catch (ArrayIndexOutOfBoundsException e) {
      printError("1 Syntax Error");
      return;
    } catch (ItemMissingException e) {
      printError("12 No such NRindex");
      return;
    }
    printError("0 OK");
    Enumeration keys = formats.propertyNames();
    while (keys.hasMoreElements()) {
      String format = (String) keys.nextElement();
      // The template is wrapped in double quotes with no escaping, so a quote inside a template is
      // written as it is.
      printReply(format + " \"" + formats.getTemplate(format) + "\"");
    }
    printEnd();
  }
}
