/*
 * Replies OK, then each template name in double quotes on its own line, then the end marker. An
 * empty list gives OK and the end marker only.
 */
package itm.nr.command;

import app.catalog.TemplateCatalog;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Lists the format templates of the template directory.
 */
class ListCommand extends FormatTemplateCommandBase implements Command {

  public ListCommand(PrintStream output) {
    super(output, 0);
  }

  public void execute(Request req) {
    request = req;
    printError("0 OK");
    Vector names = TemplateCatalog.listTemplates();
    for (int count = 0; count < names.size(); count++) {
      printReply("\"" + names.elementAt(count) + "\"");
    }
    printEnd();
  }
}
