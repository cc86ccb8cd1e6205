/*
 * Sends the contents of an index's FileList.int file to the client, one reply per line. The index
 * name comes from the first request argument and is resolved through the catalog. A missing
 * argument or an unknown index gives an error followed by printEnd.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class FileListCommand extends UrlCommand implements Command {

  public FileListCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    String indexName;
    try {
      indexName = (String)args.elementAt(0);
    } catch (ArrayIndexOutOfBoundsException ignore) {
	// missing index name, so we call printEnd() here.
      printError("1 Syntax Error");
      printEnd();
      return;
      }
    IndexDatabase index = null;
    try {
      index = DatabaseCatalog2.getInstance().getDatabase(indexName);
    } catch (ItemMissingException ime) {
      printError("12 No such NRindex");
      printEnd();
      return;
      }
    String indexDirName = index.getDirectory();
    // OK is sent before the file is opened, so a missing file yields an empty list instead of an
    // error.
    printError("0 OK");

    FileInputStream fis;
    try {
      fis = new FileInputStream(indexDirName + File.separator +
			  "FileList.int");
    } catch (IOException e) {
      printEnd();
      return;
    }
    DataInputStream dis = new DataInputStream(fis);
    try {
      String currentLine;
      // A read error stops the loop, but the reply is still ended by printEnd below.
      while ((currentLine = dis.readLine()) != null) {
        printReply(currentLine);
      }
    } catch (IOException e) {
      // Ignore
    }

    printEnd();
    try {
      fis.close();
    } catch (IOException e) {
      // Ignore
    }
  }
}
